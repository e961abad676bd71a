/*
 * Shows a full-screen, focusable popup for choosing a photo source: take a photo, import from the
 * library, or, when the constructor flag asks for it, no photo. Each option click only forwards to
 * the listener, if one is set, and the popup stays open. Tapping the mask or cancel closes it
 * without a callback. The root fades in and the content panel slides up from the bottom.
 */
package cn.com.dorlevex.app.view.customview;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.PhotoPopupWindowBinding;

public class SelectPhotoPopupWindow extends PopupWindow {

    // # region members
    private Activity mActivity;

    private PhotoPopupWindowBinding mBinding;

    private SelectPhotoPopupWindowListener mListener;

    // # end region


    public SelectPhotoPopupWindow(Activity context, Boolean showNoPhotoOption) {
        super(context);

        this.mActivity = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.photo_popup_window, null, true);
        // The flag is a boxed Boolean unboxed here, so it must not be null. GONE removes the
        // no-photo row and its space.
        mBinding.itemNoPicture.setVisibility(showNoPhotoOption ? View.VISIBLE : View.GONE);
        // Tapping the area outside the content closes the popup without notifying the listener.
        mBinding.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the content panel clickable, so taps inside it are handled by
        // the panel and do not fall through to a view beneath it.
        mBinding.linearLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // 取消
        mBinding.textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 拍照
        mBinding.itemTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option clicks do not dismiss the popup. The listener decides whether to close
                // it, and clicks do nothing while no listener is set.
                if (mListener !=  null) {
                    mListener.onSelectTakePhoto();
                }
            }
        });

        // 从相册图库导入
        mBinding.itemImportLibrary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=  null) {
                    mListener.onSelectLoadFromLibrary();
                }
            }
        });

        // 不选照片
        mBinding.itemNoPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener !=  null) {
                    mListener.onSelectNoPhoto();
                }
            }
        });

        mBinding.getRoot().startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
        mBinding.linearLayoutContent.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in));
        setContentView(mBinding.getRoot());
    }

    /**
     * A null listener is allowed; the option clicks then do nothing.
     */
    public void setListener(SelectPhotoPopupWindowListener listener) {
        this.mListener = listener;
    }

    /**
     * 照片选择回调接口
     */
    public interface SelectPhotoPopupWindowListener {

        // 选择拍照
        public void onSelectTakePhoto();

        // 从相册导入
        public void onSelectLoadFromLibrary();

        // 不选照片
        public void onSelectNoPhoto();

    }
}
