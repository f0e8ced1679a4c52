/*
 * Drives the app under Robolectric for tests. Activities are started from the class named in an
 * intent's component. Started intents are taken one at a time from the application's queue, and
 * the main looper is advanced in simulated time. engineLog captures stdout to pick out the lines
 * starting with "engine: ". startUpdateHost runs stubs/host/UpdateHost.java as a separate Java
 * process.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for tests and the start: launches the app, starts the activities it asks for,
 * runs the main looper, reads what the engine stand-in logs and runs the update host stand-in.
 */
public final class AppHost {
    /**
     * The same absolute path that the installer checks, held as a File for setup and cleanup.
     */
    public static final File DATA_DIR = new File(GameInstaller.DATA_DIR);

    private AppHost() {}

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as its launcher icon does. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            // Needs an explicit component: an intent without one gives a null component and a
            // NullPointerException here.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the lifecycle up to resumed and visible, so the returned activity is
            // already in the foreground.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app asked for, or null. */
    public static Intent nextStarted() {
        // Removes the intent it returns, so successive calls walk through the started activities
        // in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the app asked for last, as the host does. */
    public static Activity follow() {
        Intent next = nextStarted();
        return next == null ? null : start(next);
    }

    /** Runs the main looper as that much time passes. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, in steps of real time too, until the condition holds or time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each pass advances the looper by 100 simulated ms and then sleeps 20 real ms, which
        // gives background threads time to post their work. With millis 1000 that is ten passes,
        // or one simulated second. The condition is checked once more after the loop, so millis 0
        // still tests it once.
        for (long waited = 0; waited < millis; waited += 100) {
            idle(100);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets Robolectric's MediaPlayer play every game sound. */
    public static void registerSounds() {
        for (String name : SoundDefines.SOUND_FILE_NAMES) {
            // MediaInfo(1000, 0) gives each source a duration of 1000 ms and no preparation delay,
            // under DATA_DIR/sound/ plus the file name.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(GameInstaller.DATA_DIR + "/sound/" + name),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Runs the work and returns the lines that the engine stand-in logged meanwhile. */
    public static String engineLog(Runnable work) {
        PrintStream original = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush makes every println land in the buffer before the original stream is restored.
        System.setOut(new PrintStream(captured, true));
        try {
            work.run();
        } finally {
            System.setOut(original);
        }
        // Echoes the captured text to the real output, so the test log still shows everything; if
        // work throws, this step and the filtering are skipped.
        original.print(captured);
        StringBuilder engine = new StringBuilder();
        for (String line : captured.toString().split("\n")) {
            if (line.startsWith("engine: ")) engine.append(line).append('\n');
        }
        return engine.toString();
    }

    public static void deleteDataDir() {
        File[] files = DATA_DIR.listFiles();
        // Deletes only the entries directly in the folder. File.delete returns false instead of
        // throwing, so a non-empty subfolder leaves the folder itself in place.
        if (files != null) for (File file : files) file.delete();
        DATA_DIR.delete();
    }

    /** Starts the update host stand-in serving the JSON file, and waits until it listens. */
    public static Process startUpdateHost(File json) throws Exception {
        // Runs the host from source with the current JDK's java launcher; stderr is merged into
        // stdout, so one reader sees both.
        Process host = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/host/UpdateHost.java", "target/updatehost", json.getPath()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(host.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("listening")) System.out.println(line);
        if (line == null) throw new IllegalStateException("update host did not start");
        System.out.println(line);
        // A daemon thread keeps draining the output, so the child never blocks on a full pipe and
        // the thread never keeps the JVM alive. The caller owns the returned process and must
        // destroy it.
        Thread relay = new Thread(() -> out.lines().forEach(System.out::println));
        relay.setDaemon(true);
        relay.start();
        return host;
    }
}
