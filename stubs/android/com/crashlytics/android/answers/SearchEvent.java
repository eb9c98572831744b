// Stand-in for Answers (Crashlytics analytics, not served): the SearchEvent the app logs.
package com.crashlytics.android.answers;

public class SearchEvent extends AnswersEvent<SearchEvent> {
    public SearchEvent putQuery(String query) { return put("query", query); }
}
