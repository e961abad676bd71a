/*
 * Shows the works of one sub-category in a SquareWorksFragment and lets the user switch that list
 * between grid and list layouts from the options menu. initView takes the sub-category that was
 * posted as a sticky EventBus event and passes its id to the fragment as the "work_category_id"
 * argument before adding the fragment. setupToolbar uses the sub-category's name as the title.
 * isGridLayout starts from the fragment's stored choice and is updated by switchLayout, and
 * onPrepareOptionsMenu reads it to decide which of the shrink and enlarge actions is visible.
 */
package cn.com.dorlevex.app.view.activity.work;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuWorkCategory;
import cn.com.dorlevex.app.view.activity.BaseActivity;
import cn.com.dorlevex.app.view.fragment.SquareWorksFragment;

import org.greenrobot.eventbus.EventBus;

public class WorkCategoryActivity extends BaseActivity {
    private InwuWorkCategory.InwuWorkSubCategory mWorkSubCategory;
    private SquareWorksFragment mWorksFragment;
    private Menu mOptionMenu;
    private boolean isGridLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_work_category);
        // removeStickyEvent both reads and consumes the event, so a later screen does not receive
        // the same sub-category again. It is null when nothing was posted, and then the fragment
        // gets no arguments and the toolbar keeps the base class title.
        mWorkSubCategory = EventBus.getDefault().removeStickyEvent(InwuWorkCategory.InwuWorkSubCategory.class);
        isGridLayout = SquareWorksFragment.isGridLayout(getContext());

        mWorksFragment = new SquareWorksFragment();
        if (mWorkSubCategory != null) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString("work_category_id", mWorkSubCategory.getId());
            mWorksFragment.setArguments(fragmentArgs);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.work_category_container, mWorksFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);

        if (mWorkSubCategory != null) {
            actionBar.setTitle(mWorkSubCategory.name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_work_categories, menu);
        // Kept so that onOptionsItemSelected can re-run onPrepareOptionsMenu after a layout
        // switch.
        mOptionMenu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In grid mode only enlarge is shown, and in list mode only shrink. Without a
        // sub-category, both actions keep the visibility set in the menu resource.
        if (menu != null && mWorkSubCategory != null) {
            menu.findItem(R.id.action_shrink).setVisible(!isGridLayout);
            menu.findItem(R.id.action_enlarge).setVisible(isGridLayout);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_shrink:
            case R.id.action_enlarge:
                if (mWorksFragment != null) {
                    // Both actions do the same thing and toggle the layout. switchLayout returns
                    // the new mode, which is stored and then used to swap the visible action.
                    isGridLayout = mWorksFragment.switchLayout();
                    onPrepareOptionsMenu(mOptionMenu);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
