/*
 * Preview screen that shows the current layer's remixed image, optionally blended over the
 * previous layer's image, inside the canvas of the inherited design view. The base class's first
 * layout pass leads to one ImageView filling the canvas; onResume rebuilds its bitmap and onStop
 * releases it. A popup picks one of five blend modes, applied either by Canvas Porter-Duff drawing
 * or by GPUImage two-input filters. The add-layer and save buttons store the displayed bitmap in
 * the shared DesignDocument before opening the next screen.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityDesignPreviewBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.customview.RemixStylePopupWindow;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class DesignPreviewActivity extends DesignBaseActivity {

    private ActivityDesignPreviewBinding mBinding;
    private ImageView mImageView;
    /**
     * Layer whose remixed image is previewed, read once from the document when the view is built.
     */
    private int mLayerIndex;
    /**
     * Selected blend, starting at normal; read by getBlendBitmapForLayers and
     * updateBlendButtomImage.
     */
    private int mBlendType = BLEND_NORMAL;

    /**
     * Values 0 to 4 double as popup positions, in the order the blend items are added to the
     * popup.
     */
    private static final int BLEND_NORMAL = 0;
    private static final int BLEND_ALPHA = BLEND_NORMAL + 1;
    private static final int BLEND_SCREEN = BLEND_NORMAL + 2;
    private static final int BLEND_MULTIPLY = BLEND_NORMAL + 3;
    private static final int BLEND_CROP = BLEND_NORMAL + 4;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_preview);
        // The inherited listener supplies product geometry and routes layout completion back to
        // didLayoutSubviews.
        mBinding.designView.setListener(mWorkDesignViewListener);

        // Adding a layer is enabled only while the document reports room for a new one.
        mBinding.btnAddLayer.setEnabled(DesignDocument.sharedDocument().canNewLayer());
        mBinding.btnAddLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored preview is whatever is currently displayed, blend included. The cast
                // relies on the drawable having been set through setImageBitmap.
                DesignDocument.sharedDocument().setPreviewImage(((BitmapDrawable)mImageView.getDrawable()).getBitmap());
                Intent intent = new Intent(DesignPreviewActivity.this, DesignSourceActivity.class);
                startActivity(intent);
            }
        });
        mBinding.btnSaveDesign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DesignDocument.sharedDocument().setPreviewImage(((BitmapDrawable)mImageView.getDrawable()).getBitmap());
                Intent intent = new Intent(DesignPreviewActivity.this, SaveDesignActivity.class);
                startActivity(intent);
            }
        });

        // The blend button appears only when a previous layer exists to blend with.
        if (DesignDocument.sharedDocument().getPreviousLayerImagePath() != null) {
            mBinding.btnBlendType.setVisibility(View.VISIBLE);
        }
        mBinding.btnBlendType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RemixStylePopupWindow stylePopupWindow = new RemixStylePopupWindow(DesignPreviewActivity.this);
                stylePopupWindow.setTitle(R.string.blend_title);

                ArrayList<RemixStylePopupWindow.RemixStyleItem> items = new ArrayList<RemixStylePopupWindow.RemixStyleItem>();
                items.add(new RemixStylePopupWindow.RemixStyleItem(R.string.blend_normal, R.drawable.ic_blend_normal));
                items.add(new RemixStylePopupWindow.RemixStyleItem(R.string.blend_alpha, R.drawable.ic_blend_alpha));
                items.add(new RemixStylePopupWindow.RemixStyleItem(R.string.blend_screen, R.drawable.ic_blend_screen));
                items.add(new RemixStylePopupWindow.RemixStyleItem(R.string.blend_multiply, R.drawable.ic_blend_multiply));
                items.add(new RemixStylePopupWindow.RemixStyleItem(R.string.blend_crop, R.drawable.ic_blend_crop));
                stylePopupWindow.setStyleItems(items);
                stylePopupWindow.setSelectIndex(mBlendType);
                stylePopupWindow.setListener(new RemixStylePopupWindow.RemixStyleChangedListener() {
                    @Override
                    public void onSelectStyleInPosition(int position) {
                        stylePopupWindow.dismiss();
                        mBlendType = position;
                        // Recomposites at once with the new mode; each call decodes both layer
                        // files again.
                        mImageView.setImageBitmap(getBlendBitmapForLayers());

                        // Update the button image
                        updateBlendButtomImage();
                    }
                });
                stylePopupWindow.showAtLocation(findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
                stylePopupWindow.update();
            }
        });

        // A missing extra defaults to true, so the add-layer button stays unless a caller passes
        // false.
        Boolean isShakeDesign = getIntent().getBooleanExtra("isShakeDesign", true);
        if (!isShakeDesign) {
            // Hide new layer button when it is not a shake design
            mBinding.btnAddLayer.setVisibility(View.GONE);
        }

        mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomButtonClicked(v);
            }
        });

        mLayerIndex = DesignDocument.sharedDocument().getLayerIndex();
    }

    protected void onStop() {
        super.onStop();

        // Release the preview image
        if (mImageView == null) {
            return;
        }
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            // Detaching the callback and clearing the image lets the blended bitmap go while
            // stopped; onResume rebuilds it.
            drawable.setCallback(null);
        }
        mImageView.setImageDrawable(null);
    }

    protected void onResume() {
        super.onResume();

        // Null until the first layout pass, in which case didLayoutSubviews supplies the bitmap
        // instead.
        if (mImageView != null) {
            mImageView.setImageBitmap(getBlendBitmapForLayers());
        }
    }

    protected void setupToolbar(final ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_preview);
    }

    protected void didLayoutSubviews() {
        // Base handling runs first so zoom scales and product images are set up before the preview
        // layer is added.
        super.didLayoutSubviews();

        if (mImageView == null) {
            mImageView = new ImageView(this);
            mImageView.setBackgroundDrawable(null);
            ViewGroup canvas = mBinding.designView.getCanvas();
            mImageView.setImageBitmap(getBlendBitmapForLayers());
            // -1 is MATCH_PARENT, so the image fills the canvas. The null check above keeps
            // repeated layout passes from adding more image views.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            canvas.addView(mImageView, params);
        }
    }

    @Override
    protected WorkDesignView getWorkDesignView() {
        return mBinding.designView;
    }

    @Override
    protected boolean isPreviewMode() { return true; }

    private void updateBlendButtomImage() {
        // A value outside the five modes leaves the button image unchanged.
        switch (mBlendType) {
            case BLEND_NORMAL:
                mBinding.btnBlendType.setImageResource(R.drawable.ic_blend_normal_big);
                break;
            case BLEND_ALPHA:
                mBinding.btnBlendType.setImageResource(R.drawable.ic_blend_alpha_big);
                break;
            case BLEND_SCREEN:
                mBinding.btnBlendType.setImageResource(R.drawable.ic_blend_screen_big);
                break;
            case BLEND_MULTIPLY:
                mBinding.btnBlendType.setImageResource(R.drawable.ic_blend_multiply_big);
                break;
            case BLEND_CROP:
                mBinding.btnBlendType.setImageResource(R.drawable.ic_blend_crop_big);
                break;
        }
    }

    private Bitmap getBlendBitmapForLayers() {

        Bitmap currentBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getRemixedImagePath(mLayerIndex));
        String previousImagePath = DesignDocument.sharedDocument().getPreviousLayerImagePath(mLayerIndex);
        // Without a previous layer, the current layer is shown unblended and mBlendType has no
        // effect.
        if (TextUtils.isEmpty(previousImagePath)) {
            return currentBitmap;
        }

        Bitmap previousBitmap = BitmapFactory.decodeFile(previousImagePath);

        Bitmap bitmap;
        switch (mBlendType) {
            case BLEND_CROP:
            case BLEND_NORMAL: {
                // Normal or crop blend on a canvas
                bitmap = Bitmap.createBitmap(previousBitmap.getWidth(), previousBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(previousBitmap, 0, 0, null);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                // SRC_OVER draws the current layer on top. DST_IN instead keeps the previous layer
                // only where the current layer has alpha, scaled by it, so the current layer acts
                // as a cut-out mask.
                paint.setXfermode(new PorterDuffXfermode(mBlendType == BLEND_CROP ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(currentBitmap, 0, 0, paint);
                paint.setXfermode(null);

                // Both sources are recycled because only the new composited bitmap is returned.
                currentBitmap.recycle();
                previousBitmap.recycle();
            }
            break;
            default: {
                // Alpha, screen or multiply blend with GPUImage
                GPUImage gpuImage = new GPUImage(this);
                gpuImage.setImage(previousBitmap);

                GPUImageTwoInputFilter filter;
                if (mBlendType == BLEND_ALPHA) {
                    filter = new GPUImageAlphaBlendFilter();
                } else if (mBlendType == BLEND_SCREEN) {
                    filter = new GPUImageScreenBlendFilter();
                } else {
                    // Among the five defined modes this is reached only for BLEND_MULTIPLY, since
                    // normal and crop are handled above.
                    filter = new GPUImageMultiplyBlendFilter();
                }
                filter.setBitmap(currentBitmap);
                gpuImage.setFilter(filter);
                // The filtered result is a new bitmap, so the filter input and GPU image can be
                // freed afterwards.
                bitmap = gpuImage.getBitmapWithFilterApplied();
                filter.recycleBitmap();
                gpuImage.deleteImage();

                previousBitmap.recycle();
                currentBitmap.recycle();
            }
            break;
        }

        return bitmap;
    }
}
