/*
 * Entry screen of the design flow, where the two buttons both clear the shared DesignDocument
 * before starting a new design. The shape button opens a bottom popup with three choices: take a
 * photo (behind a storage permission check), pick an image from the library, or start with no
 * photo. A picked image is decoded with Glide, stored in the document as a new layer, and then
 * TemplateDesignActivity opens. The shake button goes to DesignSourceActivity. Once the background
 * is first laid out, both buttons are resized and placed in proportion to the background's
 * measured width.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityDesignWelcomeBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.customview.SelectPhotoPopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class DesignWelcomeActivity extends BaseActivity {
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;

    private ActivityDesignWelcomeBinding mBinding;
    private SelectPhotoPopupWindow mPopupWindow;

    @Override
    protected void initView() {
        // The binding must exist before anything below, since the layout listener and the click
        // listeners all reach views through it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_design_welcome);
        // The measured width is only known after the first layout pass, so repositioning waits for
        // it. The listener then removes itself, so the buttons are resized only once and not on
        // every later layout.
        mBinding.designWelcomeBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                repositionButtons(mBinding.designWelcomeBackground.getMeasuredWidth());
                mBinding.designWelcomeBackground.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mBinding.btnChooseShape.setOnClickListener(onClickShapeListener);
        mBinding.btnChooseShake.setOnClickListener(onClickShakeListener);
    }


    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_design_welcome);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request started from the take-photo choice returns to this class; all
        // other request codes go to BaseActivity.
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //上一次权限申请是点击拍照
                    onTakePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Maps positions from a reference background 1080 units wide onto the real width. For example,
     * a width of 720 gives a ratio of about 0.667: left 96, size 524 by 144, shape bottom margin
     * 516, shake bottom margin 339. Each product is truncated to an int.
     */
    private void repositionButtons(int backgroundWidth) {
        final int ORIGIN_BACKGROUND_WIDTH = 1080;
        final int ORIGIN_BUTTON_WIDTH = 787;
        final int ORIGIN_BUTTON_HEIGHT = 216;

        final int ORIGIN_BUTTON_MARGIN_LEFT = 144;
        final int ORIGIN_BUTTON_SHAPE_MARGIN_BOTTON = 774;
        final int ORIGIN_BUTTON_SHAKE_MARGIN_BOTTON = 509;
        float scaleRatio = (float) backgroundWidth / (float) ORIGIN_BACKGROUND_WIDTH;

        int buttonLeft = (int) (scaleRatio * ORIGIN_BUTTON_MARGIN_LEFT);
        int buttonWidth = (int) (scaleRatio * ORIGIN_BUTTON_WIDTH);
        int buttonHeight = (int) (scaleRatio * ORIGIN_BUTTON_HEIGHT);

        int buttonShapeMarginButton = (int) (scaleRatio * ORIGIN_BUTTON_SHAPE_MARGIN_BOTTON);
        int buttonShakeMarginButton = (int) (scaleRatio * ORIGIN_BUTTON_SHAKE_MARGIN_BOTTON);
        //shape button
        mBinding.btnChooseShape.setTranslationX(buttonLeft);
        // The cast needs the buttons' parent layout to supply margin layout params. Setting them
        // again triggers a new layout with the scaled size and bottom margin.
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) mBinding.btnChooseShape.getLayoutParams();
        params1.width = buttonWidth;
        params1.height = buttonHeight;
        params1.bottomMargin = buttonShapeMarginButton;
        mBinding.btnChooseShape.setLayoutParams(params1);

        //shake button
        mBinding.btnChooseShake.setTranslationX(buttonLeft);
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mBinding.btnChooseShake.getLayoutParams();
        params2.width = buttonWidth;
        params2.height = buttonHeight;
        params2.bottomMargin = buttonShakeMarginButton;
        mBinding.btnChooseShake.setLayoutParams(params2);

        mBinding.btnChooseShake.setWidth(buttonWidth);
        mBinding.btnChooseShake.setHeight(buttonHeight);

    }


    /**
     * Runs from the permission callback as well as from the popup, so the popup created in
     * showImagePickerPopupWindow must still be referenced here.
     */
    private void onTakePhoto() {
        takePhoto();
        mPopupWindow.dismiss();
    }

    private void showImagePickerPopupWindow() {
        // A new popup is built on every shape-button click and replaces the previous reference.
        mPopupWindow = new SelectPhotoPopupWindow(this, true);
        mPopupWindow.setListener(new SelectPhotoPopupWindow.SelectPhotoPopupWindowListener() {
            @Override
            public void onSelectTakePhoto() {

                // When checkPermission returns false, the photo is taken later from
                // onRequestPermissionsResult once the user grants access.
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
                // Starting with no photo clears any original image and still adds a layer before
                // the template screen opens.
                DesignDocument.sharedDocument().setOriginalImage(null);
                DesignDocument.sharedDocument().newLayer();
                Intent intent = new Intent(DesignWelcomeActivity.this, TemplateDesignActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        // Anchored to the root layout at the bottom with zero offset.
        mPopupWindow.showAtLocation(findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();

    }

    @Override
    protected void onImagePicked(Uri imageUri) {
        if (imageUri != null) {
            showLoadingDialog();
            // The bitmap is limited to 1080 wide with the original height as the bound, and
            // fitCenter keeps the aspect ratio.
            Glide.with(this).load(imageUri).
                    asBitmap().
                    fitCenter()
                    .override(1080, Target.SIZE_ORIGINAL).
                    into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                            // A layer is added first, and setOriginalImage then reports whether
                            // storing the bitmap succeeded. Only success moves on to the template
                            // screen.
                            DesignDocument.sharedDocument().newLayer();
                            // Glide owns the bitmap and may hand it out again, so it is not
                            // recycled here.
                            if (DesignDocument.sharedDocument().setOriginalImage(bitmap)) {
                                Intent intent = new Intent(DesignWelcomeActivity.this, TemplateDesignActivity.class);
                                startActivity(intent);
                                dismissLoadingDialog();
                            } else {
                                dismissLoadingDialog();

                                showShortToast("Save image to internal storage failed");
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            dismissLoadingDialog();
                            showShortToast("Load image failed");
                        }
                    });


        }
    }


    /**
     * Resetting the shared document before the popup ensures each of the three choices starts from
     * an empty design.
     */
    private View.OnClickListener onClickShapeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DesignDocument.sharedDocument().reset();
            showImagePickerPopupWindow();
        }
    };

    /**
     * Also resets the shared document, but skips image picking and goes straight to
     * DesignSourceActivity.
     */
    private View.OnClickListener onClickShakeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DesignDocument.sharedDocument().reset();
            Intent intent = new Intent(getContext(), DesignSourceActivity.class);
            startActivity(intent);
        }
    };
}
