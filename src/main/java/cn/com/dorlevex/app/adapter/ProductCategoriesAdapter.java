/*
 * Backs a ListView of product categories: each row shows a banner image and a name, plus two
 * buttons whose clicks reach an OnButtonClickListener together with that row's category. Rows are
 * reused through a ViewHolder kept in the row's tag. Each bind stamps the current position on both
 * buttons under TAG_POSITION, and the shared onClick reads it back to find the category. Banners
 * load through Glide, sized to the screen width and 5/8 of that in height.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuProductCategory;

import com.bumptech.glide.Glide;

import java.util.List;

public class ProductCategoriesAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * This is the key under which each button carries its row position, set in getView and read in
	 * onClick.
	 */
	private static final int TAG_POSITION = 0x1000009A;

	public interface OnButtonClickListener {
		void onClickCategoryDescription(InwuProductCategory productCategory);
		void onClickOrderShow(InwuProductCategory productCategory);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private OnButtonClickListener mOnButtonClickListener;
	private List<InwuProductCategory> mProductCategories;
	private int mItemWidth;
	private int mItemFeatureHeight;

	public ProductCategoriesAdapter(Context context, OnButtonClickListener onButtonClickListener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mOnButtonClickListener = onButtonClickListener;

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		mItemWidth = size.x;
		// The banner height is 5/8 of the screen width; a 1080-pixel-wide display gives 675.
		mItemFeatureHeight = mItemWidth * 5 / 8;
	}

	@Override
	public int getCount() {
		return mProductCategories != null ? mProductCategories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mProductCategories != null && position >= 0 && position < mProductCategories.size() ? mProductCategories.get(position) : null;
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

			convertView = mInflater.inflate(R.layout.list_product_category_item, parent, false);
			holder.banner = (ImageView) convertView.findViewById(R.id.banner_image_view);
			holder.bannerCover = convertView.findViewById(R.id.banner_image_cover);
			holder.categoryName = (TextView) convertView.findViewById(R.id.category_name);
			holder.categoryView = convertView.findViewById(R.id.category_view);
			holder.categoryButtons = convertView.findViewById(R.id.category_buttons);

			holder.btnDesc = (TextView) convertView.findViewById(R.id.btn_product_description);
			holder.btnOrderShow = (TextView) convertView.findViewById(R.id.btn_product_order_show);

			holder.btnDesc.setOnClickListener(this);
			holder.btnOrderShow.setOnClickListener(this);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is re-stamped on every bind because a reused row still carries the position
		// it was last bound to.
		holder.btnDesc.setTag(TAG_POSITION, position);
		holder.btnOrderShow.setTag(TAG_POSITION, position);

		// getView is only called when getCount is above zero, so the list is non-null here.
		InwuProductCategory productCategory = mProductCategories.get(position);
		Glide.with(mContext)
				.load(productCategory.bannerUrl)
				.crossFade()
				.override(mItemWidth, mItemFeatureHeight)
				.into(holder.banner);
		holder.categoryName.setText(productCategory.name);
		return convertView;
	}

	public void setProductCategories(List<InwuProductCategory> productCategories) {
		// Only a different list instance triggers a refresh; changes inside the same list are not
		// reported.
		if (mProductCategories != productCategories) {
			mProductCategories = productCategories;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag(TAG_POSITION);
		// The stored position is checked against the current list, which may have changed since
		// the row was bound.
		if (position >= 0 && position < mProductCategories.size()) {
			InwuProductCategory productCategory = mProductCategories.get(position);
			if (mOnButtonClickListener != null) {
				switch (view.getId()) {
					case R.id.btn_product_description:
						mOnButtonClickListener.onClickCategoryDescription(productCategory);
						break;

					case R.id.btn_product_order_show:
						mOnButtonClickListener.onClickOrderShow(productCategory);
						break;
				}
			}
		}
	}

	public static class ViewHolder {
		public ImageView banner;
		public View bannerCover;
		public TextView categoryName;
		public View categoryView;
		public View categoryButtons;
		public TextView btnDesc;
		public TextView btnOrderShow;
	}
}
