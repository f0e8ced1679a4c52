/*
 * Maps each telephony call state to a bulk GLMediaPlayer call: any state other than idle pauses
 * all sound, and idle resumes it; the game passed to the constructor is not kept.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses the game's sound while a call rings or is taken, and resumes it when the line is idle.
 */
final class CallStateListener extends PhoneStateListener
{
  CallStateListener(Spiderman game)
  {
  }

  public void onCallStateChanged(int state, String phoneNumber)
  {
    // Ringing or off the hook pauses; idle resumes.
    if (state == TelephonyManager.CALL_STATE_IDLE)
      GLMediaPlayer.resumeAll();
    else
      GLMediaPlayer.pauseAll();
  }
}
