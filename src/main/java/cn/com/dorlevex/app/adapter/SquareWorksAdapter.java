/*
 * Binds works to either grid or list rows, chosen by the isGridLayout flag. Grid rows show only
 * the preview and the name. List rows also show the author's avatar, name and follow button, the
 * creation time, a recommendation flag, and like, collect and comment buttons with count badges.
 * The update*Button methods are public and take their views directly, so they work on any view
 * that holds the same child ids. onBindWorkViewHolder takes a work instead of a position.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import com.bumptech.glide.Glide;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SquareWorksAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * Read when holders are created and when they are bound, so it should be set before rows
     * exist; setGridLayout does not refresh rows already shown.
     */
    protected boolean isGridLayout = false;

    public SquareWorksAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return isGridLayout ? R.layout.grid_square_work_item : R.layout.list_square_work_item;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // Only list rows get child click listeners, for the avatar, follow, like and collect
        // views; grid rows get none.
        if (!isGridLayout) {
            viewHolder.enableViewClickListener(R.id.user_avatar);
            viewHolder.enableViewClickListener(R.id.btn_follow);
            viewHolder.enableViewClickListener(R.id.square_like);
            viewHolder.enableViewClickListener(R.id.square_collect);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        final InwuWork work = (InwuWork) mListData.get(position);
        onBindWorkViewHolder(holder, work);
    }

    protected void onBindWorkViewHolder(CommonViewHolder holder, final InwuWork work) {
        WorkPreviewView workPreview = (WorkPreviewView) holder.getImageView(R.id.square_work);
        // A null lookup is tolerated here, and the preview is skipped.
        if (workPreview != null) {
            workPreview.setWork(work);
        }
        if (isGridLayout) {
            holder.getTextView(R.id.work_name).setText(work.getName());
        } else {
            // In list mode the work must have a non-null user, because its avatar, nickname, id
            // and follower state are all read here.
            Glide.with(mContext)
                    .load(work.getUser().getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.getImageView(R.id.user_avatar));
            holder.getTextView(R.id.user_name).setText(work.getUser().getNickname());
            // Formats the date as year-month-day, then a slash, then the time in 24-hour form.
            holder.getTextView(R.id.work_create_date).setText(DateTimeUtil.dateToString(work.getCreateDate(),
                    "yyyy-MM-dd / HH:mm"));

            updateFollowButton(holder.getImageButton(R.id.btn_follow), work.getUser().getId(), work.getOwnerFollower());

            holder.getView(R.id.recommend_flag).setVisibility(
                    work.getSpeciallyRecommend() ? View.VISIBLE : View.INVISIBLE);

            holder.getTextView(R.id.work_name).setText(work.getName());
            updateLikeButton(holder.getView(R.id.square_like), work.getLike(), work.getLikes());
            updateCollectButton(holder.getView(R.id.square_collect), work.getCollect(), work.getCollections());
            updateCommentButton(holder.getView(R.id.square_comment), work.getComments());
        }
    }

    public void updateFollowButton(@NonNull ImageButton btnFollow, String userId, boolean isOwnerFollower) {
        // The button is hidden only when the logged-in user owns the work; otherwise it is shown
        // with the following or the follow icon, as isOwnerFollower says.
        if (AccountManager.isLogin() &&
                TextUtils.equals(AccountManager.getLoginUserId(), userId)) {
            btnFollow.setVisibility(View.INVISIBLE);
        } else {
            if (btnFollow.getVisibility() != View.VISIBLE) {
                btnFollow.setVisibility(View.VISIBLE);
            }
            btnFollow.setImageResource(isOwnerFollower ?
                    R.drawable.ic_following : R.drawable.ic_follow);
        }
    }

    public void updateLikeButton(View btnLike, boolean isLike, int likes) {
        TextView badge = (TextView)btnLike.findViewById(R.id.like_badge);
        btnLike.setSelected(isLike);
        // INVISIBLE keeps the badge's space; counts above 99 are capped, so 150 shows as "99", and
        // Locale.US keeps the digits ASCII.
        badge.setVisibility(likes == 0 ? View.INVISIBLE : View.VISIBLE);
        if (likes > 0) {
            badge.setText(String.format(Locale.US, "%d", likes > 99 ? 99 : likes));
        }
    }

    public void updateCollectButton(View btnCollect, boolean isCollect, int collects) {
        TextView badge = (TextView)btnCollect.findViewById(R.id.collect_badge);
        // Same rules as the like badge: 0 hides it, and anything above 99 shows "99".
        btnCollect.setSelected(isCollect);
        badge.setVisibility(collects == 0 ? View.INVISIBLE : View.VISIBLE);
        if (collects > 0) {
            badge.setText(String.format(Locale.US, "%d", collects > 99 ? 99 : collects));
        }
    }

    public void updateCommentButton(View btnComment, int comments) {
        TextView badge = (TextView)btnComment.findViewById(R.id.comment_badge);
        // Unlike the like and collect buttons, which reflect the user's own state, the comment
        // button is selected whenever the work has any comments.
        btnComment.setSelected(comments > 0);
        badge.setVisibility(comments == 0 ? View.INVISIBLE : View.VISIBLE);
        if (comments > 0) {
            badge.setText(String.format(Locale.US, "%d", comments > 99 ? 99 : comments));
        }
    }

    public void setGridLayout(boolean gridLayout) {
        isGridLayout = gridLayout;
    }
}
