/*
 * Builds the signed-in user's account screen: a header bound to a view model seeded from
 * AccountManager's cached user and avatar, and a vertical list whose rows open account pages by
 * position. Every resume swaps the host activity's main toolbar for this screen's own toolbar. It
 * also recomputes the cache directory size off the main thread and refreshes the profile from the
 * server into both the view model and AccountManager. onStop puts the main toolbar back. The
 * clean-cache row asks for confirmation and then clears the cache in the background, with
 * cleaningCache refusing a second run while one is in flight.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UserCenterAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.common.recyclerview.VerticalSpaceItemDecoration;
import cn.com.dorlevex.app.databinding.FragmentUserCenterBinding;
import cn.com.dorlevex.app.model.InwuInit;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.util.AccountManager;
import cn.com.dorlevex.app.util.DataCleanManager;
import cn.com.dorlevex.app.util.DensityUtil;
import cn.com.dorlevex.app.util.InwuInitManager;
import cn.com.dorlevex.app.view.activity.WebActivity;
import cn.com.dorlevex.app.view.activity.user.UserProfileActivity;
import cn.com.dorlevex.app.view.activity.usercenter.AboutInwuActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyAddressesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCollectionsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyCouponsActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyInviteCodeActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyOrdersActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyQRCodesActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWalletActivity;
import cn.com.dorlevex.app.view.activity.usercenter.MyWorksActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserFollowersActivity;
import cn.com.dorlevex.app.view.activity.usercenter.UserFollowingActivity;
import cn.com.dorlevex.app.viewmodel.user.UserCenterViewModel;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Row positions are fixed numbers shared by three places: onItemClick's switch, and the spacing
 * and divider callbacks set up in onCreateView; all three follow the order of UserCenterAdapter's
 * rows.
 */
public class UserCenterFragment extends BaseFragment implements BaseAdapter.OnItemClickListener {

    /**
     * Assigned in onCreateView and read by onResume, onStop and the click listeners, so those rely
     * on the view having been created first.
     */
    private FragmentUserCenterBinding mBinding;
    /**
     * Besides the rows, the adapter holds the displayed cache size, which onClickCleanCache reads
     * back to decide whether cleaning is offered.
     */
    private UserCenterAdapter userCenterAdapter;

