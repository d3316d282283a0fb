/*
 * Static helpers for files in the app's private files directory, opened via Context.openFileInput
 * and openFileOutput, so names are plain file names, not paths. Each method closes its stream in
 * finally through close, which swallows close errors. Other IO errors go only to the log: read
 * falls back to an empty string, while write and saveFile return normally.
 */
package com.bridelix.lite2.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录（getFilesDir）下的文件读写
 */
public class FileUtil {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * 读取文件内容（UTF-8），读取失败时返回空字符串
     */
    public static String read(Context context, String fileName) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until -1 and buffers everything, so multi-byte UTF-8 characters
            // split across chunks still decode correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file raises FileNotFoundException, which is an IOException, so it too
            // yields an empty string.
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 以UTF-8覆盖写入文件
     */
    public static void write(Context context, String content, String fileName) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 把图片以JPEG保存到私有目录，返回文件的绝对路径
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        // The path is returned even when compressing or writing failed.
        return context.getFileStreamPath(fileName).getAbsolutePath();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
