/*
 * Shows the user's thumb messages as a paged list and opens user or work details when a row is
 * clicked. The first page comes from getThumbMessages and later pages from the next-page URL, both
 * handled by the base list callback. Each message maps to two adapter rows, so click positions are
 * halved to find the message, and the spacing and divider rules follow the same pairing. Only
 * messages of the Work type lead to a work screen; the chosen user or work is posted as a sticky
 * EventBus event before the detail activity starts.
 */
package cn.com.dorlevex.app.view.activity.message;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.ThumbMessagesAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.model.InwuThumbMessage;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.SimpleListActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;

import org.greenrobot.eventbus.EventBus;

public class ThumbMessagesActivity extends SimpleListActivity<InwuThumbMessage> implements BaseAdapter.OnItemClickListener {

    @Override
    protected BaseAdapter initAdapter() {

        ThumbMessagesAdapter adapter = new ThumbMessagesAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView() {

        super.initRecyclerView();

        if (mRecyclerView != null) {

            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(new VerticalSpaceItemDecoration.SpaceCallback() {
                @Override
                public int getTopSpaceOfItem(int position) {

                    // Rows 2, 4, 6 and so on start a new message pair and get 8dp above them; row
                    // 0 and every odd row get no gap.
                    return (position != 0 && position % 2 != 1) ? DensityUtil.dip2px(getContext(), 8) : 0;
                }

                @Override
                public int getBottomSpaceOfLastItem() {

                    return 0;
                }
            });
            mRecyclerView.addItemDecoration(verticalSpaceItemDecoration);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), R.drawable.divider), false, false);

            dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {

                @Override
                public boolean showBothSideDividerOfItem(int position) {

                    // Dividers go on both sides of each pair's odd row only, so an even row is
                    // never framed.
                    return (position != 0 && position % 2 == 1);
                }
            });
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {

        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_thumb_messages);
    }

    @Override
    protected void requestListData() {

        UserService userService = ServiceGenerator.createService(UserService.class);

        // The first page is loaded through the base list callback bound to this activity.
        userService.getThumbMessages().enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {

        UserService userService = ServiceGenerator.createService(UserService.class);

        // The extra true argument tells the callback that this is a following page, not the first
        // one.
        userService.getThumbMessagesPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
    }

    @Override
    public void onItemClick(View view, int position) {

        if (view.getId() == R.id.user_avatar) {

            // Halves the row index, for example row 7 to message 3, before the bounds check in
            // onClickUserAvatar.
            onClickUserAvatar(position / 2);
        } else {

            InwuThumbMessage thumbMessage = mListData.get(position / 2);
            // Only Work-type messages lead anywhere; clicks on other types, or on a Work message
            // whose getWork returns null, do nothing.
            if (thumbMessage.type == InwuThumbMessage.ThumbMessageType.Work) {

                InwuWork work = thumbMessage.getWork();
                if (work != null) {

                    // Sticky, so EventBus still holds the work after WorkDetailsActivity starts.
                    EventBus.getDefault().postSticky(work);
                    startActivity(WorkDetailsActivity.class);
                }
            }
        }
    }

    private void onClickUserAvatar(int position) {

        // Indexes outside the current list are ignored, which covers an empty list.
        if (position >= 0 && position < mListData.size()) {

            // The user is read straight from the message, not from a nested comment as in the
            // comment list.
            InwuUser user = mListData.get(position).user;
            EventBus.getDefault().postSticky(user);
            startActivity(UserDetailsActivity.class);
        }
    }
}
