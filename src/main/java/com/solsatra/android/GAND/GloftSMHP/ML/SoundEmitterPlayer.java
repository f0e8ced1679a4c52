package com.solsatra.android.GAND.GloftSMHP.ML;

import android.media.MediaPlayer;

/**
 * MediaPlayer for one sound emitter. GLMediaPlayer's emitter state decides whether it starts,
 * pauses or is destroyed.
 */
final class SoundEmitterPlayer extends MediaPlayer
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{
  private boolean autoplay = false;
  private boolean destroyOnComplete = false;
  private int emitterId;
  private boolean prepared = false;
  private int soundIndex;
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

  public final void setPosition(float f, float f2, float f3)
  {
    this.posX = f;
    this.posY = f2;
    this.posZ = f3;
  }

  /**
   * Listeners are set before prepareAsync so callbacks reach this object. If setDataSource fails,
   * prepared stays false and onPrepared never fires.
   */
  public final void load(int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, float paramFloat, boolean paramBoolean3)
  {
    this.soundIndex = paramInt1;
    this.emitterId = paramInt2;
    setOnCompletionListener(this);
    setOnPreparedListener(this);
    setOnErrorListener(this);
    this.autoplay = paramBoolean1;
    this.destroyOnComplete = paramBoolean2;
    this.prepared = false;
    // paramInt1 must be a valid index into SOUND_FILE_NAMES.
    String str = "/sdcard/Android/data/com.lorvolin.spidermantotalmayhem/files/SpiderManTotalMayhemRevived/sound/" + GLMediaPlayer.SOUND_FILE_NAMES[paramInt1];
    // emitterId is already set, so setVolume checks the right emitter.
    setVolume(paramFloat, paramFloat);
    setLooping(paramBoolean3);
    try
    {
      setDataSource(str);
      prepareAsync();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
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

  /**
   * Looping players never complete, so they are never destroyed here.
   */
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    if (this.destroyOnComplete)
      GLMediaPlayer.destroyEmitter(this.emitterId);
  }

  public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    System.out.println("Emitter.OnError - Error " + paramInt1 + " : " + paramInt2);
    GLMediaPlayer.destroyEmitter(this.emitterId);
    // Returning true marks the error handled, so MediaPlayer does not follow it with onCompletion.
    return true;
  }

  public final void onPrepared(MediaPlayer paramMediaPlayer)
  {
    System.out.println("Emitter.onPrepared - Begin");
    System.out.println("Emitter.onPrepared - mEmitterId:" + this.emitterId + "; mIsAutoplay: " + this.autoplay);
    this.prepared = true;
    try
    {
      // Playback is not started while the manager is uninitialized, silent mode is on, or the
      // volume counts as muted.
      if (!GLMediaPlayer.initialized)
        return;
      if ((GLMediaPlayer.isSilentMode()) || (this.volume < 0.01F))
        return;
      System.out.println("Emitter.onPrepared - isEmitterPaused(mEmitterId)=" + GLMediaPlayer.isEmitterPaused(this.emitterId));
      System.out.println("Emitter.onPrepared - isEmitterPlaying(mEmitterId)(mEmitterId)" + GLMediaPlayer.isEmitterPlaying(this.emitterId));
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    System.out.println("Emitter.onPrepared - End");
  }

  public final void setVolume(float paramFloat1, float paramFloat2)
  {
    super.setVolume(paramFloat1, paramFloat2);
    // The louder channel decides muting, e.g. (0.0, 0.5) gives 0.5 and the emitter keeps playing.
    this.volume = Math.max(paramFloat1, paramFloat2);
    System.out.println("Emitter.setVolume - mEmitterId:" + this.emitterId + " mVolume:" + this.volume);
    // Volume changes pause or resume only emitters that GLMediaPlayer marks as playing. Below 0.01
    // counts as mute.
    if (GLMediaPlayer.isEmitterPlaying(this.emitterId) == 0)
      return;
    if (this.volume < 0.01F)
    {
      if ((!this.prepared) || (!isPlaying()))
        return;
      System.out.println("Emitter.setVolume - Mute emitter " + this.emitterId);
      pause();
      return;
    }
    if ((!this.prepared) || (isPlaying()))
      return;
    System.out.println("Emitter.setVolume - Resume emitter " + this.emitterId);
    start();
  }
}
