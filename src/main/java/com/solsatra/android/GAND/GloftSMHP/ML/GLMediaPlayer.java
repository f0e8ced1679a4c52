/*
 * Runs a game's sound playback through static state shared by every method. init asks native code
 * for the sound counts, builds the emitter tables and, on Samsung devices, also builds a SoundPool
 * for the preloaded sound files. Each emitter is a SoundEmitterPlayer stored under an int id in
 * emitters; while playing or paused it is also in playingEmitters or pausedEmitters, and a stopped
 * one sits only in emitters. playMusic and stopMusic send a sound through the SoundPool when it is
 * loaded there and through an emitter otherwise. Nearly every call does nothing until init has set
 * initialized, and destroyPools clears it again; the class also starts outside activities such as
 * video, a browser, the home screen, GLiveMain and IGPActivity.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Constants such as SOUND_FILE_NAMES and PRELOADED_SOUND_NAMES come from the implemented
 * SoundDefines interface.
 */
class GLMediaPlayer implements SoundDefines
{
    /**
     * SoundPool slots indexed [sound file index][slot]; init asks for one slot per sound, so only
     * slot 0 exists and playSound uses it.
     */
    private static SoundSlot[][] soundSlots;
    private static int[] soundUsage;
    /**
     * Set to 1 once loadSound has issued a load for that file index, -1 before.
     */
    private static int[] soundLoaded;
    private static MediaPlayer[] soundPlayers;
    private static int[] soundState;
    private static int poolSize;
    private static int slotsPerSound;
    /**
     * Sound indices below this count use groupVolume1 in createEmitter; the value comes from
     * native code in init.
     */
    public static int bgmCount;
    /**
     * SoundPool sound id per file index, where -1 means not loaded. playMusic and stopMusic test
     * it to pick the SoundPool path, and only initSoundPool allocates it, which init calls only on
     * Samsung devices.
     */
    public static int[] soundIds;
    /**
     * Milliseconds added to the current time to give a slot's endTime; initSoundPool fills every
     * entry with -1.
     */
    public static int[] soundDurations;
    /**
     * Valid sound indices are 0 to totalSounds - 1, as reported by native code.
     */
    private static int totalSounds;
    private static int sfxCount;
    private static int vfxCount;
    /**
     * Holds all live emitters keyed by boxed Integer id. playingEmitters and pausedEmitters hold
     * the same SoundEmitterPlayer objects, and each state change here moves an emitter so that it
     * sits in at most one of the two.
     */
    private static Hashtable emitters;
    private static Hashtable playingEmitters;
    private static Hashtable pausedEmitters;
    /**
     * Number of existing emitters per sound index, sized totalSounds; createEmitter raises it and
     * destroyEmitter lowers it, never below zero.
     */
    private static int[] musicCounts;
    private static AudioManager audioManager;
    private static Context context;
    /**
     * Listener position; findFarthestEmitter is the only reader.
     */
    private static float listenerX;
    private static float listenerY;
    private static float listenerZ;
    /**
     * groupVolume1 applies to emitters whose isBgm is true, groupVolume2 to the others.
     */
    private static float groupVolume1;
    private static float groupVolume2;
    /**
     * Next id handed out by createEmitter; ids only grow and are not reused, even after
     * destroyPools.
     */
    private static int nextEmitterId;
    private static boolean useVolumeBoost;
    private static int reserved;
    public static boolean initialized;
    private static String manufacturer;
    private static int soundFileCount;
    private static int soundIdCount;
    public static SoundPool soundPool;
    private static boolean soundPoolReady;
    private static boolean isSamsung;
    /**
     * Lets pauseAll skip its first call.
     */
    private static boolean firstPauseAll;
    /**
     * Squared distance found by the last findFarthestEmitter run; -0.1 means no emitter matched.
     */
    private static float farthestDistance;
    private static String pendingName;
    
    static {
        // Both group volumes start at full 1.0, and the volume boost in playMusic starts on.
        GLMediaPlayer.groupVolume1 = 1.0f;
        GLMediaPlayer.groupVolume2 = 1.0f;
        GLMediaPlayer.nextEmitterId = 0;
        GLMediaPlayer.useVolumeBoost = true;
        GLMediaPlayer.reserved = 0;
        GLMediaPlayer.initialized = false;
        GLMediaPlayer.manufacturer = "";
        // soundFileCount sizes the SoundPool tables, and soundIdCount sets the SoundPool's stream
        // limit and the outer loop of initSoundPoolArray.
        GLMediaPlayer.soundFileCount = GLMediaPlayer.SOUND_FILE_NAMES.length;
        GLMediaPlayer.soundIdCount = GLMediaPlayer.PRELOADED_SOUND_NAMES.length;
        GLMediaPlayer.soundPool = null;
        GLMediaPlayer.soundPoolReady = false;
        GLMediaPlayer.isSamsung = false;
        GLMediaPlayer.firstPauseAll = true;
        GLMediaPlayer.farthestDistance = -0.1f;
        GLMediaPlayer.pendingName = null;
    }
    
