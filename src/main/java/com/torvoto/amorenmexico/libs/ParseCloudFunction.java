/*
 * Wraps named Parse Cloud Code functions in static methods that build a parameter map, call
 * ParseCloud.callFunctionInBackground and hand the outcome to a caller-supplied callback. Most
 * methods first ask the Application singleton for the current Portal and add its object id as
 * "portalId". The cloud call happens only inside that portal callback, and a portal lookup error
 * goes straight to the caller instead. A few methods skip the portal step and send only object
 * ids. updateSettingsAsync does the same work as updateSettings but returns an RxJava Single
 * chained off getPortalAsync.
 */
package com.torvoto.amorenmexico.libs;

import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Installation;
import com.torvoto.amorenmexico.models.Member;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Portal;
import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Report;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.models.UserInfo;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.bolts2.RxTask;

/**
 * Stateless holder of static methods; nothing is cached between calls, so every call that needs a
 * portal performs its own asynchronous portal lookup before the cloud request.
 */
public class ParseCloudFunction {

    /**
     * Each nullable String parameter is sent only when non-null, so the cloud function sees absent
     * keys rather than null values. ageRangeMin uses -1 as "not given". The callback is handed to
     * ParseCloud unchanged, so it receives the cloud result typed as User.
     */
    public static void createUserByData(final String email, final String name, final String first, final String last, final String gender, final int ageRangeMin, final String photoUrl, final FunctionCallback<User> callback) {
        // getPortal is asynchronous, so this method returns before any request is sent; everything
        // below runs later inside done.
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                // A failed portal lookup ends the call here with a null result; the cloud function
                // is never invoked.
                if (e != null) {
                    callback.done(null, e);
                } else {
                    // The map is typed String to String, so every value, including the number
                    // below, must be sent as text.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    if (email != null) {
                        params.put("email", email);
                    }
                    if (name != null) {
                        params.put("name", name);
                    }
                    if (first != null) {
                        params.put("firstName", first);
                    }
                    if (last != null) {
                        params.put("lastName", last);
                    }
                    if (gender != null) {
                        params.put("gender", gender);
                    }
                    // Only -1 is treated as missing; any other value, including 0 or negatives, is
                    // sent. For example 25 becomes the string "25" via string concatenation.
                    if (ageRangeMin != -1) {
                        params.put("ageRangeMin", ageRangeMin+"");
                    }
                    if (photoUrl != null) {
                        params.put("photoUrl", photoUrl);
                    }
                    // The caller's callback is passed straight through, so both success and
                    // ParseCloud errors reach it without adaptation.
                    ParseCloud.callFunctionInBackground("createUserByData", params, callback);
                }
            }
        });
    }

    /**
     * Marks a topic as favourite within the current portal; the callback gets the cloud result as
     * a HashMap or null with the error.
     */
    public static void createFavoriteTopic(final Topic topic, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("topicId", topic.getObjectId());
                    params.put("portalId", portal.getObjectId());
                    // An adapter callback is needed because ParseCloud reports an untyped Object,
                    // while the caller expects a HashMap.
                    ParseCloud.callFunctionInBackground("createFavoriteTopic", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object result, ParseException e) {
                            if (e == null) {
                                // The cast assumes the cloud function replies with a map; on
                                // success the error passed along is null.
                                callback.done((HashMap)result, e);
                            } else {
                                callback.done(null, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike createFavoriteTopic, no portal lookup is made, so only the topic id is sent and the
     * request starts immediately.
     */
    public static void removeFavoriteTopic(final Topic topic, final FunctionCallback<HashMap> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("topicId", topic.getObjectId());
        // Same adapter pattern as createFavoriteTopic: a result is cast to HashMap only when there
        // is no error, otherwise the caller receives null and the exception.
        ParseCloud.callFunctionInBackground("removeFavoriteTopic", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    callback.done((HashMap)result, e);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Records a thumbs-up or thumbs-down on a reply without a portal lookup; the request is sent
     * immediately.
     */
    public static void createThumbReply(final Reply reply, final boolean positive, final FunctionCallback<HashMap> callback) {
        // The boolean travels as text because the parameter map holds only Strings: true becomes
        // "1" and false becomes "0".
        String positiveValue = positive ? "1" : "0";
        HashMap<String, String> params = new HashMap<>();
        params.put("replyId", reply.getObjectId());
        params.put("positive", positiveValue);
        ParseCloud.callFunctionInBackground("createThumbReply", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    callback.done((HashMap)result, e);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Removes the current thumb on a reply; only the reply id is sent, so the server must work out
     * which vote to remove.
     */
    public static void removeThumbReply(final Reply reply, final FunctionCallback<HashMap> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("replyId", reply.getObjectId());
        ParseCloud.callFunctionInBackground("removeThumbReply", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    callback.done((HashMap)result, e);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Changes an existing thumb's direction, using the same "1"/"0" encoding and result adaptation
     * as createThumbReply.
     */
    public static void updateThumbReply(final Reply reply, final boolean positive, final FunctionCallback<HashMap> callback) {
        String positiveValue = positive ? "1" : "0";
        HashMap<String, String> params = new HashMap<>();
        params.put("replyId", reply.getObjectId());
        params.put("positive", positiveValue);
        ParseCloud.callFunctionInBackground("updateThumbReply", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                if (e == null) {
                    callback.done((HashMap)result, e);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Counts a view of a topic within the current portal, tagging it with this device's
     * installation id when one is available.
     */
    public static void incrementTopicViews(final Topic topic, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("topicId", topic.getObjectId());
                    // installationId is optional: when no device installation exists the request
                    // still goes out without that key.
                    if (Installation.Companion.getDeviceInstallation() != null) {
                        params.put("installationId", Installation.Companion.getDeviceInstallation().getInstallationId());
                    }
                    ParseCloud.callFunctionInBackground("incrementTopicViews", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object result, ParseException e) {
                            // Unlike most adapters here, the result is forwarded even when e is
                            // set; casting a null result to HashMap is allowed, so an error still
                            // arrives with a null map.
                            callback.done((HashMap)result, e);
                        }
                    });
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * Archives a topic in the current portal; portal errors and cloud errors both end with a null
     * result passed to the callback.
     */
    public static void archiveTopic(final Topic topic, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("topicId", topic.getObjectId());
                    ParseCloud.callFunctionInBackground("archiveTopic", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object result, ParseException e) {
                            // The result is cast and passed with whatever error came back,
                            // matching incrementTopicViews rather than the null-on-error pattern.
                            callback.done((HashMap)result, e);
                        }
                    });
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * callback may be null; in that case errors are dropped and the count is requested as
     * fire-and-forget.
     */
    public static void countUnreadConversationGroups(final FunctionCallback<Integer> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    // With no callback there is nobody to tell, so a portal error is silently
                    // ignored.
                    if (callback != null) {
                        callback.done(null, e);
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    if (callback == null) {
                        // The callback-less overload still sends the request; its returned task is
                        // not kept, so the count it yields is discarded.
                        ParseCloud.callFunctionInBackground("countUnreadConversationGroups", params);
                    } else {
                        ParseCloud.callFunctionInBackground("countUnreadConversationGroups", params, callback);
                    }
                }
            }
        });
    }

    /**
     * Same null-callback handling as countUnreadConversationGroups, but asks the cloud function
     * for the total across all conversations.
     */
    public static void countUnreadConversationsTotal(final FunctionCallback<Integer> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.done(null, e);
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    if (callback == null) {
                        ParseCloud.callFunctionInBackground("countUnreadConversationsTotal", params);
                    } else {
                        ParseCloud.callFunctionInBackground("countUnreadConversationsTotal", params, callback);
                    }
                }
            }
        });
    }

    /**
     * Writes a single settings field for a UserInfo. field names the setting and value is its new
     * content; callback may be null for fire-and-forget.
     */
    public static void updateSettings(final UserInfo userInfo, final String field, final Object value, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.done(null, e);
                    }
                } else {
                    // The map is String to Object here, so value keeps its own type (number,
                    // boolean, string and so on) instead of being turned into text.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("userInfoId", userInfo.getObjectId());
                    params.put("field", field);
                    params.put("value", value);
                    if (callback == null) {
                        // Without a callback the request is sent and its result is not observed.
                        ParseCloud.callFunctionInBackground("updateSettings", params);
                    } else {
                        ParseCloud.callFunctionInBackground("updateSettings", params, callback);
                    }
                }
            }
        });
    }

    /**
     * Reactive version of updateSettings. Nothing runs until the Single is subscribed; then the
     * portal is fetched, and a portal error ends the Single with that error without calling the
     * cloud function.
     */
    public static Single<Object> updateSettingsAsync(final UserInfo userInfo, final String field, final Object value) {
        // flatMap makes the cloud call depend on the portal value, so the two requests always run
        // in that order.
        return Application.Companion.getInstance().getPortalAsync().flatMap(new Function<Portal, SingleSource<?>>() {
            @Override
            public SingleSource<?> apply(Portal portal) throws Exception {
                HashMap<String, Object> params = new HashMap<>();
                params.put("portalId", portal.getObjectId());
                params.put("userInfoId", userInfo.getObjectId());
                params.put("field", field);
                params.put("value", value);

                // RxTask.single turns the Parse background Task into a Single, so the cloud result
                // or its exception becomes the emitted value or error.
                return RxTask.single(ParseCloud.callFunctionInBackground("updateSettings", params));
            }
        });
    }

    /**
     * Deletes a profile photo by id with no portal lookup; the map is String to Object though only
     * a String is stored.
     */
    public static void removeProfilePhoto(final Photo photo, final FunctionCallback<HashMap> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("photoId", photo.getObjectId());
        ParseCloud.callFunctionInBackground("removeProfilePhoto", params, new FunctionCallback<Object>() {
            @Override
            public void done(Object result, ParseException e) {
                // On success the untyped result is cast to HashMap; on failure the caller gets
                // null and the exception.
                if (e == null) {
                    callback.done((HashMap)result, e);
                } else {
                    callback.done(null, e);
                }
            }
        });
    }

    /**
     * The callback is used without a null check, so callers must always supply one.
     */
    public static void countOnlineUsers(final FunctionCallback<Integer> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    // The cloud function receives only the portal id, so the count is scoped to
                    // the current portal.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    ParseCloud.callFunctionInBackground("countOnlineUsers", params, callback);
                }
            }
        });
    }

    /**
     * Fetches one page of conversation groups; the callback is passed through, so its list-of-maps
     * typing is whatever the cloud function returns.
     */
    public static void findConversationGroups(final int page, final FunctionCallback<ArrayList<HashMap<String, String>>> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    // page is sent as text, for example 2 becomes "2", because this map holds only
                    // Strings.
                    params.put("page", String.valueOf(page));
                    ParseCloud.callFunctionInBackground("findConversationGroups", params, callback);
                }
            }
        });
    }

    /**
     * Same paging pattern as findConversationGroups, but the returned maps are typed with Object
     * values.
     */
    public static void findPublicConversations(final int page, final FunctionCallback<ArrayList<HashMap<String, Object>>> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("page", String.valueOf(page));
                    ParseCloud.callFunctionInBackground("findPublicConversations", params, callback);
                }
            }
        });
    }

    /**
     * Creates a conversation group with a title and a photo; photo must be non-null because its id
     * is read unconditionally.
     */
    public static void createConversationGroup(final String title, final Photo photo, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("photoId", photo.getObjectId());
                    params.put("portalId", portal.getObjectId());
                    params.put("title", title);
                    // Visibility is fixed to "private" here; callers cannot choose another value
                    // through this method.
                    params.put("visibility", "private");
                    ParseCloud.callFunctionInBackground("createConversationGroup", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object result, ParseException e) {
                            // Errors from the cloud call reach the caller with a null result;
                            // success is cast to HashMap and paired with a null error.
                            if (e != null) {
                                callback.done(null, e);
                            } else {
                                callback.done((HashMap)result, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a photo into a conversation through the same cloud function as text messages; the
     * "type" value "photo" and a photoId replace the body, and no timestamp is sent.
     */
    public static void createConversationGroupPhotoAttachment(final Conversation conversation, final Member member, final Photo photo, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("memberId", member.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    params.put("type", "photo");
                    params.put("photoId", photo.getObjectId());
                    // The callback is passed directly, so the reply arrives as a HashMap without
                    // an adapter.
                    ParseCloud.callFunctionInBackground("createConversationGroupMessage", params, callback);
                }
            }
        });
    }

    /**
     * Posts a text message from the given member into the conversation within the current portal.
     */
    public static void createConversationGroupMessage(final Conversation conversation, final Member member, final String body, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("memberId", member.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    params.put("type", "text");
                    params.put("body", body);
                    // The timestamp is the device clock in milliseconds since the epoch, stored as
                    // a Long; the Object-valued map lets it go as a number rather than text.
                    params.put("timestamp", new Date().getTime());
                    ParseCloud.callFunctionInBackground("createConversationGroupMessage", params, callback);
                }
            }
        });
    }

    /**
     * Records that the member has read up to the latest message in the conversation; callback may
     * be null, in which case errors are ignored.
     */
    public static void updateLastConversationMessageReadAt(final Conversation conversation, final Member member, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.done(null, e);
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("memberId", member.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    // The null check picks between the overload that reports back and the one that
                    // only sends the request.
                    if (callback != null) {
                        ParseCloud.callFunctionInBackground("updateLastConversationMessageReadAt", params, callback);
                    } else {
                        ParseCloud.callFunctionInBackground("updateLastConversationMessageReadAt", params);
                    }
                }
            }
        });
    }

    /**
     * Joins the current user to a conversation group; only the portal and conversation ids are
     * sent, so the member is decided on the server side.
     */
    public static void joinConversationGroup(final Conversation conversation, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    ParseCloud.callFunctionInBackground("joinConversationGroup", params, callback);
                }
            }
        });
    }

    /**
     * Mirror of joinConversationGroup using the leave cloud function; same parameters and error
     * handling.
     */
    public static void leaveConversationGroup(final Conversation conversation, final FunctionCallback<HashMap> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    ParseCloud.callFunctionInBackground("leaveConversationGroup", params, callback);
                }
            }
        });
    }

    /**
     * Turns notifications for one conversation group on or off; callback may be null for
     * fire-and-forget.
     */
    public static void updateConversationGroupNotificationsEnable(final Conversation conversation, final boolean enable, final FunctionCallback<HashMap> callback) {
        // The flag is encoded once, before the portal lookup, as "1" for true and "0" for false.
        String enableValue = enable ? "1" : "0";
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.done(null, e);
                    }
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("conversationId", conversation.getObjectId());
                    params.put("enable", enableValue);
                    // With no callback the request is sent without observing the result, and a
                    // portal error above is dropped.
                    if (callback == null) {
                        ParseCloud.callFunctionInBackground("updateConversationGroupNotificationsEnable", params);
                    } else {
                        ParseCloud.callFunctionInBackground("updateConversationGroupNotificationsEnable", params, callback);
                    }
                }
            }
        });
    }

    /**
     * Lists banned users page by page for the current portal.
     */
    public static void findBannedUsers(final int page, final FunctionCallback<List<UserInfo>> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    // Unlike the conversation lookups, page goes as an Integer because this map is
                    // Object-valued.
                    params.put("page", page);
                    ParseCloud.callFunctionInBackground("findBannedUsers", params, callback);
                }
            }
        });
    }

    /**
     * Sends a raw user id as banUserId; the same call is used both to ban and to unban, and the
     * callback receives the resulting UserInfo.
     */
    public static void toggleBanUser(final String userId, final FunctionCallback<UserInfo> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("banUserId", userId);
                    ParseCloud.callFunctionInBackground("toggleBanUser", params, callback);
                }
            }
        });
    }

    /**
     * Lists reports for the current portal one page at a time, optionally filtered by type.
     */
    public static void findReports(final int page, final String type, final FunctionCallback<List<Report>> callback) {
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>() {
            @Override
            public void done(Portal portal, ParseException e) {
                if (e != null) {
                    callback.done(null, e);
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("portalId", portal.getObjectId());
                    params.put("page", page);
                    // A null type leaves the key out entirely, so the cloud function applies no
                    // type filter.
                    if (type != null) {
                        params.put("type", type);
                    }
                    ParseCloud.callFunctionInBackground("findReports", params, callback);
                }
            }
        });
    }
}
