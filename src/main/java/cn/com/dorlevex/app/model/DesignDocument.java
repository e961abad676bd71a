package cn.com.dorlevex.app.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The design in progress, shared by the design screens: the product and colour it is made for,
 * the product images loaded for it, and its layers. Each layer has an original photo, a design
 * source (the canvas of a shake design), a remixed image and a preview (the layer blended over the
 * previous ones); they are kept as PNG files under files/design. Only the first layer may switch
 * product or colour, since later layers are drawn over images already made for them.
 */
public class DesignDocument {

    /**
     * canNewLayer() refuses a fourth layer.
     */
    private static final int MAX_LAYER_COUNT = 3;
    private static final int PRODUCT_TYPE_IMAGE = 0;
    private static final int PRODUCT_TYPE_GOODS = 1;

    /**
     * Null until init(); sharedDocument() returns null before that.
     */
    private static DesignDocument sDocument;

    private final File mDirectory;
    private List<InwuProduct> mProducts;
    private InwuProduct mCurrentProduct;
    private int mProductColorIndex;
    private Bitmap mPrdBackgroundImage;
    private Bitmap mPrdDesignMaskImage;
    private Bitmap mPrdPreviewMaskImage;
    private Bitmap mPrdHighlightImage;
    private float mZoomInScale = 1f;
    private float mZoomScale = 1f;
    private final List<Layer> mLayers = new ArrayList<>();

    private static class Layer {
        /**
         * One entry per use, so the same id may appear more than once.
         */
        final List<String> stickerIds = new ArrayList<>();
        String previewImagePath;
    }

    private DesignDocument(Context context) {
        mDirectory = new File(context.getFilesDir(), "design");
        // Layers live only as long as the process, so files of an earlier run are dropped.
        File[] files = mDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // listFiles() is null when the directory does not exist yet, so it is created only after
        // clearing.
        mDirectory.mkdirs();
    }

    public static void init(Context context) {
        // Replaces any earlier document; the new one empties the design directory.
        sDocument = new DesignDocument(context);
    }

    public static DesignDocument sharedDocument() {
        return sDocument;
    }

    public static boolean isSupportedProductType(int type) {
        return type == PRODUCT_TYPE_IMAGE || type == PRODUCT_TYPE_GOODS;
    }

    //
    // product
    //

    public boolean hasProduct() {
        return mCurrentProduct != null;
    }

    public List<InwuProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(List<InwuProduct> products) {
        mProducts = products;
    }

    public InwuProduct getCurrentProduct() {
        return mCurrentProduct;
    }

    /**
     * Selects the product with its first colour; its images are loaded again.
     */
    public void setCurrentProduct(InwuProduct product) {
        mCurrentProduct = product;
        mProductColorIndex = 0;
        // Every product image is dropped, including the masks, since they belong to the old
        // product.
        clearProductCache();
    }

    public int getProductColorIndex() {
        return mProductColorIndex;
    }

    public void setProductColorIndex(int colorIndex) {
        mProductColorIndex = colorIndex;
        // Only the background is dropped; the masks and highlight stay for the new colour.
        mPrdBackgroundImage = null;
    }

    public InwuProductAttribute.InwuProductAttributeValue getProductColor() {
        // Fails when no product is set or the index is outside its colour values.
        return mCurrentProduct.getColorAttribute().values.get(mProductColorIndex);
    }

    public boolean canSwitchProductAndColor() {
        // True with zero or one layer; a second layer locks the product and colour.
        return mProducts != null && mLayers.size() <= 1;
    }

    public Bitmap getPrdBackgroundImage() {
        return mPrdBackgroundImage;
    }

    public void setPrdBackgroundImage(Bitmap image) {
        mPrdBackgroundImage = ownCopy(image);
    }

    public Bitmap getPrdDesignMaskImage() {
        return mPrdDesignMaskImage;
    }

    public void setPrdDesignMaskImage(Bitmap image) {
        mPrdDesignMaskImage = ownCopy(image);
    }

    public Bitmap getPrdPreviewMaskImage() {
        return mPrdPreviewMaskImage;
    }

    public void setPrdPreviewMaskImage(Bitmap image) {
        mPrdPreviewMaskImage = ownCopy(image);
    }

    public Bitmap getPrdHighlightImage() {
        return mPrdHighlightImage;
    }

    public void setPrdHighlightImage(Bitmap image) {
        mPrdHighlightImage = ownCopy(image);
    }

