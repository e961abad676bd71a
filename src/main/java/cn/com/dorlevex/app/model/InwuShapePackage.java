package cn.com.dorlevex.app.model;

/**
 * A package of shapes. localThumbnailPath is set once InwuShapeManager has cached the package.
 */
public class InwuShapePackage extends BaseInwuModel {
    public String name;
    public String author;
    public String remoteThumbnailUrl;
    /**
     * Null until the package is cached; beginCachePackage fills it from the stored record when the
     * package is already recorded.
     */
    public String localThumbnailPath;
}