    // cache
    private boolean cleaningCache = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_center, container, false);

        // Seeding from the cached login user lets the header show data at once, before onResume's
        // network refresh replaces it.
        UserCenterViewModel userCenterViewModel = new UserCenterViewModel();
        userCenterViewModel.setLoginUser(AccountManager.getLoginUser());

        mBinding.setViewModel(userCenterViewModel);

        // Uses the cached avatar URL; an empty one leaves the layout's own image in place.
        setUserAvatar(AccountManager.getLoginUserAvatarUrl());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recyclerView.setLayoutManager(linearLayoutManager);
        mBinding.recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(new VerticalSpaceItemDecoration.SpaceCallback() {
            @Override
            public int getTopSpaceOfItem(int itemPosition) {
                // Positions 2, 3, 5, 6, 8 and 9 get a 15dp gap above them, splitting the rows into
                // groups. Position 0 is pushed down by the welcome_header_height dimension. For
                // example, row 4 gets 0 and row 5 gets 15dp.
                switch (itemPosition) {
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                        return DensityUtil.dip2px(getContext(), 15f);
                    case 0:
                        return DensityUtil.dimen2px(getContext(), R.dimen.welcome_header_height);
                    default:
                        return 0;
                }
            }

            @Override
            public int getBottomSpaceOfLastItem() {
                // Adds 50dp under the last row so it can scroll clear of the bottom edge.
                return DensityUtil.dip2px(getContext(), 50f);
            }
        }));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), false, true);
        dividerItemDecoration.setDividerCallback(new DividerItemDecoration.DividerCallback() {
            @Override
            public boolean showBothSideDividerOfItem(int itemPosition) {
                // Each listed position is one before a gapped position, for example 4 before 5 and
                // 8 before 9, so these are the rows that close a group.
                return itemPosition == 1 || itemPosition == 2
                        || itemPosition == 4 || itemPosition == 5
                        || itemPosition == 7 || itemPosition == 8;
            }
        });
        mBinding.recyclerView.addItemDecoration(dividerItemDecoration);

        mBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());

        userCenterAdapter = new UserCenterAdapter();
        userCenterAdapter.setOnItemClickListener(this);
        mBinding.recyclerView.setAdapter(userCenterAdapter);

        mBinding.includeUserHeader.userAvatar.setOnClickListener(onClickUserAvatarListener);
        mBinding.includeUserHeader.followers.setOnClickListener(onClickUserFollowersListener);
        mBinding.includeUserHeader.following.setOnClickListener(onClickUserFollowingListener);
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hide toolbar in MainActivity, and use this fragment's toolbar instead.
        getActivity().findViewById(R.id.main_toolbar).setVisibility(View.GONE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mBinding.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(null);

        // Re-measured on every resume, so the size is current after returning from other screens.
        updateCacheSize();

        // request profile
        UserService userService = ServiceGenerator.createService(UserService.class);
        // A fresh UserService is built per call. The result replaces the view model's user and is
        // stored through AccountManager. A failure is ignored, so the cached user stays on screen.
        userService.getUserProfile()
                .enqueue(new InwuCallback<InwuUser>() {
                    @Override
                    public void onSuccess(InwuUser responseData) {
                        // A null body leaves the cached user untouched rather than clearing the
                        // header.
                        if (responseData != null) {
                            mBinding.getViewModel().setLoginUser(responseData);
                            AccountManager.updateLoginInfo(responseData);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode) {

                    }
                });
    }

    @Override
    public void onStop() {
        // Undoes onResume's toolbar swap; without it the main toolbar would stay hidden and unused
        // as the action bar after leaving this screen.
        super.onStop();

        // Show main toolbar again
        Toolbar mainToolbar = (Toolbar) getActivity().findViewById(R.id.main_toolbar);
        mainToolbar.setVisibility(View.VISIBLE);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mainToolbar);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Maps the 11 row positions 0–10 to their screens; for example, 8 runs the clean-cache
        // flow and 9 the sticker page. Any other position does nothing.
        switch (position) {
            case 0:
                onClickMyWorks();
                break;
            case 1:
                onClickMyCollections();
                break;
            case 2:
                onClickMyQRCodes();
                break;
            case 3:
                onClickMyOrders();
                break;
            case 4:
                onClickMyAddresses();
                break;
            case 5:
                onClickMyWallet();
                break;
            case 6:
                onClickMyInviteCode();
                break;
            case 7:
                onClickMyCoupons();
                break;
            case 8:
                onClickCleanCache();
                break;
            case 9:
                onClickSubmitSticker();
                break;
            case 10:
                onClickAboutInwu();
                break;
        }
    }

    private void setUserAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide.with(this).load(avatarUrl).into(mBinding.includeUserHeader.userAvatar);
        }
    }

    /**
     * Opens a menu from the avatar_on_click_menu array. Index 0 opens the profile screen, and any
     * other index logs the user out through AccountManager.
     */
    private View.OnClickListener onClickUserAvatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setItems(R.array.avatar_on_click_menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        startActivity(UserProfileActivity.class);
                    } else {
                        AccountManager.didLogout();
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private View.OnClickListener onClickUserFollowersListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(UserFollowersActivity.class);
        }
    };

    private View.OnClickListener onClickUserFollowingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(UserFollowingActivity.class);
        }
    };

    private void updateCacheSize() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                File cacheDir = getContext().getCacheDir();
                if (cacheDir != null) {
                    try {
                        return DataCleanManager.getFolderSize(cacheDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Long cacheSize) {
                // Null means the size could not be measured, so the previously shown size is kept.
                if (cacheSize != null) {
                    userCenterAdapter.setCacheSize(cacheSize);
                }
            }
        }.execute();
    }

    /**
     * The flag is set in onPreExecute on the main thread before the background delete starts.
     * Afterwards the shown size is set straight to 0 instead of being re-measured.
     */
    private void cleanCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                cleaningCache = true;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                DataCleanManager.cleanInternalCache(getContext());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                userCenterAdapter.setCacheSize(0L);
                cleaningCache = false;
            }
        }.execute();
    }

    private void onClickMyWorks() {
        startActivity(MyWorksActivity.class);
    }

    private void onClickMyCollections() {
        startActivity(MyCollectionsActivity.class);
    }

    private void onClickMyQRCodes() {
        startActivity(MyQRCodesActivity.class);
    }

    private void onClickMyOrders() {
        startActivity(MyOrdersActivity.class);
    }

    private void onClickMyAddresses() {
        startActivity(MyAddressesActivity.class);
    }

    private void onClickMyWallet() {
        startActivity(MyWalletActivity.class);
    }

    private void onClickMyInviteCode() {
        startActivity(MyInviteCodeActivity.class);
    }

    private void onClickMyCoupons() {
        startActivity(MyCouponsActivity.class);
    }

    private void onClickCleanCache() {
        // Cleaning is offered only when the shown size is non-zero and no clean is running. A tap
        // while cleaning, or with an empty cache, does nothing.
        if (userCenterAdapter.getCacheSize() != 0L && !cleaningCache) {
            new AlertDialog.Builder(getContext())
                    .setMessage(R.string.alert_confirm_clean_cache)
                    .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cleanCache();
                        }
                    })
                    .setNegativeButton(R.string.label_cancel, null)
                    .show();
        }
    }

    private void onClickSubmitSticker() {
        // Fetches the init data through InwuInitManager. WebActivity opens with the URL under the
        // "url" extra only when stickerContributionUrl is non-empty; a failure is silent.
        InwuInitManager.getInwuInit(new InwuInitManager.InwuInitCallback() {
            @Override
            public void onSuccess(InwuInit init) {
                if (!TextUtils.isEmpty(init.stickerContributionUrl)) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("url", init.stickerContributionUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void onClickAboutInwu() {
        startActivity(AboutInwuActivity.class);
    }
}
