/*
 * Reuses the square-works row binding in a detail list that puts the work first and its comments
 * after it. The item count, the view type and the comment index all depend on whether mWork is
 * set, so they shift by one together. Changing the work through updateWork keeps the first row
 * inserted, removed or refreshed to match. The work row is bound by the parent, and this class
 * then decides whether buying is enabled.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuComment;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DateTimeUtil;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Work detail list: position 0 is the work itself when one is set, and the comments follow it.
 */
public class WorkDetailsAdapter extends SquareWorksAdapter {

    private static final int VIEW_TYPE_WORK = 1;
    private static final int VIEW_TYPE_COMMENT = 2;

    private InwuWork mWork;

    public WorkDetailsAdapter(Context context, InwuWork work) {
        super(context);
        mWork = work;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Work rows reuse the square work layout; every other type gets the comment layout.
        return viewType == VIEW_TYPE_WORK ? R.layout.list_square_work_item : R.layout.list_comment_item;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        if (viewType == VIEW_TYPE_WORK) {
            // Only the work row uses this layout here, so the buy button is made visible once at
            // creation and binding later changes only whether it is enabled.
            viewHolder.getView(R.id.btn_buy).setVisibility(View.VISIBLE);
            viewHolder.enableViewClickListener(R.id.user_avatar);
            viewHolder.enableViewClickListener(R.id.btn_follow);
            viewHolder.enableViewClickListener(R.id.square_like);
            viewHolder.enableViewClickListener(R.id.square_collect);
            viewHolder.enableViewClickListener(R.id.btn_buy);
        } else if (viewType == VIEW_TYPE_COMMENT) {
            viewHolder.enableViewClickListener(R.id.user_avatar);
            viewHolder.enableViewClickListener(R.id.btn_reply);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        if (getItemViewTypeEx(position) == VIEW_TYPE_WORK) {
            onBindWorkViewHolder(holder, mWork);
        } else {
            // Comments start at list index 0, so with a work adapter position 1 maps to the first
            // comment.
            InwuComment comment = (InwuComment)mListData.get(mWork != null ? position - 1 : position);

            // comment.user is read without a null check, so each comment is expected to carry its
            // author.
            Glide.with(mContext)
                    .load(comment.user.getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.getImageView(R.id.user_avatar));

            holder.getTextView(R.id.user_name).setText(comment.user.getNickname());
            // A reply shows the comment_reply_to string, formatted with the replied user's
            // nickname, directly followed by the comment text.
            if (comment.replyUser == null) {
                holder.getTextView(R.id.comment_content).setText(comment.content);
            } else {
                String replyTo = mContext.getString(R.string.comment_reply_to, comment.replyUser.getNickname());
                String content = replyTo + comment.content;
                holder.getTextView(R.id.comment_content).setText(content);
            }
            holder.getTextView(R.id.comment_date).setText(DateTimeUtil.dateToString(comment.getCreateDate(), "yyyy-MM-dd / HH:mm"));
            // The reply button is hidden on the logged-in user's own comments and shown otherwise;
            // it is set both ways because holders are reused across rows.
            if (AccountManager.isLogin() && TextUtils.equals(comment.user.getId(), AccountManager.getLoginUserId())) {
                holder.getView(R.id.btn_reply).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.btn_reply).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewTypeEx(int position) {
        // Position 0 is typed as the work row only when a work is set, matching getItemCount.
        return position == 0 && mWork != null ? VIEW_TYPE_WORK : VIEW_TYPE_COMMENT;
    }

    @Override
    public int getItemCount() {
        // For example, five comments with a work set give six rows; with no work they give five.
        return super.getItemCount() + (mWork != null ? 1 : 0);
    }

    @Override
    protected void onBindWorkViewHolder(CommonViewHolder holder, InwuWork work) {
        super.onBindWorkViewHolder(holder, work);

        // The work's owner always gets an enabled buy button. Anyone else, including a viewer who
        // is not logged in, gets it enabled only when the work is for sale.
        if (AccountManager.isLogin() && TextUtils.equals(mWork.getUser().getId(), AccountManager.getLoginUserId())) {
            holder.getView(R.id.btn_buy).setEnabled(true);
        } else {
            holder.getView(R.id.btn_buy).setEnabled(mWork.getForSale());
        }
    }

    public void updateWork(InwuWork work) {
        // This is a reference comparison: passing the same object does nothing, so edits made
        // inside the current work do not refresh row 0.
        if (mWork != work) {
            InwuWork oldWork = mWork;
            mWork = work;
            // The work row comes or goes with the work, as getItemCount counts it.
            if (oldWork == null) {
                notifyItemInserted(0);
            } else if (work == null) {
                notifyItemRemoved(0);
            } else {
                notifyItemChanged(0);
            }
        }
    }
}
