package com.lorvolin.smhp;

import com.solsatra.android.GAND.GloftSMHP.ML.installer.GameInstaller;

/**
 * The launcher entry: the installer under the name that Entry tracks and brands.
 */
public class SetupActivity extends GameInstaller {
}
