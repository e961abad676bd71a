/*
 * Binds each activity in the base adapter's list data to a row of the square activities list: a
 * cover image loaded through Glide, an optional category label, the title and the description.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuActivity;

import com.bumptech.glide.Glide;

public class SquareActivityAdapter extends BaseAdapter {

    private Context mContext;

    public SquareActivityAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_square_activity_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        // Items in the base adapter's list data must be InwuActivity instances; any other type
        // fails this cast.
        final InwuActivity activity = (InwuActivity) mListData.get(position);
        Glide.with(mContext)
                .load(activity.imageUrl)
                .fitCenter()
                .crossFade()
                .into(holder.getImageView(R.id.activity_image));
        // Both branches set visibility because rows are reused, and INVISIBLE rather than GONE
        // keeps the category's space, so rows with and without a category keep the same shape.
        if (activity.category != null) {
            holder.getTextView(R.id.activity_category).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.activity_category).setText(activity.category.name);
        } else {
            holder.getTextView(R.id.activity_category).setVisibility(View.INVISIBLE);
        }
        holder.getTextView(R.id.activity_title).setText(activity.title);
        holder.getTextView(R.id.activity_description).setText(activity.description);
    }
}
