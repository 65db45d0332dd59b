// Stand-in for Play Core's AppUpdateType: the update type the app asks about.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;

    private AppUpdateType() {
    }
}
