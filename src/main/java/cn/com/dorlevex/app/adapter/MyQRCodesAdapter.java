/*
 * Lists uploaded QR codes behind a fixed add-QR-code row at position 0. Data item i appears at
 * position i + 1, so getItemCount adds one and binding subtracts one. Each data row has a
 * swipe-out delete text view that is registered for clicks; onClick routes its taps to the delete
 * listener and all other clicks to the base class.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuQRCode;
import cn.com.dorlevex.app.util.DateTimeUtil;

import com.bumptech.glide.Glide;
import com.tubb.smrv.SwipeMenuLayout;

public class MyQRCodesAdapter extends BaseAdapter {
    /**
     * View type used only for the add row at position 0.
     */
    private static final int VIEW_TYPE_ADD_QRCODE = 1;

    private Context mContext;

    public MyQRCodesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Registers the delete text view for clicks when the layout has one; the add row's layout may
     * not, which is why it is checked for null.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull View itemView) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(itemView);
        TextView deleteTextView = (TextView) itemView.findViewById(R.id.smMenuViewRight);
        if (deleteTextView != null) {
            viewHolder.enableViewClickListener(deleteTextView);
        }
        return viewHolder;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        int layoutId;
        if (viewType == VIEW_TYPE_ADD_QRCODE) {
            layoutId = R.layout.list_add_qrcode_item;
        } else {
            layoutId = R.layout.list_qrcode_item;
        }
        return layoutId;
    }

    /**
     * Only positions 1 to size are data rows; position 0, the add row, has nothing to bind. With
     * three QR codes, positions 1, 2 and 3 show items 0, 1 and 2.
     */
    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        if (position >= 1 && position <= mListData.size()) {
            TextView deleteTextView = holder.getTextView(R.id.smMenuViewRight);
            if (deleteTextView != null) {
                // Tags the delete view with its adapter position, which is one more than the
                // item's index in mListData.
                deleteTextView.setTag(position);
            }

            InwuQRCode qrCode = (InwuQRCode) mListData.get(position - 1);
            Glide.with(mContext).load(qrCode.thumbnailUrl).crossFade().fitCenter().into(holder.getImageView(R.id.video_thumbnail));
            holder.getTextView(R.id.qrcode_name).setText(qrCode.name);
            String uploadDate = mContext.getString(R.string.label_qrcode_upload_date, DateTimeUtil.dateToString(qrCode.getCreateDate()));
            // formatFileSize turns the byte count into a readable size with a unit for the label.
            String videoSize = mContext.getString(R.string.label_qrcode_size, Formatter.formatFileSize(mContext, qrCode.size));
            holder.getTextView(R.id.qrcode_upload_date).setText(uploadDate);
            holder.getTextView(R.id.qrcode_video_size).setText(videoSize);
        }
    }

    /**
     * Only position 0 is given the add type; every other position keeps the base class type.
     */
    @Override
    public int getItemViewTypeEx(int position) {
        int viewType;
        if (position == 0) {
            viewType = VIEW_TYPE_ADD_QRCODE;
        } else {
            viewType = super.getItemViewTypeEx(position);
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add row, so an empty list still shows it.
        return super.getItemCount() + 1;
    }

    /**
     * As in the address list, any TextView click is taken as a delete. The position reported is
     * the list position, which counts the add row.
     */
    @Override
    public void onClick(View itemView, int position) {
        if (itemView instanceof TextView) {
            ViewParent parent = itemView.getParent();
            if (parent != null && parent instanceof SwipeMenuLayout) {
                ((SwipeMenuLayout)parent).smoothCloseRightMenu();
            }
            if (onDeleteItemListener != null) {
                onDeleteItemListener.onDeleteItem(position);
            }
        } else {
            super.onClick(itemView, position);
        }
    }
}
