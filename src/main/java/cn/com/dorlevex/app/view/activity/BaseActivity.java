/*
 * Base screen holding shared lifecycle wiring, EventBus registration, toasts, one progress dialog,
 * permission requests and photo picking. Taking a photo runs through a permission check, the
 * camera app, onActivityResult and finally onImagePicked. mPhotoUri carries the target file across
 * that trip, including through recreation of the activity. The progress dialog and the error
 * toasts are tied to the activity's lifecycle: toasts show only while the screen is resumed, and
 * the dialog is closed in onDestroy.
 */
package cn.com.dorlevex.app.view.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.MediaStoreUtil;
import cn.com.dorlevex.app.view.activity.design.DesignBaseActivity;
import cn.com.dorlevex.app.view.activity.user.LoginActivity;
import cn.com.dorlevex.app.viewmodel.BaseDataListener;

import java.io.File;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen. onCreate runs initView, initToolbar and setupToolbar (design screens run
 * them themselves once their product check has passed), registers the subclass on EventBus when it
 * has @Subscribe methods, and shows the server errors posted as ToastErrorEvent while the screen is
 * in front.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseDataListener {

    /**
     * Request codes of the photo and permission flows. They are kept under 16 bits, as the support
     * library's startActivityForResult requires. Subclass codes must not reuse them, or their
     * results would be taken by the flows here.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x7F01;
    private static final int REQUEST_CHOOSE_PHOTO = 0x7F02;
    private static final int REQUEST_CAMERA_PERMISSION = 0x7F03;
    /**
     * Bundle key under which mPhotoUri survives recreation.
     */
    private static final String STATE_PHOTO_URI = "base_photo_uri";

    /**
     * One dialog serves both the loading and the progress helpers, so either dismiss closes it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Target of the camera's output. It must outlive the camera app, because the result intent
     * does not return it.
     */
    private Uri mPhotoUri;
    /**
     * Tracks the activity's own registration, so onDestroy unregisters only what onCreate
     * registered.
     */
    private boolean mRegisteredOnEventBus;
    /**
     * Kept as a separate object, so the error subscription follows resume and pause apart from the
     * activity's registration for its whole life.
     */
    private final ToastErrorSubscriber mToastErrorSubscriber = new ToastErrorSubscriber();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
        }
        // DesignBaseActivity runs the three itself, only once it has a product to design
        if (!(this instanceof DesignBaseActivity)) {
            initView();
            initToolbar();
            setupToolbar(getSupportActionBar());
        }
        // EventBus.register throws for a class without @Subscribe methods, so subclasses without
        // any are never registered.
        if (hasSubscriberMethods()) {
            EventBus.getDefault().register(this);
            mRegisteredOnEventBus = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so only the screen in front shows server
        // errors.
        EventBus.getDefault().register(mToastErrorSubscriber);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(mToastErrorSubscriber);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mRegisteredOnEventBus) {
            EventBus.getDefault().unregister(this);
        }
        // Closes a dialog still showing, so its window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, mPhotoUri);
    }

    private boolean hasSubscriberMethods() {
        // The walk starts at the runtime class and stops before BaseActivity. It therefore counts
        // only subclass methods, not those of ToastErrorSubscriber.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) return true;
            }
        }
        return false;
    }

    /**
     * Receives the errors InwuCallback posts; registered only while the screen is resumed. Public,
     * as EventBus calls it by reflection.
     */
    public class ToastErrorSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onToastErrorEvent(Event.ToastErrorEvent event) {
            // Text takes precedence over the resource id, and an id of 0 means no message to show.
            if (event.message != null) {
                showShortToast(event.message);
            } else if (event.messageId != 0) {
                showShortToast(event.messageId);
            }
        }
    }

    /*
     * Hooks for subclasses
     */

    protected void initView() {
    }

    /**
     * Uses the layout's toolbar (id toolbar, e.g. from include_toolbar) as the action bar.
     */
    protected void initToolbar() {
        // Returns null when the layout has no view with this id, and the action bar is then left
        // as it was.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Shows the up arrow, which onOptionsItemSelected turns into a back press. Subclasses override
     * this to change it.
     */
    protected void setupToolbar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the photo taken by takePhoto or the image chosen by choosePhoto.
     */
    protected void onImagePicked(Uri imageUri) {
    }

    /*
     * Navigation
     */

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    /**
     * Returns true when it has opened the login screen, so the caller can stop what needed a
     * signed-in user.
     */
    public boolean askForLogin() {
        if (!AccountManager.isLogin()) {
            startActivity(LoginActivity.class);
            return true;
        }
        return false;
    }

    /*
     * BaseDataListener, toasts and dialogs
     */

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showShortToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLongToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * For callers off the main thread (ShareSDK callbacks).
     */
    public void showLongToastByRunnable(final int resId) {
        // runOnUiThread posts the toast to the main thread, because Toast needs a thread with a
        // Looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLongToast(resId);
            }
        });
    }

    public void showLongToastByRunnable(final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLongToast(text);
            }
        });
    }

    @Override
    public void focusOnField(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.requestFocus();
        }
    }

    public void hideSoftKeyboard() {
        // Returns null when no view has focus, and then there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            hideSoftKeyboard(view);
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens a spinner, replacing any dialog already open.
     */
    public void showLoadingDialog() {
        openProgressDialog(ProgressDialog.STYLE_SPINNER, "加载中…");
    }

    public void dismissLoadingDialog() {
        dismissProgressDialog();
    }

    /**
     * Opens a 0–100 bar that setProgress drives.
     */
    public void showProgressDialog() {
        openProgressDialog(ProgressDialog.STYLE_HORIZONTAL, "正在上传…");
    }

    public void dismissProgressDialog() {
        // Clearing the field makes repeated calls, and the one in onDestroy, do nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * @param percent progress from 0 to 1
     */
    public void setProgress(double percent) {
        if (mProgressDialog != null) {
            // The fraction is scaled to the dialog's 0–100 range and truncated. For example, 0.427
            // becomes 42 and 0.999 becomes 99.
            mProgressDialog.setProgress((int) (percent * 100));
        }
    }

    private void openProgressDialog(int style, String message) {
        // Dismisses any open dialog first, so at most one exists and the field always points to
        // the one shown.
        dismissProgressDialog();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(style);
        mProgressDialog.setMax(100);
        mProgressDialog.setMessage(message);
        // Back cannot close it, so code must dismiss it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void showAlertDialog(String title, String message,
                                DialogInterface.OnClickListener positiveListener, String positiveText,
                                DialogInterface.OnClickListener negativeListener, String negativeText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /*
     * Permissions
     */

    /**
     * Returns true when the permission is already granted. Otherwise it asks for it (after showing
     * the rationale when Android says so) and returns false; the answer arrives in
     * onRequestPermissionsResult with requestCode.
     */
    public boolean checkPermission(final String permission, String rationale, final int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Android asks for the rationale after the user has turned the request down before. Cancel
        // closes the dialog without a request, so onRequestPermissionsResult is never called.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.label_cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read, since checkPermission asks for a single permission at a
        // time.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // Denial of any permission, including a subclass's, shows this toast.
            showShortToast("未获得所需的权限");
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            takePhoto();
        }
        // Calls super so fragments still get their own permission results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /*
     * Photos
     */

    /**
     * Opens the camera; the photo is written to a new file and handed to onImagePicked.
     */
    public void takePhoto() {
        // Without the permission this returns at once. The grant later calls takePhoto again from
        // onRequestPermissionsResult.
        if (!checkPermission(Manifest.permission.CAMERA, "拍照需要使用相机的权限", REQUEST_CAMERA_PERMISSION)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showShortToast("没有可用的相机");
            return;
        }
        // The photo file goes in the public Pictures folder, and null comes back when that folder
        // cannot be created.
        File photo = MediaStoreUtil.getOutputMediaFile(MediaStoreUtil.MEDIA_TYPE_IMAGE);
        if (photo == null) {
            showShortToast("无法创建照片文件，请检查存储权限");
            return;
        }
        // The URI is stored before launching, because onActivityResult hands exactly this URI on.
        mPhotoUri = MediaStoreUtil.getContentUri(this, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        // The grants let the camera app write through the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Opens the gallery; the chosen image is handed to onImagePicked.
     */
    public void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Falls back to GET_CONTENT with an image type when no app handles PICK for the media
        // store.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // The camera returns no image in the intent, so the stored URI is passed on. A
            // cancelled capture calls nothing.
            if (resultCode == RESULT_OK) {
                onImagePicked(mPhotoUri);
            }
        } else if (requestCode == REQUEST_CHOOSE_PHOTO) {
            // The gallery's choice comes as the result intent's data URI.
            if (resultCode == RESULT_OK && data != null) {
                onImagePicked(data.getData());
            }
        } else {
            // Other request codes go to super, so fragments and subclasses still receive their
            // results.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
