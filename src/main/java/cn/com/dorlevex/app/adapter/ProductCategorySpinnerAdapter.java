package cn.com.dorlevex.app.adapter;

import android.text.TextUtils;

import cn.com.dorlevex.app.model.InwuProductCategory;

/**
 * Spinner of product categories; the screens put their own "all" entry at index 0.
 */
public class ProductCategorySpinnerAdapter extends ListSpinnerAdapter<InwuProductCategory> {

    @Override
    protected CharSequence getTitle(InwuProductCategory item) {
        return item.name;
    }

    /**
     * The category with this id, or null.
     */
    public InwuProductCategory getItem(String id) {
        // Linear scan; the first match wins, and a null id matches a category whose id is null.
        for (InwuProductCategory category : mItems) {
            if (TextUtils.equals(category.getId(), id)) return category;
        }
        return null;
    }
}
