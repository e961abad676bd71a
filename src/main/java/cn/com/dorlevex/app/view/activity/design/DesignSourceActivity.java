/*
 * Turns each row of the source menu into the start of a new layer. Text and sticker open a layer
 * in the shared DesignDocument at once and start their screen. A picture first goes through
 * SelectPhotoPopupWindow, where taking a photo needs the storage permission and picking from the
 * library does not. When onImagePicked receives an image Uri, the layer is opened only after Glide
 * has decoded the bitmap, and it is removed again if storing the image fails.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityDesignSourceBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.customview.SelectPhotoPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

/**
 * First step of a shake design and of every added layer: choose what the new layer starts from
 * (a photo, text or stickers). Each choice opens a new layer in the DesignDocument.
 */
public class DesignSourceActivity extends BaseActivity {
    /**
     * Request code that links the storage prompt raised in onSelectTakePhoto to its answer in
     * onRequestPermissionsResult; any other code is passed to the base class.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;

    private ActivityDesignSourceBinding mBinding;
    /**
     * Created anew on each tap of the picture row; onTakePhoto dismisses it, even when called
     * after a permission grant, so the popup must already exist when request 101 is answered.
     */
    private SelectPhotoPopupWindow mPopupWindow;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_source);

        mBinding.rlPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePickerPopupWindow();
            }
        });
        mBinding.rlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSourceActivity(DesignSourceTextActivity.class);
            }
        });
        mBinding.rlSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSourceActivity(DesignSourceStickerActivity.class);
            }
        });
        // There is no graffiti screen to open
        mBinding.rlGraffiti.setVisibility(View.GONE);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_design_source);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result array means the request was cancelled; only a grant of the first
                // permission takes the photo, and a denial leaves the popup open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onTakePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The layer is opened before the screen starts; DesignSourceBaseActivity removes the current
     * layer again when a source screen finishes.
     */
    private void startSourceActivity(Class<?> sourceActivity) {
        DesignDocument.sharedDocument().newLayer();
        startActivity(sourceActivity);
    }

    /**
     * Shared by the direct path from the popup and the path after a permission grant, so both
     * close the popup after starting the capture.
     */
    private void onTakePhoto() {
        takePhoto();
        mPopupWindow.dismiss();
    }

    private void showImagePickerPopupWindow() {
        mPopupWindow = new SelectPhotoPopupWindow(this, false);
        mPopupWindow.setListener(new SelectPhotoPopupWindow.SelectPhotoPopupWindowListener() {
            @Override
            public void onSelectTakePhoto() {
                // When checkPermission returns false, no photo is taken here; it waits for
                // onRequestPermissionsResult with request code 101.
                if (checkPermission(permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_storage_rationale),
                        PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE)) {
                    onTakePhoto();
                }
            }

            @Override
            public void onSelectLoadFromLibrary() {
                choosePhoto();
                mPopupWindow.dismiss();
            }

            @Override
            public void onSelectNoPhoto() {
                // Choosing no photo only closes the popup and opens no layer.
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAtLocation(mBinding.getRoot(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    @Override
    protected void onImagePicked(Uri imageUri) {
        // A null Uri does nothing, and the document keeps its layers unchanged.
        if (imageUri != null) {
            showLoadingDialog();
            // Asks Glide for a Bitmap scaled by fitCenter, with a target width of 1080 and the
            // height given as Target.SIZE_ORIGINAL, and shows the loading dialog until a callback
            // arrives.
            Glide.with(this).load(imageUri)
                    .asBitmap()
                    .fitCenter()
                    .override(1080, Target.SIZE_ORIGINAL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            // The layer is opened only now, after decoding, so a failed load never
                            // leaves a layer behind.
                            DesignDocument.sharedDocument().newLayer();
                            // This writes to the current layer, which is why newLayer must run
                            // first; a false result means the image was not stored.
                            boolean saved = DesignDocument.sharedDocument().setOriginalImage(bitmap);
                            dismissLoadingDialog();
                            if (saved) {
                                startActivity(new Intent(DesignSourceActivity.this, DesignSourceImageActivity.class));
                            } else {
                                // Undoes the newLayer call above, so the document keeps no layer
                                // without an image.
                                DesignDocument.sharedDocument().removeCurrentLayer();
                                showShortToast("Save image to internal storage failed");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            dismissLoadingDialog();
                            // No layer was opened on this path, so there is nothing to remove; the
                            // dialog closes and a toast appears.
                            showShortToast("加载图片失败");
                        }
                    });
        }
    }
}
