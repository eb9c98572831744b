/*
 * Models a chat message stored as a Parse object. The init methods set the ACL, type, sender and
 * conversation for text, photo or video content. find and findAsync load one message by id with
 * its related objects included, and saveEventuallyAndPin persists it and then pins it locally.
 * toRoomMessage flattens it into a RoomMessage. The type field decides what getSubtitle shows and
 * which of body, photo and video get filled; a video message also carries its thumbnail in the
 * photo field.
 */
package com.torvoto.amorenmexico.models;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.torvoto.amorenmexico.models.room.RoomMessage;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.bolts2.RxTask;

@SuppressWarnings("unchecked")
@ParseClassName("Message")
public class Message extends ParseObject {

    public static final String FIELD_USER = "user";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_CREATED_ON_SERVER_AT = "createdOnServerAt";
    public static final String FIELD_VIDEO = "video";

    //message types
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_VIDEO = "video";

    /**
     * Builds a one-line preview. A text message returns its body, which may itself be null; photo
     * and video messages return a localized label; a missing or unrecognised type returns an empty
     * string.
     */
    public String getSubtitle() {
        if (getType() == null) {
            return "";
        }

        if (getType().equals(Message.TYPE_TEXT)) {
            return getBody();
        } else if (getType().equals(Message.TYPE_PHOTO)) {
            return Application.Companion.getInstance().getString(R.string.image);
        } else if (getType().equals(Message.TYPE_VIDEO)) {
            return Application.Companion.getInstance().getString(R.string.video);
        } else {
            return "";
        }
    }

    /**
     * Add include fields to the message query
     *
     * @param query Message query
     */
    public static void addIncludes(ParseQuery<Message> query) {
        // Including these pointers makes the query return the related objects with their data
        // instead of bare pointers; the dotted path resolves the sender's profilePhoto two levels
        // deep.
        query.include(Message.FIELD_CONVERSATION);
        query.include(Message.FIELD_USER);
        query.include(Message.FIELD_USER + ".profilePhoto");
        query.include(Message.FIELD_PHOTO);
        query.include(Message.FIELD_VIDEO);
    }

    /**
     * Retrieves the supported message types
     *
     * @return Supported types list
     */
    public static List<String> getTypes() {
        // Builds a fresh list on every call, in the order text, photo, video.
        List<String> types = new ArrayList<>();
        types.add(TYPE_TEXT);
        types.add(TYPE_PHOTO);
        types.add(TYPE_VIDEO);
        return types;
    }

    public Message() {
        super();
    }

    public static void find(String id, GetCallback<Message> callback) {
        ParseQuery<Message> query = ParseQuery.getQuery(Message.class);
        addIncludes(query);
        query.getInBackground(id, callback);
    }

    public static Single<Message> findAsync(String id) {
        ParseQuery<Message> query = ParseQuery.getQuery(Message.class);
        addIncludes(query);
        // Wraps the Bolts task from getInBackground in an RxJava Single, so the lookup result or
        // its failure arrives through the Single instead of a callback.
        return RxTask.single(query.getInBackground(id));
    }

    public Date getCreatedOnServerAt() {
        // Prefers the explicit createdOnServerAt date and falls back to the Parse createdAt
        // timestamp when that field is absent.
        if (getDate(FIELD_CREATED_ON_SERVER_AT) != null) {
            return getDate(FIELD_CREATED_ON_SERVER_AT);
        }

        return getCreatedAt();
    }

    /**
     * Init text message
     *
     * @param conversation Conversation where this message belongs to
     * @param message      Text of the message
     */
    public void initText(Conversation conversation, String message) {
        //permissions
        setACL(conversation.getConversationACL());

        //params
        setBody(message);
        setType(TYPE_TEXT);
        // The sender is taken from the logged-in user rather than passed in.
        setUser(User.Companion.getLoggedUser());
        setConversation(conversation);
    }

    /**
     * Init fake text message
     *
     * @param message Text of the message
     */
    public void initFakeText(String message) {
        //params
        setBody(message);
        // Unlike initText, no ACL or conversation is set, so toRoomMessage() without arguments
        // cannot convert this message; toRoomMessage(String) has to supply the conversation id.
        setType(TYPE_TEXT);
        setUser(User.Companion.getLoggedUser());
    }

