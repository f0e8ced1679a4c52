/*
 * Decides at launch whether the game data is present. onCreate always builds the setup frame
 * first, then checks DATA_DIR. A missing folder or a failed marker write leaves the screen up with
 * a status line. Success creates checkInst.dat, sets installCompleted and hands over to Spiderman.
 * Tests set the static flag directly.
 */
package com.solsatra.android.GAND.GloftSMHP.ML.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.GAND.GloftSMHP.ML.Spiderman;

import java.io.File;
import java.io.IOException;

/**
 * Installer screen. When the game data folder is in place it leaves the marker that Spiderman
 * checks, starts the game and finishes; otherwise it stays and says where the data goes.
 */
public class GameInstaller extends Activity
{
  public static final String DATA_DIR = "/sdcard/Android/data/com.lorvolin.spidermantotalmayhem/files/SpiderManTotalMayhemRevived";
  public static boolean installCompleted = false;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Title, progress bar and status, the frame that Entry brands on the setup screen.
    LinearLayout frame = new LinearLayout(this);
    frame.setOrientation(LinearLayout.VERTICAL);
    frame.setGravity(Gravity.CENTER);
    TextView title = new TextView(this);
    title.setText("SMHP");
    TextView status = new TextView(this);
    frame.addView(title);
    frame.addView(new ProgressBar(this));
    frame.addView(status);
    setContentView(frame);
    File dataDir = new File(DATA_DIR);
    if (!dataDir.isDirectory())
    {
      status.setText("Copy the game data to " + DATA_DIR);
      return;
    }
    try
    {
      // createNewFile returns false when the marker already exists, and that is not treated as a
      // failure, so relaunching still proceeds.
      new File(dataDir, "checkInst.dat").createNewFile();
    }
    catch (IOException e)
    {
      status.setText("Cannot write to " + DATA_DIR);
      return;
    }
    installCompleted = true;
    // installCompleted is already true when the game starts; finish then removes the installer
    // from the back stack.
    startActivity(new Intent(this, Spiderman.class));
    finish();
  }
}
