/*
 * Wraps one platform MediaPlayer for each sound emitter. load records the emitter and sound
 * indices, registers the player as its own completion, prepared and error listener, applies volume
 * and looping, and starts preparing a file from the sound folder without blocking. When
 * preparation ends, onPrepared starts playback only if GLMediaPlayer's shared state allows it.
 * setVolume later pauses or resumes a prepared player as the volume crosses 0.01. Completion with
 * destroyOnComplete set, and any error, pass the emitter id to GLMediaPlayer.destroyEmitter.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.media.MediaPlayer;

final class SoundEmitterPlayer extends MediaPlayer
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
  private boolean autoplay = false;
  private boolean destroyOnComplete = false;
  private int emitterId;
  /**
   * Set only by onPrepared; setVolume calls start or pause only while it is true.
   */
  private boolean prepared = false;
  private int soundIndex;
  /**
   * Larger of the two channel volumes last passed to setVolume; below 0.01 counts as muted.
   */
  private float volume;
  private float posX;
  private float posY;
  private float posZ;

  public SoundEmitterPlayer()
  {
  }

  public final float getVolume()
  {
    return this.volume;
  }

  public final void setPosition(float x, float y, float z)
  {
    this.posX = x;
    this.posY = y;
    this.posZ = z;
  }

  public final void load(int soundIndex, int emitterId, boolean autoplay, boolean destroyOnComplete, float volume, boolean looping)
  {
    this.soundIndex = soundIndex;
    this.emitterId = emitterId;
    setOnCompletionListener(this);
    setOnPreparedListener(this);
    setOnErrorListener(this);
    this.autoplay = autoplay;
    this.destroyOnComplete = destroyOnComplete;
    // Reset before preparation starts, so the setVolume call below cannot start or pause a player
    // that is still preparing.
    this.prepared = false;
    // soundIndex must be a valid index into SOUND_FILE_NAMES.
    String path = "/sdcard/Android/data/com.lorvolin.spidermantotalmayhem/files/SpiderManTotalMayhemRevived/sound/" + GLMediaPlayer.SOUND_FILE_NAMES[soundIndex];
    // Goes through the override below, which also records the volume that onPrepared checks for
    // muting.
    setVolume(volume, volume);
    setLooping(looping);
    try
    {
      setDataSource(path);
      // Returns at once, and playback decisions wait for onPrepared. A failure in setDataSource or
      // prepareAsync is only printed, and prepared stays false.
      prepareAsync();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  final float getPosX()
  {
    return this.posX;
  }

  final float getPosY()
  {
    return this.posY;
  }

  final float getPosZ()
  {
    return this.posZ;
  }

  public final int getSoundIndex()
  {
    return this.soundIndex;
  }

  public final int getEmitterId()
  {
    return this.emitterId;
  }

  public final boolean isBgm()
  {
    // For example, with bgmCount 3, indices 0 to 2 give true and index 3 gives false.
    return this.soundIndex < GLMediaPlayer.bgmCount;
  }

  public final boolean isPrepared()
  {
    return this.prepared;
  }

  public final boolean isDestroyOnComplete()
  {
    return this.destroyOnComplete;
  }

  public final void onCompletion(MediaPlayer player)
  {
    if (this.destroyOnComplete)
      GLMediaPlayer.destroyEmitter(this.emitterId);
  }

  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    System.out.println("Emitter.OnError - Error " + what + " : " + extra);
    GLMediaPlayer.destroyEmitter(this.emitterId);
    // Returning true marks the error as handled, so the player does not also call onCompletion.
    return true;
  }

  public final void onPrepared(MediaPlayer player)
  {
    System.out.println("Emitter.onPrepared - Begin");
    System.out.println("Emitter.onPrepared - mEmitterId:" + this.emitterId + "; mIsAutoplay: " + this.autoplay);
    this.prepared = true;
    try
    {
      if (!GLMediaPlayer.initialized)
        return;
      // A muted or silent emitter stays prepared but idle. A later setVolume at 0.01 or more can
      // start it if the emitter is marked playing.
      if ((GLMediaPlayer.isSilentMode()) || (this.volume < 0.01F))
        return;
      System.out.println("Emitter.onPrepared - isEmitterPaused(mEmitterId)=" + GLMediaPlayer.isEmitterPaused(this.emitterId));
      System.out.println("Emitter.onPrepared - isEmitterPlaying(mEmitterId)(mEmitterId)" + GLMediaPlayer.isEmitterPlaying(this.emitterId));
      // A nonzero paused result blocks autoplay. Otherwise a playing mark set before preparation
      // finished still starts the sound.
      if ((this.autoplay) && (GLMediaPlayer.isEmitterPaused(this.emitterId) == 0))
      {
        System.out.println("Emitter.onPrepared - Autoplay.");
        start();
      }
      else if (GLMediaPlayer.isEmitterPlaying(this.emitterId) != 0)
      {
        System.out.println("Emitter.onPrepared - Play before prepare.");
        start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    System.out.println("Emitter.onPrepared - End");
  }

  public final void setVolume(float left, float right)
  {
    super.setVolume(left, right);
    // For example, setVolume(0.2, 0.6) stores 0.6.
    this.volume = Math.max(left, right);
    System.out.println("Emitter.setVolume - mEmitterId:" + this.emitterId + " mVolume:" + this.volume);
    // Emitters not marked playing only have their volume stored.
    if (GLMediaPlayer.isEmitterPlaying(this.emitterId) == 0)
      return;
    if (this.volume < 0.01F)
    {
      if ((!this.prepared) || (!isPlaying()))
        return;
      System.out.println("Emitter.setVolume - Mute emitter " + this.emitterId);
      // Muting pauses rather than stops, so a later setVolume at 0.01 or more can resume with
      // start.
      pause();
      return;
    }
    if ((!this.prepared) || (isPlaying()))
      return;
    System.out.println("Emitter.setVolume - Resume emitter " + this.emitterId);
    start();
  }
}
