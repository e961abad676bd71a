/*
 * Offers user search in two ways. Three tabs (recommended, Weibo and address-book users) are shown
 * by UserSearchPageAdapter in a ViewPager. A SearchView in the options menu opens
 * UserSearchResultsActivity with the submitted query. initView sets up the tabs and asks for
 * contacts access. The menu search is wired only when onCreateOptionsMenu inflates
 * menu_search_view, so mSearchView stays null until then.
 */
package cn.com.dorlevex.app.view.activity.search;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UserSearchPageAdapter;
import cn.com.dorlevex.app.databinding.ActivityUserSearchBinding;
import cn.com.dorlevex.app.view.activity.BaseActivity;

public class UserSearchActivity extends BaseActivity {

    private ActivityUserSearchBinding mBinding;
    private SearchView mSearchView;
    private UserSearchPageAdapter mPageAdapter;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_search);

        String[] titles = new String[]{
                getString(R.string.tab_user_search_recommend_users),
                getString(R.string.tab_user_search_weibo_users),
                getString(R.string.tab_user_search_address_book_users)
        };

        mPageAdapter = new UserSearchPageAdapter(getSupportFragmentManager(), titles);

        mBinding.viewPager.setAdapter(mPageAdapter);
        // With three pages, a limit of 2 keeps every tab alive from any position; for example,
        // from the first tab both the second and third stay loaded.
        mBinding.viewPager.setOffscreenPageLimit(2);
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Contacts read access is requested while the screen is built, next to the address-book
        // tab, with a rationale string passed to BaseActivity's checkPermission.
        checkPermission(Manifest.permission.READ_CONTACTS, getString(R.string.permission_read_contacts_rationale), 102);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_user_search);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_view, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view comes from the action_search item in menu_search_view, read through
        // MenuItemCompat from the support library.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setQueryHint(getString(R.string.hint_user_search));
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                hideSoftKeyboard();
                performSearch(query);
                // Returning true consumes the submit so SearchView skips its default action. Each
                // submit starts a new results screen.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // Returning true makes the inflated menu, with its search item, visible.
        return true;
    }

    private void performSearch(String query) {
        Intent intent = new Intent(this, UserSearchResultsActivity.class);
        intent.putExtra(UserSearchResultsActivity.EXTRA_SEARCH_QUERY, query);
        startActivity(intent);
    }
}
