/*
 * A GLSurfaceView that builds and installs its renderer in the constructor, so the GL thread
 * starts driving the engine as soon as the view's surface exists; tests reach the renderer through
 * the package-visible field.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's full screen GL view. Its renderer drives the engine.
 */
public class GameGLSurfaceView extends GLSurfaceView
{
  /**
   * Set by Spiderman.onKeyUp when a volume key is released.
   */
  public static boolean volumeKeyReleased = false;
  final GameRenderer renderer;

  public GameGLSurfaceView(Context context)
  {
    super(context);
    this.renderer = new GameRenderer(context);
    setRenderer(this.renderer);
  }
}
