/*
 * Feeds a spinner whose first entry is a fixed "show all" label and whose other entries are the
 * products, shifted down by one position. Both the closed view and the drop-down rows are built by
 * createViewFromResource from platform spinner layouts. The product list is replaced as a whole
 * through setProducts.
 */
package cn.com.dorlevex.app.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuProduct;

import java.util.ArrayList;
import java.util.List;

public class SquareProductsSpinnerAdapter extends BaseAdapter {

    private List<InwuProduct> mProducts = new ArrayList<>();

    @Override
    public int getCount() {
        // Adds one row for the "show all" entry, so three products give a count of 4.
        return mProducts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 maps to null; position 3 maps to product index 2.
        return position == 0 ? null : mProducts.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    public void setProducts(List<InwuProduct> products) {
        // The lists are compared by reference, so passing the same list object again after
        // changing it does not notify; the list must not be null, since getCount calls size().
        if (mProducts != products) {
            mProducts = products;
            notifyDataSetChanged();
        }
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
            text = (TextView) view.findViewById(android.R.id.text1);
            // The empty state set matches every state, so it must come last or the checked color
            // would never apply; these colors are set only when a view is newly inflated.
            int[][] states = {{android.R.attr.state_checked}, new int[]{}};
            ColorStateList csl = new ColorStateList(states, new int[] { 0xFFFF0000, 0xFF383838 });
            text.setTextColor(csl);
        } else {
            view = convertView;
        }

        if (position == 0) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(R.string.label_show_all);
        } else {
            InwuProduct item = (InwuProduct) getItem(position);
            if (item != null) {
                text = (TextView) view.findViewById(android.R.id.text1);
                text.setText(item.getName());
            }
        }

        return view;
    }
}
