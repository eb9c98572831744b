package com.uber.autodispose.android.kotlin;

public final class R {
}
