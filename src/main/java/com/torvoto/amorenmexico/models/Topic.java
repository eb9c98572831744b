/*
 * Models a forum topic stored in the Parse class Topic. init fills a new topic from its forum with
 * a public-read ACL. The static find and findByKeywords load topics with the user, the user's
 * profile photo, the portal, the forum and the photos eager-included. The instance queries page
 * through the topic's favorites, replies and photos 20 rows at a time, with skip counted in pages.
 * isEditable limits edits to the creator during the first 30 minutes. The local preview height is
 * client-side state kept beside the stored fields.
 */
package com.torvoto.amorenmexico.models;

import android.support.annotation.Nullable;

import com.torvoto.amorenmexico.libs.StringHelper;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@ParseClassName("Topic")
public class Topic extends ParseObject {

    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_USER = "user";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_FORUM = "forum";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_PHOTOS = "photos";
    public static final String FIELD_PHOTOS_COUNT = "photosCount";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_VIEWS_COUNT = "viewsCount";
    public static final String FIELD_FAVORITES_COUNT = "favoritesCount";
    public static final String FIELD_LAST_REPLY_CREATED_AT = "lastReplyCreatedAt";
    public static final String FIELD_REPLIES_COUNT = "repliesCount";
    public static final String FIELD_HIDDEN = "hidden";
    public static final String FIELD_PHOTO_PREVIEW = "photoPreview";

    /**
     * -1 marks a height not yet measured. It is a plain Java field set without put, so it is never
     * saved to the server.
     */
    private int localPreviewHeight = -1;

    /**
     * forum must be non-null, because the portal is copied from forum.getPortal() rather than
     * passed in.
     */
    public void init(User loggedUser, Forum forum, String title, String body) {
        setUser(loggedUser);
        setPortal(forum.getPortal());
        setForum(forum);
        setTitle(title);
        setBody(body);
        setACL(User.Companion.getReadPublicAccessACL());
    }

    public void setLocalPreviewHeight(int h) {
        this.localPreviewHeight = h;
    }

    public int getLocalPreviewHeight() {
        return this.localPreviewHeight;
    }

    public static void find(String id, GetCallback<Topic> getCallback) {
        Topic.fetchById(id, getCallback);
    }


    /**
     * The wrapper tolerates a null callback: the fetched topic is simply dropped. Both done
     * overloads cast and forward to one place.
     */
    private static void fetchById(String id, final GetCallback<Topic> callback) {
        getQueryWithIncludes().getInBackground(id, new GetCallback() {
            @Override
            public void done(ParseObject object, ParseException e) {
                Topic topic = (Topic) object;
                forwardTopic(topic, e);
            }

            @Override
            public void done(Object object, Throwable errorThrowable) {
                ParseException e = (ParseException) errorThrowable;
                Topic topic = (Topic) object;
                forwardTopic(topic, e);
            }

            public void forwardTopic(Topic topic, ParseException e) {
                if (callback != null) {
                    callback.done(topic, e);
                }
            }
        });
    }

    /**
     * Must list the same includes as getQueryWithIncludes, so topics found by keyword and by id
     * arrive with the same pointers populated. "user.profilePhoto" loads the pointer nested inside
     * the included user.
     */
    public static void addIncludes(ParseQuery<Topic> query) {
        query.include(FIELD_USER);
        query.include("user.profilePhoto");
        query.include(FIELD_PORTAL);
        query.include(FIELD_FORUM);
        query.include(FIELD_PHOTOS);
    }

    private static ParseQuery<Topic> getQueryWithIncludes() {
        ParseQuery<Topic> query = ParseQuery.getQuery(Topic.class);
        query.include(FIELD_USER);
        query.include("user.profilePhoto");
        query.include(FIELD_PORTAL);
        query.include(FIELD_FORUM);
        query.include(FIELD_PHOTOS);
        return query;
    }

    public boolean isHidden() {
        return getBoolean(FIELD_HIDDEN);
    }

    public void setUser(User user) {
        put(FIELD_USER, user);
    }

    public User getUser() {
        return (User) getParseUser(FIELD_USER);
    }

    public void setForum(Forum forum) {
        put(FIELD_FORUM, forum);
    }

    public Forum getForum() {
        return (Forum) getParseObject(FIELD_FORUM);
    }

    public void setTitle(String title) {
        put(FIELD_TITLE, title);
    }

    /**
     * Never returns null: a topic with no stored title yields "".
     */
    public String getTitle() {
        if (getString(FIELD_TITLE) == null)
            return "";

        return getString(FIELD_TITLE);
    }

    public void setBody(String body) {
        put(FIELD_BODY, body);
    }

    public String getBody() {
        return getString(FIELD_BODY);
    }

    private void setPortal(Portal portal) {
        put(FIELD_PORTAL, portal);
    }

    public Portal getPortal() {
        // Uses plain get with a cast, so the result is whatever object is stored under the portal
        // key.
        return (Portal) get(FIELD_PORTAL);
    }

    public int getViewsCount() {
        return getInt(FIELD_VIEWS_COUNT);
    }

    public int getFavoritesCount() {
        return getInt(FIELD_FAVORITES_COUNT);
    }

    public int getRepliesCount() {
        return getInt(FIELD_REPLIES_COUNT);
    }

    public int getPhotosCount() {
        return getInt(FIELD_PHOTOS_COUNT);
    }

    @Nullable
    public Photo getPreview() {
        return (Photo) getParseObject(Topic.FIELD_PHOTO_PREVIEW);
    }

