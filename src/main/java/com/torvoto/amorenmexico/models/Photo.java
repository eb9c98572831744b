package com.torvoto.amorenmexico.models;

import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@SuppressWarnings("unchecked")
@ParseClassName("Photo")
public class Photo extends ParseObject {

    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_USER = "user";
    public static final String FIELD_ORIGINAL = "original";
    public static final String FIELD_THUMBNAIL = "thumbnail";
    public static final String FIELD_THUMBNAIL_WIDTH = "thumbnailWith";
    public static final String FIELD_THUMBNAIL_HEIGHT = "thumbnailHeight";
    public static final String FIELD_ORIGINAL_WIDTH = "originalWidth";
    public static final String FIELD_ORIGINAL_HEIGHT = "originalHeight";
    public static final String FIELD_LIKES_COUNT = "likesCount";
    public static final String FIELD_HIDDEN = "hidden";
    public static final String FIELD_DELETED = "deleted";
    public static final String FIELD_VIDEO = "video";
    public static final String FIELD_MAIN = "main";

    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_CONVERSATION = "conversation";
    public static final String TYPE_MESSAGE_PHOTO = "messagePhoto";
    public static final String TYPE_VIDEO_PHOTO = "videoPhoto";
    public static final String TYPE_PROFILE_PHOTO = "profilePhoto";

    public Photo() {
        super();
    }

    /**
     * Init topic photo
     *
     * @param topic Topic to belongs to
     */
    public void initTopicPhoto(Topic topic) {
        //permissions
        setType(TYPE_TOPIC);
        setUser(User.Companion.getLoggedUser());

        setACL(User.Companion.getReadPublicAccessACL());

        //params
        setTopic(topic);
    }

    /**
     * Init conversation photo
     *
     * @param conversation Conversation
     */
    public void initConversationPhoto(Conversation conversation) {
        //permissions
        ParseACL acl = new ParseACL();

        for (User user : conversation.getUsers()) {
            acl.setReadAccess(user, true);
        }

        setType(TYPE_MESSAGE_PHOTO);
        setUser(User.Companion.getLoggedUser());
        setACL(acl);

        //params
        setConversation(conversation);
    }

    /**
     * Init conversation video thumbnail photo
     *
     * @param conversation Conversation
     */
    public void initConversationVideoPhoto(Conversation conversation) {
        //permissions
        ParseACL acl = new ParseACL();

        for (User user : conversation.getUsers()) {
            acl.setReadAccess(user, true);
        }

        setType(TYPE_VIDEO_PHOTO);
        setUser(User.Companion.getLoggedUser());
        setACL(acl);

        //params
        setConversation(conversation);
    }

    /**
     * Init conversation photo
     *
     * @param conversation Conversation
     */
    public void initConversationGroupPhoto(Conversation conversation) {
        //permissions
        setType(TYPE_MESSAGE_PHOTO);
        setUser(User.Companion.getLoggedUser());
        setACL(User.Companion.getReadOnlyACL());

        //params
        setConversation(conversation);
    }

    /**
     * Init profile photo
     *
     * @param portal Current portal
     */
    public void initProfilePhoto(Portal portal) {
        //permissions
        setType(TYPE_PROFILE_PHOTO);
        setPortal(portal);
        setACL(User.Companion.getReadPublicAccessACL());
        setUser(User.Companion.getLoggedUser());
    }

    public void initPublicConversationPhoto(Portal portal) {
        setType(TYPE_CONVERSATION);
        setACL(User.Companion.getReadOnlyACL());

        //params
        setPortal(portal);
        setUser(User.Companion.getLoggedUser());
    }

    /**
     * Set photo thumbnail
     *
     * @param thumbnail  Thumbnail
     * @param width      Thumbnail width
     * @param height     Thumbnail height
     */
    public void setThumbnail(ParseFile thumbnail, int width, int height) {
        put(FIELD_THUMBNAIL, thumbnail);
        put(FIELD_THUMBNAIL_WIDTH, width);
        put(FIELD_THUMBNAIL_HEIGHT, height);
    }

    /**
     * Set original photo
     *
     * @param original Original photo file (to put)
     * @param width    Original photo width
     * @param height   Original photo height
     */
    public void setOriginal(ParseFile original, int width, int height) {
        put(FIELD_ORIGINAL, original);
        put(FIELD_ORIGINAL_WIDTH, width);
        put(FIELD_ORIGINAL_HEIGHT, height);
    }

