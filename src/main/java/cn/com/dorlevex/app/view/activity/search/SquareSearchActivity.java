/*
 * Builds a search screen with two tabs, works and activities, whose fragments come from one
 * SquarePageAdapter shared by the ViewPager and the TabLayout. The query is typed into a
 * SearchView placed as the action bar's custom view. Submitting it hands the text to the adapter
 * through updateSearch, so the tabs are refreshed in place from the same query and no new screen
 * is opened.
 */
package cn.com.dorlevex.app.view.activity.search;

import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.SquarePageAdapter;
import cn.com.dorlevex.app.databinding.ActivitySquareSearchBinding;
import cn.com.dorlevex.app.view.activity.BaseActivity;

public class SquareSearchActivity extends BaseActivity {

    private ActivitySquareSearchBinding mBinding;
    private SearchView mSearchView;
    private SquarePageAdapter mPageAdapter;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_square_search);

        String[] titles = new String[]{
                getString(R.string.tab_square_search_works),
                getString(R.string.tab_square_search_activities)
        };

        mPageAdapter = new SquarePageAdapter(getSupportFragmentManager(), titles, true);

        mBinding.viewPager.setAdapter(mPageAdapter);
        // With two pages, a limit of 2 keeps both tab fragments attached while the user switches
        // tabs.
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Zero insets let the custom search view start right after the up arrow instead of leaving
        // the toolbar's default gap.
        mBinding.includeToolbar.toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(R.layout.include_search_view);
        // The search view can only be found after setCustomView has inflated include_search_view
        // into the action bar.
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setQueryHint(getString(R.string.hint_square_search));
        // Expanding and de-iconifying open the field at once, and requestFocus puts the cursor in
        // it so the user can type without tapping.
        mSearchView.onActionViewExpanded();
        mSearchView.setIconified(false);
        mSearchView.requestFocus();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideSoftKeyboard();
                mPageAdapter.updateSearch(query);
                // Returning true marks the submit as handled, so SearchView does not run its own
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
}
