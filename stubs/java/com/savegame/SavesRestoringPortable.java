/*
 * Stand-in for outside code that this project does not hold: a small working replacement that
 * restores saved games kept in a portable folder on shared storage
 * (<external storage>/SavesRestoringPortable/<package name>) into the app's own files folder.
 */
package com.savegame;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class SavesRestoringPortable {
    private SavesRestoringPortable() {}

    /**
     * Copies each saved file that the app's files folder lacks; files already there are kept.
     * Without a portable folder for this app it does nothing.
     */
    public static void DoSmth(Context context) {
        File saves = new File(Environment.getExternalStorageDirectory(),
                "SavesRestoringPortable/" + context.getPackageName());
        if (saves.isDirectory()) {
            copyMissing(saves, context.getFilesDir());
        }
    }

    private static void copyMissing(File from, File to) {
        File[] entries = from.listFiles();
        if (entries == null) return;
        to.mkdirs();
        for (File entry : entries) {
            File target = new File(to, entry.getName());
            if (entry.isDirectory()) {
                copyMissing(entry, target);
            } else if (!target.exists()) {
                try {
                    Files.copy(entry.toPath(), target.toPath());
                    Log.i("SavesRestoringPortable", "restored " + target);
                } catch (IOException e) {
                    Log.w("SavesRestoringPortable", "cannot restore " + target, e);
                }
            }
        }
    }
}
