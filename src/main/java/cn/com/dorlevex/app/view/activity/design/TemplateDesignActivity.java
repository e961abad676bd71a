/*
 * An Android design screen where the user builds a product print from an optional background
 * photo, shown inside a shape mask and moved, scaled and rotated by gestures, plus text and image
 * stickers on a shared canvas. initView wires the listeners and, only when the original image file
 * exists, creates the three gesture detectors. didLayoutSubviews builds the masked ImageView once
 * the canvas has a size. Touches on the design view feed the detectors, which all post-concatenate
 * onto one shared Matrix that is applied after every event. Tab clicks swap one of four lazily
 * created toolbar fragments, shared design state lives in the DesignDocument singleton, and the
 * check-mark item renders the canvas and opens the preview.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.guesturedetector.MoveGestureDetector;
import cn.com.dorlevex.app.common.guesturedetector.RotateGestureDetector;
import cn.com.dorlevex.app.databinding.ActivityTemplateDesignBinding;
import cn.com.dorlevex.app.model.CatchWords;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.network.CatchWordsService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.Geometry;
import cn.com.dorlevex.app.view.customview.MaskedFrameLayout;
import cn.com.dorlevex.app.view.customview.ProductOptionPopupWindow;
import cn.com.dorlevex.app.view.customview.SVGStickerImageView;
import cn.com.dorlevex.app.view.customview.StickerImageView;
import cn.com.dorlevex.app.view.customview.StickerTextView;
import cn.com.dorlevex.app.view.customview.StickerView;
import cn.com.dorlevex.app.view.customview.TabBarItem;
import cn.com.dorlevex.app.view.customview.WorkDesignView;
import cn.com.dorlevex.app.view.fragment.ImageFilterToolbar;
import cn.com.dorlevex.app.view.fragment.ImageShapeToolbar;
import cn.com.dorlevex.app.view.fragment.StickerToolbar;
import cn.com.dorlevex.app.view.fragment.TextToolbar;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the touch listener for the design view, the click listener for the tab items, and the
 * listener of every sticker it creates, so sticker removal and repositioning come back here.
 */
public class TemplateDesignActivity extends DesignBaseActivity implements View.OnClickListener, View.OnTouchListener, StickerView.StickerViewListener {

	private static final String LOG_TAG = TemplateDesignActivity.class.getSimpleName();
	/**
	 * Tap-versus-drag limit in raw screen pixels: once a move lies farther than this from
	 * mActionDownPos, both pending tap flags are cleared and the move reaches the move detector.
	 */
	private static final double TOUCH_MOVE_THRESH_HOLD = 10.0;
	/**
	 * Id of the check-mark menu item added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private final int ITEM_ID_NEXT = 1;

	private ActivityTemplateDesignBinding mBinding;
	private ImageShapeToolbar mShapeToolbar;
	private StickerToolbar mStickerToolbar;
	private TextToolbar mTextToolbar;
	private ImageFilterToolbar mFilterToolbar;
	private Fragment mCurrentToolbar;
	private TabBarItem mSelectedTab;
	private MoveGestureDetector mMoveDetector;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	/**
	 * Accumulated transform of the background image; the scale, rotate and move listeners
	 * post-concatenate onto it, so gestures compose in the order they occur, and onTouch pushes it
	 * to mImageView after each event.
	 */
	private Matrix mMatrix = new Matrix();

	private ImageView mImageView;
	private MaskedFrameLayout mImageMaskView;

	/**
	 * Set on a design-view ACTION_DOWN only when the canvas has not already claimed that touch;
	 * consumed on ACTION_UP.
	 */
	private Boolean mTapInDesignView = false;
	/**
	 * Set by the canvas's own touch listener on ACTION_DOWN, which runs before the design view's
	 * listener because the canvas is its child.
	 */
	private Boolean mTapInCanvas = false;
	/**
	 * True only when the original image file existed during initView; every use of the gesture
	 * detectors is guarded by it, since they are created only in that case.
	 */
	private Boolean mHasBackgroundImage = false;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN seen by the canvas listener; onTouch measures
	 * the move threshold from here.
	 */
	private PointF mActionDownPos = new PointF();
	
	@Override
	protected void initView() {

		// Inflates the layout through data binding; every later mBinding access depends on this
		// running first.
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_template_design);

		mBinding.designView.setOnTouchListener(this);
		mBinding.designView.getCanvasMaskView().disableHardwareAcceleration();
		mBinding.designView.setListener(mWorkDesignViewListener);
		mBinding.designView.getCanvasMaskView().disableHardwareAcceleration();
		
