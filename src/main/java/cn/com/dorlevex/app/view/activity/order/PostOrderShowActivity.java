package cn.com.dorlevex.app.view.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuOrderItem;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.QiNiuManager;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.util.MediaStoreUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a photo and a few words about one received order item (sticky Event.PostOrderShow);
 * RESULT_OK tells OrdersFragment to reload.
 */
public class PostOrderShowActivity extends BaseActivity implements View.OnClickListener {

    private Event.PostOrderShow mPostOrderShow;
    private EditText mDescView;
    private ImageView mImageView;
    private Uri mPhotoUri;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_post_order_show);
        mPostOrderShow = EventBus.getDefault().removeStickyEvent(Event.PostOrderShow.class);

        mDescView = (EditText) findViewById(R.id.order_show_desc);
        mImageView = (ImageView) findViewById(R.id.order_show_image);
        findViewById(R.id.btn_choose_photo).setOnClickListener(this);
        findViewById(R.id.btn_post).setOnClickListener(this);

        InwuOrderItem orderItem = getOrderItem();
        if (orderItem != null) {
            ((TextView) findViewById(R.id.work_name)).setText(orderItem.workName);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_post_order_show);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_choose_photo) {
            choosePhoto();
        } else {
            onPost();
        }
    }

    @Override
    protected void onImagePicked(Uri sourceUri) {
        if (sourceUri != null) {
            // Cropped into a local file, which QiNiuManager uploads by its path.
            UCrop.of(sourceUri, MediaStoreUtil.getOutputMediaFileUri(MediaStoreUtil.MEDIA_TYPE_IMAGE))
                    .withMaxResultSize(1080, 1080)
                    .start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            mPhotoUri = UCrop.getOutput(data);
            Glide.with(this).load(mPhotoUri).centerCrop().into(mImageView);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private InwuOrderItem getOrderItem() {
        if (mPostOrderShow == null || mPostOrderShow.order == null || mPostOrderShow.order.items == null
                || mPostOrderShow.orderItemIndex < 0 || mPostOrderShow.orderItemIndex >= mPostOrderShow.order.items.size()) {
            return null;
        }
        return mPostOrderShow.order.items.get(mPostOrderShow.orderItemIndex);
    }

    private void onPost() {
        final InwuOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return;
        }
        if (mPhotoUri == null) {
            showShortToast(R.string.alert_choose_order_show_photo);
            return;
        }
        hideSoftKeyboard();
        QiNiuManager.uploadFile(mPhotoUri, "show", QiNiuManager.UploadCategory.CATEGORY_ORDER_SHOW,
                QiNiuManager.UploadFileType.FILE_JPG, new QiNiuManager.UploadHandler() {
                    @Override
                    public void onStartUpload() {
                        showProgressDialog();
                    }

                    @Override
                    public void progress(double percent) {
                        setProgress(percent);
                    }

                    @Override
                    public void onComplete(String fileKey) {
                        dismissProgressDialog();
                        if (!TextUtils.isEmpty(fileKey)) {
                            postOrderShow(orderItem, fileKey);
                        } else {
                            showLongToast(R.string.error_order_show_upload_failed);
                        }
                    }
                });
    }

    private void postOrderShow(InwuOrderItem orderItem, String imageKey) {
        HttpPostBody.PostOrderShow body = new HttpPostBody.PostOrderShow();
        body.orderId = mPostOrderShow.order.getId();
        body.workId = orderItem.workId;
        body.description = mDescView.getText().toString().trim();
        body.imageKey = imageKey;

        showLoadingDialog();
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        workService.postOrderShow(body).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                showShortToast(R.string.success_post_order_show);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onEndResponse() {
                dismissLoadingDialog();
            }
        });
    }
}
