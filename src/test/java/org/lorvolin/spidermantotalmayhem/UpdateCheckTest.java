/*
 * Tests the update check in Entry: a separate update host process serves
 * target/updatehost/latest.json, and each test rewrites that file before launching. Because the
 * host reads the file again for every request, rewriting it is enough to change the answer. The
 * tests check on which screen a version dialog appears, how often, and what its button starts,
 * along with version parsing and comparison and which connections configureTls accepts. Entry's
 * update statics and the installer flag are reset before each test, and the data folder is deleted
 * before and after it, so each test runs like a new process.
 */
package org.lorvolin.spidermantotalmayhem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solsatra.android.GAND.GloftSMHP.ML.AppHost;
import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Written as an empty JSON object before the host starts, so the host has a file to serve
     * before any test sets a version.
     */
    private static final File LATEST = new File("target/updatehost/latest.json");
    private static Process host;

    @BeforeClass
    public static void startUpdateHost() throws Exception {
        LATEST.getParentFile().mkdirs();
        Files.writeString(LATEST.toPath(), "{}");
        host = AppHost.startUpdateHost(LATEST);
    }

    @AfterClass
    public static void stopUpdateHost() {
        host.destroy();
    }

    @Before
    public void newProcess() {
        // These statics hold the check's progress across activities; clearing them makes the check
        // run again in each test.
        Entry.updateCheckStarted = false;
        Entry.updateDelivered = false;
        Entry.pendingUpdate = null;
        GameInstaller.installCompleted = false;
        AppHost.deleteDataDir();
    }

    @After
    public void removeData() {
        AppHost.deleteDataDir();
    }

    @Test
    public void newerVersionShowsOnceOnGameActivityAndNeverOnSetupScreen() throws Exception {
        // Version 1.1.0 is treated as newer here. The first launch has no data folder and reaches
        // only the setup screen, which must fetch the update but show no dialog.
        Files.writeString(LATEST.toPath(), "{\"version\":\"1.1.0\",\"url\":\"https://samplevendor.example/get\"}");
        AppHost.launch();
        // runUntil runs the looper until the condition holds or the limit of 10000 passes, and
        // returns whether the condition held.
        assertTrue(AppHost.runUntil(() -> Entry.pendingUpdate != null, 10000));
        AppHost.idle(5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the data folder present, the launch continues to the game activity, where the
        // pending update is expected to be shown.
        AppHost.DATA_DIR.mkdirs();
        AppHost.launch();
        AppHost.follow();
        AppHost.idle(3000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 1.1.0 is available.", shadowOf(dialog).getMessage().toString());
        // The positive button must start a VIEW intent for the url taken from the JSON.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        Intent download = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("https://samplevendor.example/get"), download.getData());
        // A third launch in the same process must not show the offer again: one dialog in the
        // whole test.
        AppHost.launch();
        AppHost.follow();
        AppHost.idle(5000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void versionThatIsNotNewerShowsNothing() throws Exception {
        Files.writeString(LATEST.toPath(), "{\"version\":\"1.0.8.0\",\"url\":\"https://samplevendor.example/get\"}");
        AppHost.DATA_DIR.mkdirs();
        AppHost.launch();
        AppHost.follow();
        assertTrue(AppHost.runUntil(() -> ShadowLog.getLogsForTag("AV-SPIDERMAN").stream()
                .anyMatch(log -> log.msg.startsWith("no newer version")), 10000));
        AppHost.idle(5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Entry.pendingUpdate);
    }

    @Test
    public void presentationThatThrowsIsRetried() {
        // Setting updateCheckStarted first keeps the launch from beginning its own network check,
        // so the response below is the only one presented.
        Entry.updateCheckStarted = true;
        AppHost.DATA_DIR.mkdirs();
        AppHost.launch();
        Activity game = AppHost.follow();
        int[] calls = {0};
        // This JSONObject throws on its first optString call and answers 1.1.0 after that, so the
        // first attempt to present the update fails and a later one must succeed.
        JSONObject response = new JSONObject() {
            @Override
            public String optString(String name) {
                if (calls[0]++ == 0) throw new IllegalStateException("window not ready");
                return "1.1.0";
            }
        };
        Entry.acceptUpdate(game, response);
        AppHost.idle(0);
        Entry.presentPendingUpdate();
        // Right after the failure the response is still pending and undelivered; after 3000 of
        // looper time a retry must have shown the dialog and cleared pendingUpdate.
        assertSame(response, Entry.pendingUpdate);
        assertFalse(Entry.updateDelivered);
        AppHost.idle(3000);
        assertTrue(Entry.updateDelivered);
        assertNull(Entry.pendingUpdate);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void versionRules() {
        // Parts are compared as numbers, so 10 beats 9. An extra non-zero part makes a version
        // newer, but a trailing 0 counts as equal, and a part that is not a number makes the
        // candidate not newer.
        assertTrue(Entry.isNewer("1.9", "1.10"));
        assertTrue(Entry.isNewer("1.2", "1.2.1"));
        assertFalse(Entry.isNewer("1.2", "1.2.0"));
        assertFalse(Entry.isNewer("1.3", "1.2.9"));
        assertFalse(Entry.isNewer("1.0", "2.x"));
        // Surrounding spaces are trimmed and the parts come back as longs; 999999999999999999 is
        // accepted, while 1000000000000000000 below is rejected.
        assertArrayEquals(new long[] {1, 2}, Entry.parseVersion(" 1.2 "));
        assertArrayEquals(new long[] {999999999999999999L}, Entry.parseVersion("999999999999999999"));
        // Each of these must give null: null, empty input, an empty part, a sign, inner spaces, a
        // part too large, and a version of 33 parts.
        for (String bad : new String[] {null, "", "1.", "1..2", "+1", "1 .2", "1000000000000000000",
                "1.2.3.4.5.6.7.8.9.10.11.12.13.14.15.16.17.18.19.20.21.22.23.24.25.26.27.28.29.30.31.32.33"}) {
            assertNull(bad, Entry.parseVersion(bad));
        }
    }

    @Test
    public void tlsIsAppliedOnlyToUpdateHostOverHttpsOnDefaultPort() throws Exception {
        // Each URL departs from the update host on one point (plain HTTP, another host, another
        // port, or user info), and configureTls must throw IOException for every one; fail runs
        // only if none was thrown.
        for (String url : new String[] {"http://samplevendor.example/", "https://other.example/",
                "https://samplevendor.example:8443/", "https://user@samplevendor.example/"}) {
            try {
                Entry.configureTls(new URL(url).openConnection());
                fail(url);
            } catch (IOException expected) {
            }
        }
        // Naming port 443 explicitly is accepted as the default port, and the configured
        // connection must not follow redirects.
        HttpsURLConnection connection =
                (HttpsURLConnection) new URL("https://samplevendor.example:443/").openConnection();
        Entry.configureTls(connection);
        assertFalse(connection.getInstanceFollowRedirects());
    }
}
