/*
 * Wraps platform calls made by the old game code, so that refusals on newer Android no longer
 * crash it. The telephony helpers catch the RuntimeException that a refusal arrives as and log it
 * under TAG. setClassName rewrites component class names into the game's Java package. The two
 * window helpers apply an immersive full screen UI and apply it again whenever focus returns.
 */
package com.lorvolin.smhp;

import android.app.Activity;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

/**
 * Helpers that keep the old game code running on current Android, where the platform refuses
 * calls that it once allowed.
 */
public final class Revived {
    private static final String TAG = "AV-SPIDERMAN";

    // The game's Java package, where the classes named under the app package really live.
    private static final String GAME_PACKAGE = "com.solsatra.android.GAND.GloftSMHP.ML";

    /**
     * Sticky immersive mode hides the status and navigation bars and lays the content out behind
     * them; a swipe shows the bars only for a short time.
     */
    private static final int FULL_SCREEN_UI = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private Revived() {}

    /**
     * The device id, or "" where the platform refuses it, so the caller can fall back.
     */
    public static String getDeviceId(TelephonyManager telephonyManager) {
        try {
            // A permission refusal arrives as a SecurityException, which is a RuntimeException, so
            // it lands in the catch below.
            String deviceId = telephonyManager.getDeviceId();
            // A null id is turned into "" as well, so callers only ever have to test for one
            // value.
            return deviceId == null ? "" : deviceId;
        } catch (RuntimeException e) {
            Log.w(TAG, "Device id refused", e);
            return "";
        }
    }

    /**
     * Registers the listener. A refusal by the platform is logged and the game goes on without it.
     */
    public static void listen(TelephonyManager telephonyManager, PhoneStateListener listener, int events) {
        try {
            telephonyManager.listen(listener, events);
        } catch (RuntimeException e) {
            Log.w(TAG, "Call state listener refused", e);
        }
    }

    /**
     * Sets the component. A class named under the app package, e.g.
     * "com.lorvolin.spidermantotalmayhem.installer.GameInstaller", is mapped to the game's Java
     * package, where that class is.
     */
    public static void setClassName(Intent intent, String packageName, String className) {
        // The added dot leaves two cases unchanged: the bare package name, and a name that only
        // shares a prefix with it. With packageName com.lorvolin.spidermantotalmayhem, the
        // substring keeps ".installer.GameInstaller", which gives
        // com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller.
        if (className.startsWith(packageName + ".")) {
            className = GAME_PACKAGE + className.substring(packageName.length());
        }
        // The package argument is kept as given; only the class part is moved into GAME_PACKAGE.
        intent.setClassName(packageName, className);
    }

    public static void onCreate(Activity activity) {
        // Only sets the system UI flags, so it can be called any number of times, as
        // onWindowFocusChanged does.
        activity.getWindow().getDecorView().setSystemUiVisibility(FULL_SCREEN_UI);
    }

    /**
     * The system shows the bars again when focus leaves, so they are hidden again on its return.
     */
    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) onCreate(activity);
    }
}
