/*
 * Lets the user place the document's original image on the product canvas, move, pinch-scale and
 * rotate it by touch, apply a filter with an adjustable strength, and clip it with a shape mask.
 * didLayoutSubviews builds a matrix-scaled ImageView inside a MaskedFrameLayout on the design
 * view's canvas. Touch events feed three gesture detectors whose listeners all post onto the one
 * shared mMatrix, which onTouch then applies to the image. Tapping a tab toggles it and swaps the
 * filter or shape fragment in the toolbar container; the filter fragment re-renders the image from
 * the original file, and the shape fragment sets a mask bitmap. onStop drops the image bitmap and
 * drawing cache and onResume rebuilds them, both only once didLayoutSubviews has run.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.guesturedetector.MoveGestureDetector;
import cn.com.dorlevex.app.common.guesturedetector.RotateGestureDetector;
import cn.com.dorlevex.app.databinding.ActivityDesignImageBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuShape;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.util.BitmapUtil;
import cn.com.dorlevex.app.util.Geometry;
import cn.com.dorlevex.app.view.customview.MaskedFrameLayout;
import cn.com.dorlevex.app.view.customview.TabBarItem;
import cn.com.dorlevex.app.view.customview.WorkDesignView;
import cn.com.dorlevex.app.view.fragment.ImageFilterToolbar;
import cn.com.dorlevex.app.view.fragment.ImageShapeToolbar;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DesignSourceImageActivity extends DesignSourceBaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Menu id of the always-shown next action added in onCreateOptionsMenu.
	 */
	private final static int ITEM_ID_NEXT = 1;

	private ActivityDesignImageBinding mBinding;

	/**
	 * Tab that is currently activated, or null when none is; tapping the active tab again sets it
	 * back to null.
	 */
	private TabBarItem mSelectedTab;
	/**
	 * Fragment now shown in the toolbar container, or null; showToolbar hides it before showing
	 * another.
	 */
	private Fragment mCurrentToolbar;
	/**
	 * Both toolbars are created lazily on the first selection of their tab and stay null until
	 * then, which updateFilterImage relies on.
	 */
	private ImageFilterToolbar mFilterToolbar;
	private ImageShapeToolbar mShapeToolbar;

	private ImageView mImageView;
	private MaskedFrameLayout mImageMaskView;
	/**
	 * Cumulative transform of the image; every gesture listener posts onto it, so effects compose
	 * in arrival order and are never reset here.
	 */
	private Matrix mMatrix = new Matrix();
	/**
	 * Raw screen position of the last ACTION_DOWN, the origin for the drag threshold in onTouch.
	 */
	private PointF mActionDownPos = new PointF();

	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;

	protected void initView() {
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_image);
		mBinding.designView.setListener(mWorkDesignViewListener);
		// Routes every touch on the design view to onTouch, which drives the gesture detectors.
		mBinding.designView.setOnTouchListener(this);

		mBinding.tabItemFilter.setVisibility(View.VISIBLE);
		mBinding.tabItemShape.setVisibility(View.VISIBLE);

		mBinding.tabItemFilter.setOnClickListener(this);
		mBinding.tabItemShape.setOnClickListener(this);

		mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
		mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
		mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

		mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onZoomButtonClicked(v);
			}
		});

		// The option button works only when the shared document allows switching product and
		// colour.
		mBinding.buttonOption.setEnabled(DesignDocument.sharedDocument().canSwitchProductAndColor());
		mBinding.buttonOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionButtonClicked();
			}
		});

		initFilterParamSeekBar();
	}

	protected void setupToolbar(ActionBar actionBar) {
		super.setupToolbar(actionBar);

		actionBar.setTitle(R.string.title_image);
	}

	protected WorkDesignView getWorkDesignView() {
		return mBinding.designView;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mShapeToolbar != null && mShapeToolbar.isVisible()) {
			mShapeToolbar.reloadAllPackages();
		}

		// A non-null image view means didLayoutSubviews has run; this restores the cache and
		// bitmap that onStop released.
		if (mImageView != null) {
			mImageMaskView.createDrawingCache();
			updateFilterImage();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mImageView != null) {
			mImageMaskView.clearDrawingCache();
			// Clearing the drawable's callback detaches it from the view before the image is
			// dropped, so the bitmap can be freed while stopped.
			Drawable drawable = mImageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			mImageView.setImageDrawable(null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM_ID_NEXT, 0, "").setIcon(R.drawable.icon_action_bar_next)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void didLayoutSubviews() {
		super.didLayoutSubviews();

		// Runs once, since later layouts see both views already built. The image is decoded with
		// Fill against the product's final size and centred by margins: for a 1000x800 canvas and
		// a 1000x1200 bitmap, leftMargin is 0 and topMargin is (800-1200)/2 = -200, splitting the
		// overflow equally. If decoding fails, the view takes the canvas size with no image.
		if (mImageView == null && mImageMaskView == null) {
			ViewGroup canvas = mBinding.designView.getCanvas();
			int canvasWidth = DesignDocument.sharedDocument().getCurrentProduct().getFinalWidth();
			int canvasHeight = DesignDocument.sharedDocument().getCurrentProduct().getFinalHeight();

			mImageView = new ImageView(this);
			mImageView.setAdjustViewBounds(false);
			mImageView.setScaleType(ImageView.ScaleType.MATRIX);
			int imageWidth = canvasWidth;
			int imageHeight = canvasHeight;
			Bitmap bitmap = BitmapUtil.decodeAspectScaledBitmap(DesignDocument.sharedDocument().getOriginalImagePath(), canvasWidth, canvasHeight, BitmapUtil.ScaleOption.Fill);
			if (bitmap != null) {
				imageWidth = bitmap.getWidth();
				imageHeight = bitmap.getHeight();
				mImageView.setImageBitmap(bitmap);
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			layoutParams.leftMargin = (canvasWidth - imageWidth) / 2;
			layoutParams.topMargin = (canvasHeight - imageHeight) / 2;

			mImageMaskView = new MaskedFrameLayout(this);
			mImageMaskView.setBackgroundColor(0);
			mImageMaskView.disableHardwareAcceleration();
			mImageMaskView.addView(mImageView, layoutParams);
			// The mask layout fills the canvas, so its width and height are the size used for
			// shape mask bitmaps.
			canvas.addView(mImageMaskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Posts the finger movement onto the matrix, multiplied by getCanvasScale().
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

	/**
	 * Rotates around the gesture focus converted to canvas coordinates: move the focus to the
	 * origin, rotate by the negated delta, move back, so the point under the fingers stays fixed.
	 */
	private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			float mRotationDegrees = detector.getRotationDegreesDelta();
			float x = detector.getFocusX();
			float y = detector.getFocusY();
			PointF focus = convertPointInDesignViewToCanvas(x, y);
			mMatrix.postTranslate(-focus.x, -focus.y);
			mMatrix.postRotate(-mRotationDegrees);
			mMatrix.postTranslate(focus.x, focus.y);
			return true;
		}
	}

	/**
	 * Same pivot pattern as rotation: a factor of 1.1 at focus (200,100) enlarges the image by 10%
	 * while leaving that point in place.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float mScaleFactor = detector.getScaleFactor();
			float x = detector.getFocusX();
			float y = detector.getFocusY();
			PointF focus = convertPointInDesignViewToCanvas(x, y);
			mMatrix.postTranslate(-focus.x, -focus.y);
			mMatrix.postScale(mScaleFactor, mScaleFactor);
			mMatrix.postTranslate(focus.x, focus.y);
			return true;
		}
	}

	/**
	 * Only tab bar items act here: the old tab is deactivated, tapping the active tab leaves none
	 * selected, and showToolbar then brings the fragments in line.
	 */
	public void onClick(View v) {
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking out the pointer index lets multi-touch codes reach only the scale and rotate
		// detectors below.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

		switch (actionCode) {
			case MotionEvent.ACTION_DOWN: {
				mActionDownPos.x = event.getRawX();
				mActionDownPos.y = event.getRawY();

				// The move detector sees the down event so it has a starting point for later
				// deltas.
				mMoveDetector.onTouchEvent(event);
			}
			break;
			case MotionEvent.ACTION_UP:
				mMoveDetector.onTouchEvent(event);
				displayCanvasIndicator(false);
				break;

			// A finger that goes down at (100,100) and moves to (106,108) is exactly 10 away, not
			// more, so the move is ignored and a tap does not nudge the image; past that, the
			// canvas indicator shows until ACTION_UP.
			case MotionEvent.ACTION_MOVE:
				// Only start moving once the finger has travelled past a small threshold
				if (Geometry.getDistance(mActionDownPos, new PointF(event.getRawX(), event.getRawY())) > 10) {
					mMoveDetector.onTouchEvent(event);
					displayCanvasIndicator(true);
				}
				break;
		}

		// Scale and rotate detectors get every event, whatever the threshold, since two-finger
		// gestures need the pointer-down events.
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);

		// The matrix is pushed to the image after each event, so gesture changes show up at once.
		mImageView.setImageMatrix(mMatrix);

		return true;
	}

	/**
	 * Each progress change passes the value to the filter toolbar and re-renders; the seek bar is
	 * only made visible once that toolbar exists.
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
	 * SVG shapes are rendered letterboxed into a transparent ARGB bitmap of exactly the requested
	 * size, other files are decoded with Fit. A parse error shows a toast, and if parsing or
	 * reading throws before the bitmap is created, null is returned.
	 */
	private Bitmap getShapeMaskBitmap(String url, int desiredWidth, int desiredHeight) {
		Bitmap bitmap = null;

		if (InwuShapeManager.getFileExtension(url).compareToIgnoreCase("svg") == 0) {
			try {
				FileInputStream fileInputStream = new FileInputStream(url);
				SVG svg = SVG.getFromInputStream(fileInputStream);
				svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
				svg.setDocumentHeight(desiredHeight);
				svg.setDocumentWidth(desiredWidth);

				bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(0x000000);
				Canvas canvas = new Canvas(bitmap);
				svg.renderToCanvas(canvas);
				fileInputStream.close();
			} catch (SVGParseException e) {
				showShortToast("加载SVG文件失败");
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmap = BitmapUtil.decodeAspectScaledBitmap(url, desiredWidth, desiredHeight, BitmapUtil.ScaleOption.Fit);
		}

		return bitmap;
	}

	/**
	 * Decodes the original file afresh on each call, so filters always work on unfiltered pixels
	 * instead of stacking. The source bitmap is recycled only when the filter returned a different
	 * bitmap, because otherwise it is the one now on screen.
	 */
	private void updateFilterImage() {
		int canvasWidth = DesignDocument.sharedDocument().getCurrentProduct().getFinalWidth();
		int canvasHeight = DesignDocument.sharedDocument().getCurrentProduct().getFinalHeight();
		Bitmap bitmap = BitmapUtil.decodeAspectScaledBitmap(DesignDocument.sharedDocument().getOriginalImagePath(), canvasWidth, canvasHeight, BitmapUtil.ScaleOption.Fill);

		if (mFilterToolbar != null) {
			Bitmap filteredBitmap = mFilterToolbar.getFilteredImage(bitmap);

			mImageView.setImageBitmap(filteredBitmap);

			if (filteredBitmap != bitmap) {
				bitmap.recycle();
			}
		} else {
			mImageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Fragments are added once and afterwards toggled with hide and show, keeping their state; the
	 * filter seek bar is hidden whenever the filter toolbar is hidden and shown again only if its
	 * filter has an adjustable parameter.
	 */
	private void showToolbar() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		if (mSelectedTab == null) {
			if (mCurrentToolbar != null) {
				transaction.hide(mCurrentToolbar);

				if (mCurrentToolbar == mFilterToolbar && mFilterToolbar.getCanAdjustParam()) {
					mBinding.seekBarFilterParam.setVisibility(View.INVISIBLE);
				}

				mCurrentToolbar = null;
			}
		} else {
			if (mCurrentToolbar != null) {
				transaction.hide(mCurrentToolbar);

				if (mCurrentToolbar == mFilterToolbar) {
					mBinding.seekBarFilterParam.setVisibility(View.INVISIBLE);
				}
			}

			if (mSelectedTab == mBinding.tabItemFilter) {
				// On first creation the seek bar is left alone; onFilterChanged sets its
				// visibility once a filter is picked.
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
			}
		}

		transaction.commit();
	}

	private void initFilterToolbar() {
		mFilterToolbar = new ImageFilterToolbar();
		// When the chosen filter has a parameter, the seek bar appears at the filter's default
		// progress; otherwise it is hidden. The image is re-rendered in both cases.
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
				// A null shape removes the mask; otherwise the mask is sized to the mask view's
				// current size.
				if (shape == null) {
					mImageMaskView.setMask(null);
				} else {
					Bitmap shapeBitmap = getShapeMaskBitmap(shape.localImageUrl, mImageMaskView.getWidth(), mImageMaskView.getHeight());

					if (shapeBitmap != null) {
						// The scaled mask is also saved as a PNG in the app files directory,
						// replacing any previous file; a failed write is only logged and the mask
						// is still applied.
						File file = new File(getFilesDir(), "ScaledMask.png");
						try {
							FileOutputStream stream = new FileOutputStream(file);
							shapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					mImageMaskView.setMask(shapeBitmap);
				}
			}
		});
	}

}
