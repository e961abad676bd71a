/*
 * Binds each designer in the list data to a row with a circular avatar and a nickname.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuUser;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class HomeHotDesignersAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * The context is kept for Glide loads and for the circle-crop transformation made on every
     * bind.
     */
    public HomeHotDesignersAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_hot_designer_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuUser hotDesigner = (InwuUser) mListData.get(position);
        // The placeholder shows until the avatar loads; the circle crop and the cross-fade are
        // applied to the loaded image.
        Glide.with(mContext)
                .load(hotDesigner.getAvatarUrl())
                .placeholder(R.drawable.ic_default_avatar_circle)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .crossFade()
                .into(holder.getImageView(R.id.user_avatar));
        holder.getTextView(R.id.user_name).setText(hotDesigner.getNickname());
    }
}
