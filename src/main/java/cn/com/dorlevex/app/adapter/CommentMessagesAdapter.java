/*
 * Lists comment messages as pairs of rows: an even row shows the commented work and the next odd
 * row shows the comment, both read from the list entry at position / 2. View type comes from the
 * row's parity and the item count adds the data count a second time. Only work rows respond to row
 * taps, while the avatar and reply button in comment rows get their own click listeners. The
 * stored context is used for loading avatars with Glide.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuCommentMessage;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentMessagesAdapter extends BaseAdapter {

    /**
     * These values equal position % 2, which lets getItemViewTypeEx map parity straight to a type.
     */
    private static final int ITEM_TYPE_WORK = 0;
    private static final int ITEM_TYPE_COMMENT = 1;

    private Context mContext;

    public CommentMessagesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // An unknown type leaves the layout id at 0.
        int layoutId = 0;
        switch (viewType) {
            case ITEM_TYPE_WORK:
                layoutId = R.layout.list_message_work_item;
                break;

            case ITEM_TYPE_COMMENT:
                layoutId = R.layout.list_comment_item;
                break;
        }
        return layoutId;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // Only comment rows have an avatar and a reply button to wire up.
        if (viewType == ITEM_TYPE_COMMENT) {
            viewHolder.enableViewClickListener(R.id.user_avatar);
            viewHolder.enableViewClickListener(R.id.btn_reply);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Each message takes two rows: the work, then the comment
        InwuCommentMessage commentMessage = (InwuCommentMessage) mListData.get(position / 2);

        // E.g. rows 4 and 5 both read entry 2; a null entry leaves the recycled row unbound.
        if (commentMessage != null) {
            switch (getItemViewTypeEx(position)) {
                case ITEM_TYPE_WORK:
                    WorkPreviewView workPreviewView = (WorkPreviewView) holder.getView(R.id.work);
                    workPreviewView.setWork(commentMessage.work);

                    holder.getTextView(R.id.work_name).setText(commentMessage.work.getName());
                    holder.getTextView(R.id.work_create_date).setText(
                            DateTimeUtil.dateToString(commentMessage.work.getCreateDate(), "yyyy-MM-dd / HH:mm"));
                    break;

                case ITEM_TYPE_COMMENT:
                    // The avatar is cropped to a circle, and a round placeholder shows until it
                    // loads.
                    Glide.with(mContext)
                            .load(commentMessage.comment.user.getAvatarUrl())
                            .placeholder(R.drawable.ic_default_avatar_circle)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .crossFade()
                            .into(holder.getImageView(R.id.user_avatar));

                    holder.getTextView(R.id.user_name).setText(commentMessage.comment.user.getNickname());
                    holder.getTextView(R.id.comment_content).setText(commentMessage.comment.content);
                    holder.getTextView(R.id.comment_date).setText(
                            DateTimeUtil.dateToString(commentMessage.comment.getCreateDate(), "yyyy-MM-dd / HH:mm"));
                    break;
            }
        }
    }

    @Override
    public int getItemViewTypeEx(int position) {
        int type;
        // For non-negative positions the remainder is only 0 or 1, so the default branch is
        // reached only for a negative position.
        switch (position % 2) {
            case 0:
                type = ITEM_TYPE_WORK;
                break;

            case 1:
                type = ITEM_TYPE_COMMENT;
                break;

            default:
                type = super.getItemViewTypeEx(position);
                break;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        // super.getItemCount() counts each message once (plus the footer); adding the count again
        // gives the two rows per message.
        int listCount = mListData != null ? mListData.size() : 0;

        return super.getItemCount() + listCount;
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        // Comment rows handle taps through their avatar and reply views instead.
        return viewType == ITEM_TYPE_WORK;
    }
}
