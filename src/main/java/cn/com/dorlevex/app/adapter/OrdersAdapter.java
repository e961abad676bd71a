/*
 * Lays out a list of orders in a RecyclerView as one flat run of rows: each order becomes a header
 * row, one row per order item, and a footer row. mItemTypeCache holds that layout. The header slot
 * stores the InwuOrder itself, and item and footer slots store Integer type codes. View types,
 * binding, finding the owning order and removing a deleted order all walk back through the cache
 * to the nearest header. setListData rebuilds the cache from scratch, dataSizeChanged appends rows
 * for orders added after the old size, and onOrderDeleted and onOrderStatusChanged keep the cache
 * and the change notifications in step with edits.
 */
package cn.com.dorlevex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Event;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuOrder;
import cn.com.dorlevex.app.model.InwuOrderItem;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.view.customview.WorkPreviewView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends BaseAdapter {

	private static final int ITEM_TYPE_ORDER_HEADER = 1;
	private static final int ITEM_TYPE_ORDER_ITEM = 2;
	private static final int ITEM_TYPE_ORDER_FOOTER = 3;

	/**
	 * Each entry is an InwuOrder for a header, or ITEM_TYPE_ORDER_ITEM or ITEM_TYPE_ORDER_FOOTER.
	 * For example, order A with two items and order B with none give [A, 2, 2, 3, B, 3].
	 */
	private List<Object> mItemTypeCache = new ArrayList<>();

	@Override
	public int onCreateViewLayoutID(int viewType) {
		int layoutId = 0;
		switch (viewType) {
			case ITEM_TYPE_ORDER_HEADER:
				layoutId = R.layout.list_order_header_item;
				break;
			case ITEM_TYPE_ORDER_ITEM:
				layoutId = R.layout.list_order_item;
				break;
			case ITEM_TYPE_ORDER_FOOTER:
				layoutId = R.layout.list_order_footer_item;
				break;
		}
		return layoutId;
	}

	@Override
	public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only footers get the pay, delete and complete buttons enabled for clicks, and only item
		// rows get the show button; headers keep the holder the base class built.
		CommonViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
		if (viewType == ITEM_TYPE_ORDER_FOOTER) {
			viewHolder.enableViewClickListener(R.id.btn_pay_order);
			viewHolder.enableViewClickListener(R.id.btn_delete_order);
			viewHolder.enableViewClickListener(R.id.btn_complete_order);

		} else if (viewType == ITEM_TYPE_ORDER_ITEM) {
			viewHolder.enableViewClickListener(R.id.btn_order_show);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolderEx(CommonViewHolder holder, int position) {
		switch (holder.getItemViewType()) {

			case ITEM_TYPE_ORDER_HEADER:
				// The spacer is hidden on the header at position 0 and shown on every later
				// header, so it appears only between orders.
				holder.getView(R.id.section_space).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
				InwuOrder order = getOrder(position);
				if (order != null) {
					holder.getTextView(R.id.order_no).setText(order.orderNo);
					switch (order.status) {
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
				break;

			case ITEM_TYPE_ORDER_ITEM:
				bindOrderItem(holder, position);
				break;

			case ITEM_TYPE_ORDER_FOOTER:
				bindOrderFooter(holder, position);
				break;
		}
	}

	@Override
	public int getItemCount() {
		// When the base class shows a footer, one extra position follows the cache;
		// getItemViewTypeEx hands that position to super.
		int itemCount = mItemTypeCache.size();
		if (mFooterType != FOOTER_TYPE.FOOTER_NONE) {
			itemCount += 1;
		}
		return itemCount;
	}

	@Override
	public void setListData(List<?> listData) {
		// Only a different list instance triggers a rebuild, so growth of the same list has to be
		// reported through dataSizeChanged.
		if (mListData != listData) {
			mListData = listData;
			buildItemTypeCache(0);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemViewTypeEx(int position) {
		int viewType;
		if (position >= 0 && position < mItemTypeCache.size()) {
			Object o = mItemTypeCache.get(position);
			if (o instanceof InwuOrder) {
				viewType = ITEM_TYPE_ORDER_HEADER;
			} else {
				// Entries that are not headers are the Integer type codes that buildItemTypeCache
				// stored, unboxed here.
				viewType = (int) o;
			}

		} else {
			viewType = super.getItemViewTypeEx(position);
		}
		return viewType;
	}

	@Override
	protected boolean isItemClickable(int viewType) {
		// Footer rows are never clickable as a whole; only their buttons react.
		return viewType != ITEM_TYPE_ORDER_FOOTER && super.isItemClickable(viewType);
	}

	/**
	 * The orders from index oldDataSize onward in mListData are appended to the cache. For
	 * example, with 6 cached rows and one new order of 1 item, 3 rows are added and reported as
	 * inserted at 6, count 3.
	 */
	public void dataSizeChanged(int oldDataSize) {
		int oldSize = mItemTypeCache.size();
		buildItemTypeCache(oldDataSize);
		int newSize = mItemTypeCache.size();

		notifyItemRangeInserted(oldSize, newSize - oldSize);
	}

	public boolean isOrderHeader(int position) {
		if (position >= 0 && position < mItemTypeCache.size()) {
			Object o = mItemTypeCache.get(position);
			return o instanceof InwuOrder;
		}
		return false;
	}

	//
	// private methods
	//
	private void bindOrderItem(CommonViewHolder holder, int position) {
		if (position >= 0 && position < mItemTypeCache.size()) {
			int orderItem = 0;
			InwuOrder order = null;
			// The walk counts the item rows between this row and its header, which gives this
			// row's index in order.items. For example, in [A, 2, 2, 3] position 2 counts one row,
			// then hits A, so it binds A.items[1].
			for (int i = position - 1; i >= 0; --i) {
				Object o = mItemTypeCache.get(i);
				if (o instanceof InwuOrder) {
					order = (InwuOrder) o;
					break;
				}
				orderItem += 1;
			}

			if (order != null && order.items != null && orderItem < order.items.size()) {
				InwuOrderItem orderItemInfo = order.items.get(orderItem);
				InwuWork work = new InwuWork();
				work.setId(orderItemInfo.workId);
				work.setProductId(orderItemInfo.productId);
				work.setAttributeValues(orderItemInfo.attributeValues);
				// A temporary InwuWork is built from the item's fields so that WorkPreviewView can
				// render it with its single result URL.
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
				// The price is divided by 100 before formatting, so 1250 becomes 12.5 and shows as
				// ¥12.5.
				holder.getTextView(R.id.work_price).setText(priceFormat((float) orderItemInfo.price / 100));
				holder.getImageView(R.id.cart_qrcode_mark)
						.setVisibility(TextUtils.isEmpty(orderItemInfo.qrcodeId) ? View.INVISIBLE : View.VISIBLE);

				// The show button appears only on finished orders, and it is disabled once the
				// item's isShown is set.
				if (order.status == InwuOrder.OrderStatus.FINISHED) {
					holder.getButton(R.id.btn_order_show).setVisibility(View.VISIBLE);
					holder.getButton(R.id.btn_order_show).setEnabled(!orderItemInfo.isShown);

				} else {
					// INVISIBLE rather than GONE keeps the button's space in the row layout.
					holder.getButton(R.id.btn_order_show).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void bindOrderFooter(CommonViewHolder holder, int position) {
		InwuOrder item = getOrder(position);
		if (item != null) {

			int itemCount = 0;
			if (item.items != null) {
				// The count is the sum of quantities, not of lines: items with quantities 2 and 3
				// give 5.
				for (InwuOrderItem orderItem : item.items) {
					itemCount += orderItem.quantity;
				}
			}
			TextView tvItemCount = holder.getTextView(R.id.order_item_count);
			tvItemCount.setText(tvItemCount.getContext().getString(R.string.label_order_item_count, itemCount));

			TextView tvFinalPrice = holder.getTextView(R.id.order_final_price);
			tvFinalPrice.setText(tvFinalPrice.getContext().getString(R.string.label_order_final_price, priceFormat((float) item.payment / 100)));

			// Views are recycled, so each status sets every button it uses; PAID and MAKING hide
			// the whole container and leave the buttons inside as they were.
			switch (item.status) {
				case UNPAID:
					holder.getView(R.id.order_footer_buttons).setVisibility(View.VISIBLE);
					holder.getView(R.id.btn_pay_order).setVisibility(View.VISIBLE);	// pay order
					holder.getView(R.id.btn_delete_order).setVisibility(View.VISIBLE);	// delete order
					holder.getView(R.id.btn_complete_order).setVisibility(View.GONE);
					break;

				case PAID:
				case MAKING:
					holder.getView(R.id.order_footer_buttons).setVisibility(View.GONE);
					break;

				case DELIVERED:
					holder.getView(R.id.order_footer_buttons).setVisibility(View.VISIBLE);
					holder.getView(R.id.btn_pay_order).setVisibility(View.GONE);	// pay order
					holder.getView(R.id.btn_delete_order).setVisibility(View.GONE);	// delete order
					holder.getView(R.id.btn_complete_order).setVisibility(View.VISIBLE);
					break;

				case FINISHED:
				case CLOSED:
					holder.getView(R.id.order_footer_buttons).setVisibility(View.VISIBLE);
					holder.getView(R.id.btn_pay_order).setVisibility(View.GONE);	// pay order
					holder.getView(R.id.btn_delete_order).setVisibility(View.VISIBLE);	// delete order
					holder.getView(R.id.btn_complete_order).setVisibility(View.GONE);
					break;
			}

		}
	}

	/**
	 * With oldDataSize 0 the cache is cleared and rebuilt; otherwise rows are appended only for
	 * orders from that index on. Every element of mListData is cast to InwuOrder, and an order
	 * with null items yields just a header and a footer.
	 */
	private void buildItemTypeCache(int oldDataSize) {
		if (oldDataSize == 0) {
			mItemTypeCache.clear();
		}

		if (mListData != null) {
			for (int i = oldDataSize; i < mListData.size(); ++i) {
				InwuOrder order = (InwuOrder) mListData.get(i);
				mItemTypeCache.add(order);
				if (order.items != null) {
					for (int j = 0; j < order.items.size(); ++j) {
						mItemTypeCache.add(ITEM_TYPE_ORDER_ITEM);
					}
				}
				mItemTypeCache.add(ITEM_TYPE_ORDER_FOOTER);
			}
		}
	}

	/**
	 * Non-header positions recurse upward one row at a time until they reach a header.
	 * Out-of-range positions, including the base footer, return null.
	 */
	public InwuOrder getOrder(int position) {
		InwuOrder order = null;
		if (position >= 0 && position < mItemTypeCache.size()) {
			Object o = mItemTypeCache.get(position);
			if (o instanceof InwuOrder) {
				order = (InwuOrder) o;

			} else {
				order = getOrder(position - 1);	// look for the header above
			}
		}
		return order;
	}

	/**
	 * orderItem starts at -1, so a header position yields null and an item row yields its index.
	 * In [A, 2, 2, 3] position 2 walks back two steps to A and gives PostOrderShow(A, 1).
	 */
	public Event.PostOrderShow getPostOrderShow(int position) {
		int orderItem = -1;
		Event.PostOrderShow postOrderShow = null;
		while (position >= 0 && position < mItemTypeCache.size()) {
			Object o = mItemTypeCache.get(position);
			if (o instanceof InwuOrder) {
				if (orderItem != -1) {
					postOrderShow = new Event.PostOrderShow((InwuOrder) o, orderItem);
				}
				break;
			}
			orderItem += 1;
			position -= 1;
		}
		return postOrderShow;
	}

	/**
	 * Any row of the order may be passed; the scan back finds its header. Only the cache and the
	 * notification change here, and mListData is left as is.
	 */
	public void onOrderDeleted(int orderHeaderPosition) {
		if (orderHeaderPosition >= 0 && orderHeaderPosition < mItemTypeCache.size()) {
			InwuOrder order = null;
			int positionStart = orderHeaderPosition;
			for (int i = positionStart; i >= 0; --i) {
				Object o = mItemTypeCache.get(i);
				if (o instanceof InwuOrder) {
					positionStart = i;
					order = (InwuOrder) o;
					break;
				}
			}
			if (order != null) {
				int counts = 0;
				// header
				counts += 1;
				// items
				if (order.items != null) {
					// The count must match the layout buildItemTypeCache made: one header, one row
					// per item, one footer.
					counts += order.items.size();
				}
				// footer
				counts += 1;
				for (int i = positionStart; i < positionStart + counts; ++i) {
					// Each removal shifts the following rows down, so the same index is removed
					// counts times.
					mItemTypeCache.remove(positionStart);	// always remove the item at positionStart
				}

				notifyItemRangeRemoved(positionStart, counts);
			}

		}
	}

	public void onOrderStatusChanged(int orderHeaderPosition) {
		if (orderHeaderPosition >= 0 && orderHeaderPosition < mItemTypeCache.size()) {
			InwuOrder order = null;
			int positionStart = orderHeaderPosition;
			for (int i = positionStart; i >= 0; --i) {
				Object o = mItemTypeCache.get(i);
				if (o instanceof InwuOrder) {
					positionStart = i;
					order = (InwuOrder) o;
					break;
				}
			}
			if (order != null) {
				// The header, the item rows (their show buttons) and the footer all follow the
				// status, so the whole order is refreshed.
				notifyItemRangeChanged(positionStart, 2 + (order.items != null ? order.items.size() : 0));
			}

		}
	}

	/**
	 * Whole values print without decimals, so 12.0 shows as ¥12; other values use Float's own
	 * text, so 12.5 shows as ¥12.5.
	 */
	private String priceFormat(float price) {
		if (price == (int) price) {
			return String.format(Locale.US, "¥%d", (int) price);
		} else {
			return String.format(Locale.US, "¥%s", price);
		}
	}
}
