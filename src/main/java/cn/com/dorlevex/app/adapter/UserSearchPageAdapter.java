/*
 * Supplies the user search pager with three list fragments, built fresh by newInstance for each
 * requested position, and with tab titles read from the array given to the constructor.
 */
package cn.com.dorlevex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.com.dorlevex.app.view.fragment.BaseListFragment;
import cn.com.dorlevex.app.view.fragment.search.ContactUsersFragment;
import cn.com.dorlevex.app.view.fragment.search.RecommendUsersFragment;
import cn.com.dorlevex.app.view.fragment.search.WeiboUsersFragment;

public class UserSearchPageAdapter extends FragmentPagerAdapter {

    private String[] mPageTitles;

    public UserSearchPageAdapter(FragmentManager fragmentManager, String[] pageTitles) {
        super(fragmentManager);
        mPageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        BaseListFragment fragment = null;
        switch (position) {
            // Position 0 is RecommendUsersFragment, 1 is WeiboUsersFragment and 2 is
            // ContactUsersFragment; any other position falls through and returns null.
            case 0:
                fragment = RecommendUsersFragment.newInstance();
                break;
            case 1:
                fragment = WeiboUsersFragment.newInstance();
                break;
            case 2:
                fragment = ContactUsersFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem, because the pager asks only for positions
        // below this count.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Handles null, negative and short arrays: with a two-entry titles array, position 2 gets
        // a null title instead of throwing.
        if (mPageTitles != null && position >= 0 && position < mPageTitles.length) {
            return mPageTitles[position];
        }
        return null;
    }
}
