/*
 * Lists the signed-in account's Sina Weibo friends page by page and links each friend to an app
 * account where one exists. A page request goes through the ShareSDK Weibo platform with this
 * fragment as its listener. onComplete turns the returned maps into InwuUser objects.
 * getWeiboUsers then sends their Weibo ids to UserService and copies app-side profile data onto
 * matching entries before handing the page to the base list. The Weibo cursor in mNextCursor is
 * shared by requests and callbacks. Without valid authorization, a no-data view offers a login
 * button, and a successful login reloads the list.
 */
package cn.com.dorlevex.app.view.fragment.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UsersAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.fragment.BaseListFragment;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WeiboUsersFragment extends BaseListFragment<InwuUser> implements BaseAdapter.OnItemClickListener, PlatformActionListener {
    /**
     * Number of friends asked from Weibo in each page request.
     */
    private static final int PAGE_COUNT = 60;

    /**
     * Weibo paging cursor: 0 means the next response is the first page. After each response it
     * holds the server's next_cursor, which the following request sends and which decides whether
     * a next page is offered.
     */
    private int mNextCursor = 0;
    /**
     * Bound to the thread that constructs the fragment. SDK callback results are posted through
     * it, so list and view updates run there rather than on whatever thread the SDK calls back on.
     */
    private Handler mHandler = new Handler();

    public static WeiboUsersFragment newInstance() {
        return new WeiboUsersFragment();
    }

    public WeiboUsersFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with stopSDK in onDestroy.
        ShareSDK.initSDK(getContext());
        return inflater.inflate(R.layout.fragment_simple_list, container, false);
    }

    @Override
    public void onDestroy() {
        ShareSDK.stopSDK(getContext());
        super.onDestroy();
    }

    @Override
    protected BaseAdapter initAdapter() {
        UsersAdapter adapter = new UsersAdapter(getContext());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true));
        }
    }

    @Override
    protected void requestListData() {
        // A refresh restarts at cursor 0, so its response is treated as the first page. Without
        // valid authorization no Weibo call is made: an empty first page with no next-page value
        // is reported and the request is ended at once.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (weibo.isAuthValid()) {
            mNextCursor = 0;
            // The listener is set before each call because every callback below clears it.
            weibo.setPlatformActionListener(this);
            weibo.listFriend(PAGE_COUNT, mNextCursor, null);
        }
        else {
            onListDataReady(null, false, null);
            onRequestFinished();
        }
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        // Continues from the cursor stored by the previous response, with the same page size.
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.listFriend(PAGE_COUNT, mNextCursor, null);
    }

    @Override
    protected View inflateNoDataView() {
        if (getView() != null) {
            ViewStub listViewStub = (ViewStub) getView().findViewById(R.id.list_view_stub);
            if (listViewStub != null) {
                listViewStub.setLayoutResource(R.layout.view_weibo_no_auth);
                View inflatedView = listViewStub.inflate();
                Button btnLoginWeibo = (Button) inflatedView.findViewById(R.id.btn_auth_weibo);
                btnLoginWeibo.setOnClickListener(onClickLoginWeiboListener);
                return inflatedView;
            }
        }
        return null;
    }

    /**
     * Starts Weibo authorization; when it completes, onComplete receives the authorization action
     * and reloads the list behind a progress bar.
     */
    private View.OnClickListener onClickLoginWeiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(WeiboUsersFragment.this);
            weibo.authorize();
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Only entries matched to an app account, which received their id in getWeiboUsers, open a
        // details screen. The user is posted as a sticky event so the activity can still read it
        // after it starts.
        if (position >= 0 && position < mListData.size()) {
            InwuUser user = mListData.get(position);
            if (!TextUtils.isEmpty(user.getId())) {
                EventBus.getDefault().postSticky(user);
                startActivity(UserDetailsActivity.class);
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Detaching first means a later action on the shared platform object does not reach this
        // fragment unless it registers again.
        platform.setPlatformActionListener(null);
        // 1: authorization finished
        if (action == 1) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                    requestListData();
                }
            });
        }
        // 2: friend list received
        else if (action == 2) {
            List<InwuUser> data = new ArrayList<>();
            // Read before the cursor is overwritten: the page counts as first only if it was
            // requested with cursor 0.
            final boolean firstPageFlag = mNextCursor == 0;
            // Example: a first response with next_cursor 60 stores 60 for the next request; a
            // later response with 0 makes that page report no next page.
            mNextCursor = ((Integer)hashMap.get("next_cursor")).intValue();
            List<HashMap<String, Object>> users = (List<HashMap<String, Object>>)hashMap.get("users");
            if (users != null && users.size() > 0) {
                for (HashMap<String, Object> weiboUser : users) {
                    InwuUser user = new InwuUser();
                    user.setNickname((String)weiboUser.get("screen_name"));
                    user.setMood((String)weiboUser.get("description"));
                    // Empty or missing gender becomes NOT_SET, "m" becomes MALE, and any other
                    // value, such as "f", becomes FEMALE.
                    String gender = (String)weiboUser.get("gender");
                    if (TextUtils.isEmpty(gender)) {
                        user.setGender(InwuUser.Gender.NOT_SET);
                    } else if (TextUtils.equals(gender, "m")) {
                        user.setGender(InwuUser.Gender.MALE);
                    } else {
                        user.setGender(InwuUser.Gender.FEMALE);
                    }
                    user.setAvatarUrl((String) weiboUser.get("avatar_large"));
                    // Converted with toString whatever its boxed type, because it is later joined
                    // into the query and used as a map key as text.
                    user.weiboUid = weiboUser.get("id").toString();
                    data.add(user);
                }
            }
            // Conversion runs on the callback thread; only the account lookup and list update are
            // posted.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getWeiboUsers(data, firstPageFlag);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        platform.setPlatformActionListener(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRequestFinished();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        platform.setPlatformActionListener(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onRequestFinished();
            }
        });
    }

    /**
     * Finishes a page. An empty page is reported with no items; otherwise entries with a Weibo id
     * are looked up as app accounts. The second argument to onListDataReady is true for every page
     * after the first, and the third is "next" only while the cursor is above 0.
     */
    private void getWeiboUsers(final List<InwuUser> weiboUsers, final boolean firstPage) {
        if (weiboUsers == null || weiboUsers.size() == 0) {
            onListDataReady(null, !firstPage, null);
            onRequestFinished();
        }
        else {
            // Example: uids 11 and 22 give "11,22". Entries with an empty id are left out of the
            // query and the map but stay in the list.
            StringBuilder uids = new StringBuilder();
            final HashMap<String, InwuUser> weiboUserIdMap = new HashMap<>();
            for (InwuUser user: weiboUsers) {
                if (!TextUtils.isEmpty(user.weiboUid)) {
                    if (uids.length() > 0) {
                        uids.append(",");
                    }
                    uids.append(user.weiboUid);
                    weiboUserIdMap.put(user.weiboUid, user);
                }
            }

            // No queryable ids: the Weibo data is shown as it is, with no network call.
            if (uids.length() == 0) {
                onListDataReady(weiboUsers, !firstPage, mNextCursor > 0? "next": null);
                onRequestFinished();
            }
            else {
                UserService userService = ServiceGenerator.createService(UserService.class);
                userService.getWeiboUsers(uids.toString()).enqueue(new InwuCallback<List<InwuUser>>() {
                    @Override
                    public void onSuccess(List<InwuUser> obj) {
                        if (obj != null && obj.size() > 0) {
                            for (InwuUser user : obj) {
                                // Server results are matched back by weiboUid; results with no
                                // matching entry are ignored.
                                InwuUser weiboUser = weiboUserIdMap.get(user.weiboUid);
                                if (weiboUser != null) {
                                    // Overwrites the Weibo data with app-side profile data,
                                    // including the id that makes the row clickable.
                                    weiboUser.setId(user.getId());
                                    weiboUser.setNickname(user.getNickname());
                                    weiboUser.setMood(user.getMood());
                                    weiboUser.setAvatarUrl(user.getAvatarUrl());
                                    weiboUser.setGender(user.getGender());
                                    weiboUser.setUserFollower(user.isUserFollower());
                                    weiboUser.setDesigner(user.isDesigner());
                                    weiboUser.setFollowers(user.getFollowers());
                                    weiboUser.setFollowing(user.getFollowing());
                                }
                            }
                        }
                        onListDataReady(weiboUsers, !firstPage, mNextCursor > 0? "next": null);
                    }

                    @Override
                    public void onFailure(int code) {
                        // A failed lookup still shows the page with plain Weibo data.
                        onListDataReady(weiboUsers, !firstPage, mNextCursor > 0? "next": null);
                    }

                    @Override
                    public void onEndResponse() {
                        // The request is ended here rather than in either branch above.
                        onRequestFinished();
                    }
                });
            }
        }
    }

}
