/*
 * Tests GLMediaPlayer's and Spiderman's static entry points as the engine would call them. Each
 * test starts from a game activity and a renderer whose surface creation has run
 * GLMediaPlayer.init and the engine's game init. The sound sources are also registered before the
 * test begins. Sound indexes follow SoundDefines: 0 and 1 are music and 2 to 4 are effects; in
 * these tests group 1 reaches music and group 2 reaches effects.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine's calls on GLMediaPlayer and Spiderman, made after the renderer has set them up. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
    @Before
    public void startEngine() {
        // Set as a completed install would leave it, before the game activity is built.
        GameInstaller.installCompleted = true;
        Spiderman game = Robolectric.buildActivity(Spiderman.class).setup().get();
        // onSurfaceCreated ignores its GL arguments, so null is passed and no surface is needed.
        new GameRenderer(game).onSurfaceCreated(null, null);
        // Registered here so that every sound file has a playable source before a test creates
        // emitters.
        AppHost.registerSounds();
    }

    @After
    public void stopEngine() {
        // Runs even when a test fails, so the static pools never carry sound state into the next
        // test.
        GLMediaPlayer.destroyPools();
    }

    @Test
    public void emitterMovesBetweenPlayingPausedAndStopped() {
        // Passing 1 as the second argument starts the emitter playing; the quiet emitter further
        // down is created with 0 and begins stopped.
        int id = GLMediaPlayer.createEmitter(2, 1, 0);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(id));
        // isMusicPlaying takes a sound index, here 2, and reports 1 while an emitter of that sound
        // is playing.
        assertEquals(1, GLMediaPlayer.isMusicPlaying(2));
        AppHost.idle(100);
        GLMediaPlayer.pauseEmitter(id);
        assertEquals(1, GLMediaPlayer.isEmitterPaused(id));
        assertEquals(0, GLMediaPlayer.isEmitterPlaying(id));
        GLMediaPlayer.resumeEmitter(id);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(id));
        assertEquals(0, GLMediaPlayer.isEmitterPaused(id));
        GLMediaPlayer.stopEmitter(id);
        // Pausing a stopped emitter leaves it stopped rather than paused.
        GLMediaPlayer.pauseEmitter(id);
        assertEquals(1, GLMediaPlayer.isEmitterStopped(id));
        GLMediaPlayer.destroyEmitter(id);
        assertEquals(0, GLMediaPlayer.isEmitterExist(id));
        assertEquals(0, GLMediaPlayer.isMusicPlaying(2));
        int quiet = GLMediaPlayer.createEmitter(3, 0, 0);
        // Ids keep counting after a destroy, so the next emitter gets id + 1 rather than the freed
        // id.
        assertEquals(id + 1, quiet);
        assertEquals(1, GLMediaPlayer.isEmitterStopped(quiet));
        // Index 6 is past the six sounds in SoundDefines, so creation fails with -1.
        assertEquals(-1, GLMediaPlayer.createEmitter(6, 1, 0));
    }

    @Test
    public void bulkCallsReachOnlyTheirGroupSoundOrTable() {
        int music = GLMediaPlayer.playMusic(0, 1f, 0);
        int effect = GLMediaPlayer.createEmitter(2, 1, 0);
        int stopped = GLMediaPlayer.createEmitter(3, 0, 0);
        // The music emitter plays sound 0 and the effect plays sound 2, so each group call reaches
        // only one of them.
        GLMediaPlayer.pauseGroup(1);
        assertEquals(1, GLMediaPlayer.isEmitterPaused(music));
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(effect));
        GLMediaPlayer.resumeGroup(1);
        // The music calls take a sound index, so pauseMusic(2) pauses the effect emitter and
        // leaves the music alone.
        GLMediaPlayer.pauseMusic(2);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));
        assertEquals(1, GLMediaPlayer.isEmitterPaused(effect));
        GLMediaPlayer.resumeMusic(2);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(effect));
        // The first pauseAll is swallowed; the second pauses every playing emitter.
        GLMediaPlayer.pauseAll();
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));
        GLMediaPlayer.pauseAll();
        assertEquals(1, GLMediaPlayer.isEmitterPaused(music));
        assertEquals(1, GLMediaPlayer.isEmitterPaused(effect));
        GLMediaPlayer.resumeAll();
        GLMediaPlayer.stopGroup(2);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));
        assertEquals(1, GLMediaPlayer.isEmitterStopped(effect));
        // At this point the music is playing and the effect has been stopped. destroyAll removes
        // the music emitter, and the effect emitter still exists afterwards.
        GLMediaPlayer.destroyAll();
        assertEquals(0, GLMediaPlayer.isEmitterExist(music));
        assertEquals(1, GLMediaPlayer.isEmitterExist(effect));
        // After destroyMusic(3), and again after stopMusic(3), isEmitterStopped still reports 1
        // for the emitter of sound 3 that was created stopped.
        GLMediaPlayer.destroyMusic(3);
        assertEquals(1, GLMediaPlayer.isEmitterStopped(stopped));
        GLMediaPlayer.stopMusic(3);
        assertEquals(1, GLMediaPlayer.isEmitterStopped(stopped));
    }

    @Test
    public void groupAndMusicVolumes() {
        // Set before the effect emitter exists; the new emitter then reads 0.7, not 0.5.
        GLMediaPlayer.setGroupVolume(2, 0.5f);
        int effect = GLMediaPlayer.createEmitter(2, 1, 0);
        assertEquals(0.7f, GLMediaPlayer.getEmitterVolume(effect), 1e-4f);
        // A later group change reaches the existing effect emitter and a new emitter of sound 3
        // alike.
        GLMediaPlayer.setGroupVolume(2, 0.8f);
        assertEquals(0.8f, GLMediaPlayer.getEmitterVolume(effect), 1e-4f);
        assertEquals(0.8f, GLMediaPlayer.getEmitterVolume(GLMediaPlayer.createEmitter(3, 1, 0)), 1e-4f);
        GLMediaPlayer.setGroupVolume(1, 0.3f);
        int music = GLMediaPlayer.createEmitter(0, 1, 1);
        assertEquals(0.3f, GLMediaPlayer.getEmitterVolume(music), 1e-4f);
        assertEquals(0.3f, GLMediaPlayer.getGroupVolume(1), 1e-4f);
        // Group 3 was never set, and it reads 0.
        assertEquals(0f, GLMediaPlayer.getGroupVolume(3), 0f);
        // setMusicVolume works per sound index. Only the emitter of sound 2 drops to 0.1, while
        // the emitter of sound 0 keeps its group's 0.3.
        GLMediaPlayer.setMusicVolume(2, 0.1f);
        assertEquals(0.1f, GLMediaPlayer.getEmitterVolume(effect), 1e-4f);
        assertEquals(0.3f, GLMediaPlayer.getEmitterVolume(music), 1e-4f);
    }

    @Test
    public void farthestEmitterOfSoundFromListener() {
        // The listener is at (1, 0, 0). The near emitter at (2, 0, 0) is 1 away squared, and the
        // far one at (4, 4, 0) is 3² + 4² = 25 away squared. The distance reported below is
        // therefore the squared one.
        GLMediaPlayer.setListenerPos(1f, 0f, 0f);
        int near = GLMediaPlayer.createEmitter(3, 0, 0);
        int far = GLMediaPlayer.createEmitter(3, 0, 0);
        GLMediaPlayer.setEmitterPos(near, 2f, 0f, 0f);
        GLMediaPlayer.setEmitterPos(far, 4f, 4f, 0f);
        assertTrue(GLMediaPlayer.findFarthestEmitter(3) >= 0);
        assertEquals(25f, GLMediaPlayer.getFarthestDistance(), 1e-4f);
        assertEquals(4f, GLMediaPlayer.getEmitterPosY(far), 0f);
        // No emitter of sound 4 exists, so the search returns -1 and the stored distance becomes
        // -0.1.
        assertEquals(-1, GLMediaPlayer.findFarthestEmitter(4));
        assertEquals(-0.1f, GLMediaPlayer.getFarthestDistance(), 1e-6f);
    }

    @Test
    public void engineOpensWhatItNames() {
        // The engine's language 6 arrives in the intent as the language extra 8, and
        // GLiveMain.launched is true afterwards.
        GLMediaPlayer.OpenGLive(6);
        Intent live = AppHost.nextStarted();
        assertEquals(GLiveMain.class.getName(), live.getComponent().getClassName());
        assertEquals(8, live.getIntExtra("language", -1));
        assertTrue(GLiveMain.launched);
        GLMediaPlayer.OpenIGP(2);
        Intent promotion = AppHost.nextStarted();
        assertEquals(IGPActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals("SMHP", promotion.getStringExtra("Game_Code"));
        GLMediaPlayer.openBrowser("https://samplevendor.example/");
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://samplevendor.example/"), browser.getData());
        // An empty address starts nothing, so the queue is empty right after it.
        GLMediaPlayer.openBrowser("");
        assertNull(AppHost.nextStarted());
        // PausedVideo sends the user to the home screen with a CATEGORY_HOME intent.
        GLMediaPlayer.PausedVideo();
        assertTrue(AppHost.nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void deviceQueries() {
        ConnectivityManager connectivity =
                (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // isWifiAlive is 1 only when the active network is Wi-Fi; a mobile network, or no network
        // at all, gives 0.
        assertEquals(1, Spiderman.isWifiAlive());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, Spiderman.isWifiAlive());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, Spiderman.isWifiAlive());
        ShadowBuild.setManufacturer("Motorola");
        ShadowBuild.setModel("Xoom");
        // Manufacturer Motorola with model Xoom gives getDeviceName 2; HTC with the same model
        // gives 0.
        assertEquals(2, Spiderman.getDeviceName());
        assertEquals(1, GLMediaPlayer.detectPhoneManufacturer());
        ShadowBuild.setManufacturer("HTC");
        assertEquals(0, Spiderman.getDeviceName());
        assertEquals(2, GLMediaPlayer.detectPhoneManufacturer());
        ShadowBuild.setManufacturer("motorola");
        // detectPhoneManufacturer is case sensitive: "Motorola" gives 1, while "motorola" gives 0.
        assertEquals(0, GLMediaPlayer.detectPhoneManufacturer());
        Locale.setDefault(Locale.FRANCE);
        assertEquals(1, GLMediaPlayer.detectPhoneLang());
        Locale.setDefault(Locale.JAPAN);
        assertEquals(5, GLMediaPlayer.detectPhoneLang());
        Locale.setDefault(new Locale("pt", "BR"));
        assertEquals(6, GLMediaPlayer.detectPhoneLang());
        // Reset to US because the default locale is shared by the whole process, and
        // trackingInfoIsSentAsGet expects country=US and lg=en.
        Locale.setDefault(Locale.US);
        assertEquals(0, GLMediaPlayer.detectPhoneLang());
    }

    @Test
    public void trackingInfoIsSentAsGet() throws Exception {
        // Binds port 80 on the loopback address with a backlog of one; binding a port below 1024
        // needs privileges on many systems.
        try (ServerSocket tracker = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
            // Accepts one connection off the test thread, returns its request line and answers
            // 204, so the sender gets a complete response.
            CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
                try (Socket client = tracker.accept()) {
                    String line = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
                    client.getOutputStream().write("HTTP/1.0 204 No Content\r\n\r\n".getBytes());
                    return line;
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            Spiderman.sendTrackingInfo();
            // The GET line carries the game code, locale, device string and an empty udid; get
            // waits at most five seconds for it.
            assertEquals("GET /redir/hdloading.php?game=SMHP&country=US&lg=en&ver=0.5&device=robolectric_robolectric"
                    + "&f=15&udid=&g_ver=108 HTTP/1.1", request.get(5, TimeUnit.SECONDS));
        }
    }
}
