package cn.com.dorlevex.app.model;

/**
 * A package of stickers. localThumbnailPath and sortOrder belong to the local library
 * (InwuStickerManager); reordered marks a package moved on the sort screen and is never stored.
 * The counts and saleAmount (cents) come from the sticker income endpoints.
 */
public class InwuStickerPackage extends BaseInwuModel {
    public String name;
    public String author;
    public String remoteThumbnailUrl;
    public String localThumbnailPath;
    /**
     * Lower values come first; a new package takes one past the highest.
     */
    public int sortOrder;
    public transient boolean reordered;
    public int stickerCount;
    public int saleCount;
    /**
     * Cents as an int: 1999 is 19.99.
     */
    public int saleAmount;
}
