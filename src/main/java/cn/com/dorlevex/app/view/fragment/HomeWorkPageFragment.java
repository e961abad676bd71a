/*
 * Shows a single work: its view, the owner's name and avatar, and a like button. Taps on the
 * avatar or the details button post the user or the work as a sticky EventBus event, then open the
 * matching activity. setWork may run before or after onCreateView, and updateView is called from
 * both, drawing only once a binding and a work both exist. Likes are optimistic: toggleWorkLike
 * changes the local state and the icon first, the matching API call follows, and a failure toggles
 * the state back.
 */
package cn.com.dorlevex.app.view.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.FragmentHomeWorkPageBinding;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.model.InwuWork;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.activity.work.WorkDetailsActivity;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class HomeWorkPageFragment extends BaseFragment {

    private FragmentHomeWorkPageBinding mBinding;

    private InwuWork mWork;

    /**
     * Copies the work's owner-follower value onto the user before posting, so the sticky user
     * event carries it.
     */
    private View.OnClickListener onClickUserAvatarListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mWork != null && mWork.getUser() != null) {
                InwuUser user = mWork.getUser();
                user.setUserFollower(mWork.getOwnerFollower());
                EventBus.getDefault().postSticky(mWork.getUser());
                startActivity(UserDetailsActivity.class);
            }
        }
    };

    private View.OnClickListener onClickLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The like runs only when askForLogin returns false. The button stays disabled until
            // the request ends, which blocks repeated taps while a call is in flight.
            if (mWork != null && !askForLogin()) {
                v.setEnabled(false);

                // Toggling first means getLike() already holds the new state when the request is
                // chosen. For example, an unliked work becomes liked, so likeWork is sent.
                toggleWorkLike();

                // API call: like or unlike, as the toggle above has set it
                UserService userService = ServiceGenerator.createService(UserService.class);
                (mWork.getLike() ? userService.likeWork(mWork.getId()) : userService.unlikeWork(mWork.getId()))
                        .enqueue(new InwuCallback<Void>() {
                            @Override
                            public void onSuccess(Void obj) {

                            }

                            @Override
                            public void onFailure(int statusCode) {
                                // API call failed, revert the toggle operation
                                toggleWorkLike();
                            }

                            @Override
                            public void onEndResponse() {
                                // Runs after either success or failure and re-enables the exact
                                // view that was tapped.
                                v.setEnabled(true);
                            }
                        });

            }
        }
    };

    private View.OnClickListener onClickWorkDetailsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mWork != null) {
                EventBus.getDefault().postSticky(mWork);
                startActivity(WorkDetailsActivity.class);
            }
        }
    };

    public HomeWorkPageFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_home_work_page, container, false);

        mBinding.workUserAvatar.setOnClickListener(onClickUserAvatarListener);
        mBinding.btnLike.setOnClickListener(onClickLikeListener);
        mBinding.btnWorkDetails.setOnClickListener(onClickWorkDetailsListener);

        updateView();

        return mBinding.getRoot();
    }

    /**
     * The identity check skips a redraw when the same object is passed again. Changes to that
     * object's fields are not detected.
     */
    public void setWork(@NonNull InwuWork work) {
        if (mWork != work) {
            mWork = work;
            updateView();
        }
    }

    private void updateView() {
        if (mBinding != null && mWork != null) {
            mBinding.work.setWork(mWork, true, 0, 0);

            // Set up work owner
            mBinding.workUserName.setText(mWork.getUser().getNickname());
            // Glide.with(this) ties the image load to this fragment's lifecycle, and the
            // placeholder shows until the avatar arrives.
            Glide.with(this)
                    .load(mWork.getUser().getAvatarUrl())
                    .placeholder(R.drawable.ic_default_avatar_home)
                    .dontAnimate()
                    .into(mBinding.workUserAvatar);

            // Set up Like UI
            updateLikeButton();
        }
    }

    private void toggleWorkLike() {
        if (mWork != null) {
            // Update local data immediately
            mWork.setLike(!mWork.getLike());
            // Example: 10 likes becomes 11 when the work turns liked and 9 when it turns unliked.
            // A failed request reverses this through a second toggle.
            int likes = mWork.getLikes();
            mWork.setLikes(mWork.getLike() ? likes + 1 : likes - 1);

            // The local data has updated, update UI immediately
            updateLikeButton();
        }
    }

    /**
     * Sets only the icon, red when liked and gray otherwise. This method does not draw the likes
     * count.
     */
    private void updateLikeButton() {
        if (mWork != null) {
            mBinding.btnLike.setImageResource(mWork.getLike() ?
                    R.drawable.ic_home_like_red : R.drawable.ic_home_like_gray);
        }
    }
}
