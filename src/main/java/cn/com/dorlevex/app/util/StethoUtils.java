/*
 * install does nothing and httpInterceptor returns null, so callers get no interceptor.
 */
package cn.com.dorlevex.app.util;

import android.app.Application;

import okhttp3.Interceptor;

public class StethoUtils {

    public static void install(Application application) {
    }

    public static Interceptor httpInterceptor() {
        return null;
    }

}
