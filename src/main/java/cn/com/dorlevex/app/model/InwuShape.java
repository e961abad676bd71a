package cn.com.dorlevex.app.model;

import android.text.TextUtils;

import java.io.File;

/**
 * A shape (SVG or bitmap mask). The local paths are set once InwuShapeManager has downloaded it.
 */
public class InwuShape extends BaseInwuModel {
    public String name;
    public InwuShapePackage shapePackage;
    /**
     * Used by InwuShapeManager as the folder name and as the key that groups shapes by package.
     */
    public String packageId;
    public String remoteImageUrl;
    public String remoteThumbnailUrl;
    public String localImageUrl;
    public String localThumbnailUrl;

    /**
     * True only when the path is set and the file still exists; a recorded shape whose file was
     * deleted counts as not cached.
     */
    public boolean hasBeenCached() {
        return !TextUtils.isEmpty(localImageUrl) && new File(localImageUrl).exists();
    }
}
