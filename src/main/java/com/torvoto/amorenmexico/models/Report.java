/*
 * Builds and reads user-submitted reports stored in the Parse class Report. There are three kinds,
 * told apart by the type key: general feedback, complaints about a topic and complaints about a
 * user. Each init method fills a fresh object before it is saved: the portal, the logged user if
 * there is one, the device installation if it exists, the type, and an ACL taken from
 * User.Companion.getNobodyACL(). The two static findAll methods page through stored reports
 * through ParseCloudFunction.findReports and hand the cast result to a FindCallback. The reason
 * strings are grouped by the kind of report they belong to.
 */
package com.torvoto.amorenmexico.models;

import android.support.annotation.Nullable;

import com.torvoto.amorenmexico.libs.ParseCloudFunction;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("Report")
public class Report extends ParseObject {

    /**
     * Keys under which each value is stored in the Parse object; the setters and getters below
     * read and write through these names.
     */
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_INSTALLATION = "installation";
    public static final String FIELD_LANGUAGE = "language";
    public static final String FIELD_USER = "user";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_REASON = "reason";
    public static final String FIELD_TARGET_USER_INFO = "targetUserInfo";
    public static final String FIELD_TARGET_USER = "targetUser";

    /**
     * Values written to the reason key on feedback reports built by the four-argument
     * initFeedback.
     */
    public static final String FEEDBACK_REASON_LIKE_APP = "likeApp";
    public static final String FEEDBACK_REASON_NOTIFICATIONS_ARE_ANNOYING = "notificationsAreAnnoying";
    public static final String FEEDBACK_REASON_HARD_TO_USE = "hardToUse";
    public static final String FEEDBACK_REASON_SLOW_AND_CRASH = "slowAndCrash";
    public static final String FEEDBACK_REASON_I_CAN_NOT_MAKE_FRIENDS = "iCanNotMakeFriends";

    /**
     * Values for the reason key on topic complaints created by initTopicComplaint.
     */
    public static final String COMPLAINT_REASON_ITS_ANNOYING_OR_BAD_TASTE = "itsAnnoyingOrBadTaste";
    public static final String COMPLAINT_REASON_ITS_PORNOGRAPHY = "itsPornography";
    public static final String COMPLAINT_REASON_ITS_FAKE_OR_FALSE_NEWS = "itsFakeOrFalseNews";
    public static final String COMPLAINT_REASON_PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL = "promotesViolenceOrDamageToAPersonOrAnAnimal";
    public static final String COMPLAINT_REASON_OTHER_PROBLEM = "otherProblem";

    /**
     * Values for the reason key on user complaints created by initUserComplaint.
     */
    public static final String USER_COMPLAINT_REASON_FAKE_PROFILE = "fakeProfile";
    public static final String USER_COMPLAINT_REASON_PORNOGRAPHY_CONTENT_OR_INAPPROPIATE = "pornographicContentInappropriate";
    public static final String USER_COMPLAINT_REASON_INSULT_OR_HARASSMENT = "insultOrHarassment";
    public static final String USER_COMPLAINT_REASON_WRONG_SEX = "wrongSex";
    public static final String USER_COMPLAINT_REASON_SPAM = "spam";

    /**
     * Values of the type key; each init method writes exactly one of them, and they can be passed
     * as the type argument of findAll.
     */
    public static final String TYPE_FEEDBACK = "feedback";
    public static final String TYPE_USER_COMPLAINT = "userComplaint";
    public static final String TYPE_COMPLAINT = "complaint";

    /**
     * Requests a page of reports by passing a null type to the cloud function; skip is handed over
     * unchanged. Both done overloads cast the result to List<Report> and funnel into
     * forwardReports, so the caller gets one FindCallback result whichever overload the cloud
     * helper invokes.
     */
    public static void findAll(final int skip, final FindCallback<Report> callback) {
        ParseCloudFunction.findReports(skip, null, new FunctionCallback() {
            @Override
            public void done(Object object, ParseException e) {
                List<Report> reports = (List<Report>) object;
                forwardReports(reports, e);
            }

            @Override
            public void done(Object object, Throwable errorThrowable) {
                ParseException e = (ParseException) errorThrowable;
                List<Report> reports = (List<Report>) object;
                forwardReports(reports, e);
            }

            public void forwardReports(List<Report> reports, ParseException e) {
                callback.done(reports, e);
            }
        });
    }

    /**
     * Same flow as the other findAll, but it forwards a type such as TYPE_USER_COMPLAINT to the
     * cloud function.
     */
    public static void findAll(final int skip, String type, final FindCallback<Report> callback) {
        ParseCloudFunction.findReports(skip, type, new FunctionCallback() {
            @Override
            public void done(Object object, ParseException e) {
                List<Report> reports = (List<Report>) object;
                forwardReports(reports, e);
            }

            @Override
            public void done(Object object, Throwable errorThrowable) {
                ParseException e = (ParseException) errorThrowable;
                List<Report> reports = (List<Report>) object;
                forwardReports(reports, e);
            }

            public void forwardReports(List<Report> reports, ParseException e) {
                callback.done(reports, e);
            }
        });
    }