    /**
     * The document keeps its own copy: Glide takes back the bitmaps it loaded for a screen once that
     * screen is gone, and may recycle or reuse them.
     */
    private static Bitmap ownCopy(Bitmap image) {
        // Falls back to ARGB_8888 when the config is unknown. The copy is immutable.
        return image == null ? null : image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Drops the cached product images.
     */
    public void clearProductCache() {
        mPrdBackgroundImage = null;
        mPrdDesignMaskImage = null;
        mPrdPreviewMaskImage = null;
        mPrdHighlightImage = null;
    }

    public float getZoomInScale() {
        return mZoomInScale;
    }

    public void setZoomInScale(float zoomInScale) {
        mZoomInScale = zoomInScale;
    }

    public float getZoomScale() {
        return mZoomScale;
    }

    public void setZoomScale(float zoomScale) {
        mZoomScale = zoomScale;
    }

    //
    // layers
    //

    /**
     * Removes every layer and its files; the product and its images stay.
     */
    public void reset() {
        // Removes from the last layer down, so each file name matches the index being removed.
        while (!mLayers.isEmpty()) {
            removeCurrentLayer();
        }
    }

    public boolean canNewLayer() {
        return mLayers.size() < MAX_LAYER_COUNT;
    }

    public void newLayer() {
        mLayers.add(new Layer());
        int index = getLayerIndex();
        // The new index may still have files on disk; they are cleared so the layer starts empty.
        layerFile(index, "original").delete();
        layerFile(index, "source").delete();
        layerFile(index, "remixed").delete();
    }

    public void removeCurrentLayer() {
        if (mLayers.isEmpty()) {
            return;
        }
        int index = getLayerIndex();
        layerFile(index, "original").delete();
        layerFile(index, "source").delete();
        layerFile(index, "remixed").delete();
        // Removes by position; the int overload is used, not remove(Object).
        Layer layer = mLayers.remove(index);
        if (layer.previewImagePath != null) {
            new File(layer.previewImagePath).delete();
        }
    }

    /**
     * Index of the current (last) layer, -1 before the first newLayer().
     */
    public int getLayerIndex() {
        return mLayers.size() - 1;
    }

    public boolean hasOriginalImage() {
        return layerFile(getLayerIndex(), "original").exists();
    }

    public String getOriginalImagePath() {
        return layerFile(getLayerIndex(), "original").getAbsolutePath();
    }

    /**
     * Stores the photo of the current layer; null removes it (a design without photo). The bitmap
     * is not kept. Returns false if the file could not be written.
     */
    public boolean setOriginalImage(Bitmap image) {
        File file = layerFile(getLayerIndex(), "original");
        if (image == null) {
            file.delete();
            return true;
        }
        return saveBitmap(image, file);
    }

    public String getDesigneSourceImagePath() {
        return layerFile(getLayerIndex(), "source").getAbsolutePath();
    }

    /**
     * Stores the canvas of a shake design's source screen, which the remix screens start from.
     */
    public boolean setDesignSourceImage(Bitmap image) {
        return saveBitmap(image, layerFile(getLayerIndex(), "source"));
    }

    public String getRemixedImagePath(int layerIndex) {
        return layerFile(layerIndex, "remixed").getAbsolutePath();
    }

    public boolean setRemixedImage(Bitmap image) {
        return saveBitmap(image, layerFile(getLayerIndex(), "remixed"));
    }

    /**
     * The layer goes to preview unremixed: its design source becomes its remixed image.
     */
    public void setNoneRemixImage() {
        // If the source file is missing, copyFile deletes the remixed file instead.
        copyFile(layerFile(getLayerIndex(), "source"), layerFile(getLayerIndex(), "remixed"));
    }

    public String getPreviousLayerImagePath() {
        return getPreviousLayerImagePath(getLayerIndex());
    }

    /**
     * Preview of the layer below layerIndex, which already holds every layer under it; null for the
     * first layer.
     */
    public String getPreviousLayerImagePath(int layerIndex) {
        return layerIndex <= 0 ? null : mLayers.get(layerIndex - 1).previewImagePath;
    }

    /**
     * Stores the blended image of the current layer. Each call writes a new file, so image loaders
     * never show an older preview from their cache.
     */
    public void setPreviewImage(Bitmap image) {
        Layer layer = mLayers.get(getLayerIndex());
        // For example layer1_preview_ followed by the clock in milliseconds, then .png.
        File file = new File(mDirectory, "layer" + getLayerIndex() + "_preview_" + System.currentTimeMillis() + ".png");
        if (saveBitmap(image, file)) {
            // If the write fails, the old preview path and file are kept.
            if (layer.previewImagePath != null) {
                new File(layer.previewImagePath).delete();
            }
            layer.previewImagePath = file.getAbsolutePath();
        }
    }

    /**
     * The preview file of the current layer, or null before setPreviewImage.
     */
    public File getPreviewImage() {
        String path = mLayers.isEmpty() ? null : mLayers.get(getLayerIndex()).previewImagePath;
        return path == null ? null : new File(path);
    }

    /**
     * Paths of the images that make up the finished work: the preview of the last layer, which
     * holds all layers.
     */
    public List<String> getDesignedImages() {
        List<String> images = new ArrayList<>();
        File preview = getPreviewImage();
        if (preview != null) {
            images.add(preview.getAbsolutePath());
        }
        return images;
    }

    //
    // stickers
    //

    public void addStickerId(String stickerId) {
        // Throws when no layer exists, since the index is then -1.
        mLayers.get(getLayerIndex()).stickerIds.add(stickerId);
    }

    /**
     * Removes one use of the sticker from the current layer.
     */
    public void removeStickerId(String stickerId) {
        // Removes the first matching entry only; does nothing if the id is absent.
        mLayers.get(getLayerIndex()).stickerIds.remove(stickerId);
    }

    public void clearCurrentLayerStickers() {
        mLayers.get(getLayerIndex()).stickerIds.clear();
    }

    /**
     * Ids of the stickers used on any layer, each once, in order of first use.
     */
    public List<String> getUsedStickerIds() {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (Layer layer : mLayers) {
            ids.addAll(layer.stickerIds);
        }
        return new ArrayList<>(ids);
    }

    //
    // files
    //

    private File layerFile(int layerIndex, String name) {
        // For example layer0_original.png for the first layer.
        return new File(mDirectory, "layer" + layerIndex + "_" + name + ".png");
    }

    private static boolean saveBitmap(Bitmap bitmap, File file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; compress returns false when
            // writing fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    private static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int count;
            // read() returns -1 at the end; an empty source gives an empty target.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // A missing source or failed write leaves no partial target behind.
            to.delete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
