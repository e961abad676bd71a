/*
 * Reads the installed app's versionName from the package manager.
 */
package cn.com.dorlevex.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * The app's versionName, or "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
