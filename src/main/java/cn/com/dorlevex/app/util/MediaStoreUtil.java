package cn.com.dorlevex.app.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * New media files in the public Pictures/Inwu folder.
 */
public class MediaStoreUtil {

    public static final int MEDIA_TYPE_IMAGE = 1;

    public static Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        // Null when getOutputMediaFile returns null.
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * A content:// URI of the app's FileProvider for a file handed to another app (the camera, the
     * installer); a file:// URI would be refused from Android 7 on.
     */
    public static Uri getContentUri(Context context, File file) {
        // The authority must match the FileProvider declared for this package, packageName plus
        // ".fileprovider".
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A new, time-stamped file name (IMG_*.jpg for MEDIA_TYPE_IMAGE); null for another type or when the
     * folder cannot be created.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Inwu");
        // exists() is checked first, since mkdirs returns false for a folder that is already
        // there.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        // Milliseconds in the name keep two files made within the same second apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        }
        return null;
    }
}
