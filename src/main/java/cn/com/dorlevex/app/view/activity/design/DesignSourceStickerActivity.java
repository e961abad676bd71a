/*
 * Lets the user add stickers to the current layer. Picking one in the toolbar fragment creates an
 * SVG or bitmap sticker view, centres it on the design canvas, makes it active and records its id
 * in the shared DesignDocument. The activity listens to each sticker, removing the id when the
 * view is removed and showing the canvas indicator while it is repositioned. Tapping empty canvas
 * clears the active sticker, and onDestroy clears both the active sticker and the layer's sticker
 * ids.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.app.FragmentTransaction;
import android.databinding.DataBindingUtil;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityDesignStickerBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.InwuShapeManager;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.view.customview.SVGStickerImageView;
import cn.com.dorlevex.app.view.customview.StickerImageView;
import cn.com.dorlevex.app.view.customview.StickerView;
import cn.com.dorlevex.app.view.customview.WorkDesignView;
import cn.com.dorlevex.app.view.fragment.StickerToolbar;

public class DesignSourceStickerActivity extends DesignSourceBaseActivity implements StickerView.StickerViewListener {
	private ActivityDesignStickerBinding mBinding;

	private StickerToolbar mStickerToolbar;

	@Override
	protected void initView() {
		mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_sticker);
		mBinding.designView.setListener(mWorkDesignViewListener);

		// Clicks that reach the canvas itself, not a sticker, deactivate whichever sticker is
		// active.
		mBinding.designView.getCanvas().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StickerView.clearActive();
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

		initStickerToolbar();
	}

	@Override
	protected void setupToolbar(ActionBar actionBar) {
		super.setupToolbar(actionBar);

		actionBar.setTitle(R.string.tab_sticker_title);
	}

	@Override
	protected WorkDesignView getWorkDesignView() {
		return mBinding.designView;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Packages are reloaded only when the toolbar is visible.
		if (mStickerToolbar != null && mStickerToolbar.isVisible()) {
			mStickerToolbar.reloadAllPackages();
		}
	}

	@Override
	protected void onDestroy() {
		// Both the active sticker and the layer's recorded ids are cleared before the base class
		// tears down.
		StickerView.clearActive();
		DesignDocument.sharedDocument().clearCurrentLayerStickers();

		super.onDestroy();
	}

	@Override
	public void onStickerViewRemoved(StickerView stickerView) {
		if (StickerImageView.class.isInstance(stickerView)) {
			StickerImageView stickerImageView = (StickerImageView) stickerView;
			DesignDocument.sharedDocument().removeStickerId(stickerImageView.getStickerId());
		} else if (SVGStickerImageView.class.isInstance(stickerView)) {
			SVGStickerImageView stickerImageView = (SVGStickerImageView) stickerView;
			DesignDocument.sharedDocument().removeStickerId(stickerImageView.getStickerId());
		}
	}

	@Override
	public void onStickerViewBeginReposition(StickerView stickerView) {
		displayCanvasIndicator(true);
	}

	@Override
	public void onStickerViewEndReposition(StickerView stickerView) {
		displayCanvasIndicator(false);
	}

	/**
	 * Unlike the image screen, the toolbar is created and added right away in initView, so it is
	 * never null afterwards.
	 */
	private void initStickerToolbar() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		mStickerToolbar = new StickerToolbar();
		mStickerToolbar.setListener(new StickerToolbar.StickerToolbarListener() {
			@Override
			public void onSelectedSticker(InwuSticker sticker) {
				StickerImageView stickerView;

				// The file extension picks the view class; both kinds are held as a
				// StickerImageView.
				if (InwuShapeManager.getFileExtension(sticker.localImageUrl).compareToIgnoreCase("svg") == 0) {
					stickerView = new SVGStickerImageView(DesignSourceStickerActivity.this);
				} else {
					stickerView = new StickerImageView(DesignSourceStickerActivity.this);
				}

				// Setting CENTER gravity on the view's existing FrameLayout params places the new
				// sticker in the middle of the canvas when added.
				stickerView.setStickerId(sticker.getId());
				((FrameLayout.LayoutParams) stickerView.getLayoutParams()).gravity = Gravity.CENTER;

				stickerView.setImageUrl(sticker.localImageUrl);
				FrameLayout canvas = (FrameLayout) getWorkDesignView().getCanvas();
				canvas.addView(stickerView);

				// The new sticker becomes active, and this activity receives its removal and
				// reposition events.
				stickerView.setActive(true);
				stickerView.setListener(DesignSourceStickerActivity.this);

				DesignDocument.sharedDocument().addStickerId(sticker.getId());
			}
		});

		transaction.add(R.id.toolbar_container, mStickerToolbar);
		transaction.commit();
	}
}
