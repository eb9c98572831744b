/*
 * Parse model for a feed entry, either a profile photo or a topic. It holds the column keys and
 * paging size used by feed queries, plus helpers that give the queried types and the pointers to
 * include.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("FeedPost")
public class FeedPost extends ParseObject {

    public static final String TYPE_PROFILE_PHOTO = "profilePhoto";
    public static final String TYPE_TOPIC = "topic";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_USER = "user";
    public static final String FIELD_AGE_RANGE_MIN = "ageRangeMin";
    /**
     * Page size for feed queries, so page n skips n*30 rows.
     */
    public static final int LAZY_LOAD_ITEMS_PER_PAGE = 30;
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_STICKY = "sticky";
    public static final String FIELD_PUBLISHED_AT = "publishedAt";

    public static List<String> getTypes() {
        // A new list is built on each call, so callers can change it. It holds only the
        // profile-photo type, not `TYPE_TOPIC`.
        List<String> typesList = new ArrayList<>();
        typesList.add(TYPE_PROFILE_PHOTO);
        return typesList;
    }

    public static void addIncludes(ParseQuery<FeedPost> query) {
        // Only the photo pointer is included. `getTopic()` returns an unfetched object unless the
        // query includes topic as well.
        query.include(FIELD_PHOTO);
    }

    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    public Photo getPhoto() {
        return (Photo) getParseObject(FIELD_PHOTO);
    }

}
