/*
 * Checks the sound routing chosen by the manufacturer value set at the start: playMusic on index 2
 * must go to a SoundPool, index 0 must still report a playing emitter, a stop must allow a replay,
 * and destroyPools must release the pool. The installer flag, the game activity, the renderer's
 * surface callback and registerSounds all run before shadowOf, because GLMediaPlayer.soundPool has
 * to exist by then to be shadowed.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSoundPool;

/** On Samsung devices the preloaded sounds play through a SoundPool; the others stay emitters. */
@RunWith(RobolectricTestRunner.class)
public class SamsungSoundPoolTest {
    @Test
    public void preloadedSoundsPlayAndStopThroughSoundPool() {
        // ShadowBuild changes Build.MANUFACTURER only inside this test's sandbox.
        ShadowBuild.setManufacturer("samsung");
        GameInstaller.installCompleted = true;
        Spiderman game = Robolectric.buildActivity(Spiderman.class).setup().get();
        new GameRenderer(game).onSurfaceCreated(null, null);
        AppHost.registerSounds();
        ShadowSoundPool pool = shadowOf(GLMediaPlayer.soundPool);
        String webShot = GameInstaller.DATA_DIR + "/sound/sfx_web_shot.ogg";
        // notifyPathLoaded reports the load as finished, as the real pool would through its
        // load-complete listener, so code waiting for the load can play the sound.
        pool.notifyPathLoaded(webShot, true);

        // A pooled sound returns 1 from playMusic, yet isMusicPlaying reports 0 for it, while the
        // emitter started for index 0 reports 1.
        assertEquals(1, GLMediaPlayer.playMusic(2, 0.5f, 0));
        assertTrue(pool.wasPathPlayed(webShot));
        assertEquals(0, GLMediaPlayer.isMusicPlaying(2));
        int music = GLMediaPlayer.playMusic(0, 0.5f, 0);
        assertEquals(1, GLMediaPlayer.isEmitterPlaying(music));

        GLMediaPlayer.stopMusic(2);
        GLMediaPlayer.playMusic(2, 0.5f, 0);
        // Two recorded playbacks of the same path show that stopMusic did not block a replay.
        assertEquals(2, pool.getPathPlaybacks(webShot).size());

        GLMediaPlayer.destroyPools();
        assertNull(GLMediaPlayer.soundPool);
        assertFalse(GLMediaPlayer.initialized);
    }
}
