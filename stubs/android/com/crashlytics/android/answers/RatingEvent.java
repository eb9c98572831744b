// Stand-in for Answers (Crashlytics analytics, not served): the RatingEvent the app logs.
package com.crashlytics.android.answers;

public class RatingEvent extends AnswersEvent<RatingEvent> {
    public RatingEvent putRating(int rating) { return put("rating", rating); }
    public RatingEvent putContentName(String contentName) { return put("contentName", contentName); }
}
