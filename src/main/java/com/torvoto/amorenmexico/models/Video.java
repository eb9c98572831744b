/*
 * Stores a video sent inside a conversation as a Parse Video object. initMessageVideo records the
 * logged user, the video file, its width and height, the message type, the conversation and an
 * accompanying photo, then restricts reading to the conversation's members. find fetches a video
 * by id with no includes.
 */
package com.torvoto.amorenmexico.models;

import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("Video")
public class Video extends ParseObject {

    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_USER = "user";
    public static final String TYPE_MESSAGE_VIDEO = "messageVideo";
    public static final String FIELD_VIDEO = "video";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_VIDEO_WIDTH = "videoWidth";
    public static final String FIELD_VIDEO_HEIGHT = "videoHeight";

    public static void find(String id, GetCallback<Video> getCallback) {
        ParseQuery<Video> query = ParseQuery.getQuery(Video.class);
        query.getInBackground(id, getCallback);
    }

    public void initMessageVideo(Conversation conversation, Photo photo, ParseFile videoFile, int width, int height) {
        setUser(User.Companion.getLoggedUser());
        setVideo(videoFile);
        setVideoSize(width, height);
        setType(TYPE_MESSAGE_VIDEO);
        setConversation(conversation);
        setPhoto(photo);

        // A new ParseACL grants nobody any access. Read access is then added per member, so only
        // conversation members can read the video, and no write access is granted.
        ParseACL acl = new ParseACL();
        for (User user : conversation.getUsers()) {
            acl.setReadAccess(user, true);
        }
        setACL(acl);
    }

    private void setPhoto(Photo photo) {
        put(FIELD_PHOTO, photo);
    }

    private void setUser(User loggedUser) {
        put(FIELD_USER, loggedUser);
    }

    private void setVideo(ParseFile videoFile) {
        put(FIELD_VIDEO, videoFile);
    }

    /**
     * Width and height are stored as separate integer keys rather than one combined value.
     */
    private void setVideoSize(int width, int height) {
        put(FIELD_VIDEO_WIDTH, width);
        put(FIELD_VIDEO_HEIGHT, height);
    }

    private void setType(String type) {
        put(FIELD_TYPE, type);
    }

    public ParseFile getVideo() {
        return getParseFile(FIELD_VIDEO);
    }

    private void setConversation(Conversation conversation) {
        put(FIELD_CONVERSATION, conversation);
    }
}
