// Stand-in for Answers (Crashlytics analytics, not served): the ContentViewEvent the app logs.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String contentName) { return put("contentName", contentName); }
    public ContentViewEvent putContentType(String contentType) { return put("contentType", contentType); }
}
