/*
 * Bridges the GLSurfaceView callbacks to the engine's native entry points on the GL thread. The
 * constructor also stores its context in a static field, so the last renderer built decides which
 * context GLMediaPlayer uses.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the engine on the GL thread: sets it up when the surface is created, passes size changes
 * and pending keys to it, and has it render each frame.
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
  /**
   * The context GLMediaPlayer starts activities from.
   */
  public static Context context;

  public GameRenderer(Context context)
  {
    // Static, so each new renderer replaces the context for every later reader.
    GameRenderer.context = context;
  }

  private static native void nativeRender();

  private static native void nativeResize(int width, int height);

  public void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // Runs before nativeGameInit. GameScreenTest expects this order in the engine log: the sound
    // counts are read first, then the game init.
    GLMediaPlayer.init(context);
    Spiderman.nativeGameInit();
  }

  public void onSurfaceChanged(GL10 gl, int width, int height)
  {
    nativeResize(width, height);
  }

  public void onDrawFrame(GL10 gl)
  {
    // Keys are stored by Spiderman on the UI thread and handed to the engine here, once each.
    int keyDown = Spiderman.keyDownCode;
    if (keyDown != -1)
    {
      // Cleared before the native call, so each code is passed once. -1 means no key is pending,
      // and the single field holds only one code between frames.
      Spiderman.keyDownCode = -1;
      Spiderman.nativeKeyDown(keyDown);
    }
    int keyUp = Spiderman.keyUpCode;
    if (keyUp != -1)
    {
      Spiderman.keyUpCode = -1;
      Spiderman.nativeKeyUp(keyUp);
    }
    nativeRender();
  }
}
