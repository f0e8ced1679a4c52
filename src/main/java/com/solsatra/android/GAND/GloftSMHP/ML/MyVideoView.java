/*
 * Shows one video in a full screen VideoView and records in a static flag whether it has played to
 * the end. onCreate resets the flag and starts playback from the data folder. onCompletion sets
 * the flag and closes the activity, and isVideoCompleted lets other code poll the result.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

/**
 * Plays the video named by the extra "video_name" from the game data folder, full screen, and
 * finishes when it ends.
 */
public class MyVideoView extends Activity
  implements MediaPlayer.OnCompletionListener
{
  /**
   * Static, so it outlives the activity and still holds the result of the latest video after that
   * activity has finished.
   */
  private static int videoCompleted = 0;

  /**
   * 0 while a video plays, 1 once it has ended.
   */
  public static int isVideoCompleted()
  {
    return videoCompleted;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    videoCompleted = 0;
    // Full screen, kept on and with no title, as in Spiderman.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // requestWindowFeature must come before setContentView, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    VideoView videoView = new VideoView(this);
    setContentView(videoView);
    videoView.setOnCompletionListener(this);
    // With the extra "intro.mp4", this plays DATA_DIR + "/intro.mp4".
    videoView.setVideoPath(GameInstaller.DATA_DIR + "/" + getIntent().getStringExtra("video_name"));
    videoView.start();
  }

  public void onCompletion(MediaPlayer player)
  {
    videoCompleted = 1;
    finish();
  }
}
