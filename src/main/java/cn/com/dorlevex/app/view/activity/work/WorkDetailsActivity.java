/*
 * Shows one work as a header row followed by its comments, and handles liking, collecting,
 * following the owner, replying, posting comments, buying and sharing. The work arrives as a
 * sticky EventBus event that initAdapter takes. requestListData then refreshes the work from
 * WorkService and loads the comments through the base list's callback, and requestMoreData fetches
 * further pages. Like, collect and follow change the model and the button at once, disable the
 * view, send the request, undo the change on failure and re-enable the view in onEndResponse.
 * mReplyUserId holds the user the next comment answers, and it is reset when the input loses focus
 * while empty.
 */
package cn.com.dorlevex.app.view.activity.work;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.SquareWorksAdapter;
import cn.com.dorlevex.app.adapter.WorkDetailsAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.databinding.ActivityWorkDetailsBinding;
import cn.com.dorlevex.app.model.HttpPostBody;
import cn.com.dorlevex.app.model.InwuComment;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.network.WorkService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.common.WorkShareDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WorkDetailsActivity extends BaseListActivity<InwuComment> implements BaseAdapter.OnItemClickListener {
    private InwuWork mWork;
    private ActivityWorkDetailsBinding mBinding;

    /**
     * Id of the user that the next posted comment replies to, or null for a plain comment.
     * setReplyUser sets it, and onClickPostComment puts it in the request body.
     */
    private String mReplyUserId;

    @Override
    protected void initView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_work_details);

        mBinding.commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard and asks to clear the reply target, but
                // setReplyUser(null) keeps the target while a draft is still in the input.
                if (!hasFocus) {
                    hideSoftKeyboard(v);
                    setReplyUser(null);
                }
            }
        });

        mBinding.btnPostReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPostComment();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the input has focus, a press outside the input's root area clears that focus, which
        // fires the focus listener set in initView. Raw coordinates are used because
        // getGlobalVisibleRect gives screen coordinates. The event is still passed on, so the
        // touched view reacts normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mBinding.commentInput.isFocused()) {
            Rect outRect = new Rect();
            mBinding.commentInputRoot.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                mBinding.commentInput.clearFocus();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected BaseAdapter initAdapter() {
        // Takes and consumes the work posted before this screen opened. If it is null,
        // requestListData loads nothing and the like, collect, follow and avatar handlers do
        // nothing.
        mWork = EventBus.getDefault().removeStickyEvent(InwuWork.class);
        WorkDetailsAdapter adapter = new WorkDetailsAdapter(this, mWork);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider),
                    false, false));
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);

        actionBar.setTitle(R.string.title_work_details);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_work_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_share:
                // The code 101 passed here is matched in onRequestPermissionsResult, which opens
                // the dialog once the permission is granted.
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.permission_write_storage_rationale),
                        101)) {
                    showShareDialog();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first result is checked because only one permission was asked for. An
                // empty array, as for an interrupted request, opens nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showShareDialog();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void requestListData() {
        if (mWork != null) {
            WorkService workService = ServiceGenerator.createService(WorkService.class);

            // This request and the comment request below run independently. This one refreshes the
            // header work and its counts, and the other fills the list. A failure is ignored, so
            // the work that was passed in stays shown.
            workService.getWork(mWork.getId()).enqueue(new InwuCallback<InwuWork>() {
                @Override
                public void onSuccess(InwuWork obj) {
                    mWork = obj;
                    ((WorkDetailsAdapter) mAdapter).updateWork(obj);
                }

                @Override
                public void onFailure(int statusCode) {
                }
            });

            // The first page of comments goes through the base list's callback.
            workService.getWorkComments(mWork.getId()).enqueue(new ListRequestCallback<>(this));
        }
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        WorkService workService = ServiceGenerator.createService(WorkService.class);
        // Loads a further page of comments from the url that the base list supplies. The callback
        // is built with true, unlike the first-page load in requestListData.
        workService.getWorkCommentsPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    protected void insertData(int position, InwuComment data) {
        if (mListData == null) {
            mListData = new ArrayList<>();
        }

        // The position is clamped to the range 0..size. For example, inserting at 7 into 3
        // comments appends at index 3, and -2 becomes 0.
        if (position < 0) {
            position = 0;
        }
        if (position > mListData.size()) {
            position = mListData.size();
        }
        mListData.add(position, data);
        // the adapter shows the work itself as a header row before the comments
        mAdapter.notifyItemInserted(position + 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter reports clicks on child views by their id. The position is the adapter row,
        // and row 0 is the work header.
        switch (view.getId()) {
            case R.id.btn_buy:
                onClickBuy();
                break;
            case R.id.user_avatar:
                onClickUserAvatar(position);
                break;
            case R.id.btn_reply:
                // Turns the adapter row into an index into mListData, since row 0 is the header.
                onClickReply(position - 1);
                break;
            case R.id.btn_follow:
                onClickUserFollow(view);
                break;
            case R.id.square_like:
                onClickLikeWork(view);
                break;
            case R.id.square_collect:
                onClickCollectWork(view);
                break;
        }
    }

    private void onClickUserAvatar(int position) {
        if (mWork != null) {
            // Row 0 is the header, whose avatar belongs to the work owner. Row n is comment n-1,
            // so row 3 opens the author of mListData.get(2). The user is handed to
            // UserDetailsActivity as a sticky event.
            if (position == 0) {
                InwuUser user = mWork.getUser();
                EventBus.getDefault().postSticky(user);
            } else {
                InwuComment comment = mListData.get(position - 1);
                EventBus.getDefault().postSticky(comment.user);
            }

            startActivity(UserDetailsActivity.class);
        }
    }

    private void onClickUserFollow(View view) {
        if (mWork != null && !askForLogin()) {
            final InwuWork work = mWork;

            // This is an optimistic update: the model and button flip before the request, so
            // followUser gets the new state, where true sends follow and false sends unfollow.
            toggleUserFollow(work, (ImageButton) view);
            // The button stays disabled until the response ends, so a second tap cannot send a
            // conflicting request while one is pending.
            view.setEnabled(false);
            followUser(work.getUser().getId(), work.getOwnerFollower(), new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                }

                @Override
                public void onFailure(int statusCode) {
                    // Flipping again puts back the state from before the tap.
                    toggleUserFollow(work, (ImageButton) view);
                }

                @Override
                public void onEndResponse() {
                    view.setEnabled(true);
                }
            });
        }
    }

    private void toggleUserFollow(InwuWork work, ImageButton btnFollow) {
        // Flips the owner-follow flag and redraws the follow button with the new state.
        work.setOwnerFollower(!work.getOwnerFollower());
        ((SquareWorksAdapter) mAdapter).updateFollowButton(btnFollow, work.getUser().getId(), work.getOwnerFollower());
    }

    private void followUser(String userId, boolean isFavorite, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);

        if (isFavorite) {
            userService.followUser(userId).enqueue(callback);
        } else {
            userService.unfollowUser(userId).enqueue(callback);
        }
    }

    private void onClickLikeWork(View view) {
        if (mWork != null && !askForLogin()) {
            final InwuWork work = mWork;

            // Same pattern as follow: flip first, send the new state, and flip back on failure.
            toggleWorkLike(view, work);
            view.setEnabled(false);
            likeWork(work.getId(), work.getLike(), new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                }

                @Override
                public void onFailure(int statusCode) {
                    toggleWorkLike(view, work);
                }

                @Override
                public void onEndResponse() {
                    view.setEnabled(true);
                }
            });

        }
    }

    private void toggleWorkLike(View view, InwuWork work) {
        work.setLike(!work.getLike());
        // The count follows the new flag, so liking at 5 gives 6 and unliking at 6 gives 5. Called
        // twice, on the tap and then on failure, it returns to the original flag and count.
        work.setLikes(work.getLikes() + (!work.getLike() ? -1 : 1));
        ((SquareWorksAdapter) mAdapter).updateLikeButton(view, work.getLike(), work.getLikes());
    }

    private void likeWork(String workId, boolean like, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);

        // like is the state after the toggle, so true asks the server to like and false to unlike.
        if (like) {
            userService.likeWork(workId).enqueue(callback);
        } else {
            userService.unlikeWork(workId).enqueue(callback);
        }
    }

    private void onClickCollectWork(View view) {
        if (mWork != null && !askForLogin()) {
            final InwuWork work = mWork;

            toggleWorkCollect(view, work);
            view.setEnabled(false);
            collectWork(work.getId(), work.getCollect(), new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                }

                @Override
                public void onFailure(int statusCode) {
                    toggleWorkCollect(view, work);
                }

                @Override
                public void onEndResponse() {
                    view.setEnabled(true);
                }
            });
        }
    }

    private void toggleWorkCollect(View view, InwuWork work) {
        work.setCollect(!work.getCollect());
        // The count moves with the flag as in toggleWorkLike, so 3 collections become 4 on collect
        // and go back to 3 when undone.
        work.setCollections(work.getCollections() + (!work.getCollect() ? -1 : 1));
        ((SquareWorksAdapter) mAdapter).updateCollectButton(view, work.getCollect(), work.getCollections());
    }

    private void collectWork(String workId, boolean collect, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);

        // collect is the state after the toggle and picks collect or uncollect.
        if (collect) {
            userService.collectWork(workId).enqueue(callback);
        } else {
            userService.uncollectWork(workId).enqueue(callback);
        }
    }

    private void onClickReply(int position) {
        if (!askForLogin()) {
            // position is already a comment index, because onItemClick subtracted the header row.
            InwuComment comment = mListData.get(position);
            setReplyUser(comment.user);
        }
    }

    private void setReplyUser(InwuUser user) {
        if (user == null) {
            // A null user clears the reply target only when the input is empty, so a half-written
            // reply keeps its addressee when focus moves away.
            if (TextUtils.isEmpty(mBinding.commentInput.getText())) {
                mReplyUserId = null;
                mBinding.commentInput.setHint(R.string.hint_comment);
            }
        } else {
            mReplyUserId = user.getId();
            String hint = getString(R.string.comment_reply_to, user.getNickname());
            mBinding.commentInput.setHint(hint);
            // Focusing the input lets the user type the reply at once. The focus listener resets
            // the target later if focus is lost with empty text.
            mBinding.commentInput.requestFocus();
        }
    }

    private void onClickPostComment() {
        if (!askForLogin()) {
            String input = mBinding.commentInput.getText().toString().trim();
            if (!TextUtils.isEmpty(input) && mWork != null) {
                // The body is built before the input is cleared, so it captures the text and the
                // current reply target.
                HttpPostBody.WorkComment workComment = new HttpPostBody.WorkComment(input, mReplyUserId);
                // The target and hint are saved here because clearing the input below resets them,
                // and onFailure needs them to restore the draft.
                final String replyUserId = mReplyUserId;
                final CharSequence replyHint = mBinding.commentInput.getHint();

                mBinding.commentInput.setText(null);
                // With focus, clearFocus fires the focus listener, which resets the reply target
                // now that the text is empty. Without focus, the reset is done directly.
                if (mBinding.commentInput.hasFocus()) {
                    mBinding.commentInput.clearFocus();
                } else {
                    setReplyUser(null);
                }
                showLoadingDialog();

                WorkService workService = ServiceGenerator.createService(WorkService.class);
                workService.postWorkComment(mWork.getId(), workComment).enqueue(new InwuCallback<InwuComment>() {
                    @Override
                    public void onSuccess(InwuComment obj) {
                        // The header's comment count is raised locally and row 0 is redrawn
                        // instead of reloading the work. The new comment goes first in the list,
                        // which insertData shows at adapter row 1.
                        mWork.setComments(mWork.getComments() + 1);
                        mAdapter.notifyItemChanged(0);
                        insertData(0, obj);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Put the draft and its reply target back so the comment can be sent again.
                        if (TextUtils.isEmpty(mBinding.commentInput.getText())) {
                            // This is skipped if the user has typed new text in the meantime, so
                            // that text is not overwritten.
                            mBinding.commentInput.setText(input);
                            mReplyUserId = replyUserId;
                            mBinding.commentInput.setHint(replyHint);
                        }
                    }

                    @Override
                    public void onEndResponse() {
                        // Runs after both success and failure, and closes the dialog opened before
                        // the request.
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    private void onClickBuy() {
        // The work is handed to GoodsDetailsActivity as a sticky event, in the same way this
        // screen received it.
        EventBus.getDefault().postSticky(mWork);
        startActivity(GoodsDetailsActivity.class);
    }

    private void showShareDialog() {
        // Shares the current mWork, which after a successful refresh is the copy returned by the
        // server.
        WorkShareDialog dialog = new WorkShareDialog(getContext(), mWork);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