    /**
     * Init Photo message
     *
     * @param conversation Conversation where this message belongs to
     * @param photo        Photo instance uploaded
     */
    public void initPhoto(Conversation conversation, Photo photo) {
        //permissions
        setACL(conversation.getConversationACL());

        //params
        setPhoto(photo);
        setType(TYPE_PHOTO);
        setUser(User.Companion.getLoggedUser());
        setConversation(conversation);
    }

    /**
     * Init Video message
     *
     * @param conversation Conversation where this message belongs to
     * @param video        Video instance uploaded
     * @param thumbnail    Video thumbnail photo
     */
    public void initVideo(Conversation conversation, Video video, Photo thumbnail) {
        //permissions
        setACL(conversation.getConversationACL());

        //params
        setType(TYPE_VIDEO);
        setVideo(video);
        // The thumbnail goes into the photo field, so getPhoto on a video message returns the
        // thumbnail and toRoomMessage copies its URLs as photo URLs.
        setPhoto(thumbnail);
        setUser(User.Companion.getLoggedUser());
        setConversation(conversation);

    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    public void setUser(User user) {
        put(FIELD_USER, user);
    }

    public User getUser() {
        return (User) getParseUser(FIELD_USER);
    }

    public void setBody(String body) {
        put(FIELD_BODY, body);
    }

    public String getBody() {
        return getString(FIELD_BODY);
    }

    public void setType(String type) {
        put(FIELD_TYPE, type);
    }

    public void setConversation(Conversation conversation) {
        put(FIELD_CONVERSATION, conversation);
    }

    public Conversation getConversation() {
        return (Conversation) getParseObject(FIELD_CONVERSATION);
    }

    private void setPhoto(Photo photo) {
        put(FIELD_PHOTO, photo);
    }

    public Photo getPhoto() {
        return (Photo) getParseObject(FIELD_PHOTO);
    }

    public void setVideo(Video video) {
        put(FIELD_VIDEO, video);
    }

    public Video getVideo() {
        return (Video) getParseObject(FIELD_VIDEO);
    }

    public void saveEventuallyAndPin() {
        saveEventuallyAndPin(null);
    }

    public void saveEventuallyAndPin(final SaveCallback callback) {
        // Saves first and pins only after a successful save; a save error is passed to the
        // callback and pinning is skipped.
        super.saveEventually(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    if (callback != null) {
                        callback.done(e);
                    }

                    return;
                }

                pinInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The callback receives the pin result, null on success; a null callback
                        // is allowed and makes both outcomes silent.
                        if (callback != null) {
                            callback.done(e);
                        }
                    }
                });
            }
        });
    }

    public RoomMessage toRoomMessage() {
        // Needs the conversation pointer to be set, since its objectId becomes the RoomMessage
        // conversation id.
        return toRoomMessage(getConversation().getObjectId());
    }

    public RoomMessage toRoomMessage(String conversationId) {
        // An unsaved message has no objectId yet, so its RoomMessage gets an empty id instead of
        // null.
        String id = getObjectId() != null ? getObjectId() : "";

        RoomMessage message = new RoomMessage(id, conversationId);

        message.setType(getType());
        // The sender must be set, since its objectId is read without a null check.
        message.setUserId(getUser().getObjectId());

        // Body, photo and video are copied only when present. For a photo the id and both URLs are
        // copied, and each URL is null when the Photo lacks that file.
        if (getBody() != null) {
            message.setBody(getBody());
        }

        if (getPhoto() != null) {
            message.setPhotoId(getPhoto().getObjectId());
            message.setPhotoThumbnailUrl(getPhoto().getThumbnailUrl());
            message.setPhotoOriginalUrl(getPhoto().getOriginalUrl());
        }

        if (getVideo() != null) {
            message.setVideoId(getVideo().getObjectId());
        }

        // Uses the same server-time fallback as getCreatedOnServerAt, so the stored date prefers
        // createdOnServerAt over createdAt.
        message.setCreatedAt(getCreatedOnServerAt());

        return message;
    }
}
