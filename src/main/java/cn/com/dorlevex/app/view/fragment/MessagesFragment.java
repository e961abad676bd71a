/*
 * Shows two buttons that open the comment-message and thumb-message screens. On resume it asks the
 * host listener to set up the toolbar for the messages page.
 */
package cn.com.dorlevex.app.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.view.activity.message.CommentMessagesActivity;
import cn.com.dorlevex.app.view.activity.message.ThumbMessagesActivity;

/**
 * 消息标签：评论消息和点赞消息两个入口
 */
public class MessagesFragment extends BaseMainFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        rootView.findViewById(R.id.btn_comment_messages).setOnClickListener(this);
        rootView.findViewById(R.id.btn_thumb_messages).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListener != null) {
            // mListener may be null, in which case the toolbar is left as it is.
            mListener.onSetupToolbarForMessagesPage();
        }
    }

    @Override
    public void onClick(View v) {
        // 消息都属于当前用户，未登录时先去登录
        if (askForLogin()) {
            return;
        }
        // Only these two buttons use this listener, so any click not from the comment button opens
        // the thumb messages screen.
        if (v.getId() == R.id.btn_comment_messages) {
            startActivity(CommentMessagesActivity.class);
        } else {
            startActivity(ThumbMessagesActivity.class);
        }
    }
}
