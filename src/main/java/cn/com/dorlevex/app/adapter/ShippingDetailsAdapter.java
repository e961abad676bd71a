/*
 * Shows one order's shipping page in a fixed row order: row 0 is the carrier and shipping status,
 * row 1 the order header, then one row per order item, a shipping-details header, and one row per
 * shipping detail. Positions map to types by arithmetic on getOrderItemsCount, with no cache, and
 * the bind methods turn the adapter position back into an index into items or into
 * getShippingDetailList. For example, 2 items and 3 details give 8 rows: 0 info, 1 header, 2–3
 * items, 4 details header, 5–7 details. No row is clickable.
 */
package cn.com.dorlevex.app.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderItem;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.util.DateTimeUtil;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShippingDetailsAdapter extends BaseAdapter {

	private static final int ITEM_TYPE_SHIPPING_INFO = 1;
	private static final int ITEM_TYPE_ORDER_HEADER = 2;
	private static final int ITEM_TYPE_ORDER_ITEM = 3;
	private static final int ITEM_TYPE_SHIPPING_DETAILS_HEADER = 4;
	private static final int ITEM_TYPE_SHIPPING_DETAILS = 5;

	private InwuOrder mOrder;

	public ShippingDetailsAdapter(InwuOrder order) {
		mOrder = order;
	}

	@Override
	public int onCreateViewLayoutID(int viewType) {
		int layoutId = 0;
		switch (viewType) {
			case ITEM_TYPE_SHIPPING_INFO:
				layoutId = R.layout.list_shipping_info_item;
				break;
			case ITEM_TYPE_ORDER_HEADER:
				layoutId = R.layout.list_order_header_item;
				break;
			case ITEM_TYPE_ORDER_ITEM:
				layoutId = R.layout.list_order_item;
				break;
			case ITEM_TYPE_SHIPPING_DETAILS_HEADER:
				layoutId = R.layout.list_shipping_details_header_item;
				break;
			// The default branch serves the detail rows and any other type value.
			default:	// ITEM_TYPE_SHIPPING_DETAILS
				layoutId = R.layout.list_shipping_details_item;
				break;
		}
		return layoutId;
	}

	@Override
	public void onBindViewHolderEx(CommonViewHolder holder, int position) {
		switch (holder.getItemViewType()) {

			case ITEM_TYPE_SHIPPING_INFO:
				bindShippingInfo(holder);
				break;

			case ITEM_TYPE_ORDER_HEADER:
				bindOrderHeader(holder);
				break;

			case ITEM_TYPE_ORDER_ITEM:
				// Order items start at position 2, after the info row and the order header.
				bindOrderItem(holder, position - 2);
				break;

			// The shipping-details header type has no case here, so that row is shown from its
			// layout unchanged.
			case ITEM_TYPE_SHIPPING_DETAILS:
				// The index into the detail list is the position minus the two top rows, the item
				// rows and the details header; with 2 items, position 5 becomes 0.
				bindShippingDetails(holder, position - 2 /* shipping details header */ - 1 - getOrderItemsCount());
				break;
		}
	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		if (mOrder != null) {
			itemCount += 1 + 1 + 1;	// shipping_info + order_header + shipping_details_header
			if (mOrder.items != null) {
				// itemCount is 3 at this point, so this assignment gives the same total as adding
				// the item count.
				itemCount = mOrder.items.size() + 3;
			}
			if (mOrder.getShippingDetailList() != null) {
				itemCount += mOrder.getShippingDetailList().size();
			}
		}
		return itemCount;
	}

	@Override
	public int getItemViewTypeEx(int position) {
		int viewType;
		if (position == 0) {
			viewType = ITEM_TYPE_SHIPPING_INFO;

		} else if (position == 1) {
			viewType = ITEM_TYPE_ORDER_HEADER;

		} else {
			position -= 2;
			if (position >= 0 && position < getOrderItemsCount()) {
				viewType = ITEM_TYPE_ORDER_ITEM;

			} else {
				position -= getOrderItemsCount();
				// After the two top rows and the item rows are subtracted, offset 0 is the details
				// header and every later offset is a detail row.
				if (position == 0) {
					viewType = ITEM_TYPE_SHIPPING_DETAILS_HEADER;
				} else {
					viewType = ITEM_TYPE_SHIPPING_DETAILS;
				}
			}
		}
		return viewType;
	}

	@Override
	protected boolean isItemClickable(int viewType) {
		return false;
	}

	public int getOrderItemsCount() {
		return mOrder != null && mOrder.items != null ? mOrder.items.size() : 0;
	}

	//
	// private methods
	//
	private void bindShippingInfo(CommonViewHolder holder) {
		// Only YunDa and ShunFeng set the logo and label; other methods leave whatever the holder
		// showed before.
		switch (mOrder.shippingMethod) {
			case YunDa:
				holder.getImageView(R.id.shipping_method_logo).setImageResource(R.drawable.ic_yunda);
				holder.getTextView(R.id.shipping_method).setText(R.string.label_yunda);
				break;
			case ShunFeng:
				holder.getImageView(R.id.shipping_method_logo).setImageResource(R.drawable.ic_shunfeng_express);
				holder.getTextView(R.id.shipping_method).setText(R.string.label_shunfeng);
				break;
		}
		switch (mOrder.shippingStatus) {
			case NONE:
				holder.getTextView(R.id.shipping_status).setText(R.string.label_shipping_status_unknown);
				break;
			case COLLECT:
				holder.getTextView(R.id.shipping_status).setText(R.string.label_shipping_status_collect);
				break;
			case ON_THE_WAY:
				holder.getTextView(R.id.shipping_status).setText(R.string.label_shipping_status_on_the_way);
				break;
			case PROBLEM:
				holder.getTextView(R.id.shipping_status).setText(R.string.label_shipping_status_problem);
				break;
			case SIGNED:
				holder.getTextView(R.id.shipping_status).setText(R.string.label_shipping_status_signed);
				break;
		}
		holder.getTextView(R.id.waybill_no).setText(mOrder.waybillNo);
	}

	private void bindOrderHeader(CommonViewHolder holder) {
		holder.getTextView(R.id.order_no).setText(mOrder.orderNo);
		switch (mOrder.status) {
			case UNPAID:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_unpaid);
				break;
			case PAID:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_paid);
				break;
			case MAKING:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_making);
				break;
			case DELIVERED:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_delivered);
				break;
			case FINISHED:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_finished);
				break;
			case CLOSED:
				holder.getTextView(R.id.order_status).setText(R.string.label_order_status_closed);
				break;
		}
	}

	private void bindOrderItem(CommonViewHolder holder, int orderItem) {
		// The type mapping only sends indexes from 0 to getOrderItemsCount() - 1 here.
		InwuOrderItem orderItemInfo = mOrder.items.get(orderItem);
		InwuWork work = new InwuWork();
		work.setId(orderItemInfo.workId);
		work.setProductId(orderItemInfo.productId);
		work.setAttributeValues(orderItemInfo.attributeValues);
		work.setResultUrls(new ArrayList<String>());
		work.getResultUrls().add(orderItemInfo.workResultUrl);
		WorkPreviewView workPreviewView = (WorkPreviewView) holder.getView(R.id.work_preview);
		if (workPreviewView != null) {
			workPreviewView.setWork(work);
		}
		holder.getTextView(R.id.work_name).setText(orderItemInfo.workName);
		holder.getTextView(R.id.designer_name).setText(orderItemInfo.workAuthorNickname);
		holder.getTextView(R.id.work_attribute_names).setText(orderItemInfo.attributeNames);
		holder.getTextView(R.id.quantity).setText("x " + orderItemInfo.quantity);
		holder.getTextView(R.id.work_price).setText(priceFormat((float) orderItemInfo.price / 100));
		holder.getImageView(R.id.cart_qrcode_mark).setVisibility(TextUtils.isEmpty(orderItemInfo.qrcodeId) ? View.INVISIBLE : View.VISIBLE);
	}

	private void bindShippingDetails(CommonViewHolder holder, int position) {
		// The detail at index 0 gets ic_circle_green, and every later one gets the smaller
		// variant.
		if (position == 0) {
			holder.getImageView(R.id.shipping_details_row_icon).setImageResource(R.drawable.ic_circle_green);
		} else {
			holder.getImageView(R.id.shipping_details_row_icon).setImageResource(R.drawable.ic_circle_green_small);
		}
		InwuOrder.InwuShippingDetail shippingDetail = (InwuOrder.InwuShippingDetail) mOrder.getShippingDetailList().get(position);
		holder.getTextView(R.id.shipping_details_content).setText(shippingDetail.content);
		// A datetime that cannot be parsed gives null, and the text is cleared so a reused row
		// does not keep an old time.
		Date datetime = DateTimeUtil.datetimeFromStringWithTimezone(shippingDetail.datetime);
		if (datetime != null) {
			holder.getTextView(R.id.shipping_details_datetime).setText(DateTimeUtil.datetimeShortToString(datetime));
		} else {
			holder.getTextView(R.id.shipping_details_datetime).setText(null);
		}
	}

	/**
	 * Whole values print without decimals, so 30.0 shows as ¥30; others use Float's text, so 30.5
	 * shows as ¥30.5.
	 */
	private String priceFormat(float price) {
		if (price == (int) price) {
			return String.format(Locale.US, "¥%d", (int) price);
		} else {
			return String.format(Locale.US, "¥%s", price);
		}
	}
}
