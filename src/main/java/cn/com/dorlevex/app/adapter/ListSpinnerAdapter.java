/*
 * Backs a spinner with a list of items of any type, leaving subclasses only to say what text shows
 * for an item. getView and getDropDownView both go through one row builder that differs only in
 * the platform layout it inflates, so the closed spinner and its drop-down rows get the same text
 * colouring. The item list is shared state, replaced as a whole by setCategories, which then asks
 * the spinner to redraw.
 */
package cn.com.dorlevex.app.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter over a list, one row per item showing getTitle(item), drawn like
 * SquareProductsSpinnerAdapter's rows.
 */
public abstract class ListSpinnerAdapter<T> extends BaseAdapter {

    /**
     * Starts empty, so the spinner shows no rows until setCategories is called.
     */
    protected List<T> mItems = new ArrayList<>();

    protected abstract CharSequence getTitle(T item);

    /**
     * The list is kept, not copied.
     */
    public void setCategories(List<T> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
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

    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
            // The colour list is attached only when a row is first inflated; a reused row keeps it
            // and only its text is refreshed. Checked rows take the first colour; the empty state
            // set matches every other state, so those rows take the second.
            int[][] states = {{android.R.attr.state_checked}, new int[]{}};
            ColorStateList csl = new ColorStateList(states, new int[]{0xFFFF0000, 0xFF383838});
            ((TextView) view.findViewById(android.R.id.text1)).setTextColor(csl);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(getItem(position)));
        return view;
    }
}
