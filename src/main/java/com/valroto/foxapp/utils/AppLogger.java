package com.valroto.foxapp.utils;

import android.util.Log;

import com.valroto.foxapp.FoxApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's log facade. Messages with arguments are formatted with String.format; save() also
 * appends the message to the log file in the app's files directory.
 */
public class AppLogger {
    private static final String TAG = "AppLogger";
    public static final String LOG_FILE = "app_log.txt";

    private static String format(String msg, Object... args) {
        if (msg == null) return "null";
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void log(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static synchronized void save(String msg) {
        log(msg);
        FoxApp app = FoxApp.getInstance();
        if (app == null) return;
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), LOG_FILE), true)) {
            out.write((Utils.getTime("yyyy-MM-dd HH:mm:ss") + " " + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "save failed", e);
        }
    }
}
