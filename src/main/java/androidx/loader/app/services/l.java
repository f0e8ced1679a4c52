/*
 * Checks a fixed update host for a newer version and offers its download. j reads the JSON body on
 * a background thread named update-check. It compares the installed versionName with the reported
 * "version" through Entry.isNewer, and passes the whole response to Entry.acceptUpdate only when
 * that returns true. presentReady turns such a response into a dialog whose button opens its
 * "url". Every failure along the check, from the connection to the JSON parsing or the package
 * lookup, ends in a single log line and nothing else.
 */
package androidx.loader.app.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.lorvolin.spidermantotalmayhem.Entry;

/**
 * The update check and its presentation. The update host answers with the latest version as JSON:
 * {"version": "1.2.0", "url": "download address"}.
 */
public final class l {
    private static final String TAG = "AV-SPIDERMAN";
    private static final String LATEST_URL = "https://samplevendor.example/spidermantotalmayhem/latest.json";

    private l() {}

    /**
     * Fetches the latest version off the main thread and hands a newer one to Entry.acceptUpdate.
     * Failures are logged, nothing more.
     */
    public static void j(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(LATEST_URL).openConnection();
                    // Called before getInputStream, which is what sends the request, so whatever
                    // Entry.configureTls sets on the connection applies to it.
                    Entry.configureTls(connection);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // Copies in 4096 byte chunks until read returns -1, so the whole body is
                        // held in memory before it is parsed.
                        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                    } finally {
                        // Runs whether the read succeeds or throws, so the connection is released
                        // before any exception reaches the outer catch.
                        connection.disconnect();
                    }
                    // A body that is not a JSON object throws a JSONException here, which the
                    // outer catch logs.
                    JSONObject response = new JSONObject(body.toString("UTF-8"));
                    String installed = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).versionName;
                    // optString gives "" when the key is missing, so Entry.isNewer receives "" in
                    // that case.
                    if (Entry.isNewer(installed, response.optString("version"))) {
                        Entry.acceptUpdate(activity, response);
                    } else {
                        Log.i(TAG, "no newer version than " + installed);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Update check failed", e);
                }
            }
        }, "update-check").start();
    }

    /**
     * Shows the newer version on the activity, with a button that opens its download address.
     */
    public static void presentReady(final Activity activity, JSONObject response) {
        // Read once, outside the click handler, so the lambda captures a final string; a missing
        // key gives "".
        final String url = response.optString("url");
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("Version " + response.optString("version") + " is available.")
                .setPositiveButton("Download", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .show();
    }
}
