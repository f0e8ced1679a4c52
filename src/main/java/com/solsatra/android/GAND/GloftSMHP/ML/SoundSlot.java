/*
 * Holds the stream state of one sound index. stop halts the stream only when the slot is marked
 * playing, has a positive id and a pool exists; it always resets the slot, so a second call does
 * nothing more.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

/**
 * One SoundPool stream of a sound. State 1 means its stream plays until endTime.
 */
final class SoundSlot
{
  final int soundIndex;
  int streamId = -1;
  int state = 0;
  long endTime = 0L;

  SoundSlot(int soundIndex)
  {
    this.soundIndex = soundIndex;
  }

  void stop()
  {
    if ((this.state == 1) && (this.streamId > 0) && (GLMediaPlayer.soundPool != null))
      GLMediaPlayer.soundPool.stop(this.streamId);
    this.streamId = -1;
    this.state = 0;
  }
}
