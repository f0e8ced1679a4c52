/*
 * Lists the six sound files by engine index: 0 and 1 are music, 2 to 5 are effects, followed by
 * the subset to preload. Identical string literals are interned, so each preloaded entry is the
 * same object as its entry in SOUND_FILE_NAMES.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

/**
 * The game's sound files, in the engine's sound index order: music first (below the engine's BGM
 * count), then effects. Preloaded names are the same literals as in SOUND_FILE_NAMES, as
 * GLMediaPlayer.initSoundPoolArray compares references.
 */
interface SoundDefines
{
  String[] SOUND_FILE_NAMES = {
    "bgm_menu.ogg",
    "bgm_city.ogg",
    "sfx_web_shot.ogg",
    "sfx_punch.ogg",
    "sfx_swing.ogg",
    "vfx_taunt.ogg"
  };

  String[] PRELOADED_SOUND_NAMES = {
    "sfx_web_shot.ogg",
    "sfx_punch.ogg"
  };
}
