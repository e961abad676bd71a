/*
 * An Android screen that shows shape categories in one list and the packages of the selected
 * category in a second list, with a search box and a toolbar action that opens package management.
 * Startup builds both lists and then requests the first category page. When that page arrives, row
 * 0 is selected and its packages are requested. Either list asks for more rows through its scroll
 * listener when a next-page URL exists. Each network reply comes back through a static callback
 * that routes the data into one of two merge methods. Package replies carry a serial number so
 * results from a category that is no longer selected are dropped.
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
import cn.com.dorlevex.app.model.InwuShapeCategory;
import cn.com.dorlevex.app.model.InwuShapePackage;
import cn.com.dorlevex.app.network.InwuPaginateCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.ShapeService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseActivity;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Holds the two adapters and scroll listeners as fields so that the static request callbacks below
 * can reach them through the activity reference.
 */
public class ShapeCategoryActivity extends BaseActivity {

    // extra field
    public static final String EXTRA_FROM_HOME = "FromHome";

    /**
     * Set in initView before any other setup, because every init method and callback reads views
     * through it.
     */
    private ActivityShapeCategoryBinding mBinding;

    private EndlessRecyclerOnScrollListener mCategoryEndlessListener;
    /**
     * Typed as the inner class rather than BaseAdapter so getSelectedItem and setmSelectedPos can
     * be called on it.
     */
    private ShapeCategoryAdapter mCategoryAdapter;

    private EndlessRecyclerOnScrollListener mPackageEndlessListener;
    private BaseAdapter mPackageAdapter;
    /**
     * Incremented only by requestPackageData. Each package callback copies the value when it is
     * built, and its result is applied only if the value still matches, so replies for a
     * previously selected category are discarded.
     */
    private int mPackageRequestSerial;

    /**
     * Forwarded unchanged to the package screen under the same "FromHome" key.
     */
    private boolean mFromHome;


    @Override
    protected void initView() {
        // Defaults to false when the starting intent carries no such extra.
        mFromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_shape_category);


        initSearchBar();
        initCategoryRecyclerView();
        initPackageRecyclerView();

