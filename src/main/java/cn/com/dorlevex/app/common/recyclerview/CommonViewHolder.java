/*
 * Wraps a RecyclerView row, caches child views looked up by id, and turns taps on chosen child
 * views into a callback that carries the row's adapter position. The adapter passes itself as the
 * ViewOnClickListener, and enableViewClickListener makes this holder the click listener of each
 * chosen view.
 */
package cn.com.dorlevex.app.common.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SparseArray<View> views = new SparseArray<>();
    private ViewOnClickListener viewOnClickListener;

    public CommonViewHolder(View itemView) {
        this(itemView, null);
    }

    public CommonViewHolder(View itemView, ViewOnClickListener viewOnClickListener) {
        super(itemView);
        this.viewOnClickListener = viewOnClickListener;
    }

    public TextView getTextView(int viewId) {
        return (TextView) retrieveView(viewId);
    }

    public Button getButton(int viewId) {
        return (Button) retrieveView(viewId);
    }

    public ImageButton getImageButton(int viewId) {
        return (ImageButton) retrieveView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return (ImageView) retrieveView(viewId);
    }

    public View getView(int viewId) {
        return retrieveView(viewId);
    }

    /**
     * Looks up each id in the row once and reuses the cached view afterwards. An id that is not
     * found stores null, so it is searched again on the next call. The cast is unchecked, so a
     * wrong type fails with ClassCastException where the result is assigned.
     */
    protected <T extends View> T retrieveView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void enableViewClickListener(View view, Object tag) {
        if (view != null) {
            // A null tag leaves any existing tag on the view in place.
            if(tag != null) {
                view.setTag(tag);
            }
            view.setOnClickListener(this);
        }
    }

    public void enableViewClickListener(View view) {
        enableViewClickListener(view, null);
    }

    public void enableViewClickListener(int viewId, Object tag) {
        enableViewClickListener(retrieveView(viewId), tag);
    }

    public void enableViewClickListener(int viewId) {
        enableViewClickListener(viewId, null);
    }

    @Override
    public void onClick(View v) {
        if (viewOnClickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while adapter updates are
            // still waiting for layout.
            viewOnClickListener.onClick(v, getAdapterPosition());
        }
    }

    public interface ViewOnClickListener {
        void onClick(View v, int position);
    }
}
