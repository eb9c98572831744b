// Stand-in for the Spotlight library (com.wooplr:Spotlight, not served): called when the user
// dismisses a spotlight, with the spotlight's usage id.
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String spotlightViewId);
}
