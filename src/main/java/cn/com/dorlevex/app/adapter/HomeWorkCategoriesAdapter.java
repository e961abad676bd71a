/*
 * Shows each work subcategory in the list data as an image tile with its name, loading the image
 * through Glide.
 */
package cn.com.dorlevex.app.adapter;

import android.widget.ImageView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuWorkCategory;

import com.bumptech.glide.Glide;

public class HomeWorkCategoriesAdapter extends BaseAdapter {

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_work_category_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuWorkCategory.InwuWorkSubCategory subCategory = (InwuWorkCategory.InwuWorkSubCategory) mListData.get(position);

        ImageView imageView = holder.getImageView(R.id.category_image);
        // Uses the image view's own context, so the adapter needs no context of its own; center
        // crop fills the tile.
        Glide.with(imageView.getContext())
                .load(subCategory.imageUrl)
                .crossFade()
                .centerCrop()
                .into(imageView);
        holder.getTextView(R.id.category_title).setText(subCategory.name);
    }
}
