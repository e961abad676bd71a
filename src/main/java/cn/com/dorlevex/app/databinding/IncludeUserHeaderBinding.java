/*
 * Binds one user object to a profile header: nickname, a mood line, follower and following counts,
 * and a badge shown only for designers. setUser, or setVariable with id 4, stores the user, sets
 * dirty bit 0x1 and asks for a rebind; invalidateAll sets bit 0x2 instead. executeBindings takes
 * and clears the flags under the lock, then, if either bit is set, reads the user's fields, builds
 * display strings from string resources and writes them into the views. A null user yields default
 * values rather than an exception. The bind methods check the root's layout tag before the
 * constructor maps the views into fields.
 */
package cn.com.dorlevex.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuUser;

import com.makeramen.roundedimageview.RoundedImageView;

public class IncludeUserHeaderBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the avatar and the separator get entries here, in slots 6 and 7; slots 1 to 5,
        // which receive data, are filled by mapBindings without an id entry.
        sViewsWithIds.put(R.id.user_avatar, 6);
        sViewsWithIds.put(R.id.separator, 7);
    }
    public final ImageView designerBadge;
    public final TextView followers;
    public final TextView following;
    private final LinearLayout rootLayout;
    private final TextView nicknameView;
    private final TextView moodView;
    public final TextView separator;
    public final RoundedImageView userAvatar;
    /**
     * The user last passed to setUser; null until one is set, and read once per executeBindings
     * pass.
     */
    private InwuUser mUser;
    /**
     * Bit 0x1 marks a new user and bit 0x2 a full invalidation; the initial -1 makes the first
     * pass see every bit as set.
     */
    private long mDirtyFlags = -1L;

    public IncludeUserHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots: the root in 0, the five data-bound views in 1 to 5, and the two id-mapped
        // views in 6 and 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.designerBadge = (ImageView) bindings[1];
        // Each data-bound view has its tag cleared once mapped, while the avatar and separator
        // keep theirs.
        this.designerBadge.setTag(null);
        this.followers = (TextView) bindings[5];
        this.followers.setTag(null);
        this.following = (TextView) bindings[4];
        this.following.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nicknameView = (TextView) bindings[2];
        this.nicknameView.setTag(null);
        this.moodView = (TextView) bindings[3];
        this.moodView.setTag(null);
        this.separator = (TextView) bindings[7];
        this.userAvatar = (RoundedImageView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 4 is the user variable; a value of another type makes the cast throw
            // ClassCastException, and any other id returns false with nothing changed.
            case 4:
                setUser((InwuUser) variable);
                return true;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setUser(InwuUser User) {
        this.mUser = User;
        synchronized (this) {
            // Bit 0x1 is ORed in, so a pending invalidation bit 0x2 is kept rather than
            // overwritten.
            mDirtyFlags |= 0x1L;
        }
        // Listeners are told that property 4 changed before the rebind is requested.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public InwuUser getUser() {
        return mUser;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset under the lock, so a setUser arriving while the rest of this
            // method runs sets a fresh bit and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userMood = null;
        int userDesignerViewVISIBLEViewGONE = 0;
        int userFollowers = 0;
        boolean userMoodNull = false;
        int userFollowing = 0;
        boolean userDesigner = false;
        java.lang.String integerToStringFollowsResourcesGetStringR_stringLabel_followersUserFollowers = null;
        java.lang.String integerToStringFollowersResourcesGetStringR_stringLabel_followingUserFollowing = null;
        java.lang.String userNickname = null;
        cn.com.dorlevex.app.model.InwuUser user = mUser;
        java.lang.String userMoodUserMoodNullResourcesGetStringR_stringLabel_user_mood_not_SetUserMood = null;

        // Mask 0x3 covers both the user bit and the invalidate bit, so either one recomputes every
        // value below.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user the locals keep their defaults: nickname and mood null, both
                // counts 0, designer false; that gives a hidden badge, both labels formatted with
                // 0, and the not-set mood text.
                if (user != null) {
                    // read user.nickname
                    userNickname = user.getNickname();
                    // read user.followers
                    userFollowers = user.getFollowers();
                    // read user.isDesigner()
                    userDesigner = user.isDesigner();
                    // read user.following
                    userFollowing = user.getFollowing();
                    // read user.mood
                    userMood = user.getMood();
                }


                // read user.isDesigner() ? View.VISIBLE : View.GONE
                userDesignerViewVISIBLEViewGONE = ((userDesigner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read @string/label_followers(user.followers)
                integerToStringFollowsResourcesGetStringR_stringLabel_followersUserFollowers = getRoot().getResources().getString(R.string.label_followers, userFollowers);
                // read @string/label_following(user.following)
                integerToStringFollowersResourcesGetStringR_stringLabel_followingUserFollowing = getRoot().getResources().getString(R.string.label_following, userFollowing);
                // read user.mood == null
                userMoodNull = (userMood) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                // Records which mood branch applies, in the local flags only: 0x20 for a null
                // mood, 0x10 otherwise.
                if(userMoodNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read user.mood == null ? @string/label_user_mood_not_set : user.mood
                userMoodUserMoodNullResourcesGetStringR_stringLabel_user_mood_not_SetUserMood = ((userMoodNull) ? (getRoot().getResources().getString(R.string.label_user_mood_not_set)) : (userMood));
        }
        // Views are written only when bit 0x1 or 0x2 was set; a pass with neither leaves them
        // unchanged.
        if ((dirtyFlags & 0x3L) != 0) {

            // GONE rather than INVISIBLE for non-designers, so the badge takes no room in the
            // layout.
            this.designerBadge.setVisibility(userDesignerViewVISIBLEViewGONE);
            // The count is the format argument of the label resource: with 12 followers,
            // label_followers is formatted with 12 and shown in the followers view; following
            // works the same way with label_following.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.followers, integerToStringFollowsResourcesGetStringR_stringLabel_followersUserFollowers);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.following, integerToStringFollowersResourcesGetStringR_stringLabel_followingUserFollowing);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameView, userNickname);
            // Shows the user's mood, or the label_user_mood_not_set text when the mood is null; an
            // empty string is not null and is shown as it is.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.moodView, userMoodUserMoodNullResourcesGetStringR_stringLabel_user_mood_not_SetUserMood);
        }
    }
    public static IncludeUserHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeUserHeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<IncludeUserHeaderBinding>inflate(inflater, cn.com.dorlevex.app.R.layout.include_user_header, root, attachToRoot, bindingComponent);
    }
    public static IncludeUserHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeUserHeaderBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then passes through bind so the tag check still runs.
        return bind(inflater.inflate(cn.com.dorlevex.app.R.layout.include_user_header, null, false), bindingComponent);
    }
    public static IncludeUserHeaderBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static IncludeUserHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag fails this check and bind throws a RuntimeException rather than
        // mapping views from another layout.
        if (!"layout/include_user_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new IncludeUserHeaderBinding(bindingComponent, view);
    }
}
