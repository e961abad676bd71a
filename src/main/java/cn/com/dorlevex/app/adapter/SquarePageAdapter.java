/*
 * Supplies the pages of a square view pager and forwards search text to the pages that are alive.
 * In search mode it shows two pages, works then activities; otherwise activities, works and, for a
 * logged-in user, a following-works page. The base class assigns each fragment a tag, and
 * instantiateItem records it the first time a position is instantiated. updateSearch and
 * getPageFragment use those tags to look the fragment up in the FragmentManager. The stored search
 * text is also passed to every page getItem creates later.
 */
package cn.com.dorlevex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.view.fragment.BaseListFragment;
import cn.com.dorlevex.app.view.fragment.SquareActivitiesFragment;
import cn.com.dorlevex.app.view.fragment.SquareUserFollowingWorksFragment;
import cn.com.dorlevex.app.view.fragment.SquareWorksFragment;

public class SquarePageAdapter extends FragmentPagerAdapter {

    public interface SearchInterface {
        void updateSearch(String text);
    }

    private final boolean mSearch;
    private final FragmentManager mFm;
    private String[] mPageTitles;
    private String mSearchText;
    /**
     * Holds the fragment tag for each page position, filled by instantiateItem; a position that
     * was never instantiated has no entry.
     */
    private SparseArray<String> mTags;

    public SquarePageAdapter(FragmentManager fm, String[] pageTitles) {
        this(fm, pageTitles, false);
    }

    public SquarePageAdapter(FragmentManager fm, String[] pageTitles, boolean search) {
        super(fm);
        mFm = fm;
        mPageTitles = pageTitles;
        mTags = new SparseArray<>();
        mSearch = search;
    }

    @Override
    public Fragment getItem(int position) {
        BaseListFragment fragment = null;
        if (mSearch) {
            // Search mode swaps the order: position 0 is works, and any other position is
            // activities.
            fragment = (position == 0) ?
                    SquareWorksFragment.newInstance(mSearch, mSearchText) :
                    SquareActivitiesFragment.newInstance(mSearch, mSearchText);
        } else {
            // A position other than 0, 1 or 2 leaves the fragment null.
            switch (position) {
                case 0:
                    fragment = SquareActivitiesFragment.newInstance(mSearch, mSearchText);
                    break;
                case 1:
                    fragment = SquareWorksFragment.newInstance(mSearch, mSearchText);
                    break;
                case 2:
                    fragment = SquareUserFollowingWorksFragment.newInstance();
                    break;
            }
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The base class returns either the existing fragment or a newly added one, so its tag
        // identifies the live page; only the first tag seen for a position is kept.
        if (mTags.get(position) == null) {
            mTags.put(position, fragment.getTag());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The login state is read on every call, not stored, so the page count follows it.
        return mSearch ? 2 : AccountManager.isLogin() ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (mPageTitles != null && position >= 0 && position < mPageTitles.length) ?
                mPageTitles[position] : null;
    }

    public void updateSearch(String text) {
        // Unchanged text is ignored; otherwise the new text is stored for pages created later and
        // pushed to each instantiated page that implements SearchInterface.
        if (!TextUtils.equals(mSearchText, text)) {
            mSearchText = text;
            for (int i = 0; i < getCount(); i++) {
                String tag = mTags.get(i);
                if (!TextUtils.isEmpty(tag)) {
                    Fragment fragment = mFm.findFragmentByTag(tag);
                    if (fragment != null && fragment instanceof SearchInterface) {
                        ((SearchInterface) fragment).updateSearch(text);
                    }
                }
            }
        }
    }

    public Fragment getPageFragment(int page) {
        Fragment fragment = null;
        // Returns null for an out-of-range page, a page not yet instantiated, or a fragment the
        // manager no longer finds.
        if (page >= 0 && page < getCount()) {
            String tag = mTags.get(page);
            if (!TextUtils.isEmpty(tag)) {
                fragment = mFm.findFragmentByTag(tag);
            }
        }
        return fragment;
    }
}
