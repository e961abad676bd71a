/*
 * Hosts the design editor's layered views, inflated from a data-binding layout: a zoom view sized
 * to the product, a masked canvas inside it, and background, previous-layer and highlight images.
 * When its own size changes, onLayout asks the listener for the product size and for the canvas
 * frame as fractions of the product. It then computes one scale and origin that fit the whole
 * product and another that fit the canvas, and applies the pair for the current zoom mode.
 * setZoomIn later switches between the two stored pairs. Views are placed on the canvas by pixel
 * frames, and a mask goes either to the content view or to the canvas mask.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ViewDesignWorkBinding;
import cn.com.dorlevex.app.util.DensityUtil;

public class WorkDesignView extends FrameLayout{

    /**
     * Margin in dp kept around the canvas when zoomed in.
     */
    private static final int ZOOM_IN_MARGIN = 10;

    /**
     * Product size is in pixels and the canvas frame is given as fractions of the product;
     * didLayoutSubviews fires after each relayout caused by a size change.
     */
    public interface WorkDesignViewListener{
        Point getProductSize();
        RectF getCanvasFrame();
        void didLayoutSubviews();
    }

    private ViewDesignWorkBinding mBinding;
    private WorkDesignViewListener mListener;

    /**
     * Margin origin and scale for each zoom mode, filled by calculateMarginAndScale and applied to
     * the zoom view.
     */
    private Point mZoomOutOrg = new Point();
    private float mZoomOutScale;

    private Point mZoomInOrg = new Point();
    private float mZoomInScale;

    private Boolean mZoomedIn = false;

    /**
     * Size last used for the zoom math; -1 makes the first layout that has a listener compute it,
     * and later layouts at the same size skip it.
     */
    private int mLayoutWidth = -1;
    private int mLayoutHeight = -1;

    public WorkDesignView(Context context) {
        super(context);
        init(context);
    }

    public WorkDesignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WorkDesignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.view_design_work, this, true);

        LayoutParams layoutParams = (LayoutParams)new PercentFrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
    }

    public float getZoomInScale(){
        return mZoomInScale;
    }

    public float getCurrentScale(){
        return mZoomedIn ? mZoomInScale : mZoomOutScale;
    }

    public ViewGroup getCanvas(){
        return mBinding.canvasView;
    }

    public MaskedFrameLayout getCanvasMaskView(){
        return mBinding.canvasMaskView;
    }

    public ViewGroup getContentView(){
        return mBinding.contentView;
    }

    public void setListener(WorkDesignViewListener listener){
        this.mListener = listener;
    }

    public void setBackgroundImage(Bitmap bitmap){
        if(mBinding.backgroundImageView != null){
            mBinding.backgroundImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * With cutBackground the mask goes to the content view; otherwise only the canvas mask view
     * gets it.
     */
    public void setMaskImage(Bitmap bitmap, Boolean cutBackground){
        if(cutBackground){
            mBinding.contentView.setMask(bitmap);
        }
        else{
            mBinding.canvasMaskView.setMask(bitmap);
        }
    }

    public void setPreviewHighlightImage(Bitmap bitmap){
        mBinding.imageViewHighlight.setVisibility(VISIBLE);
        mBinding.imageViewHighlight.setImageBitmap(bitmap);
    }

    /**
     * The frame is in canvas pixels: its size becomes the layout size, and its left and top become
     * margins from the top-start corner.
     */
    public void addViewToCanvas(View subview, Rect frame){
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                frame.width(), frame.height());
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.leftMargin = frame.left;
        layoutParams.topMargin = frame.top;

        mBinding.canvasView.addView(subview, layoutParams);
    }

    public void createDrawingCache(){
        mBinding.contentView.createDrawingCache();
        mBinding.canvasMaskView.createDrawingCache();
    }

    public void clearDrawingCache(){
        mBinding.canvasMaskView.clearDrawingCache();
        mBinding.contentView.clearDrawingCache();
    }

    public void setPreviousLayerImage(Bitmap bitmap){
        if(mBinding.previousLayer.getVisibility() != VISIBLE){
            mBinding.previousLayer.setVisibility(VISIBLE);
        }
        mBinding.previousLayer.setImageBitmap(bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(mListener != null){
            int width = r - l;
            int height = b - t;

            // setLayoutParams below requests another layout pass; this size check lets that pass
            // complete without recomputing.
            if(width != mLayoutWidth || height != mLayoutHeight){

                Point prdSize = mListener.getProductSize();

                calculateMarginAndScale(width, height);

                FrameLayout.LayoutParams layoutParams =
                        (LayoutParams)mBinding.zoomView.getLayoutParams();

                // The zoom view keeps the full product size and is resized visually by
                // setScaleX/Y, which pivot on its center by default, so the origins are margins
                // for the unscaled box.
                layoutParams.width = prdSize.x;
                layoutParams.height = prdSize.y;

                if(!mZoomedIn){
                    layoutParams.leftMargin = mZoomOutOrg.x;
                    layoutParams.topMargin = mZoomOutOrg.y;
                    mBinding.zoomView.setScaleX(mZoomOutScale);
                    mBinding.zoomView.setScaleY(mZoomOutScale);
                }
                else{
                    layoutParams.leftMargin = mZoomInOrg.x;
                    layoutParams.topMargin = mZoomInOrg.y;
                    mBinding.zoomView.setScaleX(mZoomInScale);
                    mBinding.zoomView.setScaleY(mZoomInScale);
                }

                mBinding.zoomView.setLayoutParams(layoutParams);

                RectF canvasFrame = mListener.getCanvasFrame();
                // Canvas-frame fractions become margins inside the product area; a product 1000
                // wide with left 0.2 and right 0.8 gives 200 on each side.
                int marginLeft = (int)(prdSize.x * canvasFrame.left);
                int marginTop = (int)(prdSize.y * canvasFrame.top);
                int marginRight = (int)(prdSize.x * (1.0f - canvasFrame.right));
                int marginBottom = (int)(prdSize.y * (1.0f - canvasFrame.bottom));

                FrameLayout.LayoutParams canvasLayoutParams =
                        (LayoutParams)mBinding.canvasMaskView.getLayoutParams();

                canvasLayoutParams.leftMargin = marginLeft;
                canvasLayoutParams.topMargin = marginTop;
                canvasLayoutParams.rightMargin = marginRight;
                canvasLayoutParams.bottomMargin = marginBottom;
                mBinding.canvasMaskView.setLayoutParams(canvasLayoutParams);

                mListener.didLayoutSubviews();

                mLayoutWidth = width;
                mLayoutHeight = height;
            }
        }
    }

    /**
     * The zoom-out fit scales the whole product into the view, centered. For a 1000x500 view and a
     * 2000x1000 product, the scale is 0.5 and the origin is (-500,-250), which centers the
     * unscaled box so its center pivot lands mid-view. The zoom-in fit scales the canvas frame
     * into the view minus the margin on each side.
     */
    private void calculateMarginAndScale(int width, int height){

        Point prdSize = mListener.getProductSize();
        float zoomOutScale = Math.min((float)width / (float)prdSize.x, (float)height / (float)prdSize.y);
        // Integer division happens before the conversion, so an odd difference is truncated toward
        // zero.
        float zoomOutOrgX = (width - prdSize.x) / 2;
        float zoomOutOrgY = (height - prdSize.y) / 2;

        RectF canvasFrame = mListener.getCanvasFrame();
        int zoomInMargin = DensityUtil.dip2px(getContext(), ZOOM_IN_MARGIN);
        float canvasWidth = prdSize.x * canvasFrame.width();
        float canvasHeight = prdSize.y * canvasFrame.height();
        float zoomInScale = Math.min((float)(width - zoomInMargin * 2) / (float)canvasWidth,
                (float)(height - zoomInMargin * 2) / (float)canvasHeight);
        // Shifts by the canvas center's offset from the product center times the zoom-in scale:
        // product width 1000, canvas centerX 0.3 and scale 2 move the origin 400 right, which
        // brings the canvas center to the middle of the view.
        float zoomInOrgX = zoomOutOrgX + (float)prdSize.x * (0.5f - canvasFrame.centerX()) * zoomInScale;
        float zoomInOrgY = zoomOutOrgY + (float)prdSize.y * (0.5f - canvasFrame.centerY()) * zoomInScale;

        // If fitting the canvas needs a smaller scale than fitting the product, the two pairs
        // swap, so zoom-in always holds the larger scale.
        if(zoomInScale < zoomOutScale){
            float tmp = zoomInScale;
            zoomInScale = zoomOutScale;
            zoomOutScale = tmp;

            tmp = zoomInOrgX;
            zoomInOrgX = zoomOutOrgX;
            zoomOutOrgX = tmp;

            tmp = zoomInOrgY;
            zoomInOrgY = zoomOutOrgY;
            zoomOutOrgY = tmp;
        }

        mZoomOutScale = zoomOutScale;
        // Origins are truncated to whole pixels because they are used as margins.
        mZoomOutOrg.x = (int)zoomOutOrgX;
        mZoomOutOrg.y = (int)zoomOutOrgY;

        mZoomInScale = zoomInScale;
        mZoomInOrg.x = (int)zoomInOrgX;
        mZoomInOrg.y = (int)zoomInOrgY;

    }

    public Boolean isZoomedIn(){
        return mZoomedIn;
    }

    /**
     * Only applies the stored pairs, which exist once onLayout has run with a listener;
     * requestLayout makes the changed margins take effect.
     */
    public void setZoomIn(Boolean zoomIn){
        if(mZoomedIn != zoomIn){
            mZoomedIn = zoomIn;

            FrameLayout.LayoutParams layoutParams =
                    (LayoutParams)mBinding.zoomView.getLayoutParams();

            if(!mZoomedIn){
                mBinding.zoomView.setScaleX(mZoomOutScale);
                mBinding.zoomView.setScaleY(mZoomOutScale);
                layoutParams.leftMargin = mZoomOutOrg.x;
                layoutParams.topMargin = mZoomOutOrg.y;
            }
            else{
                mBinding.zoomView.setScaleX(mZoomInScale);
                mBinding.zoomView.setScaleY(mZoomInScale);
                layoutParams.leftMargin = mZoomInOrg.x;
                layoutParams.topMargin = mZoomInOrg.y;
            }

            requestLayout();
        }
    }
}
