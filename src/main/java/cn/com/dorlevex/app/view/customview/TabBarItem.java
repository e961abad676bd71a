/*
 * Tab bar entry made of an icon and a title inflated from a layout, with its initial active state,
 * icon resource and title read from XML attributes. The active flag is copied onto the selected
 * state of both child views, so selector drawables and colors can show which tab is current;
 * setActivate changes it later.
 */
package cn.com.dorlevex.app.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;

public class TabBarItem extends LinearLayout {

    ImageView mImageView;
    TextView mTextView;

    Boolean mActivate;
    int mSrcDrawableId;
    String mTitle;

    public TabBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root returns this item, so the lookups below search its newly
        // added children.
        View view = View.inflate(context, R.layout.tab_bar_item, this);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TabBarItem,
                0, 0);

        // Reads happen inside try so that the TypedArray is recycled even if a read throws.
        try {
            mActivate = a.getBoolean(R.styleable.TabBarItem_Activate, false);
            // Defaults to -1 when the attribute is not given.
            mSrcDrawableId = a.getResourceId(R.styleable.TabBarItem_SrcDrawable, -1);
            mTitle = a.getString(R.styleable.TabBarItem_Title);

        } finally {
            a.recycle();
        }

        mImageView = (ImageView)view.findViewById(R.id.image_view_thumbnail);
        mImageView.setSelected(mActivate);

        mTextView = (TextView)view.findViewById(R.id.text_view_title);
        mTextView.setSelected(mActivate);

        mImageView.setImageResource(mSrcDrawableId);
        mTextView.setText(mTitle);
    }

    public Boolean getActivate() {
        return mActivate;
    }

    public void setActivate(Boolean activate) {
        mActivate = activate;
        mImageView.setSelected(mActivate);
        mTextView.setSelected(mActivate);
    }


}
