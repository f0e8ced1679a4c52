/*
 * Drives the app through its launch paths under Robolectric and checks how a marker file in the
 * data folder decides whether the game activity stays open or hands over to the installer. Before
 * each test, static flags on GameInstaller and Entry are reset and the data folder is deleted, so
 * every test starts like a new process with nothing installed; after it, the folder is deleted
 * again. AppHost.launch starts the manifest launcher and AppHost.follow starts the activity the
 * previous one asked for, so the tests call them in that order.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvolin.smhp.SetupActivity;
import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorvolin.spidermantotalmayhem.Entry;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The tests expect the setup screen to create this file and the game activity to delete it
     * when it opens.
     */
    private final File marker = new File(AppHost.DATA_DIR, "checkInst.dat");

    @Before
    public void newProcess() {
        // These statics would otherwise carry a value set by an earlier test into the next one,
        // which a new process would not see.
        GameInstaller.installCompleted = false;
        Entry.ready = false;
        AppHost.deleteDataDir();
    }

    @After
    public void removeData() {
        AppHost.deleteDataDir();
    }

    @Test
    public void launcherGoesThroughInstallerToGame() {
        // Creating the data folder first is what lets the setup screen finish at once and leave
        // the marker; without it the game activity sends the user to the installer instead.
        AppHost.DATA_DIR.mkdirs();
        Activity setup = AppHost.launch();
        assertEquals(SetupActivity.class, setup.getClass());
        assertTrue(setup.isFinishing());
        assertTrue(marker.exists());
        Activity[] game = new Activity[1];
        // engineLog returns the engine output logged while the lambda runs; the one-element array
        // lets the lambda hand back the activity, since a lambda cannot assign a local variable.
        String log = AppHost.engineLog(() -> game[0] = AppHost.follow());
        assertEquals(Spiderman.class, game[0].getClass());
        assertFalse(game[0].isFinishing());
        // Passing the log as the message prints the whole captured output if the call is missing.
        assertTrue(log, log.contains("engine: nativeGetInfo("));
    }

    @Test
    public void gameInNewProcessConsumesMarker() throws Exception {
        AppHost.DATA_DIR.mkdirs();
        // createNewFile returns false if the file already exists, so this also proves the reset
        // left no marker behind.
        assertTrue(marker.createNewFile());
        // Starting the game activity directly, as a new process would, must keep it open and
        // consume the marker.
        Activity game = AppHost.start(new Intent(AppHost.app(), Spiderman.class));
        assertFalse(game.isFinishing());
        assertFalse(marker.exists());
    }

    @Test
    public void gameWithoutMarkerGoesToInstallerWhichSaysWhereDataGoes() {
        // With no marker the game activity finishes itself, and the next activity it asked for
        // must be the installer.
        Activity game = AppHost.start(new Intent(AppHost.app(), Spiderman.class));
        assertTrue(game.isFinishing());
        Activity installer = AppHost.follow();
        assertEquals(GameInstaller.class, installer.getClass());
        assertFalse(installer.isFinishing());
        // The installer's content is expected to be one LinearLayout of three children, the third
        // (index 2) a text naming GameInstaller.DATA_DIR.
        LinearLayout frame = (LinearLayout) ((ViewGroup) installer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, frame.getChildCount());
        assertTrue(((TextView) frame.getChildAt(2)).getText().toString().contains(GameInstaller.DATA_DIR));
        assertFalse(marker.exists());
    }

    @Test
    public void setupScreenIsBrandedOnce() {
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        // A pause and resume must not add the brand view again: four children, with the brand text
        // as the last one, means it was added once.
        controller.pause().resume();
        LinearLayout frame = (LinearLayout) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, frame.getChildCount());
        assertEquals("SAMPLEVENDOR.EXAMPLE", ((TextView) frame.getChildAt(3)).getText().toString());
        // The installer must hold no view with the brand tag, so the branding appears only on the
        // setup screen.
        assertNull(Robolectric.buildActivity(GameInstaller.class).setup().get()
                .findViewById(android.R.id.content).findViewWithTag("lorvolin.spiderman.installer.brand"));
    }

    @Test
    public void readyToastShowsOncePerProcess() {
        AppHost.launch();
        // idle lets queued main-looper work run, so a delayed toast gets shown before it is
        // counted.
        AppHost.idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("SAMPLEVENDOR.EXAMPLE", ShadowToast.getTextOfLatestToast());
        assertTrue(Entry.isReady());
        // A second launch in the same process, with Entry.isReady() already true, must leave the
        // toast count at 1.
        AppHost.launch();
        AppHost.idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
