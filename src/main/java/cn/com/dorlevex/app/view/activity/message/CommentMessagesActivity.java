/*
 * Shows the user's comment messages as a paged list and opens user or work details when a row is
 * clicked. The first page comes from getCommentMessages and later pages from a server-supplied
 * next-page URL, both handled by the base list callback. The code treats each message as two
 * adapter rows: click positions are halved to find the message, the odd row of each pair gets
 * dividers, and each pair after the first gets an 8dp gap. The chosen user or work is posted as a
 * sticky EventBus event just before the detail screen starts.
 */
package cn.com.dorlevex.app.view.activity.message;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.CommentMessagesAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.model.InwuCommentMessage;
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

public class CommentMessagesActivity extends SimpleListActivity<InwuCommentMessage> implements BaseAdapter.OnItemClickListener {

    @Override
    protected BaseAdapter initAdapter() {

        CommentMessagesAdapter adapter = new CommentMessagesAdapter(this);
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

                    // Even positions other than 0 begin a new pair, so only they get the 8dp gap;
                    // for example positions 2 and 4 get it, while 0, 1 and 3 get none.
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

                    // Only the odd row of each pair is framed by dividers on both sides, for
                    // example positions 1, 3 and 5.
                    return (position != 0 && position % 2 == 1);
                }
            });
            mRecyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {

        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_comment_messages);
    }

    @Override
    protected void requestListData() {

        UserService userService = ServiceGenerator.createService(UserService.class);

        // The callback is bound to this activity, so the base list class receives the first-page
        // response.
        userService.getCommentMessages().enqueue(new BaseListActivity.ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {

        UserService userService = ServiceGenerator.createService(UserService.class);

        // Follows the next-page URL from the previous response; the extra true argument marks this
        // request as a following page rather than a first load.
        userService.getCommentMessagesPaginate(nextPageUrl).enqueue(new BaseListActivity.ListRequestCallback<>(this, true));
    }

    @Override
    public void onItemClick(View view, int position) {

        if (view.getId() == R.id.user_avatar) {

            // Converts the row index to a message index, for example position 5 to message 2;
            // onClickUserAvatar does the range check.
            onClickUserAvatar(position / 2);
        } else if (position >= 0 && position / 2 < mListData.size()) {

            // The position >= 0 test is needed because integer division rounds toward zero, so -1
            // / 2 gives 0 and would pass the size check alone.
            InwuWork work = mListData.get(position / 2).work;
            // A sticky post stays in EventBus after it is delivered, so the work is still there
            // when the detail screen starts.
            EventBus.getDefault().postSticky(work);
            startActivity(WorkDetailsActivity.class);
        }
    }

    private void onClickUserAvatar(int position) {

        // Receives a message index, not a row index; values outside the list are ignored.
        if (position >= 0 && position < mListData.size()) {

            // The avatar belongs to the comment's author, so the user is read from the comment,
            // not from the work.
            InwuUser user = mListData.get(position).comment.user;
            EventBus.getDefault().postSticky(user);
            startActivity(UserDetailsActivity.class);
        }
    }
}
