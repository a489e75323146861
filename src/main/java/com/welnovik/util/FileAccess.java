package com.welnovik.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes text files.
 */
public class FileAccess {

    /** Writes text to dir/name, making the folder; a failure is logged. */
    public static void writeTxt(String text, String dir, String name) {
        File folder = new File(dir);
        // The result of mkdirs is ignored. If the folder cannot be made, opening the stream throws
        // and the failure is logged below.
        folder.mkdirs();
        // Any existing file is overwritten, and try-with-resources closes the stream even when the
        // write fails.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("FileAccess", "写入文件失败：" + dir + name, e);
        }
    }
}