    /**
     * Returns false for an unsaved topic (no createdAt), when nobody is logged in, or when the
     * topic has no author. Otherwise it requires the current user to equal the author and the
     * topic to be under 30 whole minutes old.
     */
    public boolean isEditable() {

        if (getCreatedAt() == null)
            return false;

        if (!User.Companion.isLogged())
            return false;

        if (getUser() == null)
            return false;

        long EDIT_PERIOD_IN_MINUTES = 30;
        // Integer division floors to whole minutes. At 29 min 59 s it gives 1799 / 60 = 29 and 30
        // > 29 allows editing; at exactly 30 min it gives 30 and editing is refused.
        long minutesAgo = (new Date().getTime() - getCreatedAt().getTime()) / 1000 / 60;
        boolean edit_period_is_OK = EDIT_PERIOD_IN_MINUTES > minutesAgo;
        boolean logged_user_is_the_creator = User.getCurrentUser().equals(getUser());

        return logged_user_is_the_creator && edit_period_is_OK;
    }

    private UserInfo getUserInfoField() {
        return (UserInfo) getParseObject(FIELD_USER_INFO);
    }

    /**
     * Three paths: a UserInfo already stored on the topic is returned at once; otherwise the
     * author's UserInfo is fetched asynchronously; with no author, the callback gets null and
     * ParseException code 100. The first and last paths call back synchronously, before this
     * method returns.
     */
    public void getUserInfo(final GetCallback<UserInfo> callback) {
        if (getUserInfoField() != null) {
            callback.done(getUserInfoField(), null);
        } else if (getUser() != null) {
            getUser().getUserInfo(new GetCallback() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    UserInfo userInfo = (UserInfo) object;
                    forwardUserInfo(userInfo, e);
                }

                @Override
                public void done(Object object, Throwable errorThrowable) {
                    ParseException e = (ParseException) errorThrowable;
                    UserInfo userInfo = (UserInfo) object;
                    forwardUserInfo(userInfo, e);
                }

                public void forwardUserInfo(UserInfo userInfo, ParseException e) {
                    callback.done(userInfo, e);
                }
            });
        } else {
            callback.done(null, new ParseException(100, "UserInfo not found for this topic"));
        }
    }

    /**
     * skip is a page index: skip 2 with pages of 20 returns the favorites at positions 40 to 59,
     * newest first, each with its user's profile photo loaded.
     */
    public void findLikes(int skip, FindCallback<Favorite> callback) {
        int maxLength = 20;
        ParseQuery.getQuery(Favorite.class)
                .whereEqualTo("topic", this)
                .include("user.profilePhoto")
                .setLimit(maxLength)
                .setSkip(maxLength * skip)
                .orderByDescending("createdAt")
                .findInBackground(callback);
    }

    public enum RepliesSort {CREATED_AT_ASC, CREATED_AT_DESC, THUMBS_UP_COUNT}

    /**
     * whereNotEqualTo keeps replies whose hidden key is missing as well as false. A null sort
     * leaves the order to the server. THUMBS_UP_COUNT puts the most upvoted replies first.
     */
    public void findReplies(int skip, RepliesSort sort, FindCallback<Reply> callback) {
        ParseQuery<Reply> query = ParseQuery.getQuery(Reply.class);
        query.whereNotEqualTo("hidden", true);
        int maxLength = 20;
        query.setLimit(maxLength);
        query.setSkip(maxLength * skip);
        query.whereEqualTo("topic", this);
        if (sort == Topic.RepliesSort.CREATED_AT_ASC)
            query.orderByAscending("createdAt");
        else if (sort == Topic.RepliesSort.CREATED_AT_DESC)
            query.orderByDescending("createdAt");
        else if (sort == Topic.RepliesSort.THUMBS_UP_COUNT)
            query.orderByDescending("thumbsUpCount");
        query.include("user");
        query.include("user.profilePhoto");
        query.findInBackground(callback);
    }

    public List<Photo> getPhotos() {
        return getList(FIELD_PHOTOS);
    }

    /**
     * Keeps only photos that are neither hidden nor deleted and have both a thumbnail and an
     * original file stored. No order is set, so page boundaries follow the server's default
     * ordering.
     */
    public void findPhotos(int skip, FindCallback<Photo> callback) {
        ParseQuery<Photo> query = ParseQuery.getQuery(Photo.class);
        query.whereNotEqualTo("hidden", true);
        query.whereNotEqualTo("deleted", true);
        int maxLength = 20;
        query.setLimit(maxLength);
        query.setSkip(maxLength * skip);
        query.whereEqualTo("topic", this);
        query.whereExists("thumbnail");
        query.whereExists("original");
        query.findInBackground(callback);
    }

    public enum TopicSort {LAST_REPLY_CREATED_AT, CREATED_AT}

    /**
     * Searches one portal for visible topics whose keywords array contains every word of the
     * cleaned query. For example, "casa roja" becomes ["casa", "roja"] and both words must be
     * present. Results come 20 per page, most favorited first, with the same includes as find.
     */
    public static void findByKeywords(Portal portal, String query, int skip, FindCallback<Topic> callback) {
        ParseQuery<Topic> parseQuery = ParseQuery.getQuery(Topic.class);
        Topic.addIncludes(parseQuery);
        query = StringHelper.clear(query);
        List<String> keywords = Arrays.asList(query.split(" "));
        parseQuery.whereContainsAll("keywords", keywords);
        parseQuery.whereNotEqualTo(Topic.FIELD_HIDDEN, true);
        parseQuery.whereEqualTo(Topic.FIELD_PORTAL, portal);
        int maxLength = 20;
        parseQuery.setSkip(maxLength * skip);
        parseQuery.setLimit(maxLength);
        parseQuery.orderByDescending(FIELD_FAVORITES_COUNT);
        parseQuery.findInBackground(callback);
    }
}
