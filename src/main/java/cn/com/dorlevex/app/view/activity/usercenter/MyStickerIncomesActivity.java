/*
 * Shows the signed-in user's sticker sales as a paged list, filtered by a spinner of sticker
 * packages. The first list request sends a null package id, and only that request also fetches the
 * packages. setStickerPackages turns those packages into spinner entries, with a summary entry
 * first. Picking an entry with a different id stores it in mCurrentPackageId and repeats the
 * first-page request for that id. Later pages are fetched from the next-page URL handed to
 * requestMoreData.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyStickerIncomesAdapter;
import cn.com.dorlevex.app.adapter.StickerPackageSpinnerAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityMyStickerIncomesBinding;
import cn.com.dorlevex.app.model.InwuSticker;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.StickerService;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyStickerIncomesActivity extends BaseListActivity<InwuSticker> implements AdapterView.OnItemSelectedListener {
    private ActivityMyStickerIncomesBinding mBinding;
    private StickerPackageSpinnerAdapter mSpinnerAdapter;

    /**
     * Null until an entry with a different id is picked. requestListData sends it as the filter
     * and uses null to decide whether to load the package list as well.
     */
    protected String mCurrentPackageId;

    @Override
    protected void initView() {
        // The binding is kept because onItemSelected and setStickerPackages push the shown package
        // into it for the header.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_my_sticker_incomes);
        mSpinnerAdapter = new StickerPackageSpinnerAdapter();
        mBinding.spinner.setAdapter(mSpinnerAdapter);
        mBinding.spinner.setOnItemSelectedListener(this);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_sticker_incomes);
    }

    @Override
    protected BaseAdapter initAdapter() {
        return new MyStickerIncomesAdapter(this);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // The list is only configured when the base class has set mRecyclerView; each row then
        // gets the shared divider drawable.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, false));
        }
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        // The first page uses the one-argument ListRequestCallback, while requestMoreData passes
        // true as a second argument for later pages.
        userService.getStickersSold(mCurrentPackageId)
                .enqueue(new ListRequestCallback<>(this));

        // The package list is only loaded for the initial "all packages" request
        if (mCurrentPackageId == null) {
            requestStickerPackages();
        }
    }

    protected void requestStickerPackages() {
        StickerService stickerService = ServiceGenerator.createService(StickerService.class);
        stickerService.getStickerPackagesOfStickerIncomes()
                .enqueue(new InwuCallback<List<InwuStickerPackage>>() {
                    @Override
                    public void onSuccess(List<InwuStickerPackage> productCategories) {
                        setStickerPackages(productCategories);
                    }

                    // A failure is ignored, so the spinner keeps whatever entries it already had.
                    @Override
                    public void onFailure(int statusCode) {

                    }
                });
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // A null or empty URL sends no request at all.
        if (!TextUtils.isEmpty(nextPageUrl)) {
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            stickerService.getStickersPaginate(nextPageUrl)
                    .enqueue(new ListRequestCallback<>(this, true));
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Every change of selection, including back to position 0 (the summary entry), reloads
        // the list from its first page for that package's id.
        InwuStickerPackage stickerPackage = (InwuStickerPackage) mSpinnerAdapter.getItem(position);
        // The spinner's first selection is the entry onCreate has already requested; asking
        // again would race the first request's pages.
        if (TextUtils.equals(stickerPackage.getId(), mCurrentPackageId)) {
            return;
        }
        // The id must be stored before requestListData, because that method reads it as the
        // filter.
        mCurrentPackageId = stickerPackage.getId();
        // The header switches to the chosen package's own counts and amounts.
        mBinding.setStickerPackage(stickerPackage);
        // The progress bar is shown before the reload request is enqueued.
        showProgressBar();
        requestListData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    protected void setStickerPackages(List<InwuStickerPackage> stickerPackages) {
        // A summary entry covering all packages is placed first in the spinner
        InwuStickerPackage totalPackage = new InwuStickerPackage();
        totalPackage.name = getResources().getString(R.string.label_sold_sticker_packages);
        if (stickerPackages != null) {
            for (InwuStickerPackage stickerPackage : stickerPackages) {
                // Every package's counts and amounts are added into the summary; for example,
                // packages with saleCount 3 and 5 give a summary saleCount of 8.
                totalPackage.stickerCount += stickerPackage.stickerCount;
                totalPackage.saleCount += stickerPackage.saleCount;
                totalPackage.saleAmount += stickerPackage.saleAmount;
            }
        } else {
            // With no package list, the spinner still gets the summary entry alone, and its totals
            // are not summed from anything.
            stickerPackages = new ArrayList<>(1);
        }

        // Inserting at index 0 makes the summary the spinner's position 0, ahead of the packages
        // in server order.
        stickerPackages.add(0, totalPackage);
        mSpinnerAdapter.setCategories(stickerPackages);
        // The header shows the combined totals until another entry is picked.
        mBinding.setStickerPackage(totalPackage);
    }
}
