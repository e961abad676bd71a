package cn.com.dorlevex.app.common;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Runs contact queries off the main thread and hands the cursor to the listener.
 */
public class ContactAsyncHandler extends AsyncQueryHandler {

    private final AsyncQueryListener mListener;

    public ContactAsyncHandler(ContentResolver cr, AsyncQueryListener listener) {
        super(cr);
        mListener = listener;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // AsyncQueryHandler calls this on the thread that created the handler. The cursor can be
        // null if the query failed, and this class never closes it, so the listener owns it.
        mListener.onQueryComplete(token, cookie, cursor);
    }

    public interface AsyncQueryListener {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }
}
