/*
 * Abstract frame that wraps a content view supplied by a subclass with delete and resize handles,
 * plus optional flip handles, so the user can drag, rotate, scale and flip it on a parent
 * ViewGroup. One shared touch listener routes events by view tag. Content-view touches move the
 * whole sticker once the finger passes a small threshold. Resize-handle touches rotate the sticker
 * about its visible center and pass a distance ratio to the subclass's setScale. A static field
 * holds the one active sticker, and setActive keeps handles and border shown only on that sticker.
 * Listeners get paired begin and end reposition calls, and a removal call before the view is
 * detached.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.Geometry;

public abstract class StickerView extends FrameLayout{
    /**
     * Largest size a MeasureSpec can carry in its 30 size bits; onMeasure uses it so children are
     * measured as if the parent's bounds did not limit them.
     */
    private static final int MAX_MEASURE_SIZE = (1 << 30) - 1;
    /**
     * Distance in raw screen pixels a content-view touch must travel from its starting point
     * before it stops counting as a click and starts a drag.
     */
    private static final double ACTION_MOVE_THRESHHOLD = 10.0;
    public static final String LOG_TAG = "cn.com.dorlevex.stickerView";

    /**
     * Callbacks to the host: removal fires while the view is still attached, and begin and end
     * reposition bracket each drag or resize gesture.
     */
    public interface StickerViewListener{
        void onStickerViewRemoved(StickerView stickerView);
        void onStickerViewBeginReposition(StickerView stickerView);
        void onStickerViewEndReposition(StickerView stickerView);
    }

    private Paint mPaint;

    private ImageView mImageViewDelete;
    private ImageView mImageViewScale;
    private ImageView mImageViewHFlip;
    private ImageView mImageViewVFlip;

    /**
     * True from ACTION_DOWN on the content view until the finger passes ACTION_MOVE_THRESHHOLD;
     * ACTION_UP uses it to decide whether the touch was a click.
     */
    private Boolean mIsClickAction = false;
    /**
     * Null until setActive first runs; readers use Boolean.TRUE.equals so null counts as inactive.
     */
    private Boolean mActive;
    /**
     * Set when the current ACTION_DOWN has just activated this sticker, so the matching ACTION_UP
     * is not reported as a click on the content.
     */
    private Boolean mActiveChanged = false;
    private StickerViewListener mListener;

    /**
     * Pairs the reposition callbacks: begin is sent only while this is false, and end only while
     * it is true, across both drag and resize gestures.
     */
    private Boolean mHasBeginReposition = false;

    /**
     * The sticker currently active across all instances; setActive sets and clears it, and the
     * delete handle clears it.
     */
    private static StickerView SActiveStickerView;

    /**
     * Raw screen coordinates of the last handled touch; drag deltas and rotation angles are
     * measured from it, and it is then moved to the new point.
     */
    private PointF mPrevLocation = new PointF();
    /**
     * Distance from the sticker's center to the touch at resize ACTION_DOWN; each move's distance
     * is divided by this to get the scale.
     */
    private float mStartLength = 1;
    private PointF mCenter = new PointF();

    /**
     * Shared by the content view and the resize handle, which it tells apart by tag. It returns
     * false only while the subclass reports content editing, leaving those touches to the content
     * view; every other event is consumed.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(view.getTag().equals("ImageViewScale")){
                handleScaleImageViewMotionEvent(motionEvent);
            }
            else if(view.getTag().equals("DraggableContentView")){
                if(isEditingContent()){
                    return false;
                }
                else{
                    handleDraggableContentViewMotionEvent(motionEvent);
                }
            }
            return true;
        }
    };

    public StickerView(Context context, Boolean canFlip){
        super(context);
        init(context, canFlip);
    }

    protected abstract View getContentView();

    /**
     * Handle size in pixels is 30 dp divided by the document's zoom-in scale, so handles keep a
     * steady on-screen size when the design is drawn enlarged; at zoom-in scale 2 this is 15 dp
     * before dip2px.
     */
    protected int getAccessoryViewSize(){
        return DensityUtil.dip2px(getContext(), 30 / DesignDocument.sharedDocument().getZoomInScale());
    }

    /**
     * Content is added first so the handles added after it are drawn above it.
     */
    private void init(Context context, Boolean canFlip){

        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);

        this.setTag("StickerView");

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The border stroke is divided by the zoom-in scale for the same reason as the handle
        // size.
        mPaint.setStrokeWidth(2 / DesignDocument.sharedDocument().getZoomInScale() );
        mPaint.setColor(Color.parseColor("#2D2C28"));
        mPaint.setStyle(Paint.Style.STROKE);

        // FrameLayout skips onDraw by default; this turns it on so the active border can be drawn.
        this.setWillNotDraw(false);

        initContentView(context);
        initDeleteView(context, canFlip);
        initScaleView(context);
        // Flip handles exist only when canFlip is true; otherwise their fields stay null, and
        // setControlsVisibility checks for that.
        if(canFlip){
            initHFlipView(context);
            initVFlipView(context);
        }
    }

    private void initContentView(Context context){
        View contentView = getContentView();
        contentView.setOnTouchListener(mTouchListener);
        contentView.setTag("DraggableContentView");

        // Insetting the content by half a handle on every side centers each corner handle on a
        // corner of the content; onDraw uses the same inset for the border.
        int margin = getAccessoryViewSize() / 2;
        FrameLayout.LayoutParams contentViewParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentViewParams.setMargins(margin, margin, margin, margin);
        this.addView(getContentView(), contentViewParams);
    }

    private void initDeleteView(Context context, Boolean canFlip){
        mImageViewDelete = new ImageView(context);
        mImageViewDelete.setImageResource(R.drawable.ic_delete);
        mImageViewDelete.setTag("ImageViewDelete");

        LayoutParams deleteViewParam = new LayoutParams(
                getAccessoryViewSize(), getAccessoryViewSize());
        // With flip handles, top-start is taken by the vertical flip handle, so delete moves to
        // top-end.
        if(canFlip){
            deleteViewParam.gravity = Gravity.TOP | Gravity.END;
        }
        else{
            deleteViewParam.gravity = Gravity.TOP | Gravity.START;
        }
        this.addView(mImageViewDelete, deleteViewParam);

        mImageViewDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, while the view is still attached; then the view is
                // removed and the static active reference is cleared directly, without going
                // through setActive.
                if(getParent() != null){
                    if(mListener != null){
                        mListener.onStickerViewRemoved(StickerView.this);
                    }
                    ViewGroup myCanvas = (ViewGroup)getParent();
                    myCanvas.removeView(StickerView.this);
                    SActiveStickerView = null;
                }
            }
        });
    }

    private void initScaleView(Context context){
        mImageViewScale = new ImageView(context);
        mImageViewScale.setImageResource(R.drawable.ic_resize);
        mImageViewScale.setTag("ImageViewScale");

        LayoutParams scaleViewParam = new LayoutParams(
                getAccessoryViewSize(), getAccessoryViewSize());
        scaleViewParam.gravity = Gravity.BOTTOM | Gravity.END;
        this.addView(mImageViewScale, scaleViewParam);

        mImageViewScale.setOnTouchListener(mTouchListener);
    }

    private void initHFlipView(Context context){
        mImageViewHFlip = new ImageView(context);
        mImageViewHFlip.setImageResource(R.drawable.ic_hor_flip);
        mImageViewHFlip.setTag("ImageViewHFlip");

        LayoutParams hFlipViewParam = new LayoutParams(
                getAccessoryViewSize(), getAccessoryViewSize());
        hFlipViewParam.gravity = Gravity.BOTTOM | Gravity.START;
        this.addView(mImageViewHFlip, hFlipViewParam);

        mImageViewHFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(LOG_TAG, "flip the view horizontally");
                View mainView = getContentView();
                // Toggles between 0 and -180 degrees about the Y axis, which mirrors the content
                // left to right; isFlipHorizontally reads the same value back.
                mainView.setRotationY(mainView.getRotationY() == -180 ? 0 : -180);
                mainView.invalidate();
                requestLayout();
            }
        });
    }

    private void initVFlipView(Context context){
        mImageViewVFlip = new ImageView(context);
        mImageViewVFlip.setImageResource(R.drawable.ic_ver_flip);
        mImageViewVFlip.setTag("ImageViewVFlip");

        LayoutParams vFlipViewParam = new LayoutParams(
                getAccessoryViewSize(), getAccessoryViewSize());
        vFlipViewParam.gravity = Gravity.TOP | Gravity.START;
        this.addView(mImageViewVFlip, vFlipViewParam);

        mImageViewVFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(LOG_TAG, "flip the view vertically");
                View mainView = getContentView();
                // Rotating -180 degrees about the X axis mirrors top to bottom; isFlipVertically
                // checks for this value.
                mainView.setRotationX(mainView.getRotationX() == -180 ? 0 : -180);
                mainView.invalidate();
                requestLayout();
            }
        });
    }

    public boolean isFlipHorizontally(){
        return getContentView().getRotationY() == -180;
    }

    public boolean isFlipVertically(){
        return getContentView().getRotationX() == -180;
    }

    /**
     * Subclasses return true while their content should take touches itself; the touch listener
     * then returns false and does no dragging.
     */
    public boolean isEditingContent(){
        return false;
    }

    /**
     * onBeginScale runs at resize ACTION_DOWN before any setScale call; setScale then receives the
     * current finger distance from center divided by the distance at down.
     */
    protected abstract void onBeginScale();
    protected abstract void setScale(float scale);
    /**
     * Called on a tap on a sticker that was already active; does nothing by default.
     */
    protected void onClickContentView(){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Keep the parent's measure modes but give the children an effectively unbounded size
        super.onMeasure(MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE,
                MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(MAX_MEASURE_SIZE,
                        MeasureSpec.getMode(heightMeasureSpec)));
    }

    /**
     * Signed angle in degrees from the previous touch to the current one, both taken as vectors
     * from the visible rect's center. atan2 of the cross and dot products gives the turn with its
     * sign: p1=(10,0) and p2=(0,10) give cross 100 and dot 0, so 90 degrees.
     */
    private float getRotationFromEvent(MotionEvent motionEvent){
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        PointF center = new PointF(rect.centerX(), rect.centerY());

        PointF p1 = new PointF(mPrevLocation.x - center.x, mPrevLocation.y - center.y);
        PointF p2 = new PointF(motionEvent.getRawX() - center.x, motionEvent.getRawY() - center.y);

        double crs = p1.x * p2.y - p1.y * p2.x;
        double dot = p1.x * p2.x + p1.y * p2.y;

        double radians = Math.atan2(crs, dot);
        return (float)Math.toDegrees(radians);
    }

    /**
     * Measured in raw screen pixels from the visible rect's center, the same frame as the event's
     * raw coordinates.
     */
    private float getLengthFromEvent(MotionEvent motionEvent){
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        PointF center = new PointF(rect.centerX(), rect.centerY());

        return Geometry.getDistance(center, new PointF(motionEvent.getRawX(), motionEvent.getRawY()));
    }

    /**
     * mCenter ends up as the center of the global visible rect, since the second assignment
     * replaces the first.
     */
    private void reserveCenter(){
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        float scale = DesignDocument.sharedDocument().getZoomScale();
        mCenter = new PointF(location[0] + this.getWidth() * scale * 0.5f,
                location[1] + this.getHeight() * scale * 0.5f);

        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        mCenter = new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * On down, records the start point and distance and opens a reposition. Each move adds the
     * incremental angle to the view's rotation and sets the scale against the down distance. Up
     * closes the reposition.
     */
    private void handleScaleImageViewMotionEvent(MotionEvent motionEvent){
        switch(motionEvent.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                mPrevLocation.x = motionEvent.getRawX();
                mPrevLocation.y = motionEvent.getRawY();
                mStartLength = getLengthFromEvent(motionEvent);

                onBeginScale();

                if(mListener != null && !mHasBeginReposition){
                    mListener.onStickerViewBeginReposition(this);
                    mHasBeginReposition = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if(mListener != null && mHasBeginReposition){
                    mListener.onStickerViewEndReposition(this);
                    mHasBeginReposition = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The angle is only the change since mPrevLocation, so mPrevLocation has to be
                // updated after every move, as done below.
                setRotation(getRotation() + getRotationFromEvent(motionEvent));
                float length = getLengthFromEvent(motionEvent);
                // Example: 100 px from center at down and 150 px now gives scale 1.5, whatever the
                // moves in between.
                float scale = length / mStartLength;
                setScale(scale);

                mPrevLocation.x = motionEvent.getRawX();
                mPrevLocation.y = motionEvent.getRawY();
                break;
        }
    }

    /**
     * A touch on an inactive sticker activates it. A tap on an active one that never passes the
     * threshold calls onClickContentView. Any other touch drags the view.
     */
    private void handleDraggableContentViewMotionEvent(MotionEvent motionEvent){

        switch(motionEvent.getActionMasked()){
            case MotionEvent.ACTION_DOWN:

                // mActive starts null until setActive runs; null is treated as inactive here.
                if(!Boolean.TRUE.equals(mActive)){
                    setActive(true);
                    mActiveChanged = true;
                }
                else{
                    mActiveChanged = false;
                }

                mPrevLocation.x = motionEvent.getRawX();
                mPrevLocation.y = motionEvent.getRawY();
                reserveCenter();
                mIsClickAction = true;
                break;
            case MotionEvent.ACTION_UP:
                // It is a click only if the finger stayed inside the threshold and this down did
                // not just activate the sticker.
                if(mIsClickAction && !mActiveChanged){
                    onClickContentView();
                }
                else{
                    if(mListener != null && mHasBeginReposition){
                        mListener.onStickerViewEndReposition(this);
                        mHasBeginReposition = false;
                    }
                    mIsClickAction = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(mIsClickAction){
                    PointF moveLocation = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                    // Small jitter before the first real move is ignored, so a tap stays a click;
                    // once dragging starts, mIsClickAction is false and every move applies.
                    if(Geometry.getDistance(mPrevLocation, moveLocation) < ACTION_MOVE_THRESHHOLD){
                        break;
                    }
                }

                // Raw deltas are in screen pixels, and dividing by the document zoom scale turns
                // them into the parent's unscaled units; a 20 px finger move at zoom 2 shifts the
                // view by 10.
                float scale = DesignDocument.sharedDocument().getZoomScale();
                mIsClickAction = false;
                this.setX(this.getX() + (motionEvent.getRawX() - mPrevLocation.x) / scale);
                this.setY(this.getY() + (motionEvent.getRawY() - mPrevLocation.y) / scale);
                mPrevLocation.x = motionEvent.getRawX();
                mPrevLocation.y = motionEvent.getRawY();

                // Begin reposition is sent once, on the first move that actually drags.
                if(mListener != null && !mHasBeginReposition){
                    mListener.onStickerViewBeginReposition(this);
                    mHasBeginReposition = true;
                }
                break;
        }
    }

    private float getCanvasScale(){
        Rect canvasFrame = new Rect();
        ViewGroup canvas = (ViewGroup)this.getParent();
        canvas.getGlobalVisibleRect(canvasFrame);

        return (float)canvas.getWidth() / (float)canvasFrame.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border is drawn only while active, inset by half a handle so it traces the edges of
        // the content.
        if(Boolean.TRUE.equals(mActive)){
            int margin = getAccessoryViewSize() / 2;
            canvas.drawRect(margin, margin, this.getWidth() - margin, this.getHeight() - margin, mPaint);
        }
    }

    /**
     * The flip handles are null when the sticker was built without canFlip, hence the checks.
     */
    public void setControlsVisibility(boolean isVisible){
        if(!isVisible){
            mImageViewDelete.setVisibility(GONE);
            mImageViewScale.setVisibility(GONE);
            if(mImageViewHFlip != null){
                mImageViewHFlip.setVisibility(GONE);
            }
            if(mImageViewVFlip != null){
                mImageViewVFlip.setVisibility(GONE);
            }

        }
        else{
            mImageViewDelete.setVisibility(VISIBLE);
            mImageViewScale.setVisibility(VISIBLE);
            if(mImageViewHFlip != null){
                mImageViewHFlip.setVisibility(VISIBLE);
            }
            if(mImageViewVFlip != null){
                mImageViewVFlip.setVisibility(VISIBLE);
            }
        }
    }



    public void setListener(StickerViewListener listener){
        this.mListener = listener;
    }

    /**
     * Returns null before the first setActive call.
     */
    public Boolean getActive() {
        return mActive;
    }

    /**
     * Keeps at most one sticker active. Activating this one brings it to the front of its parent
     * and turns off the previous one through setActive(false). That call hides the old sticker's
     * handles and border and clears the static field, which is then pointed at this one.
     */
    public void setActive(Boolean active) {
        if(mActive == active){
            return;
        }
        mActive = active;
        setControlsVisibility(mActive);

        if(active){

            // Assumes the view is attached to a parent whenever it is activated.
            this.getParent().bringChildToFront(this);

            if(SActiveStickerView != this){
                if(SActiveStickerView != null){
                    SActiveStickerView.setActive(false);
                }

                SActiveStickerView = this;
            }
        }
        else{
            if(SActiveStickerView == this){
                SActiveStickerView = null;
            }
        }

        // Redraws so that onDraw adds or removes the border.
        postInvalidate();
    }

    public static StickerView getActiveStickerView(){
        return SActiveStickerView;
    }

    /**
     * Deactivates the current active sticker, if there is one, and returns whether there was.
     */
    public static boolean clearActive(){
        if(SActiveStickerView != null){
            SActiveStickerView.setActive(false);
            return true;
        }
        else{
            return false;
        }
    }
}
