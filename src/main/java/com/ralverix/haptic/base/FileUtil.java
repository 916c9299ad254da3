/*
 * Static helpers that read a whole text file into a string, write a string into a file in the app
 * cache directory, and log debug messages. loggingEnabled gates both debug logging and file
 * writing, and appContext must be set before writeFile can do anything.
 */
package com.ralverix.haptic.base;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public final class FileUtil {

    public static Context appContext;

    public static boolean loggingEnabled = true;

    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line terminators are dropped, so a file holding "a" and "b" on two lines reads
                // back as "ab". On a read error, the text read so far is returned.
                stringBuilder.append(line);
            }
        } catch (Exception e) {
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
        return stringBuilder.toString();
    }

    public static void writeFile(String fileName, String content) {
        // Writing happens only when loggingEnabled is false; with its default of true, the method
        // returns at once.
        if (loggingEnabled)
            return;
        FileOutputStream fos = null;
        try {
            if (appContext == null || appContext.getCacheDir() == null) {
                return;
            }
            String rootPath = appContext.getCacheDir().getAbsolutePath();
            File file = new File(rootPath + "/" + fileName);
            DebugLog.logDebug("Util", "writeFile file path:" + file.getAbsolutePath());
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            // getBytes encodes the content with the platform default charset.
            fos.write(content.getBytes());
        } catch (Exception e) {
            Log.e("Util", e.toString());
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    public static final class DebugLog {
        public static void logDebug(String tag, String msg)
        {
            if (FileUtil.loggingEnabled)
                Log.d(tag, msg);
        }
    }
}
