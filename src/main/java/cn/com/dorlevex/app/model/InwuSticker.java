package cn.com.dorlevex.app.model;

import android.text.TextUtils;

import java.io.File;

/**
 * A sticker (SVG or bitmap). The local paths are set once InwuStickerManager has downloaded it.
 */
public class InwuSticker extends BaseInwuModel {
    public String name;
    public boolean isFree;
    public int saleCount;
    public InwuStickerPackage stickerPackage;
    public String packageId;
    public String remoteImageUrl;
    public String remoteThumbnailUrl;
    public String localImageUrl;
    public String localThumbnailUrl;

    /**
     * True only when the path is set and the file still exists, so a deleted file counts as not
     * downloaded.
     */
    public boolean hasBeenCached() {
        return !TextUtils.isEmpty(localImageUrl) && new File(localImageUrl).exists();
    }
}
