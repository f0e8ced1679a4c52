/*
 * Tests how the game activity handles the screen, input, sensors, telephony and its lifecycle
 * under Robolectric. Each test builds a fresh Spiderman with an accelerometer present and keeps
 * its controller for pause and resume. It also records the engine lines logged during start. The
 * GL view is the first child of the content frame, and its renderer is called directly to see what
 * reaches the engine.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    private ActivityController<Spiderman> controller;
    private Spiderman game;
    private GameGLSurfaceView view;
    private String startLog;

    private static SensorManager sensors() {
        return (SensorManager) AppHost.app().getSystemService(Context.SENSOR_SERVICE);
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppHost.app().getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Before
    public void startGame() {
        GameInstaller.installCompleted = true;
        // Added before the activity is built, so that there is a sensor to register a listener
        // for.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Only the start itself is captured, so startLog holds exactly the engine lines sent while
        // the activity was built.
        startLog = AppHost.engineLog(() -> controller = Robolectric.buildActivity(Spiderman.class).setup());
        game = controller.get();
        view = (GameGLSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void startShowsFullScreenGlViewAndSendsDeviceInfoToEngine() {
        // With no device id from the platform, the engine receives 020000000000 in its place.
        assertEquals("engine: nativeGetInfo(US, 020000000000, robolectric_robolectric, 15)\n", startLog);
        // 1152 is FLAG_FULLSCREEN (1024) plus FLAG_KEEP_SCREEN_ON (128).
        assertEquals(1152, game.getWindow().getAttributes().flags & 1152);
        View decor = game.getWindow().getDecorView();
        // 6 is SYSTEM_UI_FLAG_HIDE_NAVIGATION (2) plus SYSTEM_UI_FLAG_FULLSCREEN (4); after they
        // are cleared, regaining focus must bring both back.
        assertEquals(6, decor.getSystemUiVisibility() & 6);
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        assertEquals(6, decor.getSystemUiVisibility() & 6);
        assertTrue(shadowOf(telephony()).getListener() instanceof CallStateListener);
        // The counts add up: 2 music + 3 effects + 1 VFX = 6 sounds in total, matching
        // SoundDefines.
        assertEquals("engine: nativeInit()\nengine: nativeGetTotalSounds() = 6\nengine: nativeGetBGMCount() = 2\n"
                + "engine: nativeGetSFXCount() = 3\nengine: nativeGetVFXCount() = 1\nengine: nativeGameInit()\n",
                AppHost.engineLog(() -> view.renderer.onSurfaceCreated(null, null)));
        assertEquals("engine: nativeResize(800, 480)\n",
                AppHost.engineLog(() -> view.renderer.onSurfaceChanged(null, 800, 480)));
    }

    @Test
    public void deviceIdGoesToEngineWhenPlatformGivesIt() {
        shadowOf(telephony()).setDeviceId("353918050000001");
        assertEquals("engine: nativeGetInfo(US, 353918050000001, robolectric_robolectric, 15)\n",
                AppHost.engineLog(() -> Robolectric.buildActivity(Spiderman.class).setup()));
    }

    @Test
    public void keysReachEngineOnceThroughRenderer() {
        // Key 23 is KEYCODE_DPAD_CENTER. Its down code waits in Spiderman until the next frame,
        // and only the first of the two frames passes it on.
        assertTrue(game.onKeyDown(23, new KeyEvent(KeyEvent.ACTION_DOWN, 23)));
        assertEquals("engine: nativeKeyDown(23)\nengine: nativeRender()\nengine: nativeRender()\n", AppHost.engineLog(() -> {
            view.renderer.onDrawFrame(null);
            view.renderer.onDrawFrame(null);
        }));
        assertTrue(game.onKeyUp(23, new KeyEvent(KeyEvent.ACTION_UP, 23)));
        assertEquals("engine: nativeKeyUp(23)\nengine: nativeRender()\n",
                AppHost.engineLog(() -> view.renderer.onDrawFrame(null)));
    }

    @Test
    public void systemKeysStayWithSystemAndMenuIsTracked() {
        // 24 and 25 are the volume keys and 27 is the camera key; returning false leaves them to
        // the system. Releasing volume down sets GameGLSurfaceView.volumeKeyReleased.
        assertFalse(game.onKeyDown(24, new KeyEvent(KeyEvent.ACTION_DOWN, 24)));
        assertFalse(game.onKeyDown(27, new KeyEvent(KeyEvent.ACTION_DOWN, 27)));
        assertFalse(game.onKeyUp(25, new KeyEvent(KeyEvent.ACTION_UP, 25)));
        assertTrue(GameGLSurfaceView.volumeKeyReleased);
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, 82);
        // 82 is KEYCODE_MENU. Its press is accepted and tracked, while a long press of menu is
        // declined and one of key 23 is taken.
        assertTrue(game.onKeyDown(82, menu));
        assertTrue((menu.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
        assertFalse(game.onKeyLongPress(82, menu));
        assertTrue(game.onKeyLongPress(23, menu));
        // None of these keys left a code for the renderer to pass on, so the frame only renders.
        assertEquals("engine: nativeRender()\n", AppHost.engineLog(() -> view.renderer.onDrawFrame(null)));
    }

    @Test
    public void trackballSendsOnlyVerticalMovesAndRelease() {
        assertEquals("engine: nativeonTrackballEvent(2)\nengine: nativeonTrackballEvent(1)\n"
                + "engine: nativeonTrackballEvent(0)\n", AppHost.engineLog(() -> {
            // A move with y 2 sends 2 and a move with y -2 sends 1. The two moves with a
            // horizontal part send nothing, and the release sends 0.
            game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, 2f, 0));
            game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, -2f, 0));
            game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 3f, 1f, 0));
            game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2f, 2f, 0));
            game.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
        }));
    }

    @Test
    public void accelerometerPassesOnlyAfterGoodAccuracyOrOnSamsung() {
        // Sensor 2 is the accelerometer in the legacy SensorManager constants. Readings pass only
        // while the last accuracy is 2 or 3, which yields the two accepted lines. Sensor 1 is
        // ignored, and readings before any accuracy, or after accuracy 1 or 0, are dropped.
        float[] reading = {1f, 2f, 3f};
        String accepted = "engine: nativeAccelerator(1.00, 2.00, 3.00)\n";
        assertEquals(accepted + accepted, AppHost.engineLog(() -> {
            game.onSensorChanged(2, reading);
            game.onAccuracyChanged(2, 1);
            game.onSensorChanged(2, reading);
            game.onAccuracyChanged(2, 2);
            game.onSensorChanged(2, reading);
            game.onSensorChanged(1, reading);
            game.onAccuracyChanged(2, 3);
            game.onSensorChanged(2, reading);
            game.onAccuracyChanged(2, 0);
            game.onSensorChanged(2, reading);
        }));
        // With manufacturer samsung, a reading passes even after accuracy 0.
        ShadowBuild.setManufacturer("samsung");
        game.onAccuracyChanged(2, 0);
        assertEquals(accepted, AppHost.engineLog(() -> game.onSensorChanged(2, reading)));
    }

    @Test
    public void callsPauseAndResumeSound() {
        // Surface creation initialises GLMediaPlayer, which playMusic needs.
        view.renderer.onSurfaceCreated(null, null);
        AppHost.registerSounds();
        int music = GLMediaPlayer.playMusic(0, 1f, 0);
        // The first pauseAll is swallowed by design, so the first call leaves the music playing.
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(1, GLMediaPlayer.isEmitterPaused(music));
        shadowOf(telephony()).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));
    }

    @Test
    public void accelerometerIsRegisteredOnceAcrossResumesAndBackMovesTaskBack() {
        // One listener after start. Pause unregisters it and resume registers it again, so
        // resuming never stacks a second one.
        assertEquals(1, shadowOf(sensors()).getListeners().size());
        controller.pause();
        assertEquals(0, shadowOf(sensors()).getListeners().size());
        controller.resume();
        assertEquals(1, shadowOf(sensors()).getListeners().size());
        // A static call that reaches the running activity; it moves the task back rather than
        // finishing it.
        Spiderman.sendAppToBackground();
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void videoReportsCompletionAndGamePauseThenWaitsForEngine() {
        // Before any movie, a pause followed by a resume sends nothing to the engine.
        assertEquals("", AppHost.engineLog(() -> controller.pause().resume()));
        // loadMovie starts MyVideoView with the name as its video_name extra.
        GLMediaPlayer.loadMovie("intro.mp4");
        Intent intent = AppHost.nextStarted();
        assertEquals("intro.mp4", intent.getStringExtra("video_name"));
        MyVideoView video = (MyVideoView) AppHost.start(intent);
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(GameInstaller.DATA_DIR + "/intro.mp4", shadowOf(player).getVideoPath());
        assertEquals(0, GLMediaPlayer.isVideoCompleted());
        // MyVideoView ignores the player argument, so null is enough to run the completion.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(1, GLMediaPlayer.isVideoCompleted());
        assertTrue(video.isFinishing());
        // After the video, pausing the game asks the engine nativeCanInterrupt and logs its
        // answer, 1.
        assertEquals("engine: nativeCanInterrupt() = 1\n", AppHost.engineLog(() -> controller.pause()));
    }
}
