/*
 * Uploads a local file in two steps: it asks the app API for an upload token and, once that
 * arrives, hands the file to the Qiniu UploadManager under a generated key. The caller hears back
 * only through UploadHandler: onStartUpload once the token is in, progress while sending, then
 * onComplete with the stored key or null. uploadFile returns before any of these callbacks run.
 */
package cn.com.dorlevex.app.network;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.dorlevex.app.model.UploadToken;
import cn.com.dorlevex.app.util.AccountManager;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import retrofit2.Call;

public class QiNiuManager {
    public static void uploadFile(
            @NotNull Uri filePath,
            @Nullable String filename,
            UploadCategory uploadCategory,
            UploadFileType uploadFileType,
            UploadHandler uploadHandler) {

        // The key, UUID included, is fixed before the token is requested, so one call uploads
        // under one key.
        String key = keyGenerator(uploadCategory, filename, uploadFileType);

        AppService appService = ServiceGenerator.createService(AppService.class);
        Call<UploadToken> call = appService.getUploadToken();
        call.enqueue(new InwuCallback<UploadToken>() {
            @Override
            public void onSuccess(UploadToken response) {
                // Setting the system property inwu.qiniu.up sends uploads to that host instead of
                // the SDK default; the same address fills both zone arguments.
                String upHost = System.getProperty("inwu.qiniu.up");
                UploadManager uploadManager = upHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                        .zone(new Zone(new ServiceAddress(upHost), new ServiceAddress(upHost))).build());

                //create UploadOptions
                UploadOptions uploadOptions = null;
                // With no handler no options are built, so the upload runs without a progress
                // callback.
                if (uploadHandler != null) {
                    uploadHandler.onStartUpload();

                    uploadOptions = new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    uploadHandler.progress(percent);
                                }
                            }, null);
                }

                //create UpCompletionHandler
                UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                    // A failed upload reports no key, which the callers take as the failure.
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (uploadHandler != null) {
                            uploadHandler.onComplete(info.isOK() ? key : null);
                        }
                    }
                };

                //upload file
                uploadManager.put(filePath.getPath(), key, response.uploadToken, upCompletionHandler, uploadOptions);
            }

            @Override
            public void onFailure(int code) {
                // Without a token nothing is uploaded: reported as a failed upload
                if (uploadHandler != null) {
                    uploadHandler.onComplete(null);
                }
            }
        });
    }

    /**
     * Builds userId/category/[filename_]UUID.ext. For user 42, CATEGORY_WORK, filename "cover" and
     * FILE_PNG it gives 42/work/cover_ plus the upper-case UUID plus .png; CATEGORY_ROOT adds no
     * segment, so with no filename and FILE_JPG it gives 42/ plus the UUID plus .jpg. A null
     * category or type throws NullPointerException at its switch.
     */
    private static String keyGenerator(UploadCategory uploadCategory, String filename, UploadFileType type) {
        StringBuilder key = new StringBuilder(AccountManager.getLoginUserId());
        switch (uploadCategory) {
            case CATEGORY_AVATAR:
                key.append("/avatar");
                break;
            case CATEGORY_WORK:
                key.append("/work");
                break;
            case CATEGORY_VIDEO:
                key.append("/video");
                break;
            case CATEGORY_ORDER_SHOW:
                key.append("/ordershow");
                break;
        }
        key.append("/");
        // A null or empty filename leaves the name part out; the UUID keeps repeated filenames
        // apart.
        if (!TextUtils.isEmpty(filename)) {
            key.append(filename).append("_");
        }

        key.append(UUID.randomUUID().toString().toUpperCase());
        switch (type) {
            case FILE_JPG:
                key.append(".jpg");
                break;
            case FILE_PNG:
                key.append(".png");
                break;
            case FILE_MP4:
                key.append(".mp4");
                break;
        }

        return key.toString();
    }

    public enum UploadCategory {
        CATEGORY_ROOT, CATEGORY_AVATAR, CATEGORY_WORK, CATEGORY_VIDEO, CATEGORY_ORDER_SHOW
    }

    public enum UploadFileType {
        FILE_JPG, FILE_PNG, FILE_MP4
    }

    /**
     * When the token request fails, onComplete(null) arrives without onStartUpload or progress.
     */
    public interface UploadHandler {
        void onStartUpload();

        void progress(double percent);

        void onComplete(String fileKey);
    }
}