		// Records that the touch began on the canvas and where; returning false leaves the event
		// unconsumed so the design view's onTouch also receives it.
		mBinding.designView.getCanvas().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
				switch (actionCode) {
					case MotionEvent.ACTION_DOWN:
						mTapInCanvas = true;
						mActionDownPos.x = event.getRawX();
						mActionDownPos.y = event.getRawY();
						break;
				}
				return false;
			}
		});

		//create imageview
		File originalImageFile = new File(DesignDocument.sharedDocument().getOriginalImagePath());
		// Filter and shape tabs, their click handling and the gesture detectors exist only with a
		// background image; without one they stay hidden and unwired.
		if (originalImageFile.exists()) {
			mHasBackgroundImage = true;
			mBinding.tabItemFilter.setVisibility(View.VISIBLE);
			mBinding.tabItemShape.setVisibility(View.VISIBLE);
			mBinding.tabItemFilter.setOnClickListener(this);
			mBinding.tabItemShape.setOnClickListener(this);

			// Setup gesture detectors
			mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
			mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
			mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

		}
		mBinding.tabItemText.setOnClickListener(this);
		mBinding.tabItemSticker.setOnClickListener(this);
		mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onZoomButtonClicked(v);
			}
		});
		// Enabled only when the document allows switching product and color; the keyboard listener
		// disables it while the keyboard is open and re-applies this check when it closes.
		mBinding.buttonOption.setEnabled(DesignDocument.sharedDocument().canSwitchProductAndColor());
		mBinding.buttonOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionButtonClicked();
			}
		});
		mBinding.buttonCatchWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches a random phrase asynchronously; on Android, Retrofit delivers the
				// callback on the main thread, so the views can be changed directly in onResponse.
				CatchWordsService catchWordsService = ServiceGenerator.createService(CatchWordsService.class);
				Call<CatchWords> catchWordsCall = catchWordsService.getRandomCatchWords();
				catchWordsCall.enqueue(new Callback<CatchWords>() {
					@Override
					public void onResponse(Call<CatchWords> call, Response<CatchWords> response) {
						CatchWords body = response.body();
						String content = body != null ? body.content : null;
						// A null body or empty content is ignored, as is a failed request;
						// otherwise the active text sticker is overwritten and refitted, or, when
						// none is active, a new centered one is created.
						if(!TextUtils.isEmpty(content)) {
							//if current tool is TextTool, set text
							if(StickerTextView.class.isInstance(StickerView.getActiveStickerView()))
							{
								StickerTextView stickerTextView = (StickerTextView)StickerView.getActiveStickerView();
								stickerTextView.setText(content);
								stickerTextView.fitToParent();
							} else {
								// or create new sticker text
								createStickerText(content);
							}
						}
					}

					@Override
					public void onFailure(Call<CatchWords> call, Throwable t) {

					}
				});
			}
		});

		// Both listeners are registered once here; the seek bar stays hidden until the filter
		// toolbar reports an adjustable filter.
		initFilterParamSeekBar();
		registerKeyboardListener();
	}

	@Override
	protected void setupToolbar(ActionBar actionBar){
		super.setupToolbar(actionBar);
		actionBar.setTitle(R.string.btn_design_shape);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Icon-only item with an empty title, always shown in the action bar.
		menu.add(Menu.NONE, ITEM_ID_NEXT, Menu.NONE, "")
				.setIcon(R.drawable.ic_check_mark)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == ITEM_ID_NEXT) {

			// Leaves no sticker active before the canvas is rendered into the bitmap below.
			StickerView.clearActive();

			ViewGroup viewGroup = getWorkDesignView().getCanvas();
			Bitmap bitmap = BitmapUtil.loadBitmapFromView(viewGroup);

			// The preview opens only when the document accepts the image; the bitmap is recycled
			// right after in either case, so setRemixedImage must take whatever it needs from it
			// before returning.
			if (DesignDocument.sharedDocument().setRemixedImage(bitmap)) {
				Intent intent = new Intent(this, DesignPreviewActivity.class);
				intent.putExtra("isShakeDesign", false);
				startActivity(intent);
			}
			bitmap.recycle();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected WorkDesignView getWorkDesignView() {
		return mBinding.designView;
	}

	@Override
	protected void onResume()
	{
		// Rebuilds the design view's drawing cache and, if the image view was built, its mask
		// cache and image, undoing what onStop released; toolbars reload their packages only if
		// created and currently visible.
		super.onResume();
		//update product size
		mBinding.designView.createDrawingCache();

		//update shape&&sticker toolbar
		if(mShapeToolbar != null && mShapeToolbar.isVisible())
			mShapeToolbar.reloadAllPackages();
		if(mStickerToolbar != null && mStickerToolbar.isVisible())
			mStickerToolbar.reloadAllPackages();

		// A non-null mImageView means didLayoutSubviews has already run; the image is decoded
		// again because onStop cleared the view's drawable.
		if (mImageView != null) {
			mImageMaskView.createDrawingCache();
			updateFilterImage();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Releases the drawing caches and detaches the image drawable so the view no longer holds
		// the decoded bitmap while stopped.
		mBinding.designView.clearDrawingCache();
		if (mImageView != null) {
			mImageMaskView.clearDrawingCache();
			//recycle the original bitmap
			Drawable drawable = mImageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			mImageView.setImageDrawable(null);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the active sticker before removing the document's current layer when the screen
		// is destroyed.
		StickerView.clearActive();
		DesignDocument.sharedDocument().removeCurrentLayer();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void didLayoutSubviews() {
		super.didLayoutSubviews();

		// Built once: the null checks stop later layout passes from adding a second image view to
		// the canvas.
		if(DesignDocument.sharedDocument().hasOriginalImage()) {
			if(mImageView == null && mImageMaskView == null) {
				ViewGroup viewGroup = mBinding.designView.getCanvas();
				// The container is the current product's final size; the photo is decoded with
				// Fill against it, and if decoding fails the image view keeps the container size
				// and shows nothing.
				int containerWidth = DesignDocument.sharedDocument().getCurrentProduct().getFinalWidth();
				int containerHeight = DesignDocument.sharedDocument().getCurrentProduct().getFinalHeight();
				mImageView = new ImageView(this);
				mImageView.setAdjustViewBounds(false);
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				int imageWidth = containerWidth; //the image width
				int imageHeight = containerHeight; //the image height
				Bitmap originalBitmap = BitmapUtil.decodeAspectScaledBitmap(
						DesignDocument.sharedDocument().getOriginalImagePath(),
						containerWidth, containerHeight, BitmapUtil.ScaleOption.Fill);
				if(originalBitmap != null) {
					imageWidth = originalBitmap.getWidth();
					imageHeight = originalBitmap.getHeight();
					mImageView.setImageBitmap(originalBitmap);
				}
				FrameLayout.LayoutParams ivParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
				// Centers the image in the container: for a 600x800 container and a decoded
				// 600x900 bitmap, leftMargin is 0 and topMargin is (800-900)/2 = -50, so the
				// excess overflows equally above and below.
				ivParams.leftMargin = (containerWidth-imageWidth)/2;
				ivParams.topMargin = (containerHeight-imageHeight)/2;
				// The mask layout fills the canvas and owns the image view; the shape toolbar
				// later sets its mask.
				mImageMaskView = new MaskedFrameLayout(this);
				mImageMaskView.disableHardwareAcceleration();
				mImageMaskView.setBackgroundColor(Color.TRANSPARENT);
				mImageMaskView.addView(mImageView, ivParams);
				// Appended as the canvas's last child at this point, so views added afterwards,
				// such as new stickers, draw above the photo.
				viewGroup.addView(mImageMaskView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * 画布相关业务
	 *
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The move detector receives ACTION_DOWN, ACTION_UP and only the moves beyond the
		// threshold, so small finger jitter during a tap does not shift the image.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
		switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				// The canvas listener has already run for this event, so a touch that starts on
				// the canvas is never counted as a design-view tap.
				if (!mTapInCanvas) {
					mTapInDesignView = true;
				}
				if (mHasBackgroundImage) {
					mMoveDetector.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHasBackgroundImage) {
					mMoveDetector.onTouchEvent(event);
				}
				// A canvas tap takes precedence over a design-view tap; when neither flag
				// survived, the touch was a drag and the canvas indicator is hidden again.
				if (mTapInCanvas) {
					performTapInCanvasAction(v, event);
					mTapInCanvas = false;
				} else if (mTapInDesignView) {
					performTapAction(v, event);
					mTapInDesignView = false;
				} else if (mHasBackgroundImage) {
					displayCanvasIndicator(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Distance between raw screen positions as computed by Geometry.getDistance,
				// compared with TOUCH_MOVE_THRESH_HOLD.
				double moveDistance = Geometry.getDistance(mActionDownPos, new PointF(event.getRawX(), event.getRawY()));
				if (moveDistance > TOUCH_MOVE_THRESH_HOLD) {
					mTapInDesignView = false;
					mTapInCanvas = false;

					if (mHasBackgroundImage) {
						mMoveDetector.onTouchEvent(event);
						displayCanvasIndicator(true);
					}

				}
				break;
		}
		// Scale and rotate detectors see every event regardless of the threshold, and the matrix
		// is reapplied after each event even when no listener changed it.
		if (mHasBackgroundImage) {
			mScaleDetector.onTouchEvent(event);
			mRotateDetector.onTouchEvent(event);
			mImageView.setImageMatrix(mMatrix);
		}
		// Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
		// this listener.
		return true;
	}

	// Adjusts the layout when the soft keyboard opens or closes
	private void registerKeyboardListener() {
		// Captured once; the keyboard is treated as open whenever the visible frame's bottom
		// differs from this height.
		final int screenHeight = getResources().getDisplayMetrics().heightPixels;
		mBinding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Last open state and frame bottom seen, so repeated layout passes with no
					// change return early.
					private boolean wasOpened = false;

					private int prevBottom = 0;

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						mBinding.getRoot().getWindowVisibleDisplayFrame(rect);
						// Example: screen height 1920 and frame bottom 1100 mean the keyboard is
						// open and covers 820 px, so the root is scrolled up by 820 below.
						boolean isOpen = rect.bottom != screenHeight;
						// Global layout fires often, including after this listener's own scroll
						// and margin changes, so only a change of state or of frame bottom is
						// handled.
						if (isOpen == wasOpened && prevBottom == rect.bottom) {
							return;
						}
						wasOpened = isOpen;
						prevBottom = rect.bottom;

						// Scrolls the root up by the covered height; this is 0 when the keyboard
						// is closed, which restores the layout.
						mBinding.getRoot().scrollTo(0, screenHeight - rect.bottom);

						if (isOpen) {
							// open keyboard
                            if (mCurrentToolbar != mTextToolbar) {
                                // Opening the keyboard switches to the text tab unless the text
                                // toolbar is already current.
                                onClick(mBinding.tabItemText);
                            }
							int keyboardHeight = screenHeight - rect.bottom;
                            int toolbarHeight = mBinding.toolbarContainer.getHeight();
							// Only an active text sticker is kept in view; an image sticker may be the active one.
							StickerTextView stickerTextView = StickerView.getActiveStickerView() instanceof StickerTextView ? (StickerTextView)StickerView.getActiveStickerView() : null;
							if (stickerTextView != null) {
								Rect textViewRect = new Rect();
								stickerTextView.getGlobalVisibleRect(textViewRect);
								// If the active text sticker ends above the toolbar's top edge,
								// the root is scrolled back down toward it. Example: frame bottom
								// 1100 and toolbar height 200 give a limit of 900; a sticker
								// bottom of 700 gives -200, so scrollY 820 becomes 620, while
								// scrollY 150 is reset to 0 instead.
								int bottomLimit = rect.bottom - toolbarHeight;
								if (textViewRect.bottom < bottomLimit) {
									int scrollLength = textViewRect.bottom - bottomLimit;
									if (-scrollLength > mBinding.getRoot().getScrollY()) {
										mBinding.getRoot().scrollTo(0, 0);
									} else {
										mBinding.getRoot().scrollBy(0, scrollLength);
									}
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBinding.toolbarContainer.getLayoutParams();
									// Places the toolbar just above the keyboard after the scroll:
									// with keyboard height 820 and scrollY 620 its bottom margin
									// becomes 200.
									params.bottomMargin = keyboardHeight - mBinding.getRoot().getScrollY();
									mBinding.toolbarContainer.requestLayout();
								}
							}
							// While the keyboard is open the product option is disabled and the
							// zoom and catch-word buttons are hidden.
							mBinding.buttonOption.setEnabled(false);
							mBinding.buttonZoom.setVisibility(View.INVISIBLE);
							mBinding.buttonCatchWord.setVisibility(View.INVISIBLE);
						} else {
							//close keyboard
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBinding.toolbarContainer.getLayoutParams();
							// Closing restores the fixed 55 dp bottom margin and the buttons; the
							// catch-word button returns only when the text toolbar is current.
							params.bottomMargin = DensityUtil.dip2px(TemplateDesignActivity.this, 55);
							mBinding.toolbarContainer.requestLayout();
							mBinding.buttonOption.setEnabled(DesignDocument.sharedDocument().canSwitchProductAndColor());
							mBinding.buttonZoom.setVisibility(View.VISIBLE);
							if (mCurrentToolbar != null && mCurrentToolbar == mTextToolbar) {
								mBinding.buttonCatchWord.setVisibility(View.VISIBLE);
							}
							// Drops focus from an active text sticker once the keyboard is gone.
							if(StickerView.getActiveStickerView() instanceof StickerTextView)
							{
								StickerTextView stickerTextView = (StickerTextView)StickerView.getActiveStickerView();
								stickerTextView.setFocus(false);
							}
						}


					}
				});
	}

	private void performTapAction(View v, MotionEvent event) {
		ViewGroup canvas = mBinding.designView.getCanvas();
		Rect canvasRect = new Rect();
		canvas.getDrawingRect(canvasRect);
		mBinding.designView.offsetDescendantRectToMyCoords(canvas, canvasRect);
		mTapInDesignView = false;
	}

	/**
	 * A new text sticker is created only when clearActive reports false and the text toolbar is
	 * showing, using the toolbar's current font and color.
	 */
	private void performTapInCanvasAction(View v, MotionEvent event) {
		if (!StickerView.clearActive()) {
			if (mCurrentToolbar != null && mCurrentToolbar == mTextToolbar) {
				StickerTextView stickerTextView = new StickerTextView(this);
				stickerTextView.setFont(mTextToolbar.getSelectedFont());
				stickerTextView.setTextColor(mTextToolbar.getColor());
				stickerTextView.setListener(this);
				FrameLayout canvasContainer = (FrameLayout)getWorkDesignView().getCanvas();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)stickerTextView.getLayoutParams();
				// The touch position is relative to the design view and is converted to canvas
				// coordinates before centering the sticker there.
				PointF point = convertPointInDesignViewToCanvas(event.getX(), event.getY());
				Point size = stickerTextView.getSize();
				// Centers the sticker on the tap: a canvas point of (300, 400) and a size of
				// 200x80 give margins of 200 and 360.
				layoutParams.leftMargin = (int)point.x - size.x / 2;
				layoutParams.topMargin = (int)point.y - size.y / 2;
				canvasContainer.addView(stickerTextView);
				stickerTextView.setActive(true);
				stickerTextView.setFocus(true);
			}
			mTapInCanvas = false;
		}
	}

	/**
	 * Requires mTextToolbar to exist, since its font and color are read immediately; it is created
	 * the first time the text tab is shown.
	 */
	private void createStickerText(String text) {
		StickerTextView stickerTextView = new StickerTextView(this);
		stickerTextView.setFont(mTextToolbar.getSelectedFont());
		stickerTextView.setTextColor(mTextToolbar.getColor());
		stickerTextView.setListener(this);
		stickerTextView.setText(text);
		FrameLayout canvasContainer = (FrameLayout)getWorkDesignView().getCanvas();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)stickerTextView.getLayoutParams();
		// Centered by gravity rather than margins, then fitted to the canvas after being added.
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		canvasContainer.addView(stickerTextView);
		stickerTextView.fitToParent();
		stickerTextView.setActive(true);
	}

	/**
	 * Product and color choices update the shared document and then redraw the background through
	 * refreshBackground.
	 */
	private void onOptionButtonClicked() {
		ProductOptionPopupWindow optionPopupWindow = new ProductOptionPopupWindow(this);
		optionPopupWindow.setListener(new ProductOptionPopupWindow.ProductOptionChangedListener() {
			@Override
			public void onSelectProduct(InwuProduct product) {
				Log.i("Product option", "selected product with id " + product.getId());
				DesignDocument.sharedDocument().setCurrentProduct(product);
				refreshBackground();
			}

			@Override
			public void onSelectColor(int colorIndex) {
				Log.i("Product option", String.format("selected color at index %d", colorIndex));
				DesignDocument.sharedDocument().setProductColorIndex(colorIndex);
				refreshBackground();
			}
		});

		// Shown along the bottom edge of the root layout.
		optionPopupWindow.showAtLocation(findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
		optionPopupWindow.update();
	}

	/**
	 * Only image stickers have ids in the document, matching the addStickerId call in the sticker
	 * toolbar listener; text stickers need no cleanup here.
	 */
	@Override
	public void onStickerViewRemoved(StickerView stickerView) {
		//remove sticker id
		if (StickerImageView.class.isInstance(stickerView)) {
			StickerImageView stickerImageView = (StickerImageView) stickerView;
			DesignDocument.sharedDocument().removeStickerId(stickerImageView.getStickerId());
		} else if(SVGStickerImageView.class.isInstance(stickerView)) {
			SVGStickerImageView stickerImageView = (SVGStickerImageView) stickerView;
			DesignDocument.sharedDocument().removeStickerId(stickerImageView.getStickerId());
		}
	}

	/**
	 * The canvas indicator is shown while a sticker is being repositioned and hidden when it ends.
	 */
	@Override
	public void onStickerViewBeginReposition(StickerView stickerView) {
		displayCanvasIndicator(true);
	}

	@Override
	public void onStickerViewEndReposition(StickerView stickerView) {
		displayCanvasIndicator(false);
	}

	/**
	 * 工具栏相关业务
	 *
	 */
	@Override
	public void onClick(View v) {
		// Tapping the selected tab deselects it and hides the toolbar; any other tab replaces the
		// selection. Clicks from non-tab views are ignored.
		if (TabBarItem.class.isInstance(v)) {
			if (mSelectedTab != null) {
				mSelectedTab.setActivate(false);
			}
			if (v == mSelectedTab) {
				mSelectedTab = null;
			} else {
				mSelectedTab = (TabBarItem) v;
				mSelectedTab.setActivate(true);
			}
			showToolbar();
		}
	}

	/**
	 * Runs in a single transaction: hide the current toolbar, then add the chosen one on its first
	 * use or show it later. Toolbars are never removed, so each keeps its state while hidden.
	 */
	private void showToolbar() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (mSelectedTab == null) {
			if (mCurrentToolbar != null) {
				transaction.hide(mCurrentToolbar);
				// When no tab is selected the seek bar is hidden only if the filter is adjustable,
				// and mCurrentToolbar is cleared.
				if (mCurrentToolbar == mFilterToolbar && mFilterToolbar.getCanAdjustParam()) {
					mBinding.seekBarFilterParam.setVisibility(View.INVISIBLE);
				} else if (mCurrentToolbar == mTextToolbar) {
					mBinding.buttonCatchWord.setVisibility(View.GONE);
				}
				mCurrentToolbar = null;
			}
		} else {
			if (mCurrentToolbar != null) {
				transaction.hide(mCurrentToolbar);
				if (mCurrentToolbar == mFilterToolbar) {
					mBinding.seekBarFilterParam.setVisibility(View.INVISIBLE);
				} else if (mCurrentToolbar == mTextToolbar) {
					mBinding.buttonCatchWord.setVisibility(View.GONE);
				}
			}
			if (mSelectedTab == mBinding.tabItemFilter) {
				// On first creation the seek bar is not shown here; it appears once the filter
				// toolbar reports an adjustable filter through onFilterChanged.
				if (mFilterToolbar == null) {
					initFilterToolbar();
					transaction.add(R.id.toolbar_container, mFilterToolbar);
				} else {
					transaction.show(mFilterToolbar);
					if (mFilterToolbar.getCanAdjustParam()) {
						mBinding.seekBarFilterParam.setVisibility(View.VISIBLE);
					}
				}
				mCurrentToolbar = mFilterToolbar;
			} else if (mSelectedTab == mBinding.tabItemShape) {
				if (mShapeToolbar == null) {
					initShapeToolbar();
					transaction.add(R.id.toolbar_container, mShapeToolbar);
				} else {
					transaction.show(mShapeToolbar);
				}
				mCurrentToolbar = mShapeToolbar;
			} else if (mSelectedTab == mBinding.tabItemText) {
				if (mTextToolbar == null) {
					initTextToolbar();
					transaction.add(R.id.toolbar_container, mTextToolbar);
				} else {
					transaction.show(mTextToolbar);
				}
				mCurrentToolbar = mTextToolbar;
				mBinding.buttonCatchWord.setVisibility(View.VISIBLE);
			} else {
				if (mStickerToolbar == null) {
					initStickerToolbar();
					transaction.add(R.id.toolbar_container, mStickerToolbar);
				} else {
					transaction.show(mStickerToolbar);
				}
				mCurrentToolbar = mStickerToolbar;
			}
		}
		transaction.commit();
	}

	/**
	 * On a filter change the seek bar is shown and reset to the filter's default progress, or
	 * hidden, and the image is filtered again.
	 */
	private void initFilterToolbar() {
		mFilterToolbar = new ImageFilterToolbar();
		mFilterToolbar.setListener(new ImageFilterToolbar.ImageFilterToolbarListener() {
			@Override
			public void onFilterChanged() {
				if (mFilterToolbar.getCanAdjustParam()) {
					mBinding.seekBarFilterParam.setVisibility(View.VISIBLE);
					mBinding.seekBarFilterParam.setProgress(mFilterToolbar.getDefaultProgress());
				} else {
					mBinding.seekBarFilterParam.setVisibility(View.INVISIBLE);
				}
				updateFilterImage();
			}
		});
	}

	private void initShapeToolbar() {
		mShapeToolbar = new ImageShapeToolbar();
		mShapeToolbar.setListener(new ImageShapeToolbar.ImageShapeToolbarListener() {
			@Override
			public void onShapeSelectedChanged(InwuShape shape) {
				// A null shape removes the mask; a mask bitmap that fails to load leaves the
				// current mask in place.
				if (shape == null) {
					mImageMaskView.setMask(null);
				} else {
					// The mask is rendered at the mask view's current size, so the view must
					// already be laid out.
					Bitmap maskBitmap = getShapeMaskBitmap(shape.localImageUrl, mImageMaskView.getWidth(), mImageMaskView.getHeight());
					if (maskBitmap == null) {
						return;
					}
					// The scaled mask is also written as a PNG to ScaledMask.png in the app's
					// files directory, overwritten each time; a write error is only logged and the
					// mask is still applied.
					File file = new File(getFilesDir(), "ScaledMask.png");
					try {
						FileOutputStream fos = new FileOutputStream(file);
						//write the compressed bitmap at the destination specified by filename.
						maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mImageMaskView.setMask(maskBitmap);
				}
			}
		});
	}

	private void initStickerToolbar() {
		mStickerToolbar = new StickerToolbar();
		mStickerToolbar.setListener(new StickerToolbar.StickerToolbarListener() {
			@Override
			public void onSelectedSticker(InwuSticker sticker) {
				StickerImageView stickerImageView;
				// An svg extension selects the SVG-capable view; any other extension gets a plain
				// image sticker.
				if (InwuShapeManager.getFileExtension(sticker.localImageUrl).compareToIgnoreCase("svg") == 0) {
					stickerImageView = new SVGStickerImageView(TemplateDesignActivity.this);
				} else {
					stickerImageView = new StickerImageView(TemplateDesignActivity.this);
				}
				// The id set here is the one later passed to removeStickerId when the sticker is
				// removed.
				stickerImageView.setStickerId(sticker.getId());
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)stickerImageView.getLayoutParams();
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
				stickerImageView.setImageUrl(sticker.localImageUrl);
				FrameLayout canvasContainer = (FrameLayout)getWorkDesignView().getCanvas();
				canvasContainer.addView(stickerImageView);
				stickerImageView.setActive(true);
				stickerImageView.setListener(TemplateDesignActivity.this);

				//add sticker id
				DesignDocument.sharedDocument().addStickerId(sticker.getId());
			}
		});
	}

	private void initTextToolbar() {
		mTextToolbar = new TextToolbar();
		mTextToolbar.setListener(new TextToolbar.TextToolbarListener() {
			@Override
			public void onFontSelectChanged(String fontName) {
				// Font and color changes apply only to an active text sticker; otherwise only the
				// toolbar state changes.
				StickerView stickerView = StickerView.getActiveStickerView();
				if (stickerView != null && StickerTextView.class.isInstance(stickerView)) {
					StickerTextView stickerTextView = (StickerTextView)stickerView;
					stickerTextView.setFont(TextToolbar.typefaceFromFontName(TemplateDesignActivity.this, fontName));
				}
			}

			@Override
			public void onTouchBeginColorView(int x, int color) {
				mBinding.colorPickerBall.setColor(color);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBinding.colorPickerBall.getLayoutParams();
				// Centers the picker ball on the finger: x 540 with a 120 px ball gives leftMargin
				// 480.
				layoutParams.leftMargin = x - mBinding.colorPickerBall.getWidth() / 2;
				// Puts the ball's bottom 10 dp below the toolbar's top: toolbar top 1500, 10 dp as
				// 30 px and ball height 120 give topMargin 1410.
				layoutParams.topMargin = mBinding.toolbarContainer.getTop() + DensityUtil.dip2px(TemplateDesignActivity.this, 10) - mBinding.colorPickerBall.getHeight();
				mBinding.colorPickerBall.requestLayout();
				mBinding.colorPickerBall.setVisibility(View.VISIBLE);
				StickerView stickerView = StickerView.getActiveStickerView();
				if (stickerView != null && StickerTextView.class.isInstance(stickerView)) {
					StickerTextView stickerTextView = (StickerTextView)stickerView;
					stickerTextView.setTextColor(color);
				}
			}

			@Override
			public void onTouchMoveColorView(int x, int color) {
				mBinding.colorPickerBall.setColor(color);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mBinding.colorPickerBall.getLayoutParams();
				layoutParams.leftMargin = x - mBinding.colorPickerBall.getWidth() / 2;
				layoutParams.topMargin = mBinding.toolbarContainer.getTop() + DensityUtil.dip2px(TemplateDesignActivity.this, 10) - mBinding.colorPickerBall.getHeight();
				mBinding.colorPickerBall.requestLayout();
				StickerView stickerView = StickerView.getActiveStickerView();
				if (stickerView != null && StickerTextView.class.isInstance(stickerView)) {
					StickerTextView stickerTextView = (StickerTextView)stickerView;
					stickerTextView.setTextColor(color);
				}
			}

			@Override
			public void onTouchEndColorView() {
				mBinding.colorPickerBall.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Each progress change goes to the filter toolbar and triggers a full re-filter; the bar is
	 * only made visible after the filter toolbar exists.
	 */
	private void initFilterParamSeekBar() {
		mBinding.seekBarFilterParam.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mFilterToolbar.setProgress(progress);
				updateFilterImage();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	/**
	 * Builds a width-by-height mask from an SVG or a bitmap file. A parse or read failure before
	 * the bitmap is created returns null.
	 */
	private Bitmap getShapeMaskBitmap(String localPath, int width, int height) {
		Bitmap scaledBitmap = null;
		if (InwuShapeManager.getFileExtension(localPath).compareToIgnoreCase("svg") == 0) {
			try {
				FileInputStream fis = new FileInputStream(localPath);
				SVG svg = SVG.getFromInputStream(fis);
				// LETTERBOX keeps the SVG's aspect ratio inside the requested size, and the rest
				// of the transparent ARGB bitmap stays clear.
				svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
				svg.setDocumentHeight(height);
				svg.setDocumentWidth(width);
				scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				scaledBitmap.eraseColor(Color.TRANSPARENT);
				Canvas bmpCanvas = new Canvas(scaledBitmap);
				svg.renderToCanvas(bmpCanvas);
				fis.close();
			} catch (SVGParseException e) {
				showShortToast("加载SVG文件失败");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Raster masks are decoded with Fit, unlike the Fill used for the photo.
			scaledBitmap = BitmapUtil.decodeAspectScaledBitmap(localPath, width, height, BitmapUtil.ScaleOption.Fit);
		}
		return scaledBitmap;
	}

	/**
	 * Decodes the original from disk each time, so filters are always applied to the unfiltered
	 * photo and never stack; requires mImageView to exist.
	 */
	private void updateFilterImage() {
		int containerWidth = DesignDocument.sharedDocument().getCurrentProduct().getFinalWidth();
		int containerHeight = DesignDocument.sharedDocument().getCurrentProduct().getFinalHeight();

		Bitmap originalBitmap = BitmapUtil.decodeAspectScaledBitmap(
				DesignDocument.sharedDocument().getOriginalImagePath(),
				containerWidth, containerHeight, BitmapUtil.ScaleOption.Fill);
		if (mFilterToolbar != null) {
			Bitmap filteredBitmap = mFilterToolbar.getFilteredImage(originalBitmap);
			mImageView.setImageBitmap(filteredBitmap);
			// The decoded original is recycled only when the filter returned a different bitmap;
			// if it returned the same one, that bitmap is the one being displayed.
			if(filteredBitmap != originalBitmap)
				originalBitmap.recycle();
		} else {
			mImageView.setImageBitmap(originalBitmap);
		}
	}

	/**
	 * Scales about the pinch focus: the focus is moved to the origin, scaled, and moved back. With
	 * focus (100, 200) and factor 1.1, that point stays fixed and (200, 200) moves to (210, 200).
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();

			float x = detector.getFocusX();
			float y = detector.getFocusY();

			PointF localFocus = convertPointInDesignViewToCanvas(x, y);
			mMatrix.postTranslate(-localFocus.x, -localFocus.y);
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			mMatrix.postTranslate(localFocus.x, localFocus.y);

			return true;
		}
	}

	/**
	 * Rotates by the negated per-event delta about the focus, using the same translate, rotate and
	 * translate-back pivot as scaling.
	 */
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			float mRotationDegrees = detector.getRotationDegreesDelta();

			float x = detector.getFocusX();
			float y = detector.getFocusY();

			PointF localFocus = convertPointInDesignViewToCanvas(x, y);
			mMatrix.postTranslate(-localFocus.x, -localFocus.y);
			mMatrix.postRotate(-mRotationDegrees);
			mMatrix.postTranslate(localFocus.x, localFocus.y);
			return true;
		}
	}

	/**
	 * The finger's focus delta is multiplied by getCanvasScale() before translating; with a scale
	 * of 2, a 15 px drag moves the image 30 units.
	 */
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			float scale = getCanvasScale();
			mMatrix.postTranslate(d.x * scale, d.y * scale);
			return true;
		}
	}
}
