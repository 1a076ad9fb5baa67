package com.fenvetra.hindidpstatus.statussaver;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a viewed status file into the app's folder on external storage, where the other saved
 * images and videos go, so that the gallery lists it.
 */
public class HelperMethods {
    private static Context context;

    public HelperMethods(Context context) {
        HelperMethods.context = context.getApplicationContext();
    }

    /**
     * Copies the file, under its own name, into HindiDPStatus on external storage. Throws if the
     * copy fails.
     */
    public static void transfer(File file) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HindiDPStatus");
        dir.mkdirs();
        File target = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (context != null) {
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        }
    }
}
