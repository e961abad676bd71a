/*
 * Loads the user's codes into a paged list through SimpleListActivity, with the adapter showing an
 * add row ahead of them, so adapter positions run one past list indexes. Adding a code takes four
 * steps, each started from the one before: a picker result, a path lookup, a naming dialog, and an
 * upload whose returned key is posted to the server. Insertions and removals change mListData and
 * then notify the adapter at the matching shifted position.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyQRCodesAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuQRCode;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.QiNiuManager;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;

import java.io.File;

/**
 * 我的二维码: the videos the user attached to goods as QR codes. The first row adds one (pick a
 * video, name it, upload it to Qiniu, register it); swiping a row offers delete.
 */
public class MyQRCodesActivity extends SimpleListActivity<InwuQRCode>
        implements BaseAdapter.OnItemClickListener, BaseAdapter.OnDeleteItemListener {

    /**
     * Matched in onActivityResult; other request codes go on to the base class.
     */
    private static final int REQUEST_PICK_VIDEO = 1;

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.list_my_qrs);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The layout manager and divider are set only when the base class found a recycler view.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                    R.drawable.divider), false, false));
        }
    }

    @Override
    protected BaseAdapter initAdapter() {
        MyQRCodesAdapter adapter = new MyQRCodesAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemListener(this);
        return adapter;
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getMyQRCodes().enqueue(new ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // The server's next-page URL is passed on as given.
        userService.getMyQRCodesPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter position 0 is the add row.
        if (position == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // No app answers ACTION_PICK on the video store, so fall back to any app that offers
            // video content.
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
            }
            startActivityForResult(intent, REQUEST_PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_VIDEO) {
            // A cancelled pick or a result without a Uri does nothing.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                String videoPath = getVideoPath(data.getData());
                // No path means the video can't be uploaded, since uploadVideo builds its Uri from
                // a File.
                if (TextUtils.isEmpty(videoPath)) {
                    showShortToast(R.string.error_video_not_found);
                } else {
                    askForName(videoPath);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Qiniu uploads from a file path, so a content Uri is resolved through the media store.
     */
    private String getVideoPath(Uri uri) {
        // A file Uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is asked for, so it is column 0. The path stays null when the
        // cursor is null or has no rows.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed on both branches, before the path is returned.
            cursor.close();
        }
        return path;
    }

    private void askForName(final String videoPath) {
        // The text box is built in code and set as the dialog's view, so the OK handler can read
        // it.
        final EditText editText = new EditText(this);
        editText.setHint(R.string.label_qrcode_name_hint);
        editText.setSingleLine();
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_qrcode_name)
                .setView(editText)
                .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // The name is trimmed first, so a blank name counts as empty. The dialog
                        // closes on OK anyway, so the user has to pick the video again.
                        if (TextUtils.isEmpty(name)) {
                            showShortToast(R.string.label_qrcode_name_hint);
                        } else {
                            uploadVideo(videoPath, name);
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, null)
                .show();
    }

    private void uploadVideo(String videoPath, final String name) {
        // Wrapping the path as a file Uri lets a path from either source go through the same
        // upload call.
        QiNiuManager.uploadFile(Uri.fromFile(new File(videoPath)), "video",
                QiNiuManager.UploadCategory.CATEGORY_VIDEO, QiNiuManager.UploadFileType.FILE_MP4,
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
                        dismissProgressDialog();
                        // An empty key is treated as a failed upload, and nothing is registered.
                        if (!TextUtils.isEmpty(key)) {
                            addQRCode(name, key);
                        } else {
                            showLongToast(R.string.error_qrcode_upload_failed);
                        }
                    }
                });
    }

    private void addQRCode(String name, String key) {
        HttpPostBody.AddQRCode body = new HttpPostBody.AddQRCode();
        body.name = name;
        body.key = key;

        showLoadingDialog();
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.addQRCode(body).enqueue(new InwuCallback<InwuQRCode>() {
            @Override
            public void onSuccess(InwuQRCode qrCode) {
                // The new code goes first in the list, right below the add row.
                mListData.add(0, qrCode);
                // List index 0 sits at adapter position 1 because of the add row.
                mAdapter.notifyItemInserted(1);
            }

            @Override
            public void onFailure(int statusCode) {
            }

            @Override
            public void onEndResponse() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * @param position adapter position, one past the list index because of the add row
     */
    @Override
    public void onDeleteItem(final int position) {
        // For example, adapter position 3 is mListData index 2.
        final int index = position - 1;
        // Positions outside the list, including the add row at 0, send no request.
        if (index >= 0 && index < mListData.size()) {
            showLoadingDialog();
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.deleteQRCode(mListData.get(index).getId()).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    // index and position were fixed when the swipe happened, and the list is
                    // changed only once the server confirms.
                    mListData.remove(index);
                    mAdapter.notifyItemRemoved(position);
                }

                @Override
                public void onFailure(int statusCode) {
                }

                @Override
                public void onEndResponse() {
                    dismissLoadingDialog();
                }
            });
        }
    }
}
