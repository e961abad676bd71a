package cn.com.dorlevex.app.view.activity.design;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityShapePackageManageBinding;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerManager;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The downloaded sticker packages; a package can be removed, which deletes its downloaded stickers
 * so that it leaves the sticker toolbar (downloading it again brings it back). The sort item opens
 * StickerPackageOrderActivity, which comes back here when the new order is confirmed.
 */
public class StickerPackageManageActivity extends BaseListActivity<InwuStickerPackage> {
    private static final int MENU_ITEM_SORT = Menu.FIRST;

    private ActivityShapePackageManageBinding mBinding;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_package_manage);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_sticker_package_manage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_SORT, Menu.NONE, R.string.title_sort)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_SORT) {
            startActivity(new Intent(this, StickerPackageOrderActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        int padding = DensityUtil.dip2px(this, 2);
        mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected BaseAdapter initAdapter() {
        BaseAdapter adapter = new PackageManageAdapter();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                showAlertDialog(getString(R.string.alert_title_remove_package), getString(R.string.alert_confirm_remove_package),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removePackage(position);
                            }
                        }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
            }
        });
        return adapter;
    }

    @Override
    protected void requestListData() {
        onListDataReady(InwuStickerManager.getAvailablePackagesFromDB(), false, null);
        onRefreshingStateChanged(false);
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
    }

    @Override
    protected View inflateNoDataView() {
        return inflateDefaultNoDataView(getString(R.string.label_no_sticker_package));
    }

    private void removePackage(int position) {
        InwuStickerPackage stickerPackage = mListData.get(position);
        for (InwuSticker sticker : InwuStickerManager.getAvailableStickersFromDBByPackageId(stickerPackage.getId())) {
            new File(sticker.localImageUrl).delete();
            if (sticker.localThumbnailUrl != null) {
                new File(sticker.localThumbnailUrl).delete();
            }
        }
        deleteData(position);
        showNoDataView(getDataSize() == 0);
    }

    private class PackageManageAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        @Override
        protected boolean isItemClickable(int itemType) {
            // Only the delete icon reacts
            return false;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuStickerPackage stickerPackage = (InwuStickerPackage) mListData.get(position);
            holder.getTextView(R.id.text_view).setText(stickerPackage.name);
            holder.getTextView(R.id.detail_text_view).setText(stickerPackage.author);
            Glide.with(StickerPackageManageActivity.this).load(stickerPackage.localThumbnailPath).into(holder.getImageView(R.id.image_view));

            ImageView accessoryView = holder.getImageView(R.id.accessory_view);
            accessoryView.setVisibility(View.VISIBLE);
            accessoryView.setImageResource(R.drawable.ic_delete);
            holder.enableViewClickListener(accessoryView);
        }
    }
}
