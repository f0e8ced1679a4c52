/*
 * Stand-in for the online sign-in and social screen, a sign-in service this project does not
 * rebuild: a plain activity that says so.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GLiveMain extends Activity {
    /**
     * Set by GLMediaPlayer.OpenGLive once the screen has been started.
     */
    public static boolean launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Online services are not available.");
        setContentView(text);
    }
}
