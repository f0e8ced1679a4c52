package com.solsatra.android.GAND.GloftSMHP.ML;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

/**
 * Plays the video named by the extra "video_name" from the game data folder, full screen, and
 * finishes when it ends.
 */
public class MyVideoView extends Activity
  implements MediaPlayer.OnCompletionListener
{
  private static int videoCompleted = 0;

  /**
   * 0 while a video plays, 1 once it has ended.
   */
  public static int isVideoCompleted()
  {
    return videoCompleted;
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    videoCompleted = 0;
    // FLAG_FULLSCREEN (1024) | FLAG_KEEP_SCREEN_ON (128), with no title (1), as in Spiderman.
    getWindow().setFlags(1152, 1152);
    requestWindowFeature(1);
    VideoView videoView = new VideoView(this);
    setContentView(videoView);
    videoView.setOnCompletionListener(this);
    videoView.setVideoPath(GameInstaller.DATA_DIR + "/" + getIntent().getStringExtra("video_name"));
    videoView.start();
  }

  public void onCompletion(MediaPlayer paramMediaPlayer)
  {
    videoCompleted = 1;
    finish();
  }
}
