/*
 * Provides a text-styling toolbar with a colour bar and a horizontal list of fonts. Touches on the
 * colour bar map the raw screen x to a colour and forward begin, move and end events to a
 * listener. Tapping a font stores its index and rebinds the old and new rows so the highlight
 * moves. The chosen font and the last colour stay in fields that callers read back through the
 * getters.
 */
package cn.com.dorlevex.app.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.databinding.FragmentTextToolbarBinding;
import cn.com.dorlevex.app.view.customview.ColorPickerBar;

import java.util.ArrayList;
import java.util.Arrays;

public class TextToolbar extends Fragment {
    private TextToolbarListener mListener;
    private FragmentTextToolbarBinding mBinding;
    private ArrayList<String> mFonts;
    /**
     * This is an index into mFonts; it starts at 0, so the first font counts as selected before
     * any tap.
     */
    private int mSelectedFontIndex;
    /**
     * Holds the last picked colour, starting at the colour bar's default; it only changes while a
     * listener is set, because the updates sit inside the listener checks.
     */
    private int mColor;

    public static TextToolbar newInstance() {
        TextToolbar fragment = new TextToolbar();
        return fragment;
    }

    public TextToolbar() {
        // These asset file names go straight to Typeface.createFromAsset; the first four rows show
        // the Chinese sample text, as chosen in onBindViewHolderEx.
        mFonts = new ArrayList<>(Arrays.asList("suxinshiguyinsongjian.ttf", "FYYH.ttf", "Base05.ttf","AAJAX.ttf",
                "AlphaWood.ttf", "AgincourtStd.otf", "Amiga_Forever_Pro.ttf", "Amiga_Forever_Pro.ttf",
                "Origram.otf", "SunriseDisco.ttf", "Confusions_on_a_Dancefloor.ttf", "germs.ttf",  "ROCKA.ttf", "Woodcutter_LSD_junior.ttf"));
        mSelectedFontIndex = 0;
        mColor = ColorPickerBar.defaultColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_text_toolbar, container, false);

        initColorPickerBar();
        initFontRecyclerView();

        return mBinding.getRoot();
    }

    public void setListener(TextToolbarListener listener) {
        mListener = listener;
    }

    private void initColorPickerBar() {
        mBinding.colorPickerBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking the action removes the pointer-index bits, so multi-touch events compare
                // as plain down, up and move codes.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The raw x is a screen coordinate; it is used to look up the colour and
                        // is truncated to an int for the listener.
                        float pressedDownX = event.getRawX();
                        if (mListener != null) {
                            mColor = mBinding.colorPickerBar.getColorForOffset(pressedDownX);
                            mListener.onTouchBeginColorView((int) pressedDownX, mColor);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.onTouchEndColorView();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float pressedMoveX = event.getRawX();
                        if (mListener != null) {
                            mColor = mBinding.colorPickerBar.getColorForOffset(pressedMoveX);
                            mListener.onTouchMoveColorView((int) pressedMoveX, mColor);
                        }
                        break;
                }

                // Consuming every event, including the down, makes sure the bar keeps receiving
                // the move and up events of the same gesture.
                return true;
            }
        });
    }

    private void initFontRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mBinding.recyclerViewFonts.setLayoutManager(layoutManager);

        final FontItemAdapter adapter = new FontItemAdapter();
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the font that is already selected does nothing, so no rebind and no
                // callback happen.
                if (position != mSelectedFontIndex) {
                    int lastSelectIndex = mSelectedFontIndex;
                    mSelectedFontIndex = position;

                    // Both rows are rebound so the selected state moves; for example, going from
                    // index 0 to 3 rebinds rows 0 and 3.
                    adapter.notifyItemChanged(lastSelectIndex);
                    adapter.notifyItemChanged(position);

                    if (mListener != null) {
                        TextView fontView = (TextView) view.findViewById(R.id.text_view_font);
                        mListener.onFontSelectChanged(mFonts.get(position));
                    }
                }
            }
        });
        adapter.setListData(mFonts);
        mBinding.recyclerViewFonts.setAdapter(adapter);
    }

    private class FontItemAdapter extends BaseAdapter {
        @Override
        public int onCreateViewLayoutID(int viewType) {
            return R.layout.list_font_item;
        }

        @Override
        public void onBindViewHolderEx(CommonViewHolder holder, int position) {
            TextView fontTextView = holder.getTextView(R.id.text_view_font);
            // Rows 0 to 3 show the Chinese sample text and every later row shows the English one.
            fontTextView.setText(position < 4 ? R.string.font_sample_text_cn : R.string.font_sample_text_en);
            // The typeface is built from the asset named by this row's list item each time the row
            // binds.
            Typeface type = Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), (String) getItem(position));
            fontTextView.setTypeface(type);
            fontTextView.setSelected(position == mSelectedFontIndex);
        }
    }

    public static Typeface typefaceFromFontName(Context context, String fontName) {
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

    public String getSelectedFontName() {
        return mFonts.get(mSelectedFontIndex);
    }

    /**
     * This uses getActivity(), so it needs the fragment to be attached to an activity.
     */
    public Typeface getSelectedFont() {
        return typefaceFromFontName(getActivity(), getSelectedFontName());
    }

    public int getColor() {
        return mColor;
    }

    public interface TextToolbarListener {
        public void onFontSelectChanged(String fontName);
        public void onTouchBeginColorView(int x, int colorForOffset);
        public void onTouchMoveColorView(int x, int colorForOffset);
        public void onTouchEndColorView();
    }
}
