/*
 * Stand-in for the in-game promotion screen, an ad service this project does not rebuild: a plain
 * activity that says so.
 */
package com.solsatra.android.GAND.GloftSMHP.ML;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class IGPActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No promotions.");
        setContentView(text);
    }
}
