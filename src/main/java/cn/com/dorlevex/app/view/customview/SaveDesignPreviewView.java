/*
 * Image view that shows a preview of the saved design on the current product. Construction reads
 * the product's work rectangle and cut-background flag, then uses Glide to load a background
 * bitmap and, if their URLs are present, a mask and a highlight bitmap. Each loaded bitmap passes
 * through onResourceReady. Once every needed bitmap is present, the document's preview image is
 * loaded through a work preview transformation into this view. Each of the three loads stores its
 * Glide request in its own field through WorkPreviewViewTarget, so the loads into this one view
 * are tracked separately.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.dorlevex.app.common.glide.WorkPreviewOptions;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.orhanobut.logger.Logger;

public class SaveDesignPreviewView extends ImageView {

    // # region -background image
    private Request backgroundRequest;
    public Request getBackgroundRequest() {
        return backgroundRequest;
    }
    public void setBackgroundRequest(Request request) {
        this.backgroundRequest = request;
    }
    // # end region

    // # region -mask image
    private Request maskRequest;
    public Request getMaskRequest() {
        return maskRequest;
    }
    public void setMaskRequest(Request request) {
        this.maskRequest = request;
    }
    // # end region

    // # region -preview image
    private Request previewRequest;
    public Request getPreviewRequest() {
        return previewRequest;
    }
    public void setPreviewRequest(Request request) {
        this.previewRequest = request;
    }
    // # end region

    private boolean hasMask;

    private boolean isMaskCutBackground;

    private boolean hasPreviewHighlight;

    private Bitmap mMaskBitmap;
    private Bitmap mBackgroundBitmap;
    private Bitmap mPreviewHighlightBitmap;

    /**
     * Work rectangle taken from the product. The inner transformation multiplies these by the
     * output size, so they act as fractions of the background.
     */
    private float mWorkRectLeft;
    private float mWorkRectTop;
    private float mWorkRectWidth;
    private float mWorkRectHeight;

    public SaveDesignPreviewView(Context context) {
        super(context);
        init();
    }

    public SaveDesignPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaveDesignPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Every constructor clears any image and starts loading at once, so the document must
        // already have a current product.
        this.setImageBitmap(null);

        prepareProductImages();
    }

    /**
     * Stores the bitmap for its request type, then tries to render. Each arrival retries, so the
     * last needed bitmap triggers the render, and a reloaded bitmap renders again.
     */
    public void onResourceReady(Bitmap resource, WorkPreviewViewTarget.RequestType type) {

        switch (type) {
            case BACKGROUND_REQUEST:
                mBackgroundBitmap = resource;
                Logger.d("background image ready");
                break;
            case MASK_REQUEST:
                mMaskBitmap = resource;
                Logger.d("mask image ready");
                break;
            case PREVIEW_REQUEST:
                mPreviewHighlightBitmap = resource;
                Logger.d("preview highlight image ready");
                break;
        }

        renderWorkIfReady();
    }

    /**
     * Drops the bitmap when Glide clears the load. No render is attempted until a new bitmap
     * arrives.
     */
    public void onClearResource(WorkPreviewViewTarget.RequestType type) {
        switch (type) {
            case BACKGROUND_REQUEST:
                mBackgroundBitmap = null;
                break;
            case MASK_REQUEST:
                mMaskBitmap = null;
                break;
            case PREVIEW_REQUEST:
                mPreviewHighlightBitmap = null;
                break;
        }
    }

    private void prepareProductImages() {

        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();

        mWorkRectLeft = product.getLeft();
        mWorkRectTop = product.getTop();
        mWorkRectWidth = product.getWidth();
        mWorkRectHeight = product.getHeight();
        isMaskCutBackground = product.getCutBackground();

        String backgroundUrl = DesignDocument.sharedDocument().getProductColor()
                .getColorExtraData().imageUrl;

        //背景图可能为空
        if (TextUtils.isEmpty(backgroundUrl)) {
            Logger.d("no background image");
        }else {
            // A non-empty preview mask URL takes priority over the product's plain mask URL.
            String maskUrl = TextUtils.isEmpty(product.getPreviewMaskUrl())? product.getMaskUrl() : product.getPreviewMaskUrl();
            String previewHighlightUrl = product.getPreviewHighlightImageUrl();

            //下载图片并渲染
            downloadImages(backgroundUrl, maskUrl, previewHighlightUrl);
        }

    }

    private void downloadImages(String backgroundUrl, String maskUrl, String previewHighlightUrl) {

        // The flags are set before the loads start, so renderWorkIfReady knows what to wait for
        // even when a load completes at once.
        hasMask = !TextUtils.isEmpty(maskUrl);
        hasPreviewHighlight = !TextUtils.isEmpty(previewHighlightUrl);

        // background
        downloadImage(backgroundUrl, WorkPreviewViewTarget.RequestType.BACKGROUND_REQUEST);

        // mask
        if (hasMask) {
            downloadImage(maskUrl, WorkPreviewViewTarget.RequestType.MASK_REQUEST);
        }

        // preview
        if (hasPreviewHighlight) {
            downloadImage(previewHighlightUrl, WorkPreviewViewTarget.RequestType.PREVIEW_REQUEST);
        }
    }

    private Target downloadImage(String maskUrl,
                                 final WorkPreviewViewTarget.RequestType requestType)
    {
        // Loads any of the three images by URL as a fit-centered bitmap. The anonymous target
        // passes the result or the clear back to this view, tagged with the request type.
        Target target = Glide.with(getContext()).load(maskUrl).asBitmap().fitCenter().into(new WorkPreviewViewTarget<Bitmap>(SaveDesignPreviewView.this, requestType) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                SaveDesignPreviewView.this.onResourceReady(resource, requestType);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                SaveDesignPreviewView.this.onClearResource(requestType);
            }
        });

        return target;
    }

    private void renderWorkIfReady() {

        // Rendering waits for the background and for each optional image whose URL was present.
        // Example: with a mask but no highlight, it runs once the background and mask have both
        // arrived, in either order.
        if (mBackgroundBitmap == null) {
            return;
        }

        if (hasMask && mMaskBitmap == null) {
            return;
        }

        if (hasPreviewHighlight && mPreviewHighlightBitmap == null) {
            return;
        }

        // The key is the current time in milliseconds as a decimal string, so each render builds a
        // different key.
        WorkPreviewOptions options = new WorkPreviewOptions(
                String.format("%d", System.currentTimeMillis()),
                DesignDocument.sharedDocument().getCurrentProduct().getId(), 0);

        options.setBitmaps(mBackgroundBitmap, mMaskBitmap, mPreviewHighlightBitmap);
        options.setWorkPosition(mWorkRectLeft, mWorkRectTop, mWorkRectWidth, mWorkRectHeight);
        options.isCutBackground = isMaskCutBackground;

        // The document's preview image is drawn into this view through the transformation, which
        // gets all bitmaps and the work rectangle through the options.
        Glide.with(getContext())
                .load(DesignDocument.sharedDocument().getPreviewImage())
                .crossFade()
                .transform(new cn.com.dorlevex.app.common.glide.WorkPreviewTransformation(getContext(), options))
                .into(SaveDesignPreviewView.this);
    }

    /**
     * Glide target that keeps its request in the field of the view that matches its request type,
     * instead of the single request a ViewTarget normally keeps on its view. This lets three loads
     * target the same view.
     */
    public static abstract class WorkPreviewViewTarget<Z> extends ViewTarget<SaveDesignPreviewView, Z> {

        public enum RequestType {
            BACKGROUND_REQUEST,
            MASK_REQUEST,
            PREVIEW_REQUEST,
        }

        private RequestType mRequestType;

        public WorkPreviewViewTarget(SaveDesignPreviewView view, RequestType requestType) {
            super(view);
            this.mRequestType = requestType;
        }

        @Override public void setRequest(Request request) {

            switch (mRequestType) {
                case BACKGROUND_REQUEST:
                    getView().setBackgroundRequest(request);
                    break;
                case MASK_REQUEST:
                    getView().setMaskRequest(request);
                    break;
                case PREVIEW_REQUEST:
                    getView().setPreviewRequest(request);
                    break;
            }
        }

        @Override public Request getRequest() {
            Request request = null;
            switch (mRequestType) {
                case BACKGROUND_REQUEST:
                    request = getView().getBackgroundRequest();
                    break;
                case MASK_REQUEST:
                    request = getView().getMaskRequest();
                    break;
                case PREVIEW_REQUEST:
                    request = getView().getPreviewRequest();
                    break;
            }

            return request;
        }
    }

    public class WorkPreviewTransformation extends BitmapTransformation {

        /**
         * With DST_IN, what is already on the canvas is kept only where the mask is opaque.
         */
        private Paint mMaskingPaint = new Paint();

        public WorkPreviewTransformation(Context context) {
            super(context);

            // keep only the pixels that lie under the opaque part of the mask
            mMaskingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            // The output takes the background's size and is scaled down to fit the requested size,
            // never up. Example: a 2000x1000 background with a 1000x1000 request gives ratios 2
            // and 1, so the output is 1000x500.
            int backgroundWidth = mBackgroundBitmap.getWidth();
            int backgroundHeight = mBackgroundBitmap.getHeight();

            int resultWidth = backgroundWidth;
            int resultHeight = backgroundHeight;
            float widthRatio = (float)resultWidth / (float)outWidth;
            float heightRatio = (float)resultHeight / (float)outHeight;
            float ratio = Math.max(widthRatio, heightRatio);


            if (ratio > 1) {
                resultWidth = (int)((float)resultWidth / ratio);
                resultHeight = (int)((float)resultHeight / ratio);
            }

            // Reuses a pooled bitmap of the right size and config when one is available, and
            // otherwise allocates a new one.
            Bitmap avatar = pool.get(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
            if (avatar == null) {
                avatar = Bitmap.createBitmap(resultWidth, resultHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(avatar);

            RectF backgroundRect = new RectF(0, 0, resultWidth, resultHeight);

            // background
            canvas.drawBitmap(mBackgroundBitmap, null, backgroundRect, null);


            Logger.d("work width=" + toTransform.getWidth() + ", height=" + toTransform.getHeight());
            // work
            RectF photoRect = new RectF();
            // Places the work inside the output using the fractional rectangle. Example: with an
            // output width of 1000, left 0.25 and width 0.5, the work spans 250 to 750.
            photoRect.left = resultWidth * mWorkRectLeft;
            photoRect.top = resultHeight * mWorkRectTop;
            photoRect.right = photoRect.left + resultWidth * mWorkRectWidth;
            photoRect.bottom = photoRect.top + resultHeight * mWorkRectHeight;
            canvas.drawBitmap(toTransform, null, photoRect, null);

            // mask
            if (hasMask) {
                // The mask is stretched over the whole output when it cuts the background, and
                // otherwise only over the work rectangle. Pixels outside the chosen rectangle are
                // not masked.
                RectF rect = isMaskCutBackground ? backgroundRect : photoRect;
                canvas.drawBitmap(mMaskBitmap, null, rect, mMaskingPaint);
            }

            // preview highlight image
            if (hasPreviewHighlight) {
                // The highlight is drawn last over the full output and is not masked.
                canvas.drawBitmap(mPreviewHighlightBitmap, null, backgroundRect, null);
            }

            return avatar;
        }

        @Override
        public String getId() {
            // Returns a new id on each call, so Glide never matches a cached result made by this
            // transformation.
            return String.format("%d", System.currentTimeMillis());
        }
    }

}
