/*
 * Bottom-anchored dialog that shares a work to one of several platforms through ShareSDK. The
 * constructor starts fetching the init config and the work's product; both arrive through
 * callbacks and only affect the share text, URL and share type, with fallbacks while missing. Each
 * share button disables itself and calls shareWork, which renders the share view into a JPEG,
 * fills the platform parameters and starts the share. Platform callbacks are posted back through
 * mHandler, where onEndShare re-enables the button and closes the dialog on success or error. The
 * temporary image is deleted when the dialog stops.
 */
package cn.com.dorlevex.app.view.common;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ViewWorkShareBinding;
import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.InwuInitManager;
import cn.com.dorlevex.app.util.MediaStoreUtil;
import cn.com.dorlevex.app.util.ProductCacheManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class WorkShareDialog extends AlertDialog implements PlatformActionListener {

    private InwuWork mWork;
    private ViewWorkShareBinding mBinding;

    /**
     * Path of the rendered share image. It is kept across shares while the dialog is shown and
     * cleared only when the file is deleted.
     */
    private String mShareImagePath;
    private InwuProduct mProduct;
    private InwuInit mInwuInit;

    /**
     * Bound to the looper of the thread that constructs the dialog, so runnables posted by the
     * platform callbacks run there.
     */
    private Handler mHandler = new Handler();

    public WorkShareDialog(Context context, InwuWork work) {
        super(context, R.style.DialogSlideAnim);
        mWork = work;
        // Failure is ignored: mInwuInit stays null, and getShareText and getShareUrl use their
        // fallbacks.
        InwuInitManager.getInwuInit(new InwuInitManager.InwuInitCallback() {
            @Override
            public void onSuccess(InwuInit inwuInit) {
                mInwuInit = inwuInit;
            }

            @Override
            public void onFailure() {

            }
        });
        // Until this callback runs, mProduct is null and shares go out as images.
        ProductCacheManager.getInstance().getProduct(mWork.getProductId(), new ProductCacheManager.ProductCacheCallback() {
            @Override
            public void onCallback(InwuProduct product) {
                mProduct = product;
            }
        });
        initWindow();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ShareSDK.initSDK(getContext());
        // A button is enabled only when the matching client is valid. The timeline button follows
        // the Wechat check, and the Weibo button is not changed here.
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        mBinding.btnShareToWechat.setEnabled(platform.isClientValid());
        mBinding.btnShareToWechatTimeline.setEnabled(platform.isClientValid());
        platform = ShareSDK.getPlatform(QQ.NAME);
        mBinding.btnShareToQq.setEnabled(platform.isClientValid());
        platform = ShareSDK.getPlatform(QZone.NAME);
        mBinding.btnShareToQzone.setEnabled(platform.isClientValid());
    }

    @Override
    protected void onStop() {
        ShareSDK.stopSDK(getContext());
        super.onStop();
        // The temporary image is removed after the SDK stops, so the next showing renders a fresh
        // one.
        deleteShareImage();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_work_share, null, false);
        setView(mBinding.getRoot());
        // With a null work, no content is bound and no share button gets a listener.
        if (mWork != null) {
            Glide.with(getContext())
                    .load(mWork.getUser().getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .bitmapTransform(new CropCircleTransformation(getContext()))
                    .crossFade()
                    .into(mBinding.userAvatar);
            mBinding.userName.setText(mWork.getUser().getNickname());
            mBinding.work.setWork(mWork);

            mBinding.btnShareToWechat.setOnClickListener(onClickShareToWechatListener);
            mBinding.btnShareToWechatTimeline.setOnClickListener(onClickShareToWechatTimelineListener);
            mBinding.btnShareToWeibo.setOnClickListener(onClickShareToWeiboListener);
            mBinding.btnShareToQq.setOnClickListener(onClickShareToQQListener);
            mBinding.btnShareToQzone.setOnClickListener(onClickShareToQZoneListener);
        }
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        // Removes decor padding so the full-width, content-height window sits flush against the
        // bottom edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = dialogWindow.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(wlp);
    }

    /**
     * Widest share image in pixels; wider renders are scaled down to this width.
     */
    private static final float MAX_SHARE_IMAGE_WIDTH = 1024;

    private Bitmap getShareBitmap() {
        int width = mBinding.shareView.getWidth();
        int height = mBinding.shareView.getHeight();
        // Draws shareView at its laid-out size onto a transparent ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        mBinding.shareView.draw(canvas);
        if (width > MAX_SHARE_IMAGE_WIDTH) {
            int finalWidth = (int) MAX_SHARE_IMAGE_WIDTH;
            // Float division keeps the aspect ratio and +0.5 rounds. For example, width 1440 and
            // height 2000 give 1024 / 1440 * 2000 = 1422.2, which becomes 1422.
            int finalHeight = (int) (MAX_SHARE_IMAGE_WIDTH / width * height + 0.5f);
            Bitmap finalBitmap =  Bitmap.createScaledBitmap(bitmap, finalWidth,
                    finalHeight, false);
            // createScaledBitmap can return the source bitmap itself, and that one must not be
            // recycled.
            if (finalBitmap != bitmap) {
                bitmap.recycle();
            }
            return finalBitmap;
        }
        return bitmap;
    }

    private String getShareImagePath() {
        // The first rendered image is reused, so repeated shares in one showing send the same
        // file.
        if (!TextUtils.isEmpty(mShareImagePath)) {
            return mShareImagePath;
        }
        Bitmap bitmap = getShareBitmap();
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fileOutputStream = null;
        try {
            // 1 selects an image file
            File shareImagePath = MediaStoreUtil.getOutputMediaFile(1);
            if (shareImagePath != null) {
                fileOutputStream = new FileOutputStream(shareImagePath);
                // Writes a quality-100 JPEG. The path is recorded only after the stream opens and
                // compress returns, so a failure leaves mShareImagePath unchanged.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                mShareImagePath = shareImagePath.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when no file could be made and nothing was cached before.
        return mShareImagePath;
    }

    private void deleteShareImage() {
        if (!TextUtils.isEmpty(mShareImagePath)) {
            File shareImageFile = new File(mShareImagePath);
            if (shareImageFile.exists()) {
                if (shareImageFile.delete()) {
                    // The path is cleared only when deletion succeeds; otherwise it stays, and
                    // later shares reuse it.
                    mShareImagePath = null;
                }
            }
        }
    }

    private String getShareText() {
        // Sharing does not need a login; logged out, the nickname and invite code are left empty.
        String nickName = AccountManager.isLogin() ? AccountManager.getLoginUserNickName() : "";
        String inviteCode = AccountManager.isLogin() ? AccountManager.getLoginUserInviteCode() : "";
        // Text from the config, when present, has its two bracketed placeholders replaced with the
        // nickname and invite code. Otherwise the string resource is formatted with the same two
        // values.
        if (mInwuInit != null && !TextUtils.isEmpty(mInwuInit.shareText)) {
            return mInwuInit.shareText.replace("[昵称]", nickName)
                    .replace("[邀请码]", inviteCode);
        } else {
            return getContext().getString(R.string.text_share, nickName, inviteCode);
        }
    }

    private String getShareUrl() {
        if (mInwuInit != null && !TextUtils.isEmpty(mInwuInit.shareWorkUrl)) {
            // The config URL is a format pattern filled with the work id. Locale.US keeps that
            // formatting independent of the device locale.
            return String.format(Locale.US, mInwuInit.shareWorkUrl, mWork.getId());
        }
        // Null while the config is missing or has no work URL.
        return null;
    }

    private int getShareType() {
        // A product of type 0, or a product not yet loaded, shares an image; any other type shares
        // a web page.
        if (mProduct == null || mProduct.getType() == 0) {
            return Platform.SHARE_IMAGE;
        } else {
            return Platform.SHARE_WEBPAGE;
        }
    }

    private void shareWork(Platform platform, Platform.ShareParams shareParams) {
        // Renders and saves the image on the calling thread before the share starts.
        shareParams.setImagePath(getShareImagePath());
        shareParams.setTitle(mWork.getName());
        shareParams.setTitleUrl(getShareUrl());
        shareParams.setText(getShareText());
        shareParams.setUrl(getShareUrl());
        shareParams.setShareType(getShareType());
        // This dialog receives the result until onEndShare clears the listener.
        platform.setPlatformActionListener(this);
        platform.share(shareParams);
    }

    @Override
    public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        // Toast and view changes go through mHandler so they run on the dialog's thread, whichever
        // thread the SDK calls back on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), R.string.text_share_success, Toast.LENGTH_SHORT)
                        .show();
                onEndShare(platform, true);
            }
        });
    }

    @Override
    public void onError(final Platform platform, int i, final Throwable throwable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String errorMessage = getContext().getString(R.string.text_share_error,
                        throwable.getMessage());
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                // An error closes the dialog just as a success does.
                onEndShare(platform, true);
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, int i) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling leaves the dialog open so another platform can be chosen.
                onEndShare(platform, false);
            }
        });
    }

    private void onEndShare(Platform platform, boolean isDismiss) {
        // Detaches so later events from this platform no longer reach this dialog.
        platform.setPlatformActionListener(null);
        View button = null;
        // Maps the platform back to the button its click disabled; a name not listed re-enables
        // nothing.
        if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
            button = mBinding.btnShareToWechat;
        } else if (TextUtils.equals(platform.getName(), WechatMoments.NAME)) {
            button = mBinding.btnShareToWechatTimeline;
        } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
            button = mBinding.btnShareToWeibo;
        } else if (TextUtils.equals(platform.getName(), QQ.NAME)) {
            button = mBinding.btnShareToQq;
        } else if (TextUtils.equals(platform.getName(), QZone.NAME)) {
            button = mBinding.btnShareToQzone;
        }
        if (button != null) {
            button.setEnabled(true);
        }
        if (isDismiss) {
            dismiss();
        }
    }

    private View.OnClickListener onClickShareToWechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays disabled until onEndShare, so a second tap cannot start a parallel share on
            // the same platform.
            v.setEnabled(false);
            shareWork(ShareSDK.getPlatform(Wechat.NAME), new Wechat.ShareParams());
        }
    };

    private View.OnClickListener onClickShareToWechatTimelineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            shareWork(ShareSDK.getPlatform(WechatMoments.NAME), new WechatMoments.ShareParams());
        }
    };

    private View.OnClickListener onClickShareToWeiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            shareWork(ShareSDK.getPlatform(SinaWeibo.NAME), new SinaWeibo.ShareParams());
        }
    };

    private View.OnClickListener onClickShareToQQListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            shareWork(ShareSDK.getPlatform(QQ.NAME), new QQ.ShareParams());
        }
    };

    private View.OnClickListener onClickShareToQZoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            shareWork(ShareSDK.getPlatform(QZone.NAME), new QZone.ShareParams());
        }
    };
}