    /**
     * Starts GLiveMain from the renderer context with language and gginame extras.
     * GLiveMain.launched is set only if startActivity returned without an exception; a failure is
     * printed and the method still logs its end.
     */
    public static void OpenGLive(int languageCode) {
        // Code 6, which detectPhoneLang returns for "por", is sent as 8; every other code passes
        // unchanged.
        languageCode = ((languageCode == 6) ? 8 : languageCode);
        System.out.println("_________________________________________________________________");
        System.out.println("_________________________________________________________________");
        System.out.println("_________@@@@@@_______@_______@@@______@____@____@@@@@___________");
        System.out.println("________@_____@@______@________@_______@___@_____@_______________");
        System.out.println("________@_____________@________@_______@___@_____@_______________");
        System.out.println("________@_____________@________@_______@__@______@@@@@___________");
        System.out.println("________@____@@@@_____@________@_______@__@______@_______________");
        System.out.println("________@____@__@_____@________@_______@_@_______@_______________");
        System.out.println("_________@@@@_________@@@@____@@@_______@________@@@@@___________");
        System.out.println("_________________________________________________________________");
        System.out.println("GLMediaPlayer.OpenGLive - Begin");
        try {
            final Intent intent = new Intent(GameRenderer.context, GLiveMain.class);
            intent.putExtra("language", languageCode);
            intent.putExtra("gginame", "GGI_ID_PLACEHOLDER");
            // Required when starting an activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GameRenderer.context.startActivity(intent);
            GLiveMain.launched = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("GLMediaPlayer.OpenGLive - End");
    }
    
    /**
     * Same kind of launch as OpenGLive but for IGPActivity with a Game_Code extra, and with no
     * exception handling, so a failing startActivity reaches the caller.
     */
    public static void OpenIGP(int languageCode) {
        System.out.println("______________________________________________________");
        System.out.println("______________________________________________________");
        System.out.println("______@@@_______@@@@@@_________@@@@@__________________");
        System.out.println("_______@_______@_____@@________@____@_________________");
        System.out.println("_______@_______@_______________@____@_________________");
        System.out.println("_______@_______@_______________@@@@@__________________");
        System.out.println("_______@_______@____@@@@_______@______________________");
        System.out.println("_______@_______@____@__@_______@______________________");
        System.out.println("______@@@_______@@@@___________@______________________");
        System.out.println("______________________________________________________");
        // Logs the code before the 6-to-8 remap below.
        System.out.println("IGP Language" + languageCode);
        languageCode = ((languageCode == 6) ? 8 : languageCode);
        final Intent intent = new Intent(GameRenderer.context, IGPActivity.class);
        intent.putExtra("language", languageCode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Game_Code", "SMHP");
        GameRenderer.context.startActivity(intent);
    }
    
    /**
     * Sends the main activity's task to the background with moveTaskToBack(true); no sound is
     * paused here.
     */
    public static void Paused() {
        System.out.println("GLMediaPlayer.Paused - Begin");
        Spiderman.instance.moveTaskToBack(true);
        System.out.println("GLMediaPlayer.Paused - End");
    }
    
    public static void PausedVideo() {
        System.out.println("----- PausedVideo() ------------");
        // Starting the MAIN intent with the HOME category shows the launcher, which puts the game
        // in the background.
        GameRenderer.context.startActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"));
    }
    
    /**
     * Picks a volume by sound group, then creates a non-persistent emitter. Indices below bgmCount
     * use groupVolume1. Others use groupVolume2, raised by 0.2 when it lies strictly between 0.1
     * and 0.8: 0.5 gives 0.7 and 0.79 gives 0.99, while 0.1, 0.8 and 1.0 pass unchanged.
     */
    public static int createEmitter(final int soundIndex, final int autoPlay, final int looping) {
        float volume;
        if (soundIndex < GLMediaPlayer.bgmCount) {
            volume = GLMediaPlayer.groupVolume1;
        }
        else if (GLMediaPlayer.groupVolume2 > 0.1f && GLMediaPlayer.groupVolume2 < 0.8f) {
            volume = GLMediaPlayer.groupVolume2 + 0.2f;
        }
        else {
            volume = GLMediaPlayer.groupVolume2;
        }
        return createEmitter(soundIndex, autoPlay, looping, volume, 0);
    }
    
    /**
     * Registers a new SoundEmitterPlayer and asks it to load the sound, returning its id, or -1
     * when not initialized or when soundIndex is outside 0 to totalSounds - 1. With autoPlay set,
     * the emitter is put in playingEmitters before load runs, so pause, stop and destroy calls can
     * find it.
     */
    public static int createEmitter(final int soundIndex, final int autoPlay, final int looping, final float volume, final int persistent) {
        int emitterId = -1;
        if (GLMediaPlayer.initialized && soundIndex >= 0 && soundIndex < GLMediaPlayer.totalSounds) {
            try {
                // The id is taken before load, so an exception thrown by load still returns that
                // id, with the emitter left in the tables and counted.
                emitterId = GLMediaPlayer.nextEmitterId;
                ++GLMediaPlayer.nextEmitterId;
                final SoundEmitterPlayer soundEmitterPlayer = new SoundEmitterPlayer();
                GLMediaPlayer.emitters.put(emitterId, soundEmitterPlayer);
                ++GLMediaPlayer.musicCounts[soundIndex];
                if (autoPlay != 0) {
                    GLMediaPlayer.playingEmitters.put(emitterId, soundEmitterPlayer);
                }
                soundEmitterPlayer.load(soundIndex, emitterId, autoPlay != 0, looping != 0, volume, persistent != 0);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return emitterId;
    }
    
    /**
     * Destroys only emitters in playingEmitters; paused and stopped emitters remain.
     */
    public static void destroyAll() {
        if (GLMediaPlayer.initialized) {
            try {
                // Works on a snapshot array because destroyEmitter removes entries from the same
                // Hashtable, whose view iterators are fail-fast. The inner catch skips one failing
                // emitter without ending the loop.
                final Object[] array = GLMediaPlayer.playingEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        destroyEmitter(soundEmitterPlayer.getEmitterId());
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Removes the id from all three tables, lowers that sound's musicCounts entry, then calls
     * release on the player. An unknown id does nothing.
     */
    public static void destroyEmitter(final int emitterId) {
        if (GLMediaPlayer.initialized) {
            try {
                if (isEmitterPlaying(emitterId) != 0) {
                    GLMediaPlayer.playingEmitters.remove(emitterId);
                }
                if (isEmitterPaused(emitterId) != 0) {
                    GLMediaPlayer.pausedEmitters.remove(emitterId);
                }
                if (isEmitterExist(emitterId) != 0) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId);
                    GLMediaPlayer.emitters.remove(emitterId);
                    // The guard keeps a sound's count from going below zero.
                    if (GLMediaPlayer.musicCounts[soundEmitterPlayer.getSoundIndex()] > 0) {
                        --GLMediaPlayer.musicCounts[soundEmitterPlayer.getSoundIndex()];
                    }
                    soundEmitterPlayer.release();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Destroys playing emitters of one sound index; paused or stopped emitters of the same sound
     * are kept.
     */
    public static void destroyMusic(final int soundIndex) {
        if (GLMediaPlayer.initialized) {
            try {
                final Object[] array = GLMediaPlayer.playingEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                            destroyEmitter(soundEmitterPlayer.getEmitterId());
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Emitters are stopped and released before the tables are dropped. The SoundPool is torn down
     * only on Samsung devices. initialized ends up false even if it already was.
     */
    public static void destroyPools() {
        if (GLMediaPlayer.initialized) {
            // Stopping first runs stopEmitter on each emitter, which already destroys those
            // flagged destroy-on-complete, before the rest are destroyed below.
            stopAll();
            // The snapshot is taken after stopAll, so emitters that stopAll destroyed are not
            // visited again.
            final Object[] array = GLMediaPlayer.emitters.values().toArray();
            for (int i = 0; i < array.length; ++i) {
                destroyEmitter(((SoundEmitterPlayer)array[i]).getEmitterId());
            }
            GLMediaPlayer.emitters.clear();
            // With the tables nulled, initPools must run again before other methods read them;
            // clearing initialized below lets it rebuild them.
            GLMediaPlayer.emitters = null;
            GLMediaPlayer.playingEmitters.clear();
            GLMediaPlayer.playingEmitters = null;
            GLMediaPlayer.pausedEmitters.clear();
            GLMediaPlayer.pausedEmitters = null;
            if (GLMediaPlayer.isSamsung) {
                destroySoundPool();
            }
        }
        GLMediaPlayer.initialized = false;
    }
    
    /**
     * Stops the slots, unloads loaded sounds, releases the SoundPool and marks the pool not ready.
     * A second call finds soundPoolReady false and does nothing.
     */
    public static void destroySoundPool() {
        if (GLMediaPlayer.soundPoolReady) {
            stopAllSounds();
            if (GLMediaPlayer.soundPool != null) {
                // Unloading happens here, before release, while soundPool can still take unload
                // calls.
                releaseSoundPool();
                GLMediaPlayer.soundPool.release();
                GLMediaPlayer.soundPool = null;
            }
            GLMediaPlayer.soundPoolReady = false;
        }
    }
    
    /**
     * Maps the default locale's three-letter ISO 639-2 code to a number: eng 0, fra 1, deu 2, ita
     * 3, spa 4, jpn 5, por 6. Any other language also gives 0.
     */
    public static int detectPhoneLang() {
        int language = 0;
        final String iso3Language = Locale.getDefault().getISO3Language();
        System.out.println("****************currentLang= " + iso3Language);
        if (!iso3Language.equals("eng")) {
            if (iso3Language.equals("fra")) {
                language = 1;
            }
            else if (iso3Language.equals("deu")) {
                language = 2;
            }
            else if (iso3Language.equals("ita")) {
                language = 3;
            }
            else if (iso3Language.equals("spa")) {
                language = 4;
            }
            else if (iso3Language.equals("jpn")) {
                language = 5;
            }
            else if (iso3Language.equals("por")) {
                language = 6;
            }
        }
        return language;
    }
    
    /**
     * Returns 2 for "HTC", 1 for "Motorola" and 0 otherwise. equals is case sensitive, so a
     * manufacturer string of "motorola" gives 0.
     */
    public static int detectPhoneManufacturer() {
        int phoneManufacturer = 0;
        System.out.println("detectPhoneManufacturer======================================" + Build.MODEL);
        System.out.println("detectPhoneManufacturer======================================" + Build.PRODUCT);
        System.out.println("detectPhoneManufacturer======================================/" + Build.MANUFACTURER + "/");
        if ("HTC".equals(Build.MANUFACTURER)) {
            System.out.println("new =============================HTC");
            phoneManufacturer = 2;
        }
        else if ("Motorola".equals(Build.MANUFACTURER)) {
            System.out.println("new =============================Motorola");
            phoneManufacturer = 1;
        }
        return phoneManufacturer;
    }
    
    // Returns the index (in the emitter table's value order) of the emitter of this sound farthest from the listener.
    public static int findFarthestEmitter(final int soundIndex) {
        int farthestIndex = -1;
        if (GLMediaPlayer.initialized) {
            // Squared distance keeps the order of real distances without a square root. Starting
            // at -0.1 lets an emitter at the listener, at distance 0, win. With no match the
            // result is -1 and this value stays -0.1, and ties keep the first emitter found.
            // Example: with the listener at (0,0,0) and emitters of the sound at (3,4,0) and
            // (1,1,1), the squared distances are 25 and 3, so the first one's array index is
            // returned and farthestDistance ends at 25.
            GLMediaPlayer.farthestDistance = -0.1f;
            final Object[] array = GLMediaPlayer.emitters.values().toArray();
            try {
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                        final float dx = soundEmitterPlayer.getPosX() - GLMediaPlayer.listenerX;
                        final float dy = soundEmitterPlayer.getPosY() - GLMediaPlayer.listenerY;
                        final float dz = soundEmitterPlayer.getPosZ() - GLMediaPlayer.listenerZ;
                        final float distanceSquared = dx * dx + dy * dy + dz * dz;
                        if (distanceSquared <= GLMediaPlayer.farthestDistance) {
                            continue;
                        }
                        GLMediaPlayer.farthestDistance = distanceSquared;
                        farthestIndex = i;
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return farthestIndex;
    }
    
    /**
     * Returns 0 when not initialized or when the id is unknown; the Y and Z getters below work the
     * same way.
     */
    public static float getEmitterPosX(final int emitterId) {
        float x = 0.0f;
        if (GLMediaPlayer.initialized && isEmitterExist(emitterId) != 0) {
            x = ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).getPosX();
        }
        return x;
    }
    
    public static float getEmitterPosY(final int emitterId) {
        float y = 0.0f;
        if (GLMediaPlayer.initialized && isEmitterExist(emitterId) != 0) {
            y = ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).getPosY();
        }
        return y;
    }
    
    public static float getEmitterPosZ(final int emitterId) {
        float z = 0.0f;
        if (GLMediaPlayer.initialized && isEmitterExist(emitterId) != 0) {
            z = ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).getPosZ();
        }
        return z;
    }
    
    /**
     * Gives 0 when not initialized, for an unknown id, or when reading the player throws.
     */
    public static float getEmitterVolume(final int emitterId) {
        float volume = 0.0f;
        if (GLMediaPlayer.initialized) {
            try {
                if (isEmitterExist(emitterId) != 0) {
                    volume = ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).getVolume();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return volume;
    }
    
    public static float getFarthestDistance() {
        return GLMediaPlayer.farthestDistance;
    }
    
    /**
     * A group other than 1 or 2 gives 0.
     */
    public static float getGroupVolume(final int group) {
        float volume = 0.0f;
        if (group == 1) {
            volume = GLMediaPlayer.groupVolume1;
        }
        else if (group == 2) {
            volume = GLMediaPlayer.groupVolume2;
        }
        return volume;
    }
    
    public static float getListenerPosX() {
        return GLMediaPlayer.listenerX;
    }
    
    public static float getListenerPosY() {
        return GLMediaPlayer.listenerY;
    }
    
    public static float getListenerPosZ() {
        return GLMediaPlayer.listenerZ;
    }
    
    /**
     * The order of steps matters: nativeInit runs before the native count queries, totalSounds is
     * set before initPools sizes musicCounts, and the Samsung flag is set before the SoundPool
     * choice at the end.
     */
    static void init(final Context context) {
        // Lower-casing plus a substring search matches any manufacturer string containing samsung,
        // in any case.
        GLMediaPlayer.manufacturer = Build.MANUFACTURER.toLowerCase();
        if (GLMediaPlayer.manufacturer.indexOf("samsung") != -1) {
            GLMediaPlayer.isSamsung = true;
        }
        GLMediaPlayer.context = context;
        nativeInit();
        GLMediaPlayer.totalSounds = nativeGetTotalSounds();
        GLMediaPlayer.bgmCount = nativeGetBGMCount();
        GLMediaPlayer.sfxCount = nativeGetSFXCount();
        GLMediaPlayer.vfxCount = nativeGetVFXCount();
        // "audio" is the value of Context.AUDIO_SERVICE.
        GLMediaPlayer.audioManager = (AudioManager)GLMediaPlayer.context.getSystemService("audio");
        initPools();
        // Samsung devices additionally play the preloaded sounds through a SoundPool
        if (GLMediaPlayer.isSamsung && !GLMediaPlayer.soundPoolReady) {
            initSoundPool(GLMediaPlayer.soundFileCount, 1);
        }
    }
    
    /**
     * Builds the tables only when not initialized, so repeated calls keep existing emitters.
     * Setting initialized unlocks nearly every other method.
     */
    public static void initPools() {
        if (!GLMediaPlayer.initialized) {
            GLMediaPlayer.emitters = new Hashtable();
            GLMediaPlayer.playingEmitters = new Hashtable();
            GLMediaPlayer.pausedEmitters = new Hashtable();
            GLMediaPlayer.musicCounts = new int[GLMediaPlayer.totalSounds];
            GLMediaPlayer.initialized = true;
        }
    }
    
    /**
     * Sizes every per-file array to poolSize; init passes soundFileCount and one slot per sound.
     * Each SoundSlot is built with its file index, which playSound uses to find the sound id.
     */
    static void initSoundPool(final int poolSize, final int slotsPerSound) {
        GLMediaPlayer.poolSize = poolSize;
        GLMediaPlayer.slotsPerSound = slotsPerSound;
        GLMediaPlayer.soundDurations = new int[GLMediaPlayer.poolSize];
        GLMediaPlayer.soundLoaded = new int[GLMediaPlayer.poolSize];
        GLMediaPlayer.soundIds = new int[GLMediaPlayer.poolSize];
        GLMediaPlayer.soundSlots = new SoundSlot[GLMediaPlayer.poolSize][GLMediaPlayer.slotsPerSound];
        GLMediaPlayer.soundUsage = new int[GLMediaPlayer.poolSize];
        for (int i = 0; i < GLMediaPlayer.poolSize; ++i) {
            GLMediaPlayer.soundLoaded[i] = -1;
            for (int j = 0; j < GLMediaPlayer.slotsPerSound; ++j) {
                GLMediaPlayer.soundSlots[i][j] = new SoundSlot(i);
            }
            GLMediaPlayer.soundUsage[i] = 0;
            GLMediaPlayer.soundDurations[i] = -1;
        }
        GLMediaPlayer.soundPlayers = new MediaPlayer[GLMediaPlayer.poolSize];
        GLMediaPlayer.soundState = new int[GLMediaPlayer.poolSize];
        // The ready flag must be set before initSoundPoolArray, because loadSound does nothing
        // while it is false.
        GLMediaPlayer.soundPoolReady = true;
        initSoundPoolArray();
    }
    
    static void initSoundPoolArray() {
        // Max streams equals the number of preloaded names. The srcQuality argument is 0.
        GLMediaPlayer.soundPool = new SoundPool(GLMediaPlayer.soundIdCount, AudioManager.STREAM_MUSIC, 0);
        // soundIds must become -1 first: a new int array holds 0, and loadSound loads only when
        // the id is below 0.
        for (int i = 0; i < GLMediaPlayer.poolSize; ++i) {
            GLMediaPlayer.soundIds[i] = -1;
        }
        // For every preloaded name and every file index that the comparison pairs with it,
        // loadSound(k) runs. loadSound skips an index that already has an id, so a repeated pair
        // loads once.
        for (int j = 0; j < GLMediaPlayer.soundIdCount; ++j) {
            for (int k = 0; k < GLMediaPlayer.soundFileCount; ++k) {
                if (GLMediaPlayer.SOUND_FILE_NAMES[k] == GLMediaPlayer.PRELOADED_SOUND_NAMES[j]) {
                    loadSound(k);
                }
            }
        }
    }
    
    /**
     * These three return 1 or 0 as an int and read the tables without checking initialized.
     */
    public static int isEmitterExist(final int emitterId) {
        return GLMediaPlayer.emitters.containsKey(emitterId) ? 1 : 0;
    }
    
    public static int isEmitterPaused(final int emitterId) {
        return GLMediaPlayer.pausedEmitters.containsKey(emitterId) ? 1 : 0;
    }
    
    public static int isEmitterPlaying(final int emitterId) {
        return GLMediaPlayer.playingEmitters.containsKey(emitterId) ? 1 : 0;
    }
    
    /**
     * Stopped means known but in neither playingEmitters nor pausedEmitters, for example created
     * with autoPlay 0 or after stopEmitter. An unknown id gives 0.
     */
    public static int isEmitterStopped(final int emitterId) {
        int stopped = 0;
        if (isEmitterExist(emitterId) != 0 && isEmitterPlaying(emitterId) == 0 && isEmitterPaused(emitterId) == 0) {
            stopped = 1;
        }
        return stopped;
    }
    
    /**
     * Returns how many emitters of the sound exist in any state, so paused and stopped emitters
     * count too. Out-of-range or uninitialized calls give 0.
     */
    public static int isMusicPlaying(final int soundIndex) {
        int count = 0;
        if (GLMediaPlayer.initialized && soundIndex >= 0 && soundIndex < GLMediaPlayer.totalSounds) {
            count = GLMediaPlayer.musicCounts[soundIndex];
        }
        return count;
    }
    
    /**
     * Returns a constant false, so every silent-mode check in this class lets playback through.
     */
    public static boolean isSilentMode() {
        return false;
    }
    
    public static int isVideoCompleted() {
        return MyVideoView.isVideoCompleted();
    }
    
    /**
     * Starts MyVideoView with the video name as an extra; isVideoCompleted later reads the result.
     * The null check only logs, and a null instance makes the intent code throw into the catch
     * below.
     */
    public static void loadMovie(final String videoName) {
        if (Spiderman.instance != null) {
            System.out.println("m_sInstance true ");
        }
        try {
            final Intent intent = new Intent(Spiderman.instance, MyVideoView.class);
            System.out.println("Intent !null");
            intent.putExtra("video_name", videoName);
            System.out.println("tostart.putExtra");
            Spiderman.instance.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.i("GLMediaPlayer", "****************Player ERROR");
        }
    }
    
    /**
     * Issues a SoundPool load at priority 1 for the file under a fixed storage directory and
     * stores the returned sound id. Indices that already have an id, or calls before the pool is
     * ready, do nothing.
     */
    public static void loadSound(final int soundIndex) {
        try {
            if (GLMediaPlayer.soundPoolReady && GLMediaPlayer.soundIds[soundIndex] < 0) {
                GLMediaPlayer.soundIds[soundIndex] = GLMediaPlayer.soundPool.load("/sdcard/Android/data/com.lorvolin.spidermantotalmayhem/files/SpiderManTotalMayhemRevived/sound/" + GLMediaPlayer.SOUND_FILE_NAMES[soundIndex], 1);
                GLMediaPlayer.soundLoaded[soundIndex] = 1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private static native int nativeGetBGMCount();
    
    private static native int nativeGetSFXCount();
    
    private static native int nativeGetTotalSounds();
    
    private static native int nativeGetVFXCount();
    
    private static native void nativeInit();
    
    /**
     * A null or empty url does nothing, not even the end log. Otherwise a VIEW intent opens it,
     * and a failing start is caught.
     */
    public static void openBrowser(final String url) {
        System.out.println("GLMediaPlayer.openBrowser - Begin");
        System.out.println("GLMediaPlayer.openBrowser - URL = " + url);
        if (url != null && url.length() > 0) {
            try {
                GameRenderer.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            System.out.println("GLMediaPlayer.openBrowser - End");
        }
    }
    
    // The first call is ignored; later calls pause every playing emitter
    public static void pauseAll() {
        if (GLMediaPlayer.initialized && !GLMediaPlayer.firstPauseAll) {
            try {
                final Object[] array = GLMediaPlayer.playingEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        pauseEmitter(soundEmitterPlayer.getEmitterId());
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            GLMediaPlayer.firstPauseAll = false;
        }
    }
    
    /**
     * Moves a playing emitter to pausedEmitters. The player is paused only if it reports playing,
     * so one that is not yet playing is only moved between tables. An id that is not playing does
     * nothing.
     */
    public static void pauseEmitter(final int emitterId) {
        if (GLMediaPlayer.initialized) {
            try {
                if (isEmitterPlaying(emitterId) != 0) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)GLMediaPlayer.playingEmitters.get(emitterId);
                    GLMediaPlayer.playingEmitters.remove(soundEmitterPlayer.getEmitterId());
                    GLMediaPlayer.pausedEmitters.put(soundEmitterPlayer.getEmitterId(), soundEmitterPlayer);
                    if (soundEmitterPlayer.isPlaying()) {
                        soundEmitterPlayer.pause();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Group 1 pauses emitters whose isBgm is true, group 2 those where it is false.
     * Any other value does nothing.
     */
    public static void pauseGroup(final int group) {
        if (GLMediaPlayer.initialized) {
            try {
                final Object[] array = GLMediaPlayer.playingEmitters.values().toArray();
                if (group == 1) {
                    for (int i = 0; i < array.length; ++i) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                        try {
                            if (!soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            pauseEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
                else if (group == 2) {
                    for (int j = 0; j < array.length; ++j) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[j];
                        try {
                            if (soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            pauseEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Does the same move as pauseEmitter, inline, for every playing emitter of the sound index.
     */
    public static void pauseMusic(final int soundIndex) {
        if (GLMediaPlayer.initialized) {
            try {
                final Object[] array = GLMediaPlayer.playingEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    final int emitterId = soundEmitterPlayer.getEmitterId();
                    try {
                        if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                            GLMediaPlayer.playingEmitters.remove(emitterId);
                            GLMediaPlayer.pausedEmitters.put(emitterId, soundEmitterPlayer);
                            if (soundEmitterPlayer.isPlaying()) {
                                soundEmitterPlayer.pause();
                            }
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Starts a known emitter that is neither playing nor paused, that is stopped or never started,
     * after setting its looping. If the player is not prepared, the emitter is only put in
     * playingEmitters.
     */
    private static void playEmitter(final int emitterId, final int looping) {
        if (GLMediaPlayer.initialized && !isSilentMode() && isEmitterPlaying(emitterId) == 0 && isEmitterPaused(emitterId) == 0) {
            try {
                if (isEmitterExist(emitterId) != 0) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId);
                    GLMediaPlayer.playingEmitters.put(emitterId, soundEmitterPlayer);
                    soundEmitterPlayer.setLooping(looping != 0);
                    if (soundEmitterPlayer.isPrepared()) {
                        soundEmitterPlayer.start();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    public static int playMusic(final int soundIndex, float volume, final int persistent) {
        int result = -1;
        if (GLMediaPlayer.initialized && soundIndex >= 0 && soundIndex < GLMediaPlayer.totalSounds && !isSilentMode()) {
            // Some sounds are played louder than requested
            if (GLMediaPlayer.useVolumeBoost) {
                switch (soundIndex) {
                    case 27:
                    case 29:
                    case 38:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 70:
                    case 71:
                    case 77:
                    case 87:
                        // For example, a requested 0.5 becomes 0.6 here.
                        volume *= 1.2f;
                        break;
                    case 396:
                    case 397:
                        // For example, a requested 0.5 becomes 0.625 here.
                        volume *= 1.25f;
                        break;
                }
            }
            // isSamsung is tested first because only initSoundPool allocates soundIds, and the
            // short circuit keeps other devices from reading it. The SoundPool path plays once
            // with no loop and returns 1; otherwise a looping auto-play emitter is created and its
            // id returned.
            if (GLMediaPlayer.isSamsung && GLMediaPlayer.soundIds[soundIndex] != -1) {
                playSound(soundIndex, 0, volume);
                result = 1;
            }
            else {
                try {
                    result = createEmitter(soundIndex, 1, 1, volume, persistent);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
    
    public static void playSound(int soundIndex, final int priority, final float volume) {
        try {
            if (GLMediaPlayer.soundPoolReady && soundIndex >= 0 && GLMediaPlayer.soundIds[soundIndex] >= 0) {
                // Stopping slot 0 first makes a replay restart the sound. play gets priority 0,
                // loop 0 and rate 1.0, with the same volume on the left and right channels.
                soundSlots[soundIndex][0].stop();
                final SoundSlot soundSlot = soundSlots[soundIndex][0];
                soundSlot.streamId = soundPool.play(GLMediaPlayer.soundIds[soundSlot.soundIndex], volume, volume, 0, 0, 1.0f);
                // SoundPool.play returns 0 on failure; that is stored as -1 and the slot's state
                // is left as it was.
                if (soundSlot.streamId == 0) {
                    soundSlot.streamId = -1;
                }
                else {
                    soundSlot.state = 1;
                    // endTime is the current time plus the stored duration, for example 1500 ms
                    // from now when the duration is 1500.
                    soundSlot.endTime = System.currentTimeMillis() + GLMediaPlayer.soundDurations[soundSlot.soundIndex];
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Unloads every loaded sound id first, then stops every slot of every sound.
     */
    static void releaseSoundPool() {
        for (int i = 0; i < GLMediaPlayer.poolSize; ++i) {
            if (GLMediaPlayer.soundIds[i] >= 0) {
                unloadSound(i, 0);
            }
        }
        for (int j = 0; j < GLMediaPlayer.poolSize; ++j) {
            for (int k = 0; k < GLMediaPlayer.slotsPerSound; ++k) {
                GLMediaPlayer.soundSlots[j][k].stop();
            }
        }
    }
    
    /**
     * Resumes every paused emitter, including those paused by pauseGroup or pauseMusic. Unlike
     * pauseAll, it has no first-call skip.
     */
    public static void resumeAll() {
        if (GLMediaPlayer.initialized && !isSilentMode()) {
            try {
                final Object[] array = GLMediaPlayer.pausedEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        resumeEmitter(soundEmitterPlayer.getEmitterId());
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Moves a paused emitter back to playingEmitters and starts it if prepared; otherwise only the
     * tables change. Ids that are not paused are ignored.
     */
    public static void resumeEmitter(final int emitterId) {
        if (GLMediaPlayer.initialized && !isSilentMode()) {
            try {
                if (isEmitterPaused(emitterId) != 0) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)GLMediaPlayer.pausedEmitters.get(emitterId);
                    GLMediaPlayer.pausedEmitters.remove(emitterId);
                    GLMediaPlayer.playingEmitters.put(emitterId, soundEmitterPlayer);
                    if (soundEmitterPlayer.isPrepared()) {
                        soundEmitterPlayer.start();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Group 1 resumes emitters whose isBgm is true, group 2 those where it is false.
     */
    public static void resumeGroup(final int group) {
        if (GLMediaPlayer.initialized && !isSilentMode()) {
            try {
                final Object[] array = GLMediaPlayer.pausedEmitters.values().toArray();
                if (group == 1) {
                    for (int i = 0; i < array.length; ++i) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                        try {
                            if (!soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            resumeEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
                else if (group == 2) {
                    for (int j = 0; j < array.length; ++j) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[j];
                        try {
                            if (soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            resumeEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Resumes only paused emitters of this sound index; playing and stopped ones are untouched.
     */
    public static void resumeMusic(final int soundIndex) {
        if (GLMediaPlayer.initialized && soundIndex >= 0 && soundIndex <= GLMediaPlayer.totalSounds && !isSilentMode()) {
            try {
                final Object[] array = GLMediaPlayer.pausedEmitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                            resumeEmitter(soundEmitterPlayer.getEmitterId());
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * There is no try here, so an exception from setPosition reaches the caller. Unknown ids are
     * ignored.
     */
    public static void setEmitterPos(final int emitterId, final float x, final float y, final float z) {
        if (GLMediaPlayer.initialized && isEmitterExist(emitterId) != 0) {
            ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).setPosition(x, y, z);
        }
    }
    
    /**
     * Applies the same value to both channels, for an emitter in any state.
     */
    public static void setEmitterVolume(final int emitterId, final float volume) {
        if (GLMediaPlayer.initialized) {
            try {
                if (isEmitterExist(emitterId) != 0) {
                    ((SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId)).setVolume(volume, volume);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Stores the group volume and applies it to existing emitters as given. The +0.2 group 2
     * adjustment in createEmitter affects only emitters created later. Group 1 means
     * isBgm is true, group 2 means it is false. Any other group value changes nothing.
     */
    public static void setGroupVolume(final int group, final float volume) {
        // There is no initialized check. Before init builds the tables, emitters is null and
        // values() throws before the volume is stored, and the catch only prints it.
        try {
            final Object[] array = GLMediaPlayer.emitters.values().toArray();
            if (group == 1) {
                GLMediaPlayer.groupVolume1 = volume;
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        if (soundEmitterPlayer.isBgm()) {
                            setEmitterVolume(soundEmitterPlayer.getEmitterId(), volume);
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
            else if (group == 2) {
                GLMediaPlayer.groupVolume2 = volume;
                for (int j = 0; j < array.length; ++j) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[j];
                    try {
                        if (!soundEmitterPlayer.isBgm()) {
                            setEmitterVolume(soundEmitterPlayer.getEmitterId(), volume);
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * findFarthestEmitter is the only reader of this position.
     */
    public static void setListenerPos(final float x, final float y, final float z) {
        GLMediaPlayer.listenerX = x;
        GLMediaPlayer.listenerY = y;
        GLMediaPlayer.listenerZ = z;
    }
    
    /**
     * Sets the volume on every emitter of the sound index, whatever its state; sounds played
     * through the SoundPool are not touched.
     */
    public static void setMusicVolume(final int soundIndex, final float volume) {
        if (GLMediaPlayer.initialized) {
            try {
                final Object[] array = GLMediaPlayer.emitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                            setEmitterVolume(soundEmitterPlayer.getEmitterId(), volume);
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Stops every emitter but leaves each one in emitters unless it destroys on complete.
     * SoundPool slots are not stopped here.
     */
    public static void stopAll() {
        if (!isSilentMode()) {
            try {
                final Object[] array = GLMediaPlayer.emitters.values().toArray();
                for (int i = 0; i < array.length; ++i) {
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                    try {
                        stopEmitter(soundEmitterPlayer.getEmitterId());
                    }
                    catch (Exception ignored) {}
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * The null checks let this run even when the arrays were not built. Each loaded sound's slots
     * are stopped from last to first.
     */
    private static void stopAllSounds() {
        if (GLMediaPlayer.soundPoolReady) {
            for (int i = 0; i < GLMediaPlayer.poolSize; ++i) {
                if (GLMediaPlayer.soundIds != null && GLMediaPlayer.soundIds[i] >= 0 && GLMediaPlayer.soundSlots != null && GLMediaPlayer.soundSlots[i] != null) {
                    for (int j = GLMediaPlayer.slotsPerSound - 1; j >= 0; --j) {
                        soundSlots[i][j].stop();
                    }
                }
            }
        }
    }
    
    /**
     * An unknown id does nothing. Removing the id from both state tables makes isEmitterStopped
     * report 1, and a failure inside stop is caught on its own so the destroy check below still
     * runs.
     */
    public static void stopEmitter(final int emitterId) {
        System.out.println("GLMediaPlayer.stopEmitter - in_emitterId = " + emitterId);
        if (GLMediaPlayer.initialized) {
            try {
                System.out.println("GLMediaPlayer.stopEmitter - Check if exist...");
                if (isEmitterExist(emitterId) != 0) {
                    System.out.println("GLMediaPlayer.stopEmitter - Check if playing...");
                    if (isEmitterPlaying(emitterId) != 0) {
                        GLMediaPlayer.playingEmitters.remove(emitterId);
                    }
                    System.out.println("GLMediaPlayer.stopEmitter - Check if paused...");
                    if (isEmitterPaused(emitterId) != 0) {
                        GLMediaPlayer.pausedEmitters.remove(emitterId);
                    }
                    final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)GLMediaPlayer.emitters.get(emitterId);
                    try {
                        System.out.println("GLMediaPlayer.stopEmitter - Try to stop emmitter...");
                        soundEmitterPlayer.stop();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Emitters flagged destroy-on-complete are removed completely. Others stay in
                    // emitters and playEmitter can start them again.
                    if (soundEmitterPlayer.isDestroyOnComplete()) {
                        destroyEmitter(emitterId);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Group 1 stops emitters whose isBgm is true, group 2 those where it is false.
     * Stopped emitters are not destroyed unless they destroy on complete.
     */
    public static void stopGroup(final int group) {
        System.out.println("GLMediaPlayer.stopGroup - Begin");
        if (GLMediaPlayer.initialized) {
            try {
                final Object[] array = GLMediaPlayer.emitters.values().toArray();
                if (group == 1) {
                    for (int i = 0; i < array.length; ++i) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                        try {
                            if (!soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            stopEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
                else if (group == 2) {
                    for (int j = 0; j < array.length; ++j) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[j];
                        try {
                            if (soundEmitterPlayer.isBgm()) {
                                continue;
                            }
                            stopEmitter(soundEmitterPlayer.getEmitterId());
                        }
                        catch (Exception ignored) {}
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * On the Samsung path the sound's SoundPool slots are stopped. Otherwise every emitter of the
     * index is stopped, in any state.
     */
    public static void stopMusic(final int soundIndex) {
        if (GLMediaPlayer.initialized) {
            if (GLMediaPlayer.isSamsung && GLMediaPlayer.soundIds[soundIndex] != -1) {
                stopSound(soundIndex);
            }
            else {
                try {
                    final Object[] array = GLMediaPlayer.emitters.values().toArray();
                    for (int i = 0; i < array.length; ++i) {
                        final SoundEmitterPlayer soundEmitterPlayer = (SoundEmitterPlayer)array[i];
                        try {
                            if (soundEmitterPlayer.getSoundIndex() == soundIndex) {
                                stopEmitter(soundEmitterPlayer.getEmitterId());
                            }
                        }
                        catch (Exception ignored) {}
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Acts only when the pool is ready and the sound has an id, then stops each of its slots from
     * last to first.
     */
    private static void stopSound(final int soundIndex) {
        if (GLMediaPlayer.soundPoolReady && soundIndex >= 0 && GLMediaPlayer.soundIds[soundIndex] >= 0) {
            try {
                for (int i = GLMediaPlayer.slotsPerSound - 1; i >= 0; --i) {
                    soundSlots[soundIndex][i].stop();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Setting the id back to -1 lets loadSound load the file again and sends playMusic and
     * stopMusic to the emitter path for that index.
     */
    private static void unloadSound(final int soundIndex, final int flags) {
        try {
            if (GLMediaPlayer.soundPoolReady && GLMediaPlayer.soundIds[soundIndex] >= 0) {
                GLMediaPlayer.soundPool.unload(GLMediaPlayer.soundIds[soundIndex]);
                GLMediaPlayer.soundIds[soundIndex] = -1;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
