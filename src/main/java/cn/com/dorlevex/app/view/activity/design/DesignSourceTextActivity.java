/*
 * Lets the user type text onto a design canvas and then drag, pinch-scale and rotate that text.
 * Touches on the design view reach onTouch, which tells taps from drags using the down position
 * and a distance threshold. It feeds the move, scale and rotate detectors, whose listeners add to
 * the shared mMatrix, and then applies that matrix to the text view through a zero-duration
 * animation. A global layout listener spots the soft keyboard and scrolls the layout so the text
 * and the font and colour toolbar stay above it. The text view is made once, on the first layout
 * pass, because its size comes from the canvas height.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.guesturedetector.MoveGestureDetector;
import cn.com.dorlevex.app.common.guesturedetector.RotateGestureDetector;
import cn.com.dorlevex.app.databinding.ActivityDesignTextBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.Geometry;
import cn.com.dorlevex.app.view.customview.FitTextView;
import cn.com.dorlevex.app.view.customview.WorkDesignView;
import cn.com.dorlevex.app.view.fragment.TextToolbar;

public class DesignSourceTextActivity extends DesignSourceBaseActivity implements View.OnTouchListener {
    private static final int KEYBOARD_WIDTH_THRESHHOLD = 100;
    /**
     * Raw-pixel distance a finger may move from its down position and still count as a tap. With a
     * down at (100,100), a move to (106,108) is exactly 10 and stays a tap, while (107,108) is
     * about 10.6 and starts a drag.
     */
    private static final double TOUCH_MOVE_THRESH_HOLD = 10;
    private static final String LOG_TAG = "SourceText";
    private ActivityDesignTextBinding mBinding;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private FitTextView mEditText;
    private TextToolbar mTextToolbar;
    /**
     * Holds the text's whole transform. The scale, rotate and move listeners add to it, and
     * onTouch reapplies it after every event.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Set on a down that started outside the canvas; an up with this still set clears the text
     * focus.
     */
    private Boolean mTapInDesignView = false;
    /**
     * Set by the canvas touch listener on a down; an up with this still set gives the text focus.
     */
    private Boolean mTapInCanvas = false;
    /**
     * Raw screen position of the last down, written by either touch listener and read on each move
     * to test the drag threshold.
     */
    private PointF mActionDownPos = new PointF();
    /**
     * Tracks whether the toolbar container is slid into view, so the toolbar button knows which
     * way to animate.
     */
    private boolean mShowToolbar = true;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_text);
        mBinding.designView.setListener(mWorkDesignViewListener);

        initTextToolbar();

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

        mBinding.designView.setOnTouchListener(this);

        //记录是否点击在画布上
        mBinding.designView.getCanvas().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                int actionCode = action & MotionEvent.ACTION_MASK;
                // Only records the down and returns false, so the gesture still goes on to the
                // design view's own listener.
                if (actionCode == MotionEvent.ACTION_DOWN) {
                    mTapInCanvas = true;
                    mActionDownPos.x = event.getRawX();
                    mActionDownPos.y = event.getRawY();
                }
                return false;
            }
        });

        mBinding.buttonOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionButtonClicked();
            }
        });

        mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomButtonClicked(v);
            }
        });

        //隐藏/显示键盘
        mBinding.buttonKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard visibility follows the text's focus, because the focus listener set in
                // didLayoutSubviews shows or hides the soft input.
                if (mEditText.isFocused()) {
                    mEditText.clearFocus();
                    mBinding.buttonKeyboard.setImageResource(R.drawable.ic_show_keyboard);
                } else {
                    mEditText.requestFocus();
                    mBinding.buttonKeyboard.setImageResource(R.drawable.ic_hide_keyboard);
                }
            }
        });

        //隐藏/显示工具栏
        mBinding.buttonToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowToolbar) {
                    // Hiding moves the container down by its own height so it leaves the bottom
                    // edge; showing moves it back to 0.
                    int h = mBinding.toolbarContainer.getHeight();
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBinding.toolbarContainer, "TranslationY", h).setDuration(300);
                    animator1.start();
                    mBinding.buttonToolbar.setImageResource(R.drawable.ic_show_toolbar);
                } else {
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mBinding.toolbarContainer, "TranslationY", 0).setDuration(300);
                    animator1.start();
                    mBinding.buttonToolbar.setImageResource(R.drawable.ic_hide_toolbar);
                }
                mShowToolbar = !mShowToolbar;
            }
        });

        registerKeyboardListener();
    }

    @Override
    protected void setupToolbar(ActionBar ab) {
        super.setupToolbar(ab);
        ab.setTitle(R.string.tab_text_title);
    }

    @Override
    protected WorkDesignView getWorkDesignView() {
        return mBinding.designView;
    }

    @Override
    protected void didLayoutSubviews() {
        super.didLayoutSubviews();

        // This check keeps the text view from being made twice, since layout passes repeat.
        if (mEditText == null) {
            final ViewGroup canvas = mBinding.designView.getCanvas();
            canvas.setDrawingCacheEnabled(false);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            mEditText = new FitTextView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mEditText.setBackground(null);
            } else {
                mEditText.setBackgroundDrawable(null);
            }
            mEditText.setFont(mTextToolbar.getSelectedFontName());
            // The starting text size in pixels equals the canvas height, so the text view must be
            // made after the canvas has been laid out.
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, canvas.getHeight());
            mEditText.setColor(mTextToolbar.getColor());
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            canvas.addView(mEditText, params);

            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (hasFocus) {
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    } else {
                        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
            });

            // Returning false leaves the text view's own touch handling in place.
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        float x = event.getRawX();
        float y = event.getRawY();

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                // When the canvas listener has already recorded this down, its position is kept
                // and the tap is treated as a canvas tap, not a design-view tap.
                if (!mTapInCanvas) {
                    mActionDownPos = new PointF(x, y);
                    mTapInDesignView = true;
                }
                mMoveDetector.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Until the finger passes the threshold, moves go to neither flag nor the move
                // detector, so a small jitter neither drags the text nor cancels a tap.
                if (Geometry.getDistance(mActionDownPos, new PointF(x, y)) > TOUCH_MOVE_THRESH_HOLD) {
                    mTapInDesignView = false;
                    mTapInCanvas = false;
                    mMoveDetector.onTouchEvent(event);
                    displayCanvasIndicator(true);
                }
                break;

            }
            case MotionEvent.ACTION_UP: {
                mMoveDetector.onTouchEvent(event);
                // A canvas tap wins over a design-view tap. If a drag cleared both flags, the up
                // only hides the canvas indicator.
                if (mTapInCanvas) {
                    performTapInCanvasAction(v, event);
                    mTapInCanvas = false;
                } else if (mTapInDesignView) {
                    performTapAction(v, event);
                    mTapInDesignView = false;
                } else {
                    displayCanvasIndicator(false);
                }
                break;
            }
        }

        // The scale and rotate detectors see every event, whatever the tap state. Their listeners
        // change mMatrix before it is reapplied below.
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);

        // Passing mMatrix hands over the same object, so later gestures change what this
        // transformer applies.
        ViewMatrixTransformer transformer = new DesignSourceTextActivity.ViewTransformImplement(mMatrix);
        transformer.transfromView(mEditText);

        return true;
    }

    private void performTapInCanvasAction(View v, MotionEvent event) {
        mEditText.requestFocus();
        mTapInCanvas = false;
    }

    private void performTapAction(View v, MotionEvent event) {
        mEditText.clearFocus();
        mTapInDesignView = false;
    }

    private void registerKeyboardListener() {
        // Full display height in pixels. Any visible-frame bottom that differs from it is treated
        // as the keyboard being open.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels; //abs in px
        mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpened = false;
            private int prevBottom = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mBinding.getRoot().getWindowVisibleDisplayFrame(rect);
                boolean isOpen = rect.bottom != screenHeight;
                // Reacts only when the open state or the visible bottom changes, because global
                // layout callbacks fire often.
                if (isOpen != wasOpened || prevBottom != rect.bottom) {
                    wasOpened = isOpen;
                    prevBottom = rect.bottom;
                    // First scrolls the root up by the whole keyboard height. For a 1920 px screen
                    // with the visible bottom at 1200, the scroll is 720.
                    mBinding.getRoot().scrollTo(0, screenHeight - rect.bottom);
                    if (isOpen) {
                        int keyboardHeight = screenHeight - rect.bottom;
                        int toolbarHeight = mBinding.toolbarContainer.getHeight();

                        Rect location = new Rect();
                        mEditText.getGlobalVisibleRect(location);
                        // If the text already ends above the toolbar, which sits just above the
                        // keyboard, part of the scroll is undone. With a toolbar of 150 px and a
                        // text bottom of 800, t = 800 - 1050 = -250, so a scroll of 720 becomes
                        // 470.
                        if (location.bottom < rect.bottom - toolbarHeight) {
                            //编辑文字控件在键盘和工具栏以上，回滚多余的滚动距离
                            int t = location.bottom - (rect.bottom - toolbarHeight);
                            // When undoing would pass the top, for example t = -850 against a
                            // scroll of 720, the scroll is reset to 0.
                            if ((-t) > mBinding.getRoot().getScrollY()) { //回滚会越过顶端
                                mBinding.getRoot().scrollTo(0, 0);
                            } else {
                                mBinding.getRoot().scrollBy(0, t);
                            }

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.toolbarContainer.getLayoutParams();
                            // Lifts the toolbar to rest on the keyboard within the scrolled root.
                            // In the example above, 720 - 470 leaves a margin of 250.
                            params.bottomMargin = keyboardHeight - mBinding.getRoot().getScrollY();
                            mBinding.toolbarContainer.requestLayout();
                        }
                        // Moves the keyboard and toolbar buttons by the scroll amount so they stay
                        // in place on screen while the root is scrolled.
                        mBinding.buttonKeyboard.setTranslationY(mBinding.getRoot().getScrollY());
                        mBinding.buttonKeyboard.setImageResource(R.drawable.ic_hide_keyboard);
                        mBinding.buttonToolbar.setTranslationY(mBinding.getRoot().getScrollY());
                        mBinding.buttonOption.setEnabled(false);
                        mBinding.buttonZoom.setVisibility(View.INVISIBLE);
                    } else {
                        // Undoes every keyboard-open change. Clearing focus here keeps the text's
                        // focus state matched with a keyboard the user closed.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.toolbarContainer.getLayoutParams();
                        params.bottomMargin = 0;
                        mBinding.toolbarContainer.requestLayout();
                        mBinding.buttonKeyboard.setImageResource(R.drawable.ic_show_keyboard);
                        mBinding.buttonKeyboard.setTranslationY(0);
                        mBinding.buttonToolbar.setTranslationY(0);
                        mBinding.buttonOption.setEnabled(DesignDocument.sharedDocument().canSwitchProductAndColor());
                        mBinding.buttonZoom.setVisibility(View.VISIBLE);
                        mEditText.clearFocus();
                    }
                }
            }
        });
    }

    /**
     * Builds the font and colour toolbar fragment and adds it to the toolbar container.
     * didLayoutSubviews reads its selected font and colour, so it has to exist before that first
     * layout.
     */
    private void initTextToolbar() {
        mTextToolbar = new TextToolbar();
        mTextToolbar.setListener(new TextToolbar.TextToolbarListener() {
            @Override
            public void onFontSelectChanged(String fontName) {
                mEditText.setFont(fontName);
            }

            @Override
            public void onTouchBeginColorView(int x, int color) {
                mBinding.colorPickerBall.setColor(color);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.colorPickerBall.getLayoutParams();
                // Centres the colour ball on the touch x and puts its bottom 10 dp below the
                // toolbar container's top. For example, a 40 px ball at x = 300 gets a left margin
                // of 280.
                params.leftMargin = x - mBinding.colorPickerBall.getWidth() / 2;
                params.topMargin = mBinding.toolbarContainer.getTop() + DensityUtil.dip2px(DesignSourceTextActivity.this, 10) - mBinding.colorPickerBall.getHeight();
                mBinding.colorPickerBall.requestLayout();
                mBinding.colorPickerBall.setVisibility(View.VISIBLE);
                mEditText.setColor(color);
            }

            @Override
            public void onTouchMoveColorView(int x, int color) {
                mBinding.colorPickerBall.setColor(color);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBinding.colorPickerBall.getLayoutParams();
                params.leftMargin = x - mBinding.colorPickerBall.getWidth() / 2;
                params.topMargin = mBinding.toolbarContainer.getTop() + DensityUtil.dip2px(DesignSourceTextActivity.this, 10) - mBinding.colorPickerBall.getHeight();
                mBinding.colorPickerBall.requestLayout();
                mEditText.setColor(color);
            }

            @Override
            public void onTouchEndColorView() {
                mBinding.colorPickerBall.setVisibility(View.INVISIBLE);
            }
        });


        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.toolbar_container, mTextToolbar);
        transaction.commit();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            PointF focusInCanvas = convertPointInDesignViewToCanvas(focusX, focusY);
            // Moving the pivot to the origin, scaling, then moving it back scales about the
            // gesture focus. With the focus at (100,50) and a factor of 2, the point (110,50)
            // becomes (10,0), then (20,0), then (120,50), while the focus itself stays fixed.
            mMatrix.postTranslate(-focusInCanvas.x, -focusInCanvas.y);
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postTranslate(focusInCanvas.x, focusInCanvas.y);
            return true;
        }
    }

    /**
     * Rotates about the gesture focus in canvas coordinates, with the same translate, apply and
     * translate-back pattern as ScaleListener.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            float mRotationDegrees = detector.getRotationDegreesDelta();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            PointF focusInCanvas = convertPointInDesignViewToCanvas(focusX, focusY);
            mMatrix.postTranslate(-focusInCanvas.x, -focusInCanvas.y);
            // The detector's delta is applied with its sign flipped.
            mMatrix.postRotate(-mRotationDegrees);
            mMatrix.postTranslate(focusInCanvas.x, focusInCanvas.y);
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            float convertScale = getCanvasScale();
            // Unlike scale and rotate, moving needs no pivot. The focus delta is multiplied by the
            // factor from getCanvasScale() and added as a translation.
            mMatrix.postTranslate(d.x * convertScale, d.y * convertScale);
            return true;
        }
    }


    /**
     * Applies a transform matrix to a view through the animation system: a zero-duration animation
     * kept after it ends leaves the view drawn with that matrix.
     */
    private class ViewTransformImplement extends Animation implements ViewMatrixTransformer {
        private Matrix mMatrix;

        public ViewTransformImplement(Matrix m) {
            mMatrix = m;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Copies the matrix's current values into the animation's transform each time it is
            // applied.
            t.getMatrix().set(mMatrix);
        }

        @Override
        public void transfromView(View view) {
            // A duration of 0 makes the change instant, and setFillAfter keeps it once the
            // animation ends.
            setDuration(0);
            setFillAfter(true);
            view.startAnimation(this);
        }
    }

    /**
     * Lets onTouch apply the current matrix to a view without depending on how that is done.
     */
    public interface ViewMatrixTransformer {
        void transfromView(View view);
    }
}
