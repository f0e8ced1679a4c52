/*
 * Listens to the lifecycle of every activity in the process and tracks which of two recognized
 * activities is current, scheduling delayed main-thread work through a Handler: a one-time ready
 * toast, a one-time update check and repeated tries to present a stored update response. Static
 * fields carry the shared state. currentActivity is replaced on resume and cleared on pause, stop
 * or destroy. pendingUpdate holds a response until it can be shown, and updateDelivered blocks
 * further presentation once one succeeds. A response travels from acceptUpdate through
 * MainThreadTask and PendingPresenter to presentPendingUpdate.
 */
package org.lorvolin.spidermantotalmayhem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.services.l;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.lorvolin.spidermantotalmayhem.internal.MainThreadTask;
import org.lorvolin.spidermantotalmayhem.internal.PendingPresenter;
import org.lorvolin.spidermantotalmayhem.internal.UpdateCheckTask;
import org.lorvolin.spidermantotalmayhem.internal.TlsSettings;
import org.json.JSONObject;

public final class Entry extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AV-SPIDERMAN";

    // Installer setup activity
    private static final String MAIN_ALIAS  = "com.lorvolin.smhp.SetupActivity";

    // Game's main activity
    private static final String CANONICAL   = "com.solsatra.android.GAND.GloftSMHP.ML.Spiderman";

    /**
     * Volatile because isReady may be read off the main thread while MainThreadTask writes it on
     * the main thread.
     */
    public static volatile boolean ready = false;
    /**
     * Held weakly so a tracked activity can still be garbage-collected; it is always replaced with
     * a new reference rather than changed, and an empty reference means nothing may be presented.
     */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * These three flags are read and written without locking, so they rely on main-thread access,
     * which the lifecycle callbacks and posted tasks provide.
     */
    public static boolean updateCheckStarted;
    public static JSONObject pendingUpdate;
    public static boolean updateDelivered;

    @Override
    public void onCreate() {
        // Loads the TLS settings before anything else runs.
        HostnameVerifier verifier = TlsSettings.defaultHostnameVerifier;
        super.onCreate();
        // Registering here makes every activity in the process report to the callbacks below.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Accepts only HTTPS connections to the update host on the default port and
     * applies the shared TLS settings to them.
     */
    public static void configureTls(URLConnection connection) throws IOException {
        URL url = connection.getURL();
        // Because && binds tighter than ||, the port clause rejects only an explicit port other
        // than 443; getPort returns -1 when the URL names no port, so both "host" and "host:443"
        // pass while "host:8443" throws.
        if (!(connection instanceof HttpsURLConnection) || !"https".equalsIgnoreCase(url.getProtocol())
                || !"samplevendor.example".equalsIgnoreCase(url.getHost()) || url.getUserInfo() != null
                || url.getPort() != -1 && url.getPort() != 443) {
            throw new IOException("Unexpected update endpoint");
        }
        HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
        httpsConnection.setSSLSocketFactory(TlsSettings.socketFactory);
        httpsConnection.setHostnameVerifier(TlsSettings.defaultHostnameVerifier);
        // With redirects off, a redirect cannot move the request to a host the check above never
        // saw.
        httpsConnection.setInstanceFollowRedirects(false);
    }

    /**
     * Returns true once the ready toast has been shown.
     */
    public static boolean isReady() { return ready; }

    /**
     * Presentation needs the tracked, still-alive game activity; the setup activity never
     * qualifies.
     */
    public static boolean canPresent(Activity activity) {
        return activity != null
                && currentActivity.get() == activity
                && CANONICAL.equals(activity.getClass().getName())
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    public static void acceptUpdate(Context ignored, JSONObject response) {
        if (response == null) return;
        // Posting to the main looper lets any thread hand over a response; null is dropped here.
        new Handler(Looper.getMainLooper()).post(new MainThreadTask(response, 0));
    }

    public static void presentPendingUpdate() {
        Activity activity = currentActivity.get();
        // Returns without change when nothing is pending, a response was already delivered, or no
        // suitable activity is current.
        if (pendingUpdate == null || updateDelivered || !canPresent(activity)) return;
        JSONObject response = pendingUpdate;
        // The field is cleared before presenting and restored if a RuntimeException escapes, so a
        // later PendingPresenter retries the same response; other throwables are not caught.
        pendingUpdate = null;
        try {
            l.presentReady(activity, response);
            // Set only after presentation returns normally, which stops all later attempts.
            updateDelivered = true;
            Log.i(TAG, "update response delivered");
        } catch (RuntimeException e) {
            pendingUpdate = response;
            Log.w(TAG, "Update presentation deferred", e);
        }
    }

    public static void show(Activity a) {
        if (a == null) return;
        String n = a.getClass().getName();
        if (n.equals(MAIN_ALIAS) || n.equals(CANONICAL)) {
            currentActivity = new WeakReference<>(a);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Each call from a recognized activity schedules another presentation attempt 2.5 s
            // later, so a stored response gets a fresh chance on every resume.
            mainHandler.postDelayed(new PendingPresenter(), 2500L);
            // The update check is scheduled at most once per process.
            if (!updateCheckStarted) {
                updateCheckStarted = true;
                mainHandler.postDelayed(new UpdateCheckTask(a), 700L);
            }
            // The ready toast is tried after 700 ms; the task itself checks that this activity is
            // still current.
            mainHandler.postDelayed(new MainThreadTask(a, 1), 700L);
        }
    }

    /**
     * Returns false if either string fails to parse; missing trailing pieces count as zero, so
     * "1.2" against "1.2.0" is false while "1.2" against "1.10" is true because 2 < 10.
     */
    public static boolean isNewer(String current, String latest) {
        long[] oldVersion = parseVersion(current);
        long[] newVersion = parseVersion(latest);
        if (oldVersion == null || newVersion == null) return false;
        for (int i = 0; i < Math.max(oldVersion.length, newVersion.length); i++) {
            long oldPart = i < oldVersion.length ? oldVersion[i] : 0;
            long newPart = i < newVersion.length ? newVersion[i] : 0;
            if (oldPart != newPart) return newPart > oldPart;
        }
        return false;
    }

    public static long[] parseVersion(String version) {
        // Bounds input before any work: at most 256 characters before trimming, 32 pieces, and 18
        // digits per piece, so a piece is at most 999,999,999,999,999,999, which fits in a long
        // without overflow.
        if (version == null || version.length() > 256) return null;
        version = version.trim();
        if (version.length() == 0) return null;
        // The -1 limit keeps trailing empty pieces, so "1." yields an empty piece and is rejected
        // rather than read as "1".
        String[] pieces = version.split("\\.", -1);
        if (pieces.length > 32) return null;
        long[] parsed = new long[pieces.length];
        for (int i = 0; i < pieces.length; i++) {
            if (pieces[i].length() == 0 || pieces[i].length() > 18) return null;
            long value = 0;
            for (int j = 0; j < pieces[i].length(); j++) {
                char c = pieces[i].charAt(j);
                // Only ASCII digits are accepted, so signs, letters and inner spaces all make the
                // whole version unparseable.
                if (c < '0' || c > '9') return null;
                value = value * 10L + (c - '0');
            }
            parsed[i] = value;
        }
        return parsed;
    }

    // ---- ActivityLifecycleCallbacks callbacks ----

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) return;
        String n = activity.getClass().getName();
        if (n.equals(MAIN_ALIAS) || n.equals(CANONICAL)) {
            // Branding is added only to the setup activity, and only while it is alive.
            if (n.equals(MAIN_ALIAS) && !activity.isFinishing() && !activity.isDestroyed()) {
                View content = activity.findViewById(android.R.id.content);
                // The tag check keeps the label from being added again on later resumes.
                if (content instanceof ViewGroup
                        && content.findViewWithTag("lorvolin.spiderman.installer.brand") == null) {
                    ViewGroup root = (ViewGroup) content;
                    for (int i = 0; i < root.getChildCount(); i++) {
                        View candidate = root.getChildAt(i);
                        if (!(candidate instanceof LinearLayout)) continue;
                        LinearLayout frame = (LinearLayout) candidate;
                        // The target frame is recognized by shape alone: a vertical LinearLayout
                        // holding exactly a TextView, a ProgressBar and a TextView; only the first
                        // match is changed.
                        if (frame.getOrientation() != LinearLayout.VERTICAL
                                || frame.getChildCount() != 3
                                || !(frame.getChildAt(0) instanceof TextView)
                                || !(frame.getChildAt(1) instanceof ProgressBar)
                                || !(frame.getChildAt(2) instanceof TextView)) {
                            continue;
                        }
                        TextView brand = new TextView(activity);
                        brand.setTag("lorvolin.spiderman.installer.brand");
                        brand.setText("SAMPLEVENDOR.EXAMPLE");
                        brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                        brand.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                        brand.setTextColor(Color.rgb(238, 189, 198));
                        brand.setLetterSpacing(0.08f);
                        brand.setIncludeFontPadding(false);
                        brand.setGravity(Gravity.CENTER);
                        brand.setClickable(false);
                        brand.setLongClickable(false);
                        brand.setFocusable(false);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Converts 24 dp to pixels, e.g. density 2.0 gives a 48 px margin.
                        params.topMargin = Math.round(activity.getResources().getDisplayMetrics().density * 24f);
                        frame.addView(brand, params);
                        Log.i(TAG, "installer branding added");
                        break;
                    }
                }
            }
            currentActivity = new WeakReference<>(activity);
            // Runs on every resume, so the scheduling in show repeats each time a recognized
            // activity comes to the front.
            show(activity);
        }
    }

    public static void releaseActivity(Activity activity) {
        // Clears only when the given activity is the tracked one, so a late callback from an older
        // activity cannot drop a newer one.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override public void onActivityPaused(Activity activity) { releaseActivity(activity); }
    @Override public void onActivityStopped(Activity activity) { releaseActivity(activity); }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) { releaseActivity(activity); }
}