        // Must run after both adapters and scroll listeners exist, because the reply handlers
        // write into all of them.
        requestCategoryData();
    }


    private void initSearchBar() {
        mBinding.editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires on the keyboard's search action or on the Enter key-down, so a hardware
                // Enter counts once rather than also on key-up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Intent searchResultIntent = new Intent(ShapeCategoryActivity.this, ShapeSearchResultActivity.class);
                    // Passes the raw text, untrimmed and possibly empty.
                    searchResultIntent.putExtra("searchKey", mBinding.editTextSearch.getText().toString());
                    startActivity(searchResultIntent);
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
                // Whitespace-only text counts as empty, so typing "  " still hides the clear icon.
                if (s.toString().trim().length() == 0) {
                    mBinding.imageViewClear.setVisibility(View.GONE);
                }
                else {
                    mBinding.imageViewClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBinding.imageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers onTextChanged above, which hides the clear icon
                // again.
                mBinding.editTextSearch.setText("");
            }
        });
    }


    private void initCategoryRecyclerView() {
        // B2. 设置categories数据列表
        RecyclerView.LayoutManager categoryLayoutManager = new LinearLayoutManager(this);
        // Converts 2 dp to pixels for this screen's density, used as left and right padding.
        final int padding = DensityUtil.dip2px(this, 2.f);

        mBinding.recycleViewCategories.setLayoutManager(categoryLayoutManager);
        mBinding.recycleViewCategories.addItemDecoration(new DividerItemDecoration(
            ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recycleViewCategories.setPadding(padding, 0, padding, 0);

        mCategoryAdapter = new ShapeCategoryAdapter();
        // A selection change shows the progress bar and starts a fresh package request.
        // onPackageListRequestFinished hides the bar when that request ends.
        mCategoryAdapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void OnSelectionChanged(int pos) {
                mBinding.progressBar.setVisibility(View.VISIBLE);
                requestPackageData();
            }
        });
        mBinding.recycleViewCategories.setAdapter(mCategoryAdapter);

        //B3. 设置下拉更多数据的监听
        mCategoryEndlessListener = new EndlessRecyclerOnScrollListener(mBinding.recycleViewCategories.getLayoutManager()) {
            @Override
            public void onLoadMore(String nextPageUrl) {
                Logger.d("requesting more data from: %s", nextPageUrl);
                // Shows the loading footer before the request. The footer is replaced when
                // onCategoriesListDataReady or onFailure handles the reply.
                mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                requestMoreCategoryData(nextPageUrl);
            }
        };
        mBinding.recycleViewCategories.addOnScrollListener(mCategoryEndlessListener);
    }

    private void initPackageRecyclerView() {
        final int padding = DensityUtil.dip2px(this, 2.f);
        RecyclerView.LayoutManager packageLayoutManager = new LinearLayoutManager(this);

        mBinding.recycleViewPackages.setLayoutManager(packageLayoutManager);
        mBinding.recycleViewPackages.addItemDecoration(new DividerItemDecoration(
            ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true));
        mBinding.recycleViewPackages.setPadding(padding, 0, padding, 0);

        // Held as BaseAdapter, so the click handler casts each item back to InwuShapePackage.
        mPackageAdapter = new ShapePackageAdapter();
        mPackageAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position is the adapter position passed by BaseAdapter's click listener.
                InwuShapePackage shapePackage = (InwuShapePackage)mPackageAdapter.getItem(position);

                shapePackage.getId();
                Intent intent = new Intent(ShapeCategoryActivity.this, ShapePackageActivity.class);
                intent.putExtra("Package", shapePackage);
                intent.putExtra("FromHome", mFromHome);
                startActivity(intent);
            }
        });

        mBinding.recycleViewPackages.setAdapter(mPackageAdapter);

        // Same paging pattern as the category list, but replies pass through
        // PackageListRequestCallback's serial check.
        mPackageEndlessListener = new EndlessRecyclerOnScrollListener(mBinding.recycleViewPackages.getLayoutManager()) {
            @Override
            public void onLoadMore(String nextPageUrl) {
                Logger.d("requesting more data from: %s", nextPageUrl);
                mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_LOADING);
                requestMorePackageData(nextPageUrl);
            }
        };
        mBinding.recycleViewPackages.addOnScrollListener(mPackageEndlessListener);
    }


    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);

        actionBar.setTitle(R.string.tab_image_shape_title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the manage item to the action bar.
        menu.add(Menu.NONE, MENU_ITEM_MANAGE, Menu.NONE, "")
            .setIcon(R.drawable.icon_management).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true makes the menu, with its icon-only manage item, appear.
        return true;
    }


    /**
     * Item id for the manage action, compared against the id of the selected item in
     * onOptionsItemSelected.
     */
    private static int MENU_ITEM_MANAGE = 1;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == MENU_ITEM_MANAGE) {
            Intent intent = new Intent(this, ShapePackageManageActivity.class);
            // SINGLE_TOP reuses an instance already on top of the stack instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        // The manage item still falls through to the superclass, so its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    // ------- Begin: data request ---------

    private void requestCategoryData() {
        // A2. 获取categories列表
        ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);

        // The false flag marks a first page, so the reply replaces the list and selects row 0.
        shapeService.getShapeCategories().enqueue(new CategoryListRequestCallback<InwuShapeCategory>(this, false));
    }

    private void requestMoreCategoryData(String nextPageUrl) {
        // An empty or null URL sends nothing.
        if (! TextUtils.isEmpty(nextPageUrl)) {
            ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);

            shapeService.shapeCategoryPaginate(nextPageUrl).enqueue(new CategoryListRequestCallback<InwuShapeCategory>(this, true));
        }
    }

    private void requestPackageData() {
        // 获取选中category的packages列表
        InwuShapeCategory selectedCategory = (InwuShapeCategory)mCategoryAdapter.getSelectedItem();
        if (selectedCategory != null) {
            // Must come before the callback is built, because the constructor reads the serial.
            mPackageRequestSerial++;
            ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);

            shapeService.getShapePackagesByCategoryId(selectedCategory.getId())
                .enqueue(new PackageListRequestCallback<InwuShapePackage>(this, false));
        }
    }

    private void requestMorePackageData(String nextPageUrl) {
        if (! TextUtils.isEmpty(nextPageUrl)) {
            ShapeService shapeService = ServiceGenerator.createService(ShapeService.class);

            // Next-page requests do not increment the serial, so they share the serial of the
            // category request they continue. If the category changes in the meantime, their
            // results are ignored.
            shapeService.shapePackagePaginate(nextPageUrl).enqueue(new PackageListRequestCallback<InwuShapePackage>(this, true));
        }
    }


    /**
     * Sets the footer, merges or replaces the rows, then reports the next-page URL to the scroll
     * listener. A first page always gets no footer. An appended page gets "no more" when the URL
     * is empty and no footer otherwise. Example: an appended page with 5 rows and an empty URL
     * inserts 5 rows at the old size and shows "no more".
     */
    private void onCategoriesListDataReady(List<?> data, boolean isAppend, String nextPageUrl) {
        if (!isAppend && (data == null || data.size() == 0 || TextUtils.isEmpty(nextPageUrl)) ) {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
        else if (TextUtils.isEmpty(nextPageUrl)) {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        }
        else {
            mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }

        List listData = mCategoryAdapter.getListData();
        // When the adapter has no list yet, even an appended page goes to the else branch and
        // becomes the whole list.
        if (isAppend && listData != null) {
            if (data != null) {
                int oldSize = listData.size();
                listData.addAll(data);
                mCategoryAdapter.notifyItemRangeInserted(oldSize, data.size());
            }
        }
        else {
            mCategoryAdapter.setListData(data);
            if (data != null && data.size() > 0) {
                // mSelectedPos starts at 0, so on the first load this call changes nothing and
                // fires no listener. The explicit request below is what loads row 0's packages. If
                // another row was selected, the listener also fires, and only the later request's
                // reply passes the serial check.
                mCategoryAdapter.setmSelectedPos(0);
                requestPackageData();
            }
        }

        // Called on every successful reply, including empty appends, so the listener can take the
        // URL into account for the next load.
        mCategoryEndlessListener.onLoadFinished(nextPageUrl);
    }

    /**
     * Runs at the end of every category reply, whether it succeeded or failed, through
     * onEndResponse.
     */
    private void onCategoryListRequestFinished() {
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            mBinding.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Same footer and merge rules as onCategoriesListDataReady, but replacing the package list
     * selects nothing and starts no further request.
     */
    private void onPackageListDataReady(List<?> data, boolean isAppend, String nextPageUrl) {
        if (!isAppend && (data == null || data.size() == 0 || TextUtils.isEmpty(nextPageUrl)) ) {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }
        else if (TextUtils.isEmpty(nextPageUrl)) {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NO_MORE);
        }
        else {
            mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
        }

        List listData = mPackageAdapter.getListData();
        if (isAppend && listData != null) {
            if (data != null) {
                int oldSize = listData.size();
                listData.addAll(data);
                mPackageAdapter.notifyItemRangeInserted(oldSize, data.size());
            }
        }
        else {
            // A first package page replaces the rows from the previously selected category.
            mPackageAdapter.setListData(data);
        }

        // Resets the package listener's paging for the list that is now showing.
        mPackageEndlessListener.onLoadFinished(nextPageUrl);
    }

    /**
     * The progress bar shown on a category selection is hidden here after the reply, even if the
     * reply was dropped by the serial check.
     */
    private void onPackageListRequestFinished() {
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            mBinding.progressBar.setVisibility(View.GONE);
        }

    }

    // ------- End: data request ---------

    public class ShapeCategoryAdapter extends BaseAdapter
    {
        public OnSelectionChangedListener getOnSelectionChangedListener() {
            return mOnSelectionChangedListener;
        }

        public void setOnSelectionChangedListener(OnSelectionChangedListener mOnSelectionChangedListener) {
            this.mOnSelectionChangedListener = mOnSelectionChangedListener;
        }

        /**
         * Called without a null check in setmSelectedPos, so it must be set before the selection
         * can change.
         */
        private OnSelectionChangedListener mOnSelectionChangedListener;

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_shape_category_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            // mListData is the list held by BaseAdapter, replaced by setListData or appended to by
            // the merge methods.
            InwuShapeCategory category = (InwuShapeCategory)mListData.get(position);

            TextView categoryNameTextView = holder.getTextView(R.id.category_name);
            categoryNameTextView.setText(category.name);

            View clickableContentView = holder.getView(R.id.clickable_content);
            // The selected row gets an opaque white background and every other row light grey, so
            // a selection change needs both affected rows rebound.
            if (mSelectedPos == position) {
                clickableContentView.setBackgroundColor(0xffffffff);
            }
            else {
                clickableContentView.setBackgroundColor(0xffc0c0c0);
            }
        }

        /**
         * An int field starts at 0, so row 0 counts as selected before any data arrives.
         */
        private int mSelectedPos;

        @Override
        public void onClick(View view, int position) {
            // Tapping the row that is already selected does nothing, because setmSelectedPos
            // ignores an unchanged position.
            setmSelectedPos(position);
        }

        public void setmSelectedPos(int mSelectedPos) {
            if (this.mSelectedPos != mSelectedPos) {
                int preSelectedPos = this.mSelectedPos;

                this.mSelectedPos = mSelectedPos;
                // Both the new and previous rows are rebound so the highlight moves. Example:
                // moving from 2 to 5 refreshes rows 5 and 2.
                notifyItemChanged(this.mSelectedPos);
                notifyItemChanged(preSelectedPos);

                // Reports the new position, which makes the activity request that category's
                // packages.
                mOnSelectionChangedListener.OnSelectionChanged(this.mSelectedPos);
            }
        }

        public int getmSelectedPos() {
            return mSelectedPos;
        }

        public Object getSelectedItem()
        {
            // Guards against an empty or shortened list by returning null instead of throwing.
            return mSelectedPos >= 0 && mSelectedPos < mListData.size() ? mListData.get(mSelectedPos) : null;
        }
    }



    /**
     * Static with an explicit activity field, so replies reach the activity's private handlers
     * through listActivity.
     */
    private static class PackageListRequestCallback<T> extends InwuPaginateCallback<List<T>>
    {
        protected boolean requestNextPage = false;
        protected ShapeCategoryActivity listActivity;

        /**
         * Snapshot of mPackageRequestSerial taken when the callback is built. It is compared again
         * when the reply arrives.
         */
        protected int requestSerial;

        public PackageListRequestCallback(ShapeCategoryActivity activity, Boolean requestNextPage) {
            listActivity = activity;
            this.requestNextPage = requestNextPage;
            requestSerial = activity.mPackageRequestSerial;
        }

        @Override
        public void onSuccess(List<T> response, String nextPageUrl) {


            // Applies data only if no newer package request has started since this one was made.
            if (listActivity != null && requestSerial == listActivity.mPackageRequestSerial) {
                listActivity.onPackageListDataReady(response, requestNextPage, nextPageUrl);
            }
        }

        /**
         * A failed next-page package request clears the loading footer and lets the scroll
         * listener load the same page again. Otherwise only onEndResponse runs afterwards.
         */
        @Override
        public void onFailure(int statusCode) {
            if (listActivity != null && requestNextPage && requestSerial == listActivity.mPackageRequestSerial) {
                listActivity.mPackageAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
                listActivity.mPackageEndlessListener.onLoadFailed();
            }
        }

        @Override
        public void onEndResponse() {
            // No serial check here, so every package reply, current or stale, clears the progress
            // bar.
            if (listActivity != null) {
                listActivity.onPackageListRequestFinished();
            }
        }

    }


    /**
     * Unlike the package callback it has no serial, so every category reply is applied in the
     * order it arrives.
     */
    private static class CategoryListRequestCallback<T> extends InwuPaginateCallback<List<T>>
    {
        protected boolean requestNextPage = false;
        protected ShapeCategoryActivity listActivity;

        public CategoryListRequestCallback(ShapeCategoryActivity activity, Boolean requestNextPage) {
            listActivity = activity;
            this.requestNextPage = requestNextPage;
        }

        @Override
        public void onSuccess(List<T> response, String nextPageUrl) {


            // A first page here also selects row 0 and starts a package request through
            // onCategoriesListDataReady.
            if (listActivity != null) {
                listActivity.onCategoriesListDataReady(response, requestNextPage, nextPageUrl);
            }
        }

        /**
         * A failed category request leaves the list as it was. A failed next-page request also
         * clears the loading footer and lets the scroll listener load the same page again.
         */
        @Override
        public void onFailure(int statusCode) {
            if (listActivity != null && requestNextPage) {
                listActivity.mCategoryAdapter.setFooter(BaseAdapter.FOOTER_TYPE.FOOTER_NONE);
                listActivity.mCategoryEndlessListener.onLoadFailed();
            }
        }

        @Override
        public void onEndResponse() {
            if (listActivity != null) {
                listActivity.onCategoryListRequestFinished();
            }
        }

    }

    /**
     * Binds each package row's name, author and thumbnail using the table-cell layout.
     */
    public class ShapePackageAdapter extends BaseAdapter
    {

        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_ios_table_cell_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            // bind item view yourself
            InwuShapePackage shapePackage = (InwuShapePackage)mListData.get(position);

            // bind TextView with data
            holder.getTextView(R.id.text_view).setText(shapePackage.name);
            // Author goes in the detail line under the name. Glide then loads the thumbnail URL
            // into the row's image view, tied to this activity.
            holder.getTextView(R.id.detail_text_view).setText(shapePackage.author);

            // bind ImageView with data
            Glide.with(ShapeCategoryActivity.this).load(shapePackage.remoteThumbnailUrl).into(holder.getImageView(R.id.image_view));

        }
    }


    /**
     * Implemented by initCategoryRecyclerView and called by ShapeCategoryAdapter with the newly
     * selected position.
     */
    public interface OnSelectionChangedListener {
        void OnSelectionChanged(int pos);
    }
}
