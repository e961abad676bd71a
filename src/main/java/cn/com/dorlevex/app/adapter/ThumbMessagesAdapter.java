/*
 * Lists thumb messages in pairs of rows: each message gets a content row showing the work or order
 * show it is about, then a row showing who gave the thumb and when. Row positions map to messages
 * by halving. The row's parity, together with the message's type, picks one of three view types,
 * each with its own layout. Thumb rows reuse the comment item layout, adjusted once when the
 * holder is created. A thumb row is not clickable as a whole; only its avatar is.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuThumbMessage;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ThumbMessagesAdapter extends BaseAdapter {

    /**
     * View type ids, used by onCreateViewLayoutID, onCreateViewHolder, binding and
     * isItemClickable, so each must stay distinct.
     */
    private static final int ITEM_TYPE_WORK = 0;
    private static final int ITEM_TYPE_ORDER_SHOW = 1;
    private static final int ITEM_TYPE_THUMB = 2;

    private Context mContext;

    public ThumbMessagesAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // An unknown view type matches no case and returns layout id 0.
        int layoutId = 0;
        switch (viewType) {
            case ITEM_TYPE_WORK:
                layoutId = R.layout.list_message_work_item;
                break;
            case ITEM_TYPE_ORDER_SHOW:
                layoutId = R.layout.list_message_order_show_item;
                break;
            case ITEM_TYPE_THUMB:
                layoutId = R.layout.list_comment_item;
                break;
        }
        return layoutId;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
        // The reply button is hidden and the text is fixed to the thumb label at creation, since
        // neither depends on the message; binding never touches these two views.
        if (viewType == ITEM_TYPE_THUMB) {
            viewHolder.getView(R.id.btn_reply).setVisibility(View.GONE);
            viewHolder.getTextView(R.id.comment_content).setText(R.string.label_thumb_you);
            viewHolder.enableViewClickListener(R.id.user_avatar);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Row 5 belongs to message 2 (5 / 2) and, being odd, is that message's thumb row; rows 4
        // and 5 share one message.
        final InwuThumbMessage message = (InwuThumbMessage) mListData.get(position / 2);
        if (message != null) {
            switch (getItemViewTypeEx(position)) {
                case ITEM_TYPE_WORK:
                    WorkPreviewView workPreviewView = (WorkPreviewView) holder.getView(R.id.work);
                    workPreviewView.setWork(message.getWork());
                    // A message without a work still passes null to the preview and shows "N/A"
                    // for both the name and the date.
                    if (message.getWork() != null) {
                        holder.getTextView(R.id.work_name).setText(message.getWork().getName());
                        holder.getTextView(R.id.work_create_date).setText(DateTimeUtil.dateToString(message
                                .getWork().getCreateDate(), "yyyy-MM-dd / HH:mm"));
                    } else {
                        holder.getTextView(R.id.work_name).setText("N/A");
                        holder.getTextView(R.id.work_create_date).setText("N/A");
                    }
                    break;
                case ITEM_TYPE_ORDER_SHOW:
                    if (message.getOrderShow() != null) {
                        Glide.with(mContext)
                                .load(message.getOrderShow().listSmallImageUrl)
                                .crossFade()
                                .into(holder.getImageView(R.id.order_show));
                        holder.getTextView(R.id.work_name).setText(message.getOrderShow().workName);
                        holder.getTextView(R.id.order_show_create_date).setText(DateTimeUtil
                                .dateToString(message.getOrderShow().getCreateDate(), "yyyy-MM-dd / HH:mm"));
                    } else {
                        // The image is cleared here because no Glide load replaces it in this
                        // branch, so a reused row would otherwise keep its earlier picture.
                        holder.getImageView(R.id.order_show).setImageDrawable(null);
                        holder.getTextView(R.id.work_name).setText("N/A");
                        holder.getTextView(R.id.order_show_create_date).setText("N/A");
                    }
                    break;
                case ITEM_TYPE_THUMB:
                    // The message's user is read without a null check, so every message must carry
                    // a user.
                    Glide.with(mContext)
                            .load(message.user.getAvatarUrl())
                            .placeholder(R.drawable.ic_default_avatar_circle)
                            .bitmapTransform(new CropCircleTransformation(mContext))
                            .crossFade()
                            .into(holder.getImageView(R.id.user_avatar));
                    holder.getTextView(R.id.user_name).setText(message.user.getNickname());
                    holder.getTextView(R.id.comment_date).setText(DateTimeUtil.dateToString(
                            message.getThumbDate(), "yyyy-MM-dd / HH:mm"));
                    break;
            }
        }
    }

    @Override
    public int getItemViewTypeEx(int position) {
        switch (position % 2) {
            case 0:
                // Each message occupies two rows: its content row and its thumb row
                InwuThumbMessage message = (InwuThumbMessage) mListData.get(position / 2);
                // Any type other than Work, including a null type, is shown as an order show.
                return message.type == InwuThumbMessage.ThumbMessageType.Work ?
                        ITEM_TYPE_WORK : ITEM_TYPE_ORDER_SHOW;
            case 1:
                return ITEM_TYPE_THUMB;
        }
        return super.getItemViewTypeEx(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row per message to the base count; if the base counts one row per message, 3
        // messages give 6 rows, which matches the position / 2 lookup.
        int count = mListData != null ? mListData.size() : 0;
        return super.getItemCount() + count;
    }

    @Override
    protected boolean isItemClickable(int viewType) {
        // Content rows respond to clicks as whole items, while thumb rows respond only through the
        // avatar listener enabled at creation.
        return viewType != ITEM_TYPE_THUMB;
    }
}
