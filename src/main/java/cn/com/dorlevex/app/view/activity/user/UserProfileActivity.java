/*
 * Shows the logged-in user's profile as a list whose positions 0 to 9 are avatar, nickname, mood,
 * gender, birthday, mobile, password, Weibo, WeChat and QQ, and handles a tap on each. Some edits
 * open another screen, and onResume refreshes the whole list on return. Others send a profile
 * patch through UserService and, on success, store the server's returned value in AccountManager
 * and redraw that one row by position. The avatar path runs a permission check, image pick, UCrop
 * crop, QiNiu upload and then a patch with the upload key. Binding authorizes through ShareSDK and
 * posts the platform's user id and token. Unbinding refuses to remove the last login method when
 * no mobile is set.
 */
package cn.com.dorlevex.app.view.activity.user;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UserProfileAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityUserProfileBinding;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.QiNiuManager;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.MediaStoreUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.yalantis.ucrop.UCrop;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class UserProfileActivity extends BaseActivity
        implements BaseAdapter.OnItemClickListener, PlatformActionListener {
    /**
     * Holds the list; every notifyItemChanged position used below must match the row order in
     * UserProfileAdapter.
     */
    private ActivityUserProfileBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_profile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        // Adds 15 dp of space above rows 5 (mobile) and 7 (Weibo), and 50 dp below the last row.
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(
                new VerticalSpaceItemDecoration.SpaceCallback() {

                    @Override
                    public int getTopSpaceOfItem(int position) {
                        if (position == 5 || position == 7) {
                            return DensityUtil.dip2px(getContext(), 15);
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getBottomSpaceOfLastItem() {
                        return DensityUtil.dip2px(getContext(), 50);
                    }
                })
        );
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.
                getDrawable(getContext(), R.drawable.divider),
                false, true);
        // Rows 4 and 6 are the rows just before the two 15 dp gaps, and they get a divider on both
        // sides.
        itemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {
            @Override
            public boolean showBothSideDividerOfItem(int position) {
                return (position == 4 || position == 6);
            }
        });
        mBinding.recyclerView.addItemDecoration(itemDecoration);
        UserProfileAdapter adapter = new UserProfileAdapter();
        adapter.setOnItemClickListener(this);
        mBinding.recyclerView.setAdapter(adapter);
        // Started here and stopped in onDestroy, so ShareSDK stays up exactly as long as this
        // screen.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The nickname, mood, mobile and password screens store their results in AccountManager
        // and finish; the rows read it again on return.
        mBinding.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_user_profile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code that onChangeAvatar passes to checkPermission. A grant (0 is
            // PackageManager.PERMISSION_GRANTED) reruns the avatar flow, and a denial does
            // nothing.
            case 101:
                if (grantResults[0] == 0) {
                    onChangeAvatar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The crop started in onImagePicked reports back under UCrop.REQUEST_CROP. A cancelled
        // crop or any other request is passed to the base class.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each position is hard-wired to an action. Rows 5 and 6 choose their action from the
        // account state at the moment of the tap.
        switch (position) {
            case 0:
                onChangeAvatar();
                break;
            case 1:
                onEditNickname();
                break;
            case 2:
                onEditMood();
                break;
            case 3:
                onChangeGender();
                break;
            case 4:
                onChangeBirthday();
                break;
            case 5:
                // Row 5: with a mobile number stored, start the change-mobile flow; without one,
                // bind a mobile.
                if (!TextUtils.isEmpty(AccountManager.getLoginUserMobile())) {
                    onChangeMobile();
                } else {
                    onBindMobile();
                }
                break;
            case 6:
                // Row 6: a user without a password is sent to bind a mobile, not to the reset
                // menu.
                if (!AccountManager.isLoginUserHasPassword()) {
                    onBindMobile();
                } else {
                    onResetPassword();
                }
                break;
            case 7:
                onBindWeibo();
                break;
            case 8:
                onBindWechat();
                break;
            case 9:
                onBindQQ();
                break;
        }
    }

    @Override
    protected void onImagePicked(Uri sourceUri) {
        // Overrides the base-class hook that delivers the picked image, and a null uri ends the
        // flow here. The crop is square, at most 300 by 300 px, and is written to the uri from
        // MediaStoreUtil.getOutputMediaFileUri.
        if (sourceUri != null) {
            Uri destUri = MediaStoreUtil.getOutputMediaFileUri(1);
            UCrop.of(sourceUri, destUri)
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(300, 300)
                    .start(this);
        }
    }

    private void handleCropResult(@NonNull Intent result) {
        // If UCrop gives no output uri, nothing is uploaded and no dialog appears.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Uploads the cropped file as a JPG in the avatar category. The progress dialog is
            // shown at start and fed each reported percent.
            QiNiuManager.uploadFile(resultUri, "avatar",
                    QiNiuManager.UploadCategory.CATEGORY_AVATAR, QiNiuManager.UploadFileType.FILE_JPG,
                    new QiNiuManager.UploadHandler() {
                        @Override
                        public void onStartUpload() {
                            showProgressDialog();
                        }

                        @Override
                        public void progress(double percent) {
                            setProgress(percent);
                        }

                        @Override
                        public void onComplete(String key) {
                            dismissLoadingDialog();
                            // An empty key means the upload failed and only a toast follows. A
                            // non-empty key is handed to the server as the new avatar.
                            if (!TextUtils.isEmpty(key)) {
                                updateUserAvatar(key);
                            } else {
                                showLongToast(R.string.error_avatar_upload_failed);
                            }
                        }
                    });
        }
    }

    /**
     * 更改用户头像
     */
    private void onChangeAvatar() {
        // When checkPermission returns false nothing more happens here. Code 101 ties a later
        // grant back to this method through onRequestPermissionsResult.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.permission_write_storage_rationale),
                101)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.choose_photo_menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Menu index 0 calls takePhoto, and any other index calls choosePhoto. Both
                    // feed onImagePicked.
                    if (i == 0) {
                        UserProfileActivity.this.takePhoto();
                    } else {
                        UserProfileActivity.this.choosePhoto();
                    }
                }
            });
            builder.create().show();
        }
    }

    /**
     * Patches only the avatar key. The stored URL is the one in the server's reply, and only row 0
     * is redrawn. A failed request leaves the local data as it was.
     */
    private void updateUserAvatar(@NotNull String avatarKey) {
        HttpPostBody.UserPatch body = new HttpPostBody.UserPatch();
        body.avatarKey = avatarKey;
        UserService service = ServiceGenerator.createService(UserService.class);
        service.patchUserProfile(body).enqueue(new InwuCallback<InwuUser>() {
            @Override
            public void onSuccess(InwuUser user) {
                AccountManager.setLoginUserAvatarUrl(user.getAvatarUrl());
                mBinding.recyclerView.getAdapter().notifyItemChanged(0);
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    private void onEditNickname() {
        startActivity(NickNameEditActivity.class);
    }

    private void onEditMood() {
        startActivity(MoodEditActivity.class);
    }

    /**
     * 更改用户性别
     */
    private void onChangeGender() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.choose_gender_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 0 maps to MALE and any other index to FEMALE, so the order of
                // choose_gender_menu must match.
                UserProfileActivity.this.changeUserGender(i == 0 ? InwuUser.Gender.MALE : InwuUser.Gender.FEMALE);
            }
        });
        builder.create().show();
    }

    private void changeUserGender(InwuUser.Gender gender) {
        // Picking the gender already stored sends no request. On success the gender returned by
        // the server, not the one picked, is stored and row 3 is redrawn.
        if (gender != AccountManager.getLoginUserGender()) {
            HttpPostBody.UserPatch body = new HttpPostBody.UserPatch();
            body.gender = gender;
            UserService service = ServiceGenerator.createService(UserService.class);
            service.patchUserProfile(body).enqueue(new InwuCallback<InwuUser>() {
                @Override
                public void onSuccess(InwuUser user) {
                    AccountManager.setLoginUserGender(user.getGender());
                    mBinding.recyclerView.getAdapter().notifyItemChanged(3);
                }

                @Override
                public void onFailure(int statusCode) {

                }
            });
        }
    }

    /**
     * 更改用户生日
     */
    private void onChangeBirthday() {
        String birthdayStr = AccountManager.getLoginUserBirthday();
        // With no stored birthday, date stays null and the picker opens on today.
        Date birthday = null;
        if (!TextUtils.isEmpty(birthdayStr)) {
            birthday = DateTimeUtil.dateFromString(birthdayStr);
        }
        final Date date = birthday;

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // The request is skipped only when a birthday exists and the picked day equals it.
                // With no birthday, even picking today is sent. Months are zero-based on both
                // sides: a stored 1990-03-15 opens at month 2, and confirming 1990, 2, 15 sends
                // nothing.
                if (date == null ||
                        y != calendar.get(Calendar.YEAR) ||
                        m != calendar.get(Calendar.MONTH) ||
                        d != calendar.get(Calendar.DATE)) {
                    Calendar cal = Calendar.getInstance();
                    // cal starts at the current time, and set changes only the year, month and
                    // day. How much of the result reaches the server depends on dateToString.
                    cal.set(y, m, d);
                    UserProfileActivity.this.changeUserBirthday(cal.getTime());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show();
    }

    private void changeUserBirthday(Date date) {
        HttpPostBody.UserPatch body = new HttpPostBody.UserPatch();
        // Only the birthday field is set in the patch. On success the server's returned value is
        // stored and row 4 is redrawn.
        body.birthday = DateTimeUtil.dateToString(date);
        UserService service = ServiceGenerator.createService(UserService.class);
        service.patchUserProfile(body).enqueue(new InwuCallback<InwuUser>() {
            @Override
            public void onSuccess(InwuUser user) {
                AccountManager.setLoginUserBirthday(user.getBirthday());
                mBinding.recyclerView.getAdapter().notifyItemChanged(4);
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    private void onChangeMobile() {
        startActivity(ChangeMobileStartActivity.class);
    }

    public void onBindMobile() {
        startActivity(BindMobileActivity.class);
    }

    public void onResetPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Menu index 0 opens the mobile-based password change, and any other index opens the
        // old-password change.
        builder.setItems(R.array.choose_reset_password_menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivity(ChangePasswordWithMobileActivity.class);
                } else {
                    startActivity(ChangePasswordWithOldPasswordActivity.class);
                }
            }
        });
        builder.create().show();
    }

    private void onBindWeibo() {
        // The Weibo, WeChat and QQ rows share one pattern. If the account is already bound,
        // confirm and unbind. Otherwise start ShareSDK authorization with this activity as
        // listener, and the result arrives in onComplete, onError or onCancel.
        if (AccountManager.isLoginUserBoundWeibo()) {
            onConfirmUnbind("weibo");
        } else {
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(this);
            weibo.authorize();
        }
    }

    private void onBindWechat() {
        if (AccountManager.isLoginUserBoundWechat()) {
            onConfirmUnbind("wechat");
        } else {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(this);
            wechat.authorize();
        }
    }

    private void onBindQQ() {
        if (AccountManager.isLoginUserBoundQQ()) {
            onConfirmUnbind("qq");
        } else {
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.setPlatformActionListener(this);
            qq.authorize();
        }
    }

    /**
     * 确认解绑，如果这是最后一种方式则不给解绑
     *
     * @param platform 第三方平台
     */
    private void onConfirmUnbind(final String platform) {
        // Unbinding is refused when no mobile is stored and exactly one of the three platforms is
        // bound. With no mobile and only WeChat bound, the toast shows. With a mobile set, or with
        // two platforms bound, the confirm dialog appears.
        if (TextUtils.isEmpty(AccountManager.getLoginUserMobile()) && (
                (AccountManager.isLoginUserBoundWeibo() && !AccountManager.isLoginUserBoundWechat() && !AccountManager.isLoginUserBoundQQ()) ||
                        (!AccountManager.isLoginUserBoundWeibo() && AccountManager.isLoginUserBoundWechat() && !AccountManager.isLoginUserBoundQQ()) ||
                        (!AccountManager.isLoginUserBoundWeibo() && !AccountManager.isLoginUserBoundWechat() && AccountManager.isLoginUserBoundQQ()))) {
            showShortToast(R.string.error_cannot_unbind);
        } else {
            showAlertDialog(getString(R.string.alert_confirm_unbind_third_party), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The confirm button passes the same platform key on to onUnbind.
                            onUnbind(platform);
                        }
                    },
                    getString(R.string.label_ok), null, getString(R.string.label_cancel));
        }
    }

    /**
     * 解除第三方绑定
     *
     * @param platform 第三方平台
     */
    private void onUnbind(final String platform) {
        UserService service = ServiceGenerator.createService(UserService.class);
        // Asks the server to drop the binding for "weibo", "wechat" or "qq". Local flags and rows
        // change only after success, and a failure changes nothing.
        service.thirdPartUnBind(platform).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onUnindSuccess(platform);
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    private void onBindSuccess(String platform) {
        showShortToast(R.string.success_bind_third_party);
        // Any key other than weibo or wechat is treated as QQ. Rows 7, 8 and 9 hold the three
        // platforms in that order.
        if (TextUtils.equals(platform, "weibo")) {
            AccountManager.setLoginUserBoundWeibo(true);
            mBinding.recyclerView.getAdapter().notifyItemChanged(7);
        } else if (TextUtils.equals(platform, "wechat")) {
            AccountManager.setLoginUserBoundWechat(true);
            mBinding.recyclerView.getAdapter().notifyItemChanged(8);
        } else {
            AccountManager.setLoginUserBoundQQ(true);
            mBinding.recyclerView.getAdapter().notifyItemChanged(9);
        }
    }

    private void onUnindSuccess(String platform) {
        showShortToast(R.string.success_unbind_third_party);
        Platform p;
        // Picks the matching ShareSDK platform, clears the local bound flag and redraws that
        // platform's row, using the same key-to-row mapping as onBindSuccess.
        if (TextUtils.equals(platform, "weibo")) {
            p = ShareSDK.getPlatform(SinaWeibo.NAME);
            AccountManager.setLoginUserBoundWeibo(false);
            mBinding.recyclerView.getAdapter().notifyItemChanged(7);
        } else if (TextUtils.equals(platform, "wechat")) {
            p = ShareSDK.getPlatform(Wechat.NAME);
            AccountManager.setLoginUserBoundWechat(false);
            mBinding.recyclerView.getAdapter().notifyItemChanged(8);
        } else {
            p = ShareSDK.getPlatform(QQ.NAME);
            AccountManager.setLoginUserBoundQQ(false);
            mBinding.recyclerView.getAdapter().notifyItemChanged(9);
        }
        // After the local state is updated, ShareSDK is asked to remove the account it holds for
        // that platform.
        p.removeAccount(true);
    }

    /**********************
     * 第三方登录回调函数 *
     **********************/

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        String platformName;
        // Maps ShareSDK's platform name to the server's key. Any platform other than WeChat and
        // Weibo is sent as qq.
        if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
            platformName = "wechat";
        } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
            platformName = "weibo";
        } else {
            platformName = "qq";
        }
        PlatformDb db = platform.getDb();
        // The user id and token from the platform's local record form the bind body. Only after
        // the server accepts it does onBindSuccess set the local flag and redraw the row.
        HttpPostBody.ThirdPartBind body = new HttpPostBody.ThirdPartBind(db.getUserId(), db.getToken());
        UserService service = ServiceGenerator.createService(UserService.class);
        String boundPlatform = platformName;
        service.thirdPartBind(platformName, body).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onBindSuccess(boundPlatform);
            }

            @Override
            public void onFailure(int statusCode) {

            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A missing WeChat client gets its own message. Any other error shows the throwable's
        // message inside the authorize_error text, and the stack trace is printed.
        if (throwable instanceof WechatClientNotExistException) {
            showLongToastByRunnable(R.string.wechat_client_inavailable);
        } else {
            showLongToastByRunnable(getString(R.string.authorize_error, throwable.getMessage()));
            throwable.printStackTrace();
        }
    }

    /**
     * Cancelling authorization leaves the binding state and the list unchanged.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }
}
