package cn.com.dorlevex.app.common.glide;

import android.graphics.Bitmap;

/**
 * What WorkPreviewTransformation needs to compose a work onto its product: the product images
 * and the work area as fractions of the background. workId, productId and colorIndex identify
 * the result for Glide's cache.
 */
public class WorkPreviewOptions {

    /**
     * These three are the whole cache identity; new bitmaps or a new work position under the same
     * ids reuse Glide's cached result.
     */
    public final String workId;
    public final String productId;
    public final int colorIndex;

    /**
     * backgroundBitmap must be set before the transformation runs; transform() reads its size
     * unconditionally.
     */
    public Bitmap backgroundBitmap;
    public Bitmap maskBitmap;
    public Bitmap previewHighlightBitmap;

    /**
     * Fractions of the background's width and height: workLeft 0.25 on a 400 px result puts the
     * work's left edge at 100 px.
     */
    public float workLeft;
    public float workTop;
    public float workWidth;
    public float workHeight;

    /**
     * True: the mask cuts the whole background; false: only the work area.
     */
    public boolean isCutBackground;

    public WorkPreviewOptions(String workId, String productId, int colorIndex) {
        this.workId = workId;
        this.productId = productId;
        this.colorIndex = colorIndex;
    }

    /**
     * mask and previewHighlight may be null when the product has none.
     */
    public void setBitmaps(Bitmap background, Bitmap mask, Bitmap previewHighlight) {
        this.backgroundBitmap = background;
        this.maskBitmap = mask;
        this.previewHighlightBitmap = previewHighlight;
    }

    public void setWorkPosition(float left, float top, float width, float height) {
        this.workLeft = left;
        this.workTop = top;
        this.workWidth = width;
        this.workHeight = height;
    }
}
