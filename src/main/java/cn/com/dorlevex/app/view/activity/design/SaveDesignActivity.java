/*
 * Final save step for a design: the user enters a title and sharing options, each designed image
 * is uploaded to QiNiu storage, and once all keys are back one request creates the work on the
 * server. Upload callbacks share a key list indexed by image position and a completion counter,
 * and didUploadDesignImages runs only when the counter reaches the image count. On success the
 * shared DesignDocument cache is cleared, the new work is posted as a sticky EventBus event and
 * MainActivity comes back to the top.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.text.TextUtils;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CompoundButton;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivitySaveDesignBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.QiNiuManager;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 创建并保存作品设计页面
 */
public class SaveDesignActivity extends BaseActivity {
    private ActivitySaveDesignBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_save_design);
        mBinding.swPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // A private work cannot allow recreation or be for sale, so both switches are
                // turned off and disabled; unchecking private re-enables them but leaves them off.
                mBinding.swAllowRecreate.setEnabled(!checked);
                mBinding.swIsForSale.setEnabled(!checked);

                if(checked) {
                    mBinding.swAllowRecreate.setChecked(false);
                    mBinding.swIsForSale.setChecked(false);
                }
            }
        });
        mBinding.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Titles of only whitespace are rejected, but the title sent later is the
                // untrimmed text.
                if(mBinding.editTextTitle.getText().toString().trim().length() == 0) {
                    showShortToast(R.string.error_empty_work_name);
                    return;
                }
                // Uploading starts only when askForLogin() returns false.
                if(!askForLogin()) {
                    SaveDesignActivity.this.showProgressDialog();

                    // 上传作品图片
                    final List<String> returnUrls = new ArrayList<>();
                    final int count = DesignDocument.sharedDocument().getDesignedImages().size();
                    for(int i = 0; i < count; i++) {
                        // One null per image gives set(position, key) a slot; set on an empty
                        // ArrayList throws IndexOutOfBoundsException.
                        returnUrls.add(null);
                    }
                    // A one-element array lets the anonymous handlers increment a counter held by
                    // a final local.
                    final int[] finished = {0};
                    int index = 0;
                    for(String url : DesignDocument.sharedDocument().getDesignedImages()) {
                        // Each handler keeps its own image position.
                        final int position = index++;
                        QiNiuManager.uploadFile(Uri.parse(url), "work", QiNiuManager.UploadCategory.CATEGORY_WORK, QiNiuManager.UploadFileType.FILE_PNG, new QiNiuManager.UploadHandler() {
                            @Override
                            public void onStartUpload() {

                            }

                            @Override
                            public void progress(double percentFloat) {
                                // Fine-grained progress appears only for a single image; with
                                // several, progress moves one whole upload at a time.
                                if(count == 1) {
                                    SaveDesignActivity.this.setProgress(percentFloat);
                                }
                            }

                            @Override
                            public void onComplete(String key) {
                                // No key: the upload failed, and the screen is left usable
                                if (TextUtils.isEmpty(key)) {
                                    SaveDesignActivity.this.dismissProgressDialog();
                                    SaveDesignActivity.this.showShortToast("上传作品失败，请稍后重试");
                                    return;
                                }
                                // Keys are stored at the position of their image, whatever
                                // order the uploads finish in.
                                returnUrls.set(position, key);
                                finished[0]++;
                                // With 4 images, progress goes 0.25, 0.5, 0.75, 1.0 as uploads
                                // finish.
                                SaveDesignActivity.this.setProgress((float)finished[0]/count);

                                // Only the handler that brings the counter to count creates the
                                // work; after a failed upload the counter does not reach count in
                                // this round.
                                if (finished[0] == count) {
                                    // 所有作品图均上传成功
                                    // 上传作品
                                    SaveDesignActivity.this.didUploadDesignImages(returnUrls);
                                }
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_save_work);
    }

    /**
     * @param returnUrls　七牛上传文件返回的key
     */
    private void didUploadDesignImages(List<String> returnUrls) {
        // 上传时的作品属性
        HttpPostBody.UploadWork workParams = new HttpPostBody.UploadWork();
        workParams.name = mBinding.editTextTitle.getText().toString();
        workParams.productId = DesignDocument.sharedDocument().getCurrentProduct().getId();
        workParams.isPublic = !mBinding.swPrivate.isChecked();
        workParams.recreation = mBinding.swAllowRecreate.isChecked();
        workParams.forSale = mBinding.swIsForSale.isChecked();
        // Sent as colorAttributeId:colorId, so ids 3 and 12 give "3:12".
        String attrValue= String.format("%s:%s", DesignDocument.sharedDocument().getCurrentProduct().getColorAttribute().getId(), DesignDocument.sharedDocument().getProductColor().getId());
        workParams.attributeValues = attrValue;
        String stickerIds = "";
        for(String id : DesignDocument.sharedDocument().getUsedStickerIds()) {
            stickerIds += id + ","; // ","分隔
        }
        // Drops the trailing comma: ids 7 and 9 give "7,9," and then "7,9"; with no ids the string
        // stays empty.
        if(stickerIds.length() > 1) { // 去除最后的","
            stickerIds = stickerIds.substring(0, stickerIds.length()-1);
        }
        workParams.stickerIds = stickerIds;

        // 将七牛返回的url用","分隔
        workParams.resultKeys = "";
        for(String resultKey : returnUrls) {
            workParams.resultKeys += resultKey + ",";
        }
        // Same comma join for the upload keys, in image order: keys a and b give "a,b".
        workParams.resultKeys = workParams.resultKeys.substring(0, workParams.resultKeys.length()-1);
        // 服务器上传作品
        WorkService uploadService = ServiceGenerator.createService(WorkService.class);
        Call<InwuWork> upLoadCall = uploadService.uploadWork(workParams);
        upLoadCall.enqueue(new InwuCallback<InwuWork>() {
            @Override
            public void onSuccess(InwuWork work) {
                // HTTP errors go to onFailure, whose message InwuCallback shows
                SaveDesignActivity.this.dismissProgressDialog();

                // Product data held for this design is cleared once the server has the work.
                DesignDocument.sharedDocument().clearProductCache();

                // 跳转到主页
                EventBus.getDefault().postSticky(work);

                // The sticky post above is kept by EventBus for subscribers that register later;
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the screens
                // above it, then this screen finishes.
                Intent intent = new Intent(SaveDesignActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("BackFrom", 1);
                SaveDesignActivity.this.startActivity(intent);
                SaveDesignActivity.this.finish();
            }

            @Override
            public void onFailure(int code) {
                // The dialog closes on every failure code.
                SaveDesignActivity.this.dismissProgressDialog();
                // A refusal shows the server's message; code 0 is a network failure
                if (code == 0) {
                    SaveDesignActivity.this.showShortToast("上传作品失败，请稍后重试");
                }
            }
        });
    }
}
