package cn.com.dorlevex.app.model;

/**
 * A product a design is printed on. The background image is backgroundWidth x backgroundHeight
 * pixels; left, top, width and height place the printable area on it as fractions of that size.
 */
public class InwuProduct extends BaseInwuModel {
    private String name;
    private int type;
    private int price;
    public InwuProductCategory category;
    private int backgroundWidth;
    private int backgroundHeight;
    /**
     * Boxed Floats can be null. getRight, getBottom, getFinalWidth, getFinalHeight and
     * isSizeEqualTo unbox them and throw NullPointerException when any is null.
     */
    private Float left;
    private Float top;
    private Float width;
    private Float height;
    private String maskUrl;
    private String previewMaskUrl;
    private String previewHighlightImageUrl;
    private boolean cutBackground;
    /**
     * May be null; getColorImageUrl checks for that.
     */
    private InwuProductAttribute colorAttribute;

    public String getName() {
        return name;
    }

    /**
     * Price in cents.
     */
    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public Float getLeft() {
        return left;
    }

    public Float getTop() {
        return top;
    }

    public Float getWidth() {
        return width;
    }

    public Float getHeight() {
        return height;
    }

    /**
     * A fraction of the background width: left 0.3 plus width 0.4 gives 0.7.
     */
    public float getRight() {
        return left + width;
    }

    public float getBottom() {
        return top + height;
    }

    /**
     * Size in pixels of the printable area on the background: a 1000 px wide background with width
     * 0.4 gives 400.
     */
    public int getFinalWidth() {
        // The cast truncates toward zero: a 999 px background with width 0.5 gives 499, not 500.
        return (int) (backgroundWidth * width);
    }

    public int getFinalHeight() {
        return (int) (backgroundHeight * height);
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public String getPreviewMaskUrl() {
        return previewMaskUrl;
    }

    public String getPreviewHighlightImageUrl() {
        return previewHighlightImageUrl;
    }

    public boolean getCutBackground() {
        return cutBackground;
    }

    public InwuProductAttribute getColorAttribute() {
        return colorAttribute;
    }

    /**
     * Background image of the colour at colorIndex, or null when there is no such colour.
     */
    public String getColorImageUrl(int colorIndex) {
        // Any missing attribute, missing value list or out-of-range index gives null rather than
        // an exception.
        if (colorAttribute == null || colorAttribute.values == null || colorIndex < 0
                || colorIndex >= colorAttribute.values.size()) {
            return null;
        }
        InwuProductAttribute.InwuProductAttributeValue.ColorExtraData extraData =
                colorAttribute.values.get(colorIndex).getColorExtraData();
        // A colour value without extra data also gives null.
        return extraData == null ? null : extraData.imageUrl;
    }

    /**
     * Same background size and printable area, so a design fits either product.
     */
    public boolean isSizeEqualTo(InwuProduct product) {
        // product must not be null. Float.equals compares exact values, so areas that differ only
        // by float rounding count as different.
        return backgroundWidth == product.backgroundWidth && backgroundHeight == product.backgroundHeight
                && left.equals(product.left) && top.equals(product.top)
                && width.equals(product.width) && height.equals(product.height);
    }
}
