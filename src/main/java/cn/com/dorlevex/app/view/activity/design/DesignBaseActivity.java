/*
 * Base screen for the design flow: it refuses to open without a product in the shared
 * DesignDocument, and otherwise locks portrait and builds its views and toolbar through subclass
 * hooks. When the subclass's WorkDesignView reports its first layout, the activity records the
 * zoom scales and fetches the product background, mask and highlight bitmaps with Glide, reusing
 * any already cached in the document. Pending downloads are tracked as bits in one counter. The
 * view is revealed and the loading dialog dismissed only once every pending load has succeeded or
 * failed. It also converts points between design-view and canvas coordinates and can overlay an
 * indicator on the canvas bounds.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.MainActivity;
import cn.com.dorlevex.app.view.customview.CanvasIndicateView;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class DesignBaseActivity extends BaseActivity {

    /**
     * Bit flags for pending image loads. Each value is a distinct power of two, so adding each at
     * most once to mRequestCode equals OR-ing them, and subtracting one clears exactly its bit.
     */
    private static final int REQUEST_BACKGROUND = 1;
    private static final int REQUEST_DESIGN_MASK = 2;
    private static final int REQUEST_PREVIEW_MASK = 4;
    private static final int REQUEST_HIGHLIGHT = 8;

    /**
     * Sum of the flags still loading; when onRequestReady brings it to 0, the design view is shown
     * and the loading dialog closed.
     */
    private int mRequestCode;
    /**
     * Guards retrieveProductImages so repeated layout passes don't restart the downloads.
     */
    private Boolean hasRetrievedProductImage = false;
    private CanvasIndicateView mCanvasIndicator;

    protected abstract WorkDesignView getWorkDesignView();

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener callbacks and image requests all read the current product, so without one
        // the screen redirects instead of building views.
        if (!DesignDocument.sharedDocument().hasProduct()) {
            // No product selected, go back to the main screen
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, dropping the screens
            // above it, rather than stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Subclass hooks build the layout, including the WorkDesignView returned by
            // getWorkDesignView, before the toolbar is configured.
            initView();
            initToolbar();
            setupToolbar(getSupportActionBar());
        }
    }

    /**
     * Called by the design view after it has laid out its subviews
     */
    protected void didLayoutSubviews() {
        // Zoom values are copied into the shared document on every layout pass, so they follow the
        // view's current geometry.
        DesignDocument.sharedDocument().setZoomInScale(getWorkDesignView().getZoomInScale());
        DesignDocument.sharedDocument().setZoomScale(getWorkDesignView().getCurrentScale());

        // Retrieve the product images only once
        if (!hasRetrievedProductImage) {
            retrieveProductImages();
            hasRetrievedProductImage = true;
        }
    }

    protected boolean isPreviewMode() { return false; }

    /**
     * Subclasses attach this to their WorkDesignView. It answers product size and canvas frame
     * from the document and forwards layout completion to this activity.
     */
    protected WorkDesignView.WorkDesignViewListener mWorkDesignViewListener = new WorkDesignView.WorkDesignViewListener() {
        @Override
        public Point getProductSize() {
            InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
            return new Point(product.getBackgroundWidth(), product.getBackgroundHeight());
        }

        @Override
        public RectF getCanvasFrame() {
             InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
            // The frame is taken straight from the product's stored left, top, right and bottom
            // edges, without conversion.
            return new RectF(product.getLeft().floatValue(), product.getTop().floatValue(), product.getRight(), product.getBottom());
        }

        @Override
        public void didLayoutSubviews() {
            DesignBaseActivity.this.didLayoutSubviews();
        }
    };

    /**
     * Shows or hides a CanvasIndicateView laid over the canvas inside the main FrameLayout. The
     * indicator is created on first show and reused until hidden.
     */
    protected void displayCanvasIndicator(Boolean show) {
        if (show) {
            // Position the canvas indicator view over the canvas
            boolean insertView = false;
            View canvas = getWorkDesignView().getCanvas();
            Rect rect = new Rect();
            canvas.getGlobalVisibleRect(rect);
            int[] location = new int[2];
            getMainView().getLocationInWindow(location);

            FrameLayout.LayoutParams params;
            if (mCanvasIndicator == null) {
                mCanvasIndicator = new CanvasIndicateView(this);
                params = new FrameLayout.LayoutParams(rect.width(), rect.height());
                mCanvasIndicator.setLayoutParams(params);
                insertView = true;
            } else {
                params = (FrameLayout.LayoutParams) mCanvasIndicator.getLayoutParams();
            }
            params.width = rect.width();
            params.height = rect.height();
            // Margins turn the canvas's global rectangle into main-view coordinates; e.g. a canvas
            // at left 120 with the main view at window x 0 gives leftMargin 120.
            params.leftMargin = rect.left - location[0];
            params.topMargin = rect.top - location[1];

            if (insertView) {
                getMainView().addView(mCanvasIndicator);
            } else {
                // An existing indicator only needs its updated layout params applied.
                mCanvasIndicator.requestLayout();
            }

        } else if (mCanvasIndicator != null) {
            ViewGroup parent = (ViewGroup)mCanvasIndicator.getParent();
            // Dropping the reference after removal means the next show creates and inserts a fresh
            // indicator.
            parent.removeView(mCanvasIndicator);

            mCanvasIndicator = null;
        }
    }

    protected FrameLayout getMainView() {
        return (FrameLayout) findViewById(R.id.main);
    }

    /**
     * Retrieve the product images
     */
    private void retrieveProductImages() {
        // Reset before accumulating flags. A bitmap already cached in the document is applied at
        // once and adds no flag.
        mRequestCode = 0;

        if (DesignDocument.sharedDocument().getPrdBackgroundImage() == null) {
            mRequestCode += REQUEST_BACKGROUND;
        } else {
            getWorkDesignView().setBackgroundImage(DesignDocument.sharedDocument().getPrdBackgroundImage());
        }

        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
        // In preview mode a preview mask URL takes priority. Otherwise, including preview mode
        // without one, the design mask is used when its URL is non-empty, so at most one mask is
        // requested.
        if (isPreviewMode() && !TextUtils.isEmpty(product.getPreviewMaskUrl())) {
            // Only request preview mask in preview mode
            if (DesignDocument.sharedDocument().getPrdPreviewMaskImage() == null) {
                mRequestCode += REQUEST_PREVIEW_MASK;
            } else {
                getWorkDesignView().setMaskImage(DesignDocument.sharedDocument().getPrdPreviewMaskImage(), product.getCutBackground());
            }
        } else if (!TextUtils.isEmpty(product.getMaskUrl())){
            if (DesignDocument.sharedDocument().getPrdDesignMaskImage() == null) {
                mRequestCode += REQUEST_DESIGN_MASK;
            } else {
                getWorkDesignView().setMaskImage(DesignDocument.sharedDocument().getPrdDesignMaskImage(), false);
            }
        }

        // The highlight overlay is loaded only in preview mode.
        if (isPreviewMode() && !TextUtils.isEmpty(product.getPreviewHighlightImageUrl())) {
            if (DesignDocument.sharedDocument().getPrdHighlightImage() == null) {
                mRequestCode += REQUEST_HIGHLIGHT;
            } else {
                getWorkDesignView().setPreviewHighlightImage(DesignDocument.sharedDocument().getPrdHighlightImage());
            }
        }

        // With loads pending, the dialog stays until onRequestReady brings the counter to 0. When
        // everything was cached, it is shown for a fixed one second before the view is revealed.
        if (mRequestCode > 0) {
            showLoadingDialog();
        } else {
            // Show the view after 1 second
            showLoadingDialog();
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    dismissLoadingDialog();
                    getWorkDesignView().setVisibility(View.VISIBLE);
                }
            };
            handler.postDelayed(r, 1000);
        }

        // Requests start only after the counter is final, so a callback that fires early removes
        // only its own bit and can't reach 0 while other loads are still to be added.
        if ((mRequestCode & REQUEST_BACKGROUND) > 0) {
            requestBackgroundImage();
        }
        if ((mRequestCode & REQUEST_DESIGN_MASK) > 0) {
            requestDesignMaskImage();
        }
        if ((mRequestCode & REQUEST_PREVIEW_MASK) > 0) {
            requestPreviewMaskImage();
        }
        if ((mRequestCode & REQUEST_HIGHLIGHT) > 0) {
            requestHighlightImage();
        }
    }

    protected void onZoomButtonClicked(View view) {
        Boolean isZoomIn = getWorkDesignView().isZoomedIn();
        view.setSelected(!isZoomIn);
        getWorkDesignView().setZoomIn(!isZoomIn);
        DesignDocument.sharedDocument().setZoomScale(getWorkDesignView().getCurrentScale());
    }
    /**
     * Ratio of the canvas's own width to its on-screen visible width; e.g. a 1000 px canvas
     * showing 500 px gives 2.0.
     */
    protected float getCanvasScale() {
        Rect rect = new Rect();
        getWorkDesignView().getCanvas().getGlobalVisibleRect(rect);
        float scale = (float) getWorkDesignView().getCanvas().getWidth() / rect.width();
        return scale;
    }
    /**
     * Shifts the point by the offset between the design view's and the canvas's visible origins,
     * then scales by the canvas ratio. E.g. x 50, with the design view at left 0, the canvas at
     * left 20 and a scale of 2, gives (50 + 0 - 20) * 2 = 60.
     */
    protected PointF convertPointInDesignViewToCanvas(float x, float y) {

        Rect rect = new Rect();
        getWorkDesignView().getCanvas().getGlobalVisibleRect(rect);

        Rect paddingRect = new Rect();
        getWorkDesignView().getGlobalVisibleRect(paddingRect);

        float scale = (float) getWorkDesignView().getCanvas().getWidth() / rect.width();

        PointF point = new PointF();
        point.x = x + paddingRect.left - rect.left;
        point.y = y + paddingRect.top - rect.top;

        point.x *= scale;
        point.y *= scale;

        return point;
    }

    private void requestBackgroundImage() {
        // Load the background scaled to half the screen width
        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
        float w = product.getBackgroundWidth();
        float h = product.getBackgroundHeight();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels / 2;

        // Dividing by w/screenWidth makes the target width exactly half the screen while keeping
        // the aspect ratio. E.g. a 2000x3000 background on a 1080 px screen gives screenWidth 540,
        // scale about 3.70, and a 540x810 target.
        float scale = w / screenWidth;
        w = w / scale;
        h = h / scale;

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>((int)w, (int)h) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                DesignDocument.sharedDocument().setPrdBackgroundImage(bitmap);
                getWorkDesignView().setBackgroundImage(bitmap);
                // Success and failure both report completion, so a failed load still lets the
                // dialog close; on failure no bitmap is stored in the document.
                onRequestReady(REQUEST_BACKGROUND);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onRequestReady(REQUEST_BACKGROUND);
            }
        };

        // The image URL comes from the selected product color's extra data, not from the product
        // itself.
        Glide.with(this).load(DesignDocument.sharedDocument().getProductColor().getColorExtraData().imageUrl)
                .asBitmap()
                .fitCenter()
                .into(target);
    }

    private void requestDesignMaskImage() {
        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
        // Target size is the background size multiplied by the product's width and height values,
        // truncated to int.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>((int)(product.getBackgroundWidth() * product.getWidth().floatValue()),
                (int)(product.getBackgroundHeight() * product.getHeight().floatValue())) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                DesignDocument.sharedDocument().setPrdDesignMaskImage(bitmap);
                getWorkDesignView().setMaskImage(bitmap, false);
                onRequestReady(REQUEST_DESIGN_MASK);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onRequestReady(REQUEST_DESIGN_MASK);
            }
        };

        Glide.with(this).load(product.getMaskUrl())
                .asBitmap()
                .fitCenter()
                .into(target);
    }

    private void requestPreviewMaskImage() {
        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
        // Captured as final so the callback applies the mask with the same flag that sized the
        // target.
        final boolean cutBackground = product.getCutBackground();

        // When cutting the background, the mask gets the full background size; otherwise it gets
        // the same scaled size as the design mask.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>((int)(cutBackground ? product.getBackgroundWidth() : product.getBackgroundWidth() * product.getWidth().floatValue()),
                (int)(cutBackground ? product.getBackgroundHeight() : product.getBackgroundHeight() * product.getHeight().floatValue())) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                DesignDocument.sharedDocument().setPrdPreviewMaskImage(bitmap);
                getWorkDesignView().setMaskImage(bitmap, cutBackground);
                onRequestReady(REQUEST_PREVIEW_MASK);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onRequestReady(REQUEST_PREVIEW_MASK);
            }
        };

        Glide.with(this).load(product.getPreviewMaskUrl())
                .asBitmap()
                .fitCenter()
                .into(target);
    }

    private void requestHighlightImage() {
        InwuProduct product = DesignDocument.sharedDocument().getCurrentProduct();
        // The highlight is loaded at the full background size.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>((int)product.getBackgroundWidth(),
                (int)product.getBackgroundHeight()) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                DesignDocument.sharedDocument().setPrdHighlightImage(bitmap);
                getWorkDesignView().setPreviewHighlightImage(bitmap);
                onRequestReady(REQUEST_HIGHLIGHT);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                onRequestReady(REQUEST_HIGHLIGHT);
            }
        };

        Glide.with(this).load(product.getPreviewHighlightImageUrl())
                .asBitmap()
                .fitCenter()
                .into(target);
    }

    /**
     * Reloads only the background. Setting the counter to REQUEST_BACKGROUND lets onRequestReady
     * reveal the view and close the dialog when that load finishes.
     */
    protected void refreshBackground() {
        showLoadingDialog();

        mRequestCode = REQUEST_BACKGROUND;
        requestBackgroundImage();
    }

    /**
     * Removes a finished request's bit; e.g. pending 1+2+8 = 11 drops to 10 after the background,
     * and the view appears only when the last flag is removed.
     */
    private void onRequestReady(int requestCode) {
        mRequestCode -= requestCode;
        if (mRequestCode == 0) {
            getWorkDesignView().setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        }
    }
}
