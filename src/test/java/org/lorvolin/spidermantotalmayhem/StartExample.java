/*
 * Runs the whole app once and prints what it showed, asserting nothing. A separate update host
 * process, serving the JSON file under stubs/host, is started before the class and destroyed after
 * it. The single test walks from the launcher through every activity that follow returns until it
 * gives null, printing each screen's texts and running the looper, then prints the latest toast
 * and alert dialog if there are any.
 */
package org.lorvolin.spidermantotalmayhem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftSMHP.ML.AppHost;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts the app. It launches the app from its manifest launcher with the
 * stand-ins running, starts each activity the app asks for, runs the main looper for a few seconds
 * on each, and prints what the app logged and showed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static Process updateHost;

    @BeforeClass
    public static void startStandIns() throws Exception {
        updateHost = AppHost.startUpdateHost(new File("stubs/host/latest.json"));
    }

    @AfterClass
    public static void stopStandIns() {
        updateHost.destroy();
    }

    @Test
    public void start() throws Exception {
        // Sending ShadowLog to System.out makes the app's Log calls appear in the test output,
        // interleaved with the lines printed here.
        ShadowLog.stream = System.out;
        for (Activity activity = AppHost.launch(); activity != null; activity = AppHost.follow()) {
            System.out.println("== showing " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            // The condition is never true, so runUntil simply runs the looper until its limit of
            // 4000 is reached.
            AppHost.runUntil(() -> false, 4000);
        }
        // Only the latest toast is printed, and only when at least one was shown.
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("== dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }

    /**
     * Depth-first walk of the view tree: a TextView (which includes buttons and edit fields) is
     * printed and not searched further, a ViewGroup is searched child by child, and any other view
     * is skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("== text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
