/*
 * Parse model for a forum in a tree, where each forum may have a parent. Paged queries find child
 * forums, sibling forums and topics, 20 rows per page. A two-step fetch finds the chain from a
 * forum up to its parent.
 */
package com.torvoto.amorenmexico.models;

import com.torvoto.amorenmexico.libs.Logger;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("Forum")
public class Forum extends ParseObject {

    /**
     * Page n skips n*20 rows. For example, page 2 skips 40 and returns rows 41–60.
     */
    public static final int LAZY_LOAD_ITEMS_PER_PAGE = 20;
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_PARENT = "parent";
    public static final String FIELD_HAS_SUBFORUMS = "hasSubforums";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_SORT = "sort";

    public Portal getPortal() {
        return (Portal) getParseObject(FIELD_PORTAL);
    }

    public String getName() {
        return getString(FIELD_NAME);
    }

    public Forum getParent() {
        return (Forum) getParseObject(FIELD_PARENT);
    }

    public boolean hasSubforums() {
        return getBoolean(FIELD_HAS_SUBFORUMS);
    }

    public static void findOne(String forumId, GetCallback<Forum> callback) {
        ParseQuery.getQuery(Forum.class).getInBackground(forumId, callback);
    }

    public void findSubforums(int page, FindCallback<Forum> callback) {
        ParseQuery<Forum> query = ParseQuery.getQuery(Forum.class);
        query.whereEqualTo(FIELD_PARENT, this);
        query.setSkip(page * LAZY_LOAD_ITEMS_PER_PAGE);
        query.setLimit(LAZY_LOAD_ITEMS_PER_PAGE);
        // Parse's not-equal match also returns rows where `hidden` is unset, so only rows
        // explicitly hidden are excluded.
        query.whereNotEqualTo("hidden", true);
        query.whereEqualTo(Forum.FIELD_ACTIVE, true);
        query.orderByAscending(FIELD_SORT);
        query.findInBackground(callback);
    }

    public void findTopics(int page, FindCallback<Topic> callback) {
        ParseQuery<Topic> query = ParseQuery.getQuery(Topic.class);
        query.whereNotEqualTo("hidden", true);
        query.whereEqualTo("forum", this);
        query.setSkip(page * LAZY_LOAD_ITEMS_PER_PAGE);
        query.setLimit(LAZY_LOAD_ITEMS_PER_PAGE);
        query.orderByDescending("createdAt");
        // `user.profilePhoto` fills in the author's photo pointer, so topic list rows can render
        // without extra fetches.
        query.include("user");
        query.include("user.profilePhoto");
        query.include("photoPreview");
        query.findInBackground(callback);
    }

    public void findSameLevelForums(int page, FindCallback<Forum> callback) {
        ParseQuery<Forum> query = ParseQuery.getQuery(Forum.class);
        // Forums with no parent count as top-level, so their siblings are all active, non-hidden
        // forums of the same portal. Otherwise siblings share the parent.
        if (getParent() == null) {
            Logger.error(getPortal().getObjectId());
            query.whereEqualTo(Forum.FIELD_PORTAL, getPortal());
        } else {
            query.whereEqualTo(Forum.FIELD_PARENT, getParent());
        }
        query.orderByAscending(FIELD_SORT);
        query.whereNotEqualTo("hidden", true);
        query.setSkip(page * LAZY_LOAD_ITEMS_PER_PAGE);
        query.setLimit(LAZY_LOAD_ITEMS_PER_PAGE);
        query.whereEqualTo(Forum.FIELD_ACTIVE, true);
        query.findInBackground(callback);
    }

    /**
     * The returned list is filled asynchronously and is empty when returned, so callers should use
     * the list passed to the callback. It walks at most one level up. A root forum gives [forum],
     * and a child gives [parent, forum].
     */
    public List<Forum> findOrigin(final FindCallback<Forum> callback) {
        final List<Forum> origins = new ArrayList<>();
        fetchIfNeededInBackground(new GetCallback<Forum>() {

            @Override
            public void done(Forum forum, ParseException e) {
                handleResult(forum, e);
            }

            public void handleResult(final Forum forum, ParseException e) {
                if (e != null) {
                    // An error fetching this forum gives the callback the empty list together with
                    // the error.
                    callback.done(origins, e);
                    return;
                }
                if (forum.getParent() == null) {
                    origins.add(forum);
                    callback.done(origins, e);
                } else {
                    forum.getParent().fetchIfNeededInBackground(new GetCallback<Forum>() {

                        @Override
                        public void done(Forum parent, ParseException e) {
                            handleParentResult(parent, e);
                        }

                        public void handleParentResult(Forum parent, ParseException e) {
                            if (e != null) {
                                // An error fetching the parent gives the callback null instead of
                                // a list.
                                callback.done(null, e);
                                return;
                            }
                            origins.add(parent);
                            origins.add(forum);
                            callback.done(origins, e);
                        }
                    });
                }
            }
        });
        return origins;
    }
}