    /**
     * Sets photo as deleted
     */
    public void setAsDeleted() {
        put(FIELD_DELETED, true);
        put(FIELD_HIDDEN, true);
    }

    public boolean isMain() {
        return getBoolean(FIELD_MAIN);
    }

    /**
     * Checks if photo allowed for profile
     *
     * @return It is allowed for profile?
     */
    public boolean isAllowedForProfile() {
        if (!User.Companion.isLogged()) {
            return false;
        }

        return hasThumbnailAndOriginal() && getUser().equals(User.getCurrentUser());
    }

    /**
     * Checks if photo has both thumbnail and original file
     *
     * @return Has thumbnail and original?
     */
    public boolean hasThumbnailAndOriginal() {
        return getOriginalFile() != null && getThumbnailFile() != null;
    }

    /**
     * Get original file
     *
     * @return Original file
     */
    private ParseFile getOriginalFile() {
        return getParseFile(FIELD_ORIGINAL);
    }

    /**
     * Get thumbnail file
     *
     * @return File thumbnail
     */
    private ParseFile getThumbnailFile() {
        return getParseFile(FIELD_THUMBNAIL);
    }

    /**
     * Force get original file
     *
     * @return Original parse file
     */
    public ParseFile forceGetOriginal() {
        return getParseFile(FIELD_ORIGINAL);
    }

    /**
     * Get thumbnail photo url
     *
     * @return Image thumbnail url
     */
    public String getThumbnailUrl() {
        if (getThumbnailFile() == null) {
            return null;
        }

        return getThumbnailFile().getUrl();
    }

    /**
     * Get original photo url
     *
     * @return Image original url
     */
    public String getOriginalUrl() {
        if (getOriginalFile() == null) {
            return null;
        }

        return getOriginalFile().getUrl();
    }

    /**
     * Get thumbnail width
     *
     * @return Thumbnail width
     */
    public int getThumbnailWidth() {
        return getInt(FIELD_THUMBNAIL_WIDTH);
    }

    /**
     * Get thumbnail height
     *
     * @return Thumbnail height
     */
    public int getThumbnailHeight() {
        return getInt(FIELD_THUMBNAIL_HEIGHT);
    }

    /**
     * Get original image width
     *
     * @return Original image width
     */
    public int getOriginalWidth() {
        return getInt(FIELD_ORIGINAL_WIDTH);
    }

    /**
     * Get original image height
     *
     * @return Original image height
     */
    public int getOriginalHeight() {
        return getInt(FIELD_ORIGINAL_HEIGHT);
    }

    /**
     * Set photo type
     *
     * @param type Photo type
     */
    private void setType(String type) {
        put(FIELD_TYPE, type);
    }

    /**
     * Get photo type
     *
     * @return Photo type
     */
    public String getType() {
        return getString(FIELD_TYPE);
    }

    /**
     * Set photo author
     *
     * @param user Photo author
     */
    private void setUser(User user) {
        put(FIELD_USER, user);
    }

    /**
     * Get photo author
     *
     * @return Photo author
     */
    public User getUser() {
        return (User) getParseObject(FIELD_USER);
    }

    /**
     * Set photo topic
     *
     * @param topic Photo topic
     */
    public void setTopic(Topic topic) {
        put(FIELD_TOPIC, topic);
    }

    /**
     * Get photo topic
     *
     * @return Topic
     */
    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    /**
     * Get photo likes count
     *
     * @return Likes count
     */
    public int getLikesCount() {
        return getInt(FIELD_LIKES_COUNT);
    }

    /**
     * Set photo conversation
     *
     * @param conversation Conversation
     */
    private void setConversation(Conversation conversation) {
        put(FIELD_CONVERSATION, conversation);
    }

    /**
     * Get photo conversation
     *
     * @return Conversation
     */
    public Conversation getConversation() {
        return (Conversation) getParseObject(FIELD_CONVERSATION);
    }

    /**
     * Set photo message
     *
     * @param message Message
     */
    public void setMessage(Message message) {
        put(FIELD_MESSAGE, message);
    }

    /**
     * Get photo message
     *
     * @return Message
     */
    public Message getMessage() {
        return (Message) getParseObject(FIELD_MESSAGE);
    }

    /**
     * Set photo portal
     *
     * @param portal Photo portal
     */
    private void setPortal(Portal portal) {
        put(FIELD_PORTAL, portal);
    }

    public static void findOne(String objectId, GetCallback<Photo> callback) {
        ParseQuery.getQuery(Photo.class).getInBackground(objectId, callback);
    }
}
