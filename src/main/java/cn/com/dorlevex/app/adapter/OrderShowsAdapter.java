/*
 * Displays InwuOrderShow items, each with an image, in one of two layouts chosen by isGridLayout.
 * The grid layout shows only the image and the user's nickname. The list layout adds a circular
 * avatar, the work name, a quoted description and a like button with a count badge, and it enables
 * click listeners on the avatar and the like button. updateLikeButton is public so that a row's
 * like state can be redrawn on its view without a full rebind.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuOrderShow;

import com.bumptech.glide.Glide;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OrderShowsAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * Read when each holder is created and bound, so setGridLayout should be called before rows
     * are created; holders that already exist keep the layout they were inflated with.
     */
    protected boolean isGridLayout = false;

    public OrderShowsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return isGridLayout ? R.layout.grid_order_show_item : R.layout.list_order_show_item;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holderView = super.onCreateViewHolder(parent, viewType);

        if (!isGridLayout) {
            // Only the list layout has per-view click listeners; grid rows get none.
            holderView.enableViewClickListener(R.id.user_avatar);
            holderView.enableViewClickListener(R.id.order_show_like);
        }

        return holderView;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuOrderShow item = (InwuOrderShow) mListData.get(position);

        Glide.with(mContext).load(item.imageUrl)
                .centerCrop()
                .crossFade()
                .into(holder.getImageView(R.id.order_show_image));
        if (isGridLayout) {
            holder.getTextView(R.id.user_name).setText(item.user.getNickname());
        } else {
            Glide.with(mContext).load(item.user.getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.getImageView(R.id.user_avatar));
            holder.getTextView(R.id.user_name).setText(item.user.getNickname());
            holder.getTextView(R.id.work_name).setText(item.workName);

            TextView descView = holder.getTextView(R.id.order_show_desc);
            if (TextUtils.isEmpty(item.description)) {
                // INVISIBLE rather than GONE keeps the space for the description in the row.
                descView.setVisibility(View.INVISIBLE);
            } else {
                descView.setVisibility(View.VISIBLE);
                String desc = "\"" + item.description + "\"";
                descView.setText(desc);
            }

            updateLikeButton(holder.getView(R.id.order_show_like), item.isLike, item.likes);
        }
    }

    public void setGridLayout(boolean gridLayout) {
        isGridLayout = gridLayout;
    }

    public void updateLikeButton(View btnLike, boolean isLike, int likes) {
        TextView badgeView = (TextView) btnLike.findViewById(R.id.like_badge);

        btnLike.setSelected(isLike);
        // The badge is hidden at 0 likes and is capped at 99, so 150 likes shows as 99.
        badgeView.setVisibility(likes == 0 ? View.INVISIBLE : View.VISIBLE);
        if (likes > 0) {
            badgeView.setText(String.format(Locale.US, "%d", likes > 99 ? 99 : likes));
        }
    }
}
