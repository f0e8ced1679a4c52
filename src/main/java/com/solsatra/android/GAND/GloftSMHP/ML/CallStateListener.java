package com.solsatra.android.GAND.GloftSMHP.ML;

import android.telephony.PhoneStateListener;

/**
 * Pauses the game's sound while a call rings or is taken, and resumes it when the line is idle.
 */
final class CallStateListener extends PhoneStateListener
{
  CallStateListener(Spiderman paramSpiderman)
  {
  }

  public void onCallStateChanged(int paramInt, String paramString)
  {
    // 0 is CALL_STATE_IDLE, 1 RINGING and 2 OFFHOOK.
    if (paramInt == 0)
      GLMediaPlayer.resumeAll();
    else
      GLMediaPlayer.pauseAll();
  }
}
