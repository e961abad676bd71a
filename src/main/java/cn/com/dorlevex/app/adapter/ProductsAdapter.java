/*
 * Builds the product list's rows in code instead of from a layout: each row is a FrameLayout
 * holding a full-size, centre-cropped ImageView and a white, shadowed name label pinned to the
 * bottom-start corner. The constructor reads the display width once to fix the size that pictures
 * are decoded at. getView reuses rows through a ViewHolder kept in the row's tag and loads each
 * product's picture with Glide. setProducts replaces the product list as a whole, and getCount
 * treats a list not yet set as empty.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlevex.app.model.InwuProduct;
import cn.com.dorlevex.app.view.customview.SlidingListView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of ProductsActivity's SlidingListView: the product's picture (its first colour) filling the
 * row, its name at the bottom. Rows start at the list's item height; the list resizes them.
 */
public class ProductsAdapter extends BaseAdapter {

    private Context mContext;
    private List<InwuProduct> mProducts;
    private int mImageWidth;
    private int mImageHeight;

    public ProductsAdapter(Context context) {
        mContext = context;

        // Pictures are loaded at the size of the featured row, 8:5 at full display width
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        mImageWidth = size.x;
        // For example, a display 1080 pixels wide gives 1080 x 675; integer division drops any
        // remainder.
        mImageHeight = size.x * 5 / 8;
    }

    @Override
    public int getCount() {
        return mProducts != null ? mProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            FrameLayout row = new FrameLayout(mContext);
            // The parent must be a SlidingListView: the cast takes the row's starting height from
            // it, and any other parent throws ClassCastException.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ((SlidingListView) parent).getItemHeight()));

            holder.image = new ImageView(mContext);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            holder.name = new TextView(mContext);
            holder.name.setTextColor(Color.WHITE);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.name.setShadowLayer(4, 0, 1, Color.BLACK);
            // 16 dp in pixels, for example 32 at density 2.0; the cast truncates any fraction.
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            holder.name.setPadding(padding, padding, padding, padding);
            row.addView(holder.name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

            // The tag lets a recycled row hand back its two views without searching its children.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InwuProduct product = mProducts.get(position);
        holder.name.setText(product.getName());
        // Glide receives the recycled ImageView each time, so a new load into the same view
        // replaces one still running for an earlier position. override keeps the decode size at
        // the one computed in the constructor, whatever the row's current height.
        Glide.with(mContext)
                .load(product.getColorImageUrl(0))
                .centerCrop()
                .crossFade()
                .override(mImageWidth, mImageHeight)
                .into(holder.image);
        return convertView;
    }

    public List<InwuProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(List<InwuProduct> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
