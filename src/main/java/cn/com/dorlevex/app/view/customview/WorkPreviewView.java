/*
 * Shows a work's preview in an ImageView by loading a product's background color image, plus an
 * optional mask and an optional highlight image, as bitmaps through Glide. When every bitmap it
 * needs has arrived, it loads the work's result image with a transformation built from them.
 * setWork resets the view, then either loads a specially recommended image straight into the view
 * or gets the product (given directly or fetched from ProductCacheManager) and starts the
 * component downloads. Each component comes back through a WorkPreviewViewTarget into
 * onResourceReady, which stores it and re-checks readiness. The composed load goes into the view
 * itself and notifies the listener.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.glide.WorkPreviewOptions;
import cn.com.dorlevex.app.common.glide.WorkPreviewTransformation;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.ProductCacheManager;
import cn.com.dorlevex.app.util.glide.InwuWorkImageUrlLoader;
import cn.com.dorlevex.app.util.glide.QiNiuGlideDataModel;
import cn.com.dorlevex.app.util.glide.QiNiuGlideDataModelImpl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.orhanobut.logger.Logger;

public class WorkPreviewView extends ImageView {
    /**
     * Called once the composed preview has loaded; the specially recommended image path never
     * calls it.
     */
    public interface WorkPreviewListener {
        void onWorkResourceReady();
    }

    /**
     * Filled by onResourceReady and set to null by onClearResource; renderWorkIfReady waits until
     * each required one is non-null.
     */
    private Bitmap mBackgroundBitmap;
    private Bitmap mMaskBitmap;
    private Bitmap mPreviewHighlightBitmap;

    private InwuWork mWork;
    private String mProductId;
    /**
     * Index into the work's result URLs; setWork resets it to 0 when it is out of range.
     */
    private int mWorkPreviewIndex;

    /**
     * Kept non-negative by setWork, and may fall back to 0 in prepareProductImages when the chosen
     * color has no image.
     */
    private int mColorIndex;

    /**
     * Copied from the product's left, top, width and height, then handed to
     * WorkPreviewOptions.setWorkPosition for the composed image.
     */
    private float mWorkRectLeft;
    private float mWorkRectTop;
    private float mWorkRectWidth;
    private float mWorkRectHeight;

    private boolean isMaskCutBackground;

    private WorkPreviewListener mListener;
    /**
     * Set in downloadImages for each product; when false, rendering does not wait for that bitmap.
     */
    private boolean hasMask;
    private boolean hasPreviewHighlight;

    /**
     * Returned by downloadImage and kept only so clear() can cancel these loads.
     */
    private Target backgroundTarget;
    private Target maskTarget;
    private Target previewHighlightTarget;

    /**
     * Stays LARGE unless the XML size attribute picks another value; the one-argument constructor
     * never reads attributes.
     */
    private InwuWorkImageUrlLoader.ImageSize mPreviewImageSize = InwuWorkImageUrlLoader.ImageSize.LARGE;
    /**
     * Request holders that WorkPreviewViewTarget uses in place of the view tag, one per component
     * type.
     */
    private Request backgroundRequest;
    private Request maskRequest;
    private Request previewRequest;

    public WorkPreviewView(Context context) {
        super(context);
    }

    public WorkPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttr(context, attrs);
    }

    public WorkPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(context, attrs);
    }

    /**
     * Reads the first WorkPreviewView styleable attribute as an int: 0 gives SMALL, 1 gives
     * MEDIUM, and any other value, including the missing default -1, gives LARGE.
     */
    private void getAttr(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WorkPreviewView);
        int size = ta.getInt(0, -1);
        switch (size) {
            case 0:
                mPreviewImageSize = InwuWorkImageUrlLoader.ImageSize.SMALL;
                break;
            case 1:
                mPreviewImageSize = InwuWorkImageUrlLoader.ImageSize.MEDIUM;
                break;
            default:
                mPreviewImageSize = InwuWorkImageUrlLoader.ImageSize.LARGE;
                break;
        }
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the component targets are cleared here. The view's own load is cleared in setWork.
     */
    private void clear() {
        // Glide.clear asks the target for its request through WorkPreviewViewTarget.getRequest and
        // clears it, which calls onLoadCleared and so sets the matching bitmap to null.
        if (backgroundTarget != null) {
            Glide.clear(backgroundTarget);
            backgroundTarget = null;
        }
        if (maskTarget != null) {
            Glide.clear(maskTarget);
            maskTarget = null;
        }
        if (previewHighlightTarget != null) {
            Glide.clear(previewHighlightTarget);
            previewHighlightTarget = null;
        }
    }

    public void setListener(WorkPreviewListener listener) {
        this.mListener = listener;
    }

    /**
     * Uses defaults: no recommended image, the first preview and the first color.
     */
    public void setWork(InwuWork work) {
        setWork(work, false, 0, 0);
    }

    public void setWork(InwuWork work, boolean useSpeciallyRecommendImageIfAny, int previewIndex,
                        int colorIndex) {
        setWork(work, null, useSpeciallyRecommendImageIfAny, previewIndex, colorIndex);
    }

    public void setWork(InwuWork work, InwuProduct product,
                        boolean useSpeciallyRecommendImageIfAny,
                        int previewIndex, int colorIndex) {
        // Cancels component loads and the view's own load before new fields are set, so results
        // from a previous work do not land here; the image is blanked while loading.
        clear();
        Glide.clear(this);
        setImageBitmap(null);
        this.mWork = work;
        this.mWorkPreviewIndex = previewIndex;
        // Negative color indexes become 0, for example -2 becomes 0.
        this.mColorIndex = colorIndex < 0 ? 0 : colorIndex;
        if (mWork != null) {
            // The recommended image replaces the whole composite: no product images are loaded and
            // the listener is never called.
            if (useSpeciallyRecommendImageIfAny && !TextUtils.isEmpty(
                    mWork.getSpeciallyRecommendImageUrl())) {
                setSpeciallyRecommendImage(mWork.getSpeciallyRecommendImageUrl());
            } else {
                // With three result URLs, an index of 3 or -1 becomes 0; if the URL list is null,
                // a non-negative index is kept and renderWorkIfReady later logs an error.
                if (mWorkPreviewIndex < 0 || (mWork.getResultUrls() != null && mWorkPreviewIndex >= mWork
                        .getResultUrls().size())) {
                    mWorkPreviewIndex = 0;
                }
                if (product == null) {
                    mProductId = mWork.getProductId();
                    // The callback may run after another setWork call. It is ignored when the
                    // work it was requested for is no longer current.
                    final InwuWork requestedWork = mWork;
                    ProductCacheManager.getInstance()
                            .getProduct(mWork.getProductId(), new ProductCacheManager
                                    .ProductCacheCallback() {
                                @Override
                                public void onCallback(InwuProduct product) {
                                    if (requestedWork == mWork) {
                                        prepareProductImages(product);
                                    }
                                }
                            });
                } else {
                    // A product passed in is used right away, with no cache lookup and no check
                    // against later setWork calls.
                    mProductId = product.getId();
                    prepareProductImages(product);
                }
            }
        }
    }

    /**
     * Each arriving component re-checks readiness, so the composed load starts when the last
     * required bitmap arrives, whatever the order.
     */
    public void onResourceReady(Bitmap resource, WorkPreviewViewTarget.RequestType requestType){
        switch (requestType){
            case BACKGROUND_REQUEST:
                mBackgroundBitmap = resource;
                Logger.d("background image ready: work = %s", mWork.getId());
                break;
            case MASK_REQUEST:
                mMaskBitmap = resource;
                Logger.d("mask image ready: work = %s", mWork.getId());
                break;
            case PREVIEW_REQUEST:
                mPreviewHighlightBitmap = resource;
                Logger.d("preview highlight image ready: work = %s", mWork.getId());
                break;
        }
        renderWorkIfReady();
    }

    /**
     * Only drops the stored bitmap; it does not redraw or change the image already shown.
     */
    public void onClearResource(WorkPreviewViewTarget.RequestType requestType){
        switch (requestType){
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

    /**
     * A null product is only logged, so nothing loads and the view stays blank.
     */
    private void prepareProductImages(InwuProduct product) {
        Logger.d("preparing product images: %s", product != null ? product.getId() : "null");
        if (product != null) {
            mWorkRectLeft = product.getLeft();
            mWorkRectTop = product.getTop();
            mWorkRectWidth = product.getWidth();
            mWorkRectHeight = product.getHeight();
            isMaskCutBackground = product.getCutBackground();

            String backgroundImageUrl = product.getColorImageUrl(mColorIndex);
            // Falls back to the first color when the chosen one has no image, e.g. index 2 with an
            // empty URL retries index 0; if that is empty too, nothing is downloaded.
            if (TextUtils.isEmpty(backgroundImageUrl) && mColorIndex != 0) {
                mColorIndex = 0;
                backgroundImageUrl = product.getColorImageUrl(mColorIndex);
            }

            if (TextUtils.isEmpty(backgroundImageUrl)) {
                Logger.d("no background image");
            } else {
                // The preview mask wins over the plain mask whenever it is non-empty.
                downloadImages(backgroundImageUrl, TextUtils.isEmpty(
                        product.getPreviewMaskUrl()) ? product.getMaskUrl() : product
                        .getPreviewMaskUrl(), product.getPreviewHighlightImageUrl());
            }
        }
    }

    private void downloadImages(String backgroundImageUrl, String maskImageUrl,
                                String previewHighlightImageUrl) {
        // Flags are set before any download starts, because a load served from the memory cache
        // can call back before into() returns and renderWorkIfReady must already know what to wait
        // for.
        hasMask = !TextUtils.isEmpty(maskImageUrl);
        hasPreviewHighlight = !TextUtils.isEmpty(previewHighlightImageUrl);
        backgroundTarget = downloadImage(backgroundImageUrl, WorkPreviewViewTarget.RequestType.BACKGROUND_REQUEST);

        if (hasMask) {
            maskTarget = downloadImage(maskImageUrl,WorkPreviewViewTarget.RequestType.MASK_REQUEST);
        }


        if (hasPreviewHighlight) {
            previewHighlightTarget = downloadImage(previewHighlightImageUrl,WorkPreviewViewTarget.RequestType.PREVIEW_REQUEST);
        }
    }

    /**
     * Loads one component as a bitmap through the size-specific URL loader, scaled with fitCenter
     * and cached on disk, and routes its result and clearing to this view by request type.
     */
    private Target downloadImage(String urlString, final WorkPreviewViewTarget.RequestType requestType) {
        return Glide.with(getContext())
                .using(new InwuWorkImageUrlLoader(getContext(), mPreviewImageSize))
                .load(new QiNiuGlideDataModelImpl(urlString))
                .asBitmap()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new WorkPreviewViewTarget<Bitmap>(this,requestType){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        WorkPreviewView.this.onResourceReady(resource,requestType);

                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // The base handling runs first, then the stored bitmap for this type is
                        // dropped.
                        super.onLoadCleared(placeholder);
                        WorkPreviewView.this.onClearResource(requestType);
                    }
                });
    }

    private void renderWorkIfReady() {
        // The background is always required, while the mask and highlight are required only when
        // flagged; e.g. with a mask but no highlight, it waits for the background and the mask.
        if (mBackgroundBitmap != null && (!hasMask || mMaskBitmap != null) && (!hasPreviewHighlight
                || mPreviewHighlightBitmap != null)) {
            Logger.d("ready for render: work = %s", mWork.getId());
            // The index is checked again here, since setWork does not bound it against a null URL
            // list.
            if (mWork.getResultUrls() == null || mWorkPreviewIndex >= mWork.getResultUrls().size()
                    || TextUtils.isEmpty(mWork.getResultUrls().get(mWorkPreviewIndex))) {
                Logger.e("no result url: work = %s, index = %d", mWork.getId(), mWorkPreviewIndex);
            } else {
                // Carries the ids, color, component bitmaps, work rectangle and cut-background
                // flag that WorkPreviewTransformation uses to compose the result.
                WorkPreviewOptions workPreviewOptions = new WorkPreviewOptions(mWork.getId(), mProductId, mColorIndex);
                workPreviewOptions.setBitmaps(mBackgroundBitmap, mMaskBitmap, mPreviewHighlightBitmap);
                workPreviewOptions.setWorkPosition(mWorkRectLeft, mWorkRectTop, mWorkRectWidth, mWorkRectHeight);
                workPreviewOptions.isCutBackground = isMaskCutBackground;
                // This load targets the view itself, so it uses the view's normal request slot and
                // is the one that Glide.clear(this) in setWork cancels.
                Glide.with(getContext())
                        .using(new InwuWorkImageUrlLoader(getContext(), mPreviewImageSize))
                        .load(new QiNiuGlideDataModelImpl(mWork.getResultUrls().get(
                                mWorkPreviewIndex))).crossFade()
                        .transform(new WorkPreviewTransformation(getContext(), workPreviewOptions))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .listener(new RequestListener<QiNiuGlideDataModel, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, QiNiuGlideDataModel model, Target<GlideDrawable>
                                    target, boolean isFirstResource) {
                                // Returning false lets Glide handle the failure its usual way.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, QiNiuGlideDataModel model, Target<GlideDrawable>
                                    target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The listener fires from Glide's listener before Glide sets the
                                // drawable on the view, which it does because false is returned.
                                if (mListener != null) {
                                    mListener.onWorkResourceReady();
                                }
                                return false;
                            }
                        })
                        .into(WorkPreviewView.this);
            }
        }
    }

    /**
     * Uses centerCrop rather than the fitCenter of the component loads, and has no transformation
     * or listener.
     */
    private void setSpeciallyRecommendImage(String imageUrl) {
        Glide.with(getContext())
                .using(new InwuWorkImageUrlLoader(getContext(), mPreviewImageSize))
                .load(new QiNiuGlideDataModelImpl(imageUrl))
                .centerCrop()
                .crossFade()
                .into(WorkPreviewView.this);
    }

    /**
     * Keeps one Glide request per request type on the shared view, so several
     * loads can target the same view at once.
     */
    public abstract static class WorkPreviewViewTarget<Z> extends ViewTarget<WorkPreviewView,Z> {

        private RequestType mRequestType;
        public WorkPreviewViewTarget(WorkPreviewView view,RequestType requestType) {
            super(view);
            mRequestType = requestType;
        }

        /**
         * Replaces ViewTarget's request storage in the view tag with the field for this type, so
         * the three component loads and the view's own load each keep their own request.
         */
        @Override
        public void setRequest(Request request) {
            switch (mRequestType){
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

        @Override
        public Request getRequest() {
            switch (mRequestType){
                case BACKGROUND_REQUEST:
                    return getView().getBackgroundRequest();
                case MASK_REQUEST:
                    return getView().getMaskRequest();
                case PREVIEW_REQUEST:
                    return getView().getPreviewRequest();
            }
            return null;
        }

        /**
         * One value for each component load; it selects both the request field and the bitmap
         * field used.
         */
        public enum RequestType{
            BACKGROUND_REQUEST, MASK_REQUEST, PREVIEW_REQUEST
        }
    }

    /**
     * The request accessors back WorkPreviewViewTarget's setRequest and getRequest; each holds
     * only the latest request for its type.
     */
    public Request getBackgroundRequest() {
        return backgroundRequest;
    }

    public void setBackgroundRequest(Request backgroundRequest) {
        this.backgroundRequest = backgroundRequest;
    }

    public Request getMaskRequest() {
        return maskRequest;
    }

    public void setMaskRequest(Request maskRequest) {
        this.maskRequest = maskRequest;
    }

    public Request getPreviewRequest() {
        return previewRequest;
    }

    public void setPreviewRequest(Request previewRequest) {
        this.previewRequest = previewRequest;
    }
}
