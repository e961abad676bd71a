package cn.com.dorlevex.app.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and cleaning of the app's cache folder.
 */
public class DataCleanManager {

    /**
     * Deletes everything inside the internal cache folder (/data/data/<package>/cache), the folder
     * itself stays.
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Total size in bytes of the files in the folder and its subfolders.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        // listFiles is null for a plain file or an unreadable folder, which then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * A byte count as text: "0K" below one kilobyte, else KB, MB, GB or TB with two decimals.
     */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        // 512 bytes give "0K", 1536 give "1.50KB" and 5242880 give "5.00MB".
        if (value < 1) {
            return "0K";
        }
        int unit = 0;
        // Stops at TB, so larger sizes show as thousands of TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Double.toString keeps binary noise out of the BigDecimal, so HALF_UP rounds the digits
        // as shown.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + units[unit];
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Folders are emptied first, as File.delete fails on a non-empty folder; failed
                // deletes are ignored.
                if (f.isDirectory()) {
                    deleteContents(f);
                }
                f.delete();
            }
        }
    }
}
