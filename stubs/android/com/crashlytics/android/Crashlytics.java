// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served; crash reporting service):
// a Fabric kit that accepts being started and reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
