package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.DialogInterface;
import android.support.v7.app.ActionBar;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuProductCategory;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ProductService;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;

import java.util.List;

/**
 * 我的收藏页: the works page of MyWorksActivity, listing the collected works instead; deleting
 * marked works removes them from the collection.
 */
public class MyCollectionsActivity extends MyWorksActivity {

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.list_my_collections);
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.myCollections(mCurrentCategoryId).enqueue(new ListRequestCallback<>(this));

        if (mCurrentCategoryId == null) {
            requestProductCategories();
        }
    }

    @Override
    protected void requestProductCategories() {
        ProductService productService = ServiceGenerator.createService(ProductService.class);
        productService.getUserCollectionsCountOfEachProductCategory()
                .enqueue(new InwuCallback<List<InwuProductCategory>>() {
                    @Override
                    public void onSuccess(List<InwuProductCategory> productCategories) {
                        setProductCategories(productCategories);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                    }
                });
    }

    @Override
    protected void onPopupMenuDelete() {
        showAlertDialog(getString(R.string.alert_title_delete_collections),
                getString(R.string.alert_confirm_delete_collections),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMarkedCollections();
                    }
                },
                getString(R.string.label_ok),
                null,
                getString(R.string.label_cancel)
        );
    }

    private void deleteMarkedCollections() {
        showLoadingDialog();
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.deleteCollections(getMarkWorkIds()).enqueue(new InwuCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                onWorksDeleted();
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
