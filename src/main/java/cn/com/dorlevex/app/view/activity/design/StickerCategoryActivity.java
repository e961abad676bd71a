/*
 * Shows a searchable sticker browser with two paged lists: sticker categories and the packages of
 * the selected category. initView binds the layout, wires the search box, sets up both
 * RecyclerViews with endless-scroll listeners, then requests the first category page. Each
 * request's callback routes its result into onCategoriesListDataReady or onPackageListDataReady,
 * which set the footer, replace or append rows, and pass the next page URL to that list's scroll
 * listener. Loading the first category page selects row 0 and loads its packages, and later row
 * clicks load the packages of the clicked category. mPackageRequestGeneration tags each package
 * callback so that responses for an earlier selection are ignored.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.EndlessRecyclerOnScrollListener;
import cn.com.dorlevex.app.databinding.ActivityShapeCategoryBinding;
import cn.com.dorlevex.app.model.InwuStickerCategory;
import cn.com.dorlevex.app.model.InwuStickerPackage;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.StickerService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.List;

public class StickerCategoryActivity extends BaseActivity {
    public static final String EXTRA_FROM_HOME = "FromHome";
    /**
     * Used both as the item id when the menu is built and as the value compared in
     * onOptionsItemSelected.
     */
    private static int MENU_ITEM_MANAGE = Menu.FIRST;
    private ActivityShapeCategoryBinding mBinding;
    private BaseAdapter mPackageAdapter;
    private StickerCategoryAdapter mCategoryAdapter;
    private EndlessRecyclerOnScrollListener mCategoryEndlessListener;
    private EndlessRecyclerOnScrollListener mPackageEndlessListener;
    private boolean mFromHome;
    /**
     * Incremented by each fresh package-list request; every package callback copies it at
     * construction and acts only if it still matches, so results for a category that is no longer
     * selected are dropped.
     */
    private int mPackageRequestGeneration;

    @Override
    protected void initView() {
        // Defaults to false when the extra is absent; it is only forwarded to
        // StickerPackageActivity when a package is opened.
        mFromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_category);
        initSearchBar();
        initCategoryRecyclerView();
        initPackageRecyclerView();
        // Must run after both lists are set up, because the callbacks write into mCategoryAdapter,
        // mCategoryEndlessListener and the package adapter.
        requestCategoryData();
    }

    private void initSearchBar() {
        mBinding.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // && binds tighter than ||, so this matches either the IME search action alone or
                // an Enter key-down event; event is null when the call comes from an IME action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    Intent intent = new Intent(StickerCategoryActivity.this, StickerSearchResultActivity.class);
                    // The text is passed as typed, so an empty or whitespace-only query still
                    // opens the results screen.
                    intent.putExtra("searchKey", mBinding.editTextSearch.getText().toString());
                    startActivity(intent);
                    handled = true;
                }
                return handled;
            }
        });
        mBinding.editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so the clear button stays hidden until a
                // non-blank character is typed.
                if(s.toString().trim().length() == 0) {
                    mBinding.imageViewClear.setVisibility(View.GONE);
                } else {
                    mBinding.imageViewClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBinding.imageViewClear.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with an empty string, which hides the
                // clear button again.
                mBinding.editTextSearch.setText("");
            }
        });
    }

    private void initCategoryRecyclerView() {
        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(this);
        // 2dp converted to pixels, used as left and right padding of the list.
        int pad = DensityUtil.dip2px(this, 2);
        mBinding.recycleViewCategories.setLayoutManager(mLayoutManger);
        mBinding.recycleViewCategories.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recycleViewCategories.setPadding(pad,0,pad,0);
        mCategoryAdapter = new StickerCategoryAdapter();
        // Called by setmSelectedPos only when the selected position actually changes, such as on a
        // row click; it shows the shared progress bar before loading that category's packages.
        mCategoryAdapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void OnSelectionChanged(int pos) {
                mBinding.progressBar.setVisibility(View.VISIBLE);
                requestPackageData();
            }
        });
        mBinding.recycleViewCategories.setAdapter(mCategoryAdapter);
        mCategoryEndlessListener = new EndlessRecyclerOnScrollListener(mBinding.recycleViewCategories.getLayoutManager()) {
            @Override
            public void onLoadMore(String nextPageUrl) {
                Logger.d("requesting more data from: %s", nextPageUrl);
                // The loading footer stays until onCategoriesListDataReady sets a new footer; a
                // failed request clears it and lets the listener load the same page again.
                mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                // If nextPageUrl is empty, requestMoreCategoryData sends nothing.
                requestMoreCategoryData(nextPageUrl);
            }
        };
        mBinding.recycleViewCategories.addOnScrollListener(mCategoryEndlessListener);
    }

    private void initPackageRecyclerView() {
        int pad = DensityUtil.dip2px(this, 2);
        RecyclerView.LayoutManager mLayoutManger = new LinearLayoutManager(this);
        mBinding.recycleViewPackages.setLayoutManager(mLayoutManger);
        mBinding.recycleViewPackages.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recycleViewPackages.setPadding(pad,0,pad,0);
        mPackageAdapter = new StickerPackageAdapter();
        mPackageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                InwuStickerPackage inwuStickerPackage = (InwuStickerPackage) mPackageAdapter.getItem(position);
                inwuStickerPackage.getId();
                Intent intent = new Intent(StickerCategoryActivity.this, StickerPackageActivity.class);
                intent.putExtra("Package", inwuStickerPackage);
                intent.putExtra(EXTRA_FROM_HOME, mFromHome);
                startActivity(intent);
            }
        });
        mBinding.recycleViewPackages.setAdapter(mPackageAdapter);
        mPackageEndlessListener = new EndlessRecyclerOnScrollListener(mBinding.recycleViewPackages.getLayoutManager()) {
            @Override
            public void onLoadMore(String nextPageUrl) {
                Logger.d("requesting more data from: %s", nextPageUrl);
                // Same footer handling as the category list: PackageListRequestCallback clears
                // this footer when a next-page request fails.
                mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                requestMorePackageData(nextPageUrl);
            }
        };
        mBinding.recycleViewPackages.addOnScrollListener(mPackageEndlessListener);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.tab_sticker_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Icon-only item with an empty title, always shown in the action bar.
        menu.add(0, MENU_ITEM_MANAGE, 0, "").setIcon(R.drawable.icon_management).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == MENU_ITEM_MANAGE) {
            Intent intent = new Intent(this, StickerPackageManageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); // Reuse the activity if it is already on top
            startActivity(intent);
        }
        // Every item, including the manage item, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void requestCategoryData() {
        StickerService stickerService = ServiceGenerator.createService(StickerService.class);
        // false marks a first-page request, so the result replaces the category list instead of
        // being appended.
        stickerService.getStickerCategories().enqueue(new CategoryListRequestCallback<>(this, false));
    }

    private void requestMoreCategoryData(String nextPageUrl) {
        // An empty or null URL means there is no further page, so no request is sent.
        if(!TextUtils.isEmpty(nextPageUrl)) {
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            stickerService.stickerCategoryPaginate(nextPageUrl).enqueue(new CategoryListRequestCallback<>(this, true));
        }
    }

    private void requestPackageData() {
        // getSelectedItem returns null when the selected position is outside the list, for example
        // while it is empty; then no request is sent and the generation is not bumped.
        InwuStickerCategory category = (InwuStickerCategory)mCategoryAdapter.getSelectedItem();
        if (category != null) {
            // Bumped before the callback is created so the new callback copies the new value while
            // older in-flight callbacks no longer match.
            mPackageRequestGeneration++;
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            stickerService.getStickerPackagesByCategoryId(category.getId()).enqueue(new PackageListRequestCallback<>(this, false));
        }
    }

    private void requestMorePackageData(String nextPageUrl) {
        if(!TextUtils.isEmpty(nextPageUrl)) {
            StickerService stickerService = ServiceGenerator.createService(StickerService.class);
            // Next-page requests do not bump the generation; if the selection changes before this
            // response arrives, the newer first-page request has bumped it and this page is
            // dropped.
            stickerService.stickerPackagePaginate(nextPageUrl).enqueue(new PackageListRequestCallback<>(this, true));
        }
    }

    private void onCategoriesListDataReady(List<?> categories, boolean isRequestingMore, String nextPageUrl) {
        // A first page with no next URL gets no footer, while a later page with no next URL gets
        // the no-more footer. For example, a single first page of 8 items gives FOOTER_NONE, but a
        // third page with an empty next URL gives FOOTER_NO_MORE.
        if(!isRequestingMore &&(categories == null || categories.size() == 0 || TextUtils.isEmpty(nextPageUrl))) {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        } else if(TextUtils.isEmpty(nextPageUrl)) {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        } else {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
        List<Object> currentCategories = mCategoryAdapter.getListData();
        // A null current list falls back to replacing, even for a next-page response.
        if(!isRequestingMore || currentCategories == null) {
            mCategoryAdapter.setListData(categories);
            if (categories != null && categories.size() > 0) {
                // mSelectedPos starts at the int default 0, so on the first load this call does
                // not change the selection and does not fire the selection listener or show the
                // progress bar.
                mCategoryAdapter.setmSelectedPos(0);
                // Loads packages for row 0 directly, because setmSelectedPos(0) fires no listener
                // when the selection is already 0.
                requestPackageData();
            }
        } else {
            // Requesting more category, add to the bottom
            if(categories!= null) {
                // New rows go after the existing ones: with 20 categories loaded and 10 arriving,
                // the inserted range starts at 20 and has 10 items.
                int startPos = currentCategories.size();
                currentCategories.addAll(categories);
                mCategoryAdapter.notifyItemRangeInserted(startPos, categories.size());
            }
        }
        // Called on every successful response so the scroll listener can trigger the next load; an
        // empty URL tells it there are no more pages.
        mCategoryEndlessListener.onLoadFinished(nextPageUrl);
    }

    private void onCategoryListRequestFinished() {
        // The progress bar is shared by both lists, so a finished category request hides it even
        // if a package request is still running.
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            mBinding.progressBar.setVisibility(View.GONE);
        }
    }

    private void onPackageListDataReady(List<?> packages, boolean isRequestingMore, String nextPageUrl) {
        // Same footer rules as the category list: a single first page gets no footer, and a later
        // page with no next URL gets the no-more footer.
        if(!isRequestingMore && (packages == null || packages.size() == 0  || TextUtils.isEmpty(nextPageUrl))) {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        } else if(TextUtils.isEmpty(nextPageUrl)) {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        } else {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
        List<Object>currentPackages = mPackageAdapter.getListData();
        // Unlike the category list, replacing the package list selects nothing and starts no
        // further request.
        if(!isRequestingMore || currentPackages == null) {
            mPackageAdapter.setListData(packages);
        } else {
            // Requesting more package, add to the bottom
            if(packages!= null) {
                int startPos = currentPackages.size();
                currentPackages.addAll(packages);
                mPackageAdapter.notifyItemRangeInserted(startPos, packages.size());
            }
        }

        // Reports the next URL so the package scroll listener can request the following page when
        // the user scrolls down.
        mPackageEndlessListener.onLoadFinished(nextPageUrl);
    }

    private void onPackageListRequestFinished() {
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            mBinding.progressBar.setVisibility(View.GONE);
        }
    }

   /**
    * Binds each package's name, author and remote thumbnail (loaded through Glide) into a
    * table-cell row; row clicks are handled by the listener set in initPackageRecyclerView.
    */
   public class StickerPackageAdapter extends  BaseAdapter {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            // The cast expects every list item to be an InwuStickerPackage, which holds as long as
            // only package responses are stored here.
            InwuStickerPackage sticker = (InwuStickerPackage) mListData.get(position);
            holder.getTextView(R.id.text_view).setText(sticker.name);
            holder.getTextView(R.id.detail_text_view).setText(sticker.author);
            Glide.with(StickerCategoryActivity.this).load(sticker.remoteThumbnailUrl).into(holder.getImageView(R.id.image_view));
        }
    }

    /**
     * Keeps one selected position for the category list; clicking a row selects it, the selected
     * row is painted white and the rest grey, and each change is reported to the listener.
     */
    public class StickerCategoryAdapter extends BaseAdapter {
        private int mSelectedPos;
        private OnSelectionChangedListener mOnSelectionChangedListener;

        public OnSelectionChangedListener getOnSelectionChangedListener() {
            return mOnSelectionChangedListener;
        }

        public void setOnSelectionChangedListener(OnSelectionChangedListener mSelectionChangedListener) {
            this.mOnSelectionChangedListener = mSelectionChangedListener;
        }

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_shape_category_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            InwuStickerCategory sticker = (InwuStickerCategory) mListData.get(position);
            TextView categoryNameTV = holder.getTextView(R.id.category_name);
            categoryNameTV.setText(sticker.name);
            View contentView = holder.getView(R.id.clickable_content);
            // Opaque white marks the selected row and opaque grey marks every other row; both rows
            // are rebound when the selection changes, so the colors stay in sync.
            if(mSelectedPos == position) {
                contentView.setBackgroundColor(0xffffffff);
            }else {
                contentView.setBackgroundColor(0xffc0c0c0);
            }
        }

        /**
         * Does nothing when pos equals the current selection. Otherwise both the new and the old
         * row are rebound so their colors swap, and the listener is called, which requires it to
         * be set before any change.
         */
        public void setmSelectedPos(int pos) {
            if(mSelectedPos != pos) {
                int old = mSelectedPos;
                mSelectedPos = pos;
                notifyItemChanged(mSelectedPos);
                notifyItemChanged(old);
                mOnSelectionChangedListener.OnSelectionChanged(mSelectedPos);
            }
        }

        public int getmSelectedPos() {
            return mSelectedPos;
        }

        public Object getSelectedItem() {
            // Returns null instead of throwing when the selection falls outside the current list,
            // for example before any data has arrived.
            if(mSelectedPos >= 0 && mSelectedPos < mListData.size()) {
                return mListData.get(mSelectedPos);
            } else {
                return null;
            }
        }

        @Override
        public void onClick(View view, int position) {
            setmSelectedPos(position);
        }
    }

    /**
     * Implemented in initCategoryRecyclerView to load packages for the newly selected category.
     */
    public interface OnSelectionChangedListener {
        void OnSelectionChanged(int pos);
    }

    /**
     * packages list data request callback
     * @param <T> list item type
     */
    private static class PackageListRequestCallback<T> extends InwuPaginateCallback<List<T>> {
        protected StickerCategoryActivity listActivity;
        protected boolean requestNextPage = false;
        /**
         * Snapshot of mPackageRequestGeneration when this callback was created; it is compared
         * with the live value before touching the list.
         */
        protected int requestGeneration;

        /**
         * Instantiates a new Inwu paginate rep callback.
         */
        public PackageListRequestCallback(StickerCategoryActivity activity, Boolean  isRequestingMore) {
            listActivity = activity;
            requestNextPage = isRequestingMore;
            // With no activity the snapshot is 0, but every callback method checks listActivity
            // first, so it is never compared.
            requestGeneration = activity != null ? activity.mPackageRequestGeneration : 0;
        }

        @Override
        public void onSuccess(List<T> obj, String nextUrl) {
            // The activity is set in the constructor; the null check only covers construction
            // without one. Responses for an earlier category selection are dropped.
            if (listActivity != null && requestGeneration == listActivity.mPackageRequestGeneration) {
                listActivity.onPackageListDataReady(obj, requestNextPage, nextUrl);
            }
        }

        /**
         * A failed next-page request clears the loading footer and lets the scroll listener load
         * the same page again; the progress bar is hidden by onEndResponse.
         */
        @Override
        public void onFailure(int errorCode) {
            // Only next-page failures change the list; a failed first-page request leaves the
            // current rows and footer as they were.
            if (listActivity != null && requestNextPage && requestGeneration == listActivity.mPackageRequestGeneration) {
                listActivity.mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
                listActivity.mPackageEndlessListener.onLoadFailed();
            }
        }

        @Override
        public void onEndResponse() {
            // Runs regardless of the generation check, so even a dropped stale response hides the
            // shared progress bar.
            if (listActivity != null) {
                listActivity.onPackageListRequestFinished();
            }
        }
    }

    /**
     * categories list data request callback
     * @param <T> list item type
     */
    private static class CategoryListRequestCallback<T> extends InwuPaginateCallback<List<T>> {
        protected StickerCategoryActivity listActivity;
        protected boolean requestNextPage = false;
        /**
         * Instantiates a new Inwu paginate rep callback.
         */
        public CategoryListRequestCallback(StickerCategoryActivity activity, Boolean  isRequestingMore) {
            listActivity = activity;
            requestNextPage = isRequestingMore;
        }

        @Override
        public void onSuccess(List<T> obj, String nextUrl) {
            if (listActivity != null) {
                listActivity.onCategoriesListDataReady(obj, requestNextPage, nextUrl);
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // As with packages, only a failed next-page request clears the loading footer and
            // tells the scroll listener to allow another try.
            if (listActivity != null && requestNextPage) {
                listActivity.mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
                listActivity.mCategoryEndlessListener.onLoadFailed();
            }
        }

        @Override
        public void onEndResponse() {
            // Hides the shared progress bar after every category response, successful or not.
            if (listActivity != null) {
                listActivity.onCategoryListRequestFinished();
            }
        }
    }
}
