/*
 * Shows a list of InwuWork items as swipeable pages, one HomeWorkPageFragment each. getItem
 * creates empty fragments, and instantiateItem attaches each page's work by position. setWorks
 * replaces the list and triggers a refresh.
 */
package cn.com.dorlevex.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.fragment.HomeWorkPageFragment;

import java.util.List;

public class HomePageAdapter extends FragmentStatePagerAdapter {

    private List<InwuWork> mWorks;

    public HomePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new HomeWorkPageFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeWorkPageFragment fragment = (HomeWorkPageFragment) super.instantiateItem(container, position);
        // super may return a fragment restored from saved state instead of a new one from getItem,
        // so the work is set here on every attach. mWorks is non-null here because getCount
        // reports zero pages while it is null.
        fragment.setWork(mWorks.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return mWorks != null ? mWorks.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are recreated on each data change so instantiateItem binds the current work.
        return POSITION_NONE;
    }

    public void setWorks(List<InwuWork> works) {
        // The comparison is by reference, so passing the same list again after changing its
        // contents does not notify the pager.
        if (mWorks != works) {
            this.mWorks = works;
            notifyDataSetChanged();
        }
    }
}
