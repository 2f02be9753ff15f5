/*
 * File and asset helpers for skin packages. They resolve a skin folder under app-specific storage
 * and choose a skin file according to a prefer mode. They also find and copy a bundled skin from
 * assets and parse the create-time segment from a file name, which CreateTimeStrategy uses as its
 * sort key.
 */
package com.teltatra.sdk.allin.plugin.skin_loader.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.skin_base.mode.ExactlyMode;
import com.teltatra.sdk.allin.plugin.skin_base.mode.ISkinPreferMode;
import com.teltatra.sdk.allin.plugin.skin_base.mode.PriorityMode;
import com.teltatra.sdk.allin.plugin.skin_base.mode.SpecifiedFileMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SkinUtils {

    private static final String TAG = "SkinLoader";

    /**
     * The absolute path is returned whether or not mkdirs succeeded, so callers must cope with a
     * folder that does not exist.
     */
    public static String getSkinDir(Context context, String subDirPath) {
        String filesDir = getFilesDir(context);
        File destDir = new File(filesDir, subDirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return destDir.getAbsolutePath();
    }

    private static String getFilesDir(Context context) {
        // External app files are used only when storage is mounted and the folder exists or can be
        // made. Otherwise internal files are used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = context.getExternalFilesDir(null);
            if (filesDir != null && (filesDir.exists() || filesDir.mkdirs())) {
                return filesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * SpecifiedFileMode returns its file without looking at the folder. ExactlyMode returns the
     * first listed entry whose path matches the name. Any other mode keeps regular files only,
     * sorts them when a PriorityMode comparator is present, and returns the first one.
     */
    public static File findSkinFileFromExternalStorage(String skinFolder, ISkinPreferMode skinPreferMode) {

        if (skinPreferMode instanceof SpecifiedFileMode) {
            return ((SpecifiedFileMode) skinPreferMode).getSkinFile();
        } else {
            File skinDir = new File(skinFolder);

            if (!skinDir.exists()) {
                Flog.e(TAG, "findSkinFileFromExternalStorage failed, skinFolder no exists");
                return null;
            }

            if (!skinDir.isDirectory()) {
                Flog.e(TAG, "findSkinFileFromExternalStorage failed, skinFolder is not a directory");
                return null;
            }

            // listFiles returns null on an I/O error, which falls through to null.
            File[] files = skinDir.listFiles();
            if (files != null) {
                if (skinPreferMode instanceof ExactlyMode) {
                    // 精确匹配
                    String skinName = ((ExactlyMode) skinPreferMode).getSkinFullName();
                    if (!TextUtils.isEmpty(skinName)) {
                        for (File file : files) {
                            // This is a substring test on the whole absolute path, so "skin-V1"
                            // also matches "skin-V10-20250808.apk", and directories are not
                            // excluded. File.listFiles has no guaranteed order, so among several
                            // matches the one chosen is not fixed.
                            if (file != null && file.getAbsolutePath().contains(skinName)) {
                                return file;
                            }
                        }
                    }
                    // Also reached when the name is empty, in which case the folder is not
                    // scanned.
                    Flog.e(TAG, skinName + " no found in ExactlyMode ");
                    return null;
                }

                // Subfolders are dropped here, so only regular files compete in the sort.
                List<String> fileNameList = new ArrayList<>();
                for (File file : files) {
                    if (file != null && file.isFile()) {
                        fileNameList.add(file.getName());
                    }
                }

                // 优先使用外部排序规则
                if (skinPreferMode instanceof PriorityMode) {
                    Comparator<String> fileComparator = ((PriorityMode) skinPreferMode).getFileComparator();
                    if (fileComparator != null) {
                        // Without a comparator, the unspecified listFiles order decides which file
                        // is returned.
                        Collections.sort(fileNameList, fileComparator);
                    }
                }

                // still has file
                for (String fileName : fileNameList) {
                    // The first non-empty name wins, so after the CreateTimeStrategy sort this is
                    // the largest date.
                    if (!TextUtils.isEmpty(fileName)) {
                        Flog.d(TAG, "found skin file: " + fileName);
                        return new File(skinFolder, fileName);
                    }
                }
            }
        }

        return null;
    }

    // 从assets查找指定路径下是否有皮肤包
    public static String findSkinFileFromAssets(Context context, String skinFolder) {
        // A null or empty folder returns null without touching the AssetManager.
        if (TextUtils.isEmpty(skinFolder)) {
            return null;
        }
        // 返回目录下第一个文件/目录的路径(eg. allinsdk/skins/skin-v1-20250101.apk)
        AssetManager assetManager = context.getAssets();
        try {
            // A missing folder and an empty one both list as empty and return null. The first
            // entry is returned even if it is a subfolder.
            String[] files = assetManager.list(skinFolder);
            // empty dir/no dir
            if (files == null || files.length == 0) {
                return null;
            }
            // skins folder still has file
            return skinFolder + "/" + files[0];
        } catch (Exception e) {
            Flog.e(TAG, "findSkinFileFromAssets failed", e);
            return null;
        }
    }

    /**
     * True only when the path lists at least one entry, so an empty asset folder and a plain asset
     * file both give false.
     */
    private static boolean isAssetDirectory(AssetManager assetManager, String path) {
        try {
            String[] list = assetManager.list(path);
            return list != null && list.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * destRootPath is the full destination file path: FileOutputStream overwrites it, and its
     * parent folder must already exist.
     */
    public static boolean copySkinFromAssets(Context context, String srcPath, String destRootPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(srcPath);
            out = new FileOutputStream(destRootPath);
            byte[] buffer = new byte[1024];
            int read;
            // Only the bytes actually read are written, so a short final chunk is not padded to
            // 1024.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            Flog.e(TAG, "copySkinFromAssets failed", e);
            return false;
        } finally {
            // Each stream is closed in its own try, so a failed close is only logged and does not
            // change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Flog.e(TAG, "close OutputStream failed", e);
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Flog.e(TAG, "close InputStream failed", e);
                }
            }
        }
    }
    
    /**
     * 从文件名中解析日期信息
     * @param fileName 文件名，格式为 name-version-date
     * @return 日期的整数值，如果解析失败则返回 0
     */
    public static long parseDateIntFromFileName(String fileName) {
        // Only the third dash-separated segment is used. "my-skin-V1-20250101.apk" splits into
        // "my", "skin", "V1" and so on, so it yields "V1" and returns 0, and segments after the
        // third are ignored.
        if (TextUtils.isEmpty(fileName)) {
            return 0L;
        }
        
        // 文件名格式为 "name-version-date"
        String[] parts = fileName.split("-");
        // Names with fewer than two dashes, such as "skin-20250101.apk", return 0.
        if (parts.length < 3) {
            return 0L;
        }
        
        // 获取日期部分
        String datePart = parts[2];
        if (datePart.endsWith(".apk")) {
            datePart = datePart.substring(0, datePart.length() - ".apk".length());
        }
        // A trailing ".apk" is dropped first, so "skin-v1-20250101.apk" yields 20250101. Any other
        // non-digit in the part gives 0.
        if (TextUtils.isEmpty(datePart) || !datePart.matches("\\d+")) {
            Flog.w(TAG, "unexpected date format in fileName: " + fileName);
            return 0L;
        }
        
        // A digits-only segment longer than a long can hold still throws NumberFormatException
        // here, and the catch turns it into 0.
        try {
            return Long.parseLong(datePart);
        } catch (Exception e) {
            Flog.e(TAG, "failed to parse date from fileName: " + fileName, e);
            return 0L;
        }
    }
}
