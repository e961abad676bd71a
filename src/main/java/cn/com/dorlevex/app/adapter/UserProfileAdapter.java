/*
 * Renders the logged-in user's profile as ten fixed rows read from AccountManager: an avatar row,
 * six label-and-value rows, then three third-party binding rows for Weibo, WeChat and QQ.
 * getItemViewTypeEx maps each position to one of three view types by the enum's ordinal, and
 * onCreateViewLayoutID turns that type into a layout. Binding uses the same position ranges, so
 * the count, the type mapping and the binding must stay in step with listLabels.
 */
package cn.com.dorlevex.app.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.CommonViewHolder;
import cn.com.dorlevex.app.util.AccountManager;

import com.bumptech.glide.Glide;

public class UserProfileAdapter extends BaseAdapter {

    /**
     * Text rows fill positions 1 to 6 in this order; adding a label shifts the binding rows and
     * the item count with it.
     */
    private static final int[] listLabels = {
            R.string.label_nickname,
            R.string.label_mood,
            R.string.label_gender,
            R.string.label_birthday,
            R.string.label_mobile,
            R.string.label_password
    };

    /**
     * Only the ordinals are used, as view type ids, and each method compares against the same
     * constants, so reordering them changes the ids but not the rows.
     */
    private enum ITEM_TYPE {
        ITEM_AVATAR,
        ITEM_TEXT,
        ITEM_THIRD_PARTY_BIND
    }

    public UserProfileAdapter() {

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Any type other than avatar or binding, unknown ones included, falls back to the simple
        // text layout.
        return viewType == ITEM_TYPE.ITEM_AVATAR.ordinal() ? R.layout.list_avatar_item :
                viewType == ITEM_TYPE.ITEM_THIRD_PARTY_BIND.ordinal() ? R.layout.list_third_party_bind_item :
                        R.layout.list_simple_item;
    }

    @Override
    public void onBindViewHolderEx(CommonViewHolder holder, int position) {
        if (position == 0) {
            Glide.with(holder.itemView.getContext())
                    .load(AccountManager.getLoginUserAvatarUrl())
                    .into(holder.getImageView(R.id.user_avatar));
        } else if (position > 0 && position <= listLabels.length) {
            // Position 3, for example, shows listLabels[2], the gender label.
            holder.getTextView(R.id.content).setText(listLabels[position - 1]);
            TextView textDetail = holder.getTextView(R.id.detail_content);
            // The value is chosen by the label's resource id, and an empty value shows a "not set"
            // or "not bound" label instead of blank text.
            switch (listLabels[position - 1]) {
                case R.string.label_nickname:
                    textDetail.setText(AccountManager.getLoginUserNickName());
                    break;
                case R.string.label_mood:
                    if (TextUtils.isEmpty(AccountManager.getLoginUserMood())) {
                        textDetail.setText(R.string.label_user_mood_not_set);
                    } else {
                        textDetail.setText(AccountManager.getLoginUserMood());
                    }
                    break;
                case R.string.label_gender:
                    // A gender value outside the three handled cases leaves the detail text as it
                    // was.
                    switch (AccountManager.getLoginUserGender()) {
                        case NOT_SET:
                            textDetail.setText(R.string.label_value_not_set);
                            break;
                        case MALE:
                            textDetail.setText(R.string.label_gender_male);
                            break;
                        case FEMALE:
                            textDetail.setText(R.string.label_gender_female);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.string.label_birthday:
                    if (TextUtils.isEmpty(AccountManager.getLoginUserBirthday())) {
                        textDetail.setText(R.string.label_value_not_set);
                    } else {
                        textDetail.setText(AccountManager.getLoginUserBirthday());
                    }
                    break;
                case R.string.label_mobile:
                    if (TextUtils.isEmpty(AccountManager.getLoginUserMobile())) {
                        textDetail.setText(R.string.label_not_bind);
                    } else {
                        textDetail.setText(AccountManager.getLoginUserMobile());
                    }
                    break;
                case R.string.label_password:
                    // The password itself is never shown; whether one exists picks the masked
                    // label or the "not set" label.
                    if (AccountManager.isLoginUserHasPassword()) {
                        textDetail.setText(R.string.label_hidden_password);
                    } else {
                        textDetail.setText(R.string.label_value_not_set);
                    }
                    break;
            }
        } else if (position == listLabels.length + 1) {
            ImageView logo = holder.getImageView(R.id.third_party_logo);
            logo.setImageResource(R.drawable.icon_share_weibo);
            holder.getTextView(R.id.detail_content).setText(AccountManager.isLoginUserBoundWeibo() ? R.string.label_is_bound :
                    R.string.label_not_bind);
        } else if (position == listLabels.length + 2) {
            ImageView logo = holder.getImageView(R.id.third_party_logo);
            logo.setImageResource(R.drawable.icon_share_wechat);
            holder.getTextView(R.id.detail_content).setText(AccountManager.isLoginUserBoundWechat() ? R.string.label_is_bound :
                    R.string.label_not_bind);
        } else if (position == listLabels.length + 3) {
            ImageView logo = holder.getImageView(R.id.third_party_logo);
            logo.setImageResource(R.drawable.icon_share_qq);
            holder.getTextView(R.id.detail_content).setText(AccountManager.isLoginUserBoundQQ() ? R.string.label_is_bound :
                    R.string.label_not_bind);
        }
    }

    @Override
    public int getItemCount() {
        // Six labels, plus the avatar row and three binding rows, give 10.
        return listLabels.length + 4;
    }

    @Override
    public int getItemViewTypeEx(int position) {
        // With six labels, position 0 has the avatar type, positions 7 to 9 have the binding type,
        // and positions 1 to 6 have the text type.
        return position == 0 ? ITEM_TYPE.ITEM_AVATAR.ordinal() :
                (position >= listLabels.length + 1 && position <= listLabels.length + 3) ?
                        ITEM_TYPE.ITEM_THIRD_PARTY_BIND.ordinal() : ITEM_TYPE.ITEM_TEXT.ordinal();
    }
}
