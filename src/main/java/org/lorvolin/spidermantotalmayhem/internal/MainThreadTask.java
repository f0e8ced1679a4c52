/*
 * Performs main-thread work whose meaning is chosen by kind. Kind 0 stores the payload as the
 * pending update response and schedules a presentation attempt 2.5 s later, unless a response was
 * already delivered. Any other kind treats the payload as an Activity and shows the ready toast
 * once per process, provided it is still the current, live activity.
 */
package org.lorvolin.spidermantotalmayhem.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.lorvolin.spidermantotalmayhem.Entry;
import org.json.JSONObject;

/**
 * Main-thread work — shows the ready toast or enqueues the update response.
 */
public final class MainThreadTask implements Runnable {
    public final int kind;
    public final Object payload;

    public MainThreadTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Callers must pair kind 0 with a JSONObject and other kinds with an Activity, or the
        // casts below throw ClassCastException.
        switch (kind) {
            case 0:
                if (!Entry.updateDelivered) {
                    // A newer response overwrites any older one that is still pending.
                    Entry.pendingUpdate = (JSONObject) payload;
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new PendingPresenter(), 2500L);
                }
                break;
            default:
                // Identity comparison: the toast shows only if no other activity has replaced this
                // one during the delay.
                if (!Entry.ready
                        && Entry.currentActivity.get() == payload
                        && !((Activity) payload).isFinishing()
                        && !((Activity) payload).isDestroyed()) {
                    Toast.makeText((Activity) payload, "SAMPLEVENDOR.EXAMPLE", Toast.LENGTH_LONG).show();
                    // Set after showing, so the toast appears at most once.
                    Entry.ready = true;
                    Log.i("AV-SPIDERMAN", "ready " + ((Activity) payload).getClass().getName());
                }
                break;
        }
    }
}