    /**
     * Short feedback form: unlike the four-argument version, it stores body with no null or blank
     * check, so an empty string is saved as is, and it sets no language or reason.
     */
    public void initFeedback(Portal portal, String body) {
        setPortal(portal);
        // Anonymous submissions are allowed: the user key is left unset when nobody is logged in,
        // and the installation is attached whenever the device has one.
        if (User.Companion.isLogged())
            setUser(User.Companion.getLoggedUser());
        if (Installation.Companion.getDeviceInstallation() != null)
            setInstallation(Installation.Companion.getDeviceInstallation());
        setACL(User.Companion.getNobodyACL());
        setType(TYPE_FEEDBACK);
        setBody(body);
    }

    /**
     * Each optional value is skipped when null, so the saved object simply lacks that key. The
     * body is stored only if it has non-whitespace text: "  " trims to length 0 and is dropped,
     * while " ok " is kept untrimmed.
     */
    public void initFeedback(Portal portal, Language language, String reason, String body) {
        setPortal(portal);
        if (User.Companion.isLogged())
            setUser(User.Companion.getLoggedUser());
        if (Installation.Companion.getDeviceInstallation() != null)
            setInstallation(Installation.Companion.getDeviceInstallation());
        if (language != null)
            setLanguage(language);
        if (reason != null)
            setReason(reason);
        if (body != null && body.trim().length() > 0)
            setBody(body);
        setACL(User.Companion.getNobodyACL());
        setType(Report.TYPE_FEEDBACK);
    }

    /**
     * Topic and reason are written unconditionally. Body is skipped only when null, so a blank
     * string is stored here, unlike in the feedback and user-complaint paths.
     */
    public void initTopicComplaint(Portal portal, Topic topic, String reason, @Nullable String body) {
        setPortal(portal);
        if (User.Companion.isLogged())
            setUser(User.Companion.getLoggedUser());
        if (Installation.Companion.getDeviceInstallation() != null)
            setInstallation(Installation.Companion.getDeviceInstallation());
        setTopic(topic);
        setReason(reason);
        setType(TYPE_COMPLAINT);
        setACL(User.Companion.getNobodyACL());
        if (body != null)
            setBody(body);
    }

    /**
     * Complaint about a user: the target can be given as its UserInfo, its User or both, and each
     * is stored only when non-null. The body follows the same blank rule as the four-argument
     * initFeedback.
     */
    public void initUserComplaint(Portal portal, Language language, UserInfo targetUserInfo, User targetUser, String reason, String body) {
        setPortal(portal);
        if (User.Companion.isLogged())
            setUser(User.Companion.getLoggedUser());
        if (Installation.Companion.getDeviceInstallation() != null)
            setInstallation(Installation.Companion.getDeviceInstallation());
        if (language != null)
            setLanguage(language);
        if (reason != null)
            setReason(reason);
        if (body != null && body.trim().length() > 0)
            setBody(body);
        if (targetUserInfo != null)
            setTargetUserInfo(targetUserInfo);
        if (targetUser != null)
            setTargetUser(targetUser);
        setACL(User.Companion.getNobodyACL());
        setType(Report.TYPE_USER_COMPLAINT);
    }

    /**
     * The setters for portal, user, type, body, topic and reason are private, so within this class
     * those keys are filled only through the init methods.
     */
    private void setPortal(Portal portal) {
        put(FIELD_PORTAL, portal);
    }

    public void setInstallation(Installation installation) {
        put(FIELD_INSTALLATION, installation);
    }

    private void setUser(User user) {
        put(FIELD_USER, user);
    }

    /**
     * Returns null when the report was filed without a logged user.
     */
    public User getUser() {
        return (User) getParseUser(FIELD_USER);
    }

    private void setType(String type) {
        put(FIELD_TYPE, type);
    }

    private void setBody(String body) {
        put(FIELD_BODY, body);
    }

    public String getBody() {
        return getString(FIELD_BODY);
    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    private void setTopic(Topic topic) {
        put(FIELD_TOPIC, topic);
    }

    /**
     * Yields null for reports other than topic complaints, since within this class only
     * initTopicComplaint sets the topic.
     */
    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    private void setReason(String reason) {
        put(FIELD_REASON, reason);
    }

    public String getReason() {
        return getString(FIELD_REASON);
    }

    public void setLanguage(Language language) {
        put(FIELD_LANGUAGE, language);
    }

    public void setTargetUserInfo(UserInfo targetUserInfo) {
        put(FIELD_TARGET_USER_INFO, targetUserInfo);
    }

    public UserInfo getTargetUserInfo() {
        return (UserInfo) getParseObject(FIELD_TARGET_USER_INFO);
    }

    public void setTargetUser(User targetUser) {
        put(FIELD_TARGET_USER, targetUser);
    }

    public Language getLanguage() {
        return (Language) getParseObject(FIELD_LANGUAGE);
    }
}
