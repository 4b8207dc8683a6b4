package com.valroto.foxapp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The whole file as text, or null when it cannot be read.
     */
    public static String readString(String path, String charset) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } catch (IOException e) {
            AppLogger.error("readString %s failed: %s", path, e);
            return null;
        }
    }

    public static boolean writeString(File file, String content, String charset, boolean append) {
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(charset));
            return true;
        } catch (IOException e) {
            AppLogger.error("writeString %s failed: %s", file, e);
            return false;
        }
    }

    /**
     * A file in the external cache directory (the internal one when there is no external storage).
     */
    public static File createExternalCacheFile(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name);
    }

    /**
     * The path of a file in the app's external files directory (the internal one when there is no
     * external storage).
     */
    public static String createExternalFilesDir(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
