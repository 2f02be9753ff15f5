/*
 * Static helpers that copy, write, append and read files with java.io streams, plus a private call
 * that asks the Android media scanner to index one file. Each method opens and closes its own
 * streams and shares no state with the others. I/O failures are logged and turned into a false or
 * null result; saveFile returns nothing either way. readFile(String) and appendToFile only forward
 * to readFile(File) and writeToFile.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * 文本文件直接复制
     *
     * @param src  源文件路径
     * @param dest 目的文件路径
     * @return 执行结果 true 成功   false 失败
     */
    public static boolean copyFile(String src, String dest) {
        // Opening dest with FileOutputStream truncates it, so copying a path onto itself would
        // empty the file; identical path strings therefore return false before anything is opened.
        // A null src throws NullPointerException here.
        if (src.equals(dest)) {
            return false;
        }
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(src);
            fo = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 only at end of stream, so each pass copies 1 to 1024 bytes: a
            // 2500-byte file is written as 1024, 1024 and then 452 bytes.
            while ((read = fi.read(buffer)) >= 0) {
                fo.write(buffer, 0, read);
            }
            // The finally block still closes both streams after this return.
            return true;
        } catch (IOException e) {
            Log.e("copyFile", e.getMessage());
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    Log.e("copyFile", e.getMessage());
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    Log.e("copyFile", e.getMessage());
                }
            }
        }
        // Reached only when an IOException was caught above.
        return false;
    }

    /**
     * 通知媒体库更新文件 可以显示图片列表
     *
     * @param path 图片地址
     */
    @SuppressWarnings("unused")
    private static void notifyscanMediaFile(Context context, File path) {
        // A null path sends no broadcast.
        if (path != null) {
            Uri uri = Uri.fromFile(path);
            // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to index this
            // one file so gallery apps list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 文本内容保存成文件
     */
    public static void saveFile(String strContent, String strFilePath) {
        try {
            File file = new File(strFilePath);
            // An existing file is deleted and created again, so its old content is replaced rather
            // than extended.
            if (file.exists()) {
                file.delete();
            }
            // For a bare name such as "a.txt", getParentFile returns null; the
            // NullPointerException that follows is caught below and nothing is written.
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            file.createNewFile();
            // 将字符串写入到文本文件中
            FileOutputStream f = new FileOutputStream(file);
            // getBytes with no argument encodes with the platform default charset.
            byte[] b = strContent.getBytes();
            f.write(b);
            f.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以字符串的形式返回文件内容
     *
     * @param filePath 文件名及路径
     */
    public static String readFile(String filePath) {
        return readFile(new File(filePath));
    }

    /**
     * 以字符串的形式返回文件内容
     *
     * @param file 文件名及路径
     */
    public static String readFile(File file) {
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            StringBuffer sb = new StringBuffer();
            fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            String s = null;
            // readLine strips a \n, \r or \r\n ending, so every line ending comes back as a single
            // \n.
            while ((s = br.readLine()) != null) {
                sb.append(s);
                sb.append('\n');
            }
            // Drops the last appended \n, so "a\r\nb\n" becomes "a\nb". An empty file gives "",
            // and a missing or unreadable file gives null from the catch.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 追加写入到文件
     */
    public static boolean appendToFile(String text, File file) {
        // append is true, so existing content is kept and text goes after it.
        return writeToFile(text,file,true);
    }

    /**
     * 写入到文件
     */
    public static boolean writeToFile(String text, File file, boolean append) {
        // A null file returns false before any I/O is tried.
        if (file == null) {
            return false;
        }

        FileWriter writer = null;
        try {

            // createNewFile does not create parent directories; a missing parent throws
            // IOException, which is caught below and returns false.
            if (!file.exists()) {
                file.createNewFile();
            }
             // With append false, FileWriter truncates existing content before writing.
             writer = new FileWriter(file, append);
            writer.write(text);
            writer.flush();
            // The finally block still closes the writer after this return.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, "writeToFile error, e.message: " + e.getMessage());
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Flog.d(TAG, "close writer error, e.message: " + e.getMessage());
                }

            }
        }
    }

}
