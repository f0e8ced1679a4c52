/*
 * Runs l.j for the stored activity when posted, logging and swallowing any RuntimeException so a
 * failed update check does not crash the app.
 */
package org.lorvolin.spidermantotalmayhem.internal;

import android.app.Activity;
import android.util.Log;

import androidx.loader.app.services.l;

public final class UpdateCheckTask implements Runnable {
    public final Activity activity;

    public UpdateCheckTask(Activity activity) { this.activity = activity; }

    @Override
    public final void run() {
        try {
            l.j(activity);
        } catch (RuntimeException e) {
            Log.w("AV-SPIDERMAN", "Update check unavailable", e);
        }
    }
}
