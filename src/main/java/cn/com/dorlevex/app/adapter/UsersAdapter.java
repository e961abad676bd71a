/*
 * Binds user rows with an avatar, a name with gender icon, a description or mood line and a follow
 * button, and sends follow or unfollow requests from that button. A tap flips the user's follow
 * flag and icon at once, sends the request that matches the new flag, and flips both back if the
 * request fails. The button stays disabled until the response ends. Binding and toggling both go
 * through updateFollowButton, so they choose the same visibility and icon.
 */
package cn.com.dorlevex.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class UsersAdapter extends BaseAdapter {

    private Context mContext;

    public UsersAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.list_user_follow_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        InwuUser user = (InwuUser) mListData.get(position);
        // Without a context or an avatar URL the placeholder is set directly, so the view never
        // keeps an image bound for an earlier row.
        if (mContext != null && !TextUtils.isEmpty(user.getAvatarUrl())) {
            Glide.with(mContext)
                    .load(user.getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_circle)
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .crossFade()
                    .into(holder.getImageView(R.id.user_avatar));
        } else {
            holder.getImageView(R.id.user_avatar).setImageResource(R.drawable.ic_default_avatar_circle);
        }

        TextView tvUserName = holder.getTextView(R.id.user_name);
        if (!TextUtils.isEmpty(user.displayName)) {
            tvUserName.setText(user.displayName);
        } else {
            tvUserName.setText(user.getNickname());
        }
        // The icon sits to the right of the name; NOT_SET clears it so a reused view does not keep
        // the previous user's icon.
        if (user.getGender() == InwuUser.Gender.NOT_SET) {
            tvUserName.setCompoundDrawables(null, null, null, null);
        } else {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    user.getGender() == InwuUser.Gender.FEMALE ? R.drawable.ic_female : R.drawable.ic_male, 0);
        }

        TextView tvUserMood = holder.getTextView(R.id.user_mood);
        // A description takes precedence: one holding only whitespace, such as "  ", hides the
        // line. A null or empty description falls back to the mood, or to the not-set label when
        // the mood is empty too.
        if (!TextUtils.isEmpty(user.description)) {
            if (TextUtils.isEmpty(user.description.trim())) {
                tvUserMood.setVisibility(View.GONE);
            } else {
                tvUserMood.setVisibility(View.VISIBLE);
                tvUserMood.setText(user.description);
            }
        } else {
            tvUserMood.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(user.getMood())) {
                tvUserMood.setText(R.string.label_user_mood_not_set);
            } else {
                tvUserMood.setText(user.getMood());
            }
        }

        updateFollowButton(holder.getImageButton(R.id.btn_follow), user.getId(), user.isUserFollower());
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull View view) {
        CommonViewHolder viewHolder = super.onCreateViewHolder(view);
        // Registers the follow button for clicks, which onClick tells apart from other taps by
        // view id.
        viewHolder.enableViewClickListener(R.id.btn_follow);
        return viewHolder;
    }

    @Override
    public void onClick(final View v, final int position) {
        if (v.getId() == R.id.btn_follow) {
            // Positions outside the list are ignored rather than used to index mListData.
            if (position >= 0 && position < mListData.size()) {
                final InwuUser user = (InwuUser)mListData.get(position);
                toggleUserFollow(user, (ImageButton)v);

                // Order matters: the flag is toggled before followUser reads it, so the request
                // matches the new state. For example, a user whose isUserFollower is false becomes
                // true and a follow request is sent. The disabled button blocks a second,
                // competing request until onEndResponse.
                v.setEnabled(false);
                followUser(user.getId(), user.isUserFollower(), new InwuCallback<Void>() {
                    @Override
                    public void onSuccess(Void obj) {
                    }
                    @Override
                    public void onFailure(int statusCode) {
                        // Toggling again restores the flag and the icon to their state before the
                        // tap.
                        toggleUserFollow(user, (ImageButton)v);
                    }
                    @Override
                    public void onEndResponse() {
                        v.setEnabled(true);
                    }
                });
            }
        } else {
            super.onClick(v ,position);
        }

    }

    private void toggleUserFollow(InwuUser user, ImageButton btnFollow) {
        user.setUserFollower(!user.isUserFollower());
        updateFollowButton(btnFollow, user.getId(), user.isUserFollower());
    }

    private void updateFollowButton(@NonNull ImageButton btnFollow, String userId, boolean isUserFollower) {
        // Rows without an id get no button (GONE). The logged-in user's own row keeps the button's
        // space but hides it (INVISIBLE). All other rows show the following or follow icon.
        if (TextUtils.isEmpty(userId)) {
            btnFollow.setVisibility(View.GONE);
        } else if (AccountManager.isLogin() && TextUtils.equals(AccountManager.getLoginUserId(), userId)) {
            btnFollow.setVisibility(View.INVISIBLE);
        } else {
            if (btnFollow.getVisibility() != View.VISIBLE) {
                btnFollow.setVisibility(View.VISIBLE);
            }
            btnFollow.setImageResource(isUserFollower ? R.drawable.ic_following : R.drawable.ic_follow);
        }
    }

    private void followUser(String userId, boolean follow, InwuCallback<Void> callback) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        if (follow) {
            userService.followUser(userId).enqueue(callback);
        } else {
            userService.unfollowUser(userId).enqueue(callback);
        }
    }
}
