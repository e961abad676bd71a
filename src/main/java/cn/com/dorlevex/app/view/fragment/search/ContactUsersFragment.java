/*
 * Finds which of the phone's contacts are registered users and lists them. requestListData resets
 * state and then has two paths. Without READ_CONTACTS it goes straight to getMobileUsers, which
 * reports an empty first page. Otherwise it queries contact phone numbers asynchronously, and
 * onQueryComplete keeps each distinct valid mobile number once, in mContactUsers with its index in
 * mContacts, then starts paging. getMobileUsers sends up to PAGE_COUNT numbers per request and
 * merges the server's profiles into the matching cached contacts. It then hands the slice to
 * BaseListFragment. mNextCursor marks the next slice and drops back to 0 when the contacts run
 * out, which ends paging.
 */
package cn.com.dorlevex.app.view.fragment.search;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.UsersAdapter;
import cn.com.dorlevex.app.common.ContactAsyncHandler;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUser;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.usercenter.UserDetailsActivity;
import cn.com.dorlevex.app.view.fragment.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ContactUsersFragment extends BaseListFragment<InwuUser> implements
        BaseAdapter.OnItemClickListener,
        ContactAsyncHandler.AsyncQueryListener{

    /**
     * The order of this array fixes the index constants below; reordering one without the other
     * reads the wrong columns.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

    // The indices of the projection array above.
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;

    /**
     * Maximum number of phone numbers sent in one lookup request.
     */
    private static final int PAGE_COUNT = 30;

    /**
     * Runs the contacts query off the main thread and reports back through onQueryComplete.
     */
    private ContactAsyncHandler mContactQuery;
    /**
     * Every kept contact in query order (display name ascending), with one entry per distinct
     * normalized number. Server matches update these objects in place.
     */
    private List<InwuUser> mContactUsers = new ArrayList<>();
    /**
     * Maps a normalized number to its index in mContactUsers. It is used both to drop duplicate
     * numbers and to find the contact a server result belongs to.
     */
    private Map<String, Integer> mContacts = new HashMap<>();
    /**
     * Start index of the next slice to look up. 0 means either the first slice or nothing left;
     * the firstLoad flag in getMobileUsers tells these apart.
     */
    private int mNextCursor = 0;

    public static ContactUsersFragment newInstance() {
        ContactUsersFragment fragment = new ContactUsersFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_list, container, false);
        // The handler is built here with this fragment as its listener, so requestListData must
        // run after onCreateView.
        mContactQuery = new ContactAsyncHandler(getContext().getContentResolver(), this);
        return view;
    }

    @Override
    protected BaseAdapter initAdapter() {
        UsersAdapter usersAdapter = new UsersAdapter(getContext());
        usersAdapter.setOnItemClickListener(this);
        return usersAdapter;
    }

    @Override
    protected void initRecyclerView(View containerView) {
        super.initRecyclerView(containerView);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider), true, true));
        }
    }

    @Override
    protected void requestListData() {
        // Clearing first stops a refresh from appending duplicates or leaving stale indexes in
        // mContacts.
        mContacts.clear();
        mContactUsers.clear();
        mNextCursor = 0;
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            getMobileUsers();
        } else {
            // 获取手机联系人
            String sortOrder = "display_name COLLATE LOCALIZED ASC";
            // Token 0, no cookie and no selection: every phone row is returned and filtered in
            // onQueryComplete.
            mContactQuery.startQuery(0, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, sortOrder);
        }
    }

    @Override
    protected void requestMoreData(String url) {
        // The url is ignored; "next" only signals that more exists, and the slice always starts at
        // mNextCursor.
        getMobileUsers();
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // A null cursor counts as no contacts, and paging still starts below so the list reports
        // an empty result.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // 得到手机号码
                    String phoneNumber = formatPhoneNum(cursor.getString(PHONES_NUMBER_INDEX));
                    // Skips empty numbers, numbers that are not mobile numbers, and numbers
                    // already seen, so the first contact in name order keeps a shared number.
                    if (!TextUtils.isEmpty(phoneNumber)
                            && Validator.isMobileNumber(phoneNumber)
                            && !mContacts.containsKey(phoneNumber)) {
                        // 得到联系人名称
                        String contactName = cursor.getString(PHONES_DISPLAY_NAME_INDEX);

                        //得到联系人ID
                        Long contactId = cursor.getLong(PHONES_CONTACT_ID_INDEX);

                        //得到联系人头像ID
                        Long photoId = cursor.getLong(PHONES_PHOTO_ID_INDEX);

                        InwuUser inwuUser = new InwuUser();
                        inwuUser.displayName = contactName;
                        inwuUser.setMobile(phoneNumber);
                        // A non-empty description, which a server match later replaces with the
                        // nickname label.
                        inwuUser.description = " ";
                        mContactUsers.add(inwuUser);

                        // The index of the entry just added, so a server result can find this
                        // contact again.
                        mContacts.put(phoneNumber, mContactUsers.size() - 1);
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // Runs once the cursor's rows are taken in, whether or not any number was kept.
        getMobileUsers();
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Only contacts that a server match gave an id open the detail screen. The user is handed
        // over as a sticky EventBus event.
        if (position >= 0 && position < mListData.size()) {
            InwuUser inwuUser = mListData.get(position);
            if (!TextUtils.isEmpty(inwuUser.getId())) {
                EventBus.getDefault().postSticky(inwuUser);
                startActivity(UserDetailsActivity.class);
            }
        }
    }

    private void getMobileUsers() {
        // Nothing left to look up, for instance no contacts at all. This reports no data, as a
        // further page only when mNextCursor is above 0, and ends the request.
        if (mNextCursor >= mContactUsers.size()) {
            onListDataReady(null, mNextCursor > 0, null);
            onRequestFinished();
        } else {
            final List<InwuUser> handledUsers = new ArrayList<>();
            StringBuilder mobiles = new StringBuilder();
            // Slices run up to PAGE_COUNT numbers, joined by commas. With 70 contacts: 0–29 and
            // cursor 30, then 30–59 and cursor 60, then 60–69 and cursor 90, which is at least 70
            // and so resets to 0.
            for (int i = mNextCursor; i < mContactUsers.size() && i < mNextCursor + PAGE_COUNT; i++) {
                if (mobiles.length() > 0) {
                    mobiles.append(",");
                }
                InwuUser inwuUser = mContactUsers.get(i);
                mobiles.append(inwuUser.getMobile());
                handledUsers.add(inwuUser);
            }

            // The cursor is advanced before the request returns; sliceStart keeps the old value so
            // a failure can roll it back.
            final int sliceStart = mNextCursor;
            final boolean firstLoad = mNextCursor == 0;
            mNextCursor = mNextCursor + PAGE_COUNT;
            if (mNextCursor >= mContactUsers.size()) {
                mNextCursor = 0;
            }

            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.getMobileUsers(mobiles.toString())
                    .enqueue(new InwuCallback<List<InwuUser>>() {
                        @Override
                        public void onSuccess(List<InwuUser> responseData) {
                            // A fragment the user has left has no resources to show the names with.
                            if (!isAdded()) {
                                return;
                            }
                            if (responseData != null && responseData.size() > 0) {
                                Integer index;
                                InwuUser onlineUser;
                                InwuUser cacheUser;
                                for (int i = 0; i < responseData.size(); i++) {
                                    onlineUser = responseData.get(i);
                                    // A match needs the server's mobile to equal the normalized
                                    // key. Results that match no contact are ignored.
                                    index = mContacts.get(onlineUser.getMobile());
                                    if (index != null) {
                                        cacheUser = mContactUsers.get(index);
                                        cacheUser.setId(onlineUser.getId());
                                        cacheUser.setNickname(onlineUser.getNickname());
                                        cacheUser.setMood(onlineUser.getMood());
                                        cacheUser.setAvatarUrl(onlineUser.getAvatarUrl());
                                        cacheUser.setGender(onlineUser.getGender());
                                        cacheUser.setUserFollower(onlineUser.isUserFollower());
                                        cacheUser.setDesigner(onlineUser.isDesigner());
                                        cacheUser.setFollowers(onlineUser.getFollowers());
                                        cacheUser.setFollowing(onlineUser.getFollowing());
                                        // The description becomes the nickname label, replacing
                                        // the single-space description set at query time.
                                        cacheUser.description = getString(R.string.label_inwu_nick_name, onlineUser.getNickname());
                                    }
                                }
                            }
                            // The whole slice is passed on, matched or not. It is appended after
                            // the first slice, and "next" is given only while more contacts
                            // remain.
                            onListDataReady(handledUsers, !firstLoad, mNextCursor > 0 ? "next" : null);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            // A failed further slice is asked for again on the user's next scroll;
                            // a failed first one, like any list's, on a refresh.
                            if (!firstLoad) {
                                // Restoring sliceStart also undoes a reset to 0 on a final slice,
                                // so the retry asks for the same numbers.
                                mNextCursor = sliceStart;
                                onMoreDataFailed();
                            }
                        }

                        @Override
                        public void onEndResponse() {
                            onRequestFinished();
                        }
                    });
        }
    }

    @Override
    protected View inflateNoDataView() {
        return inflateDefaultNoDataView(getString(R.string.label_no_contacts_found));
    }

    /**
     * Strips every non-digit and then drops a leading 86 from a 13-digit result. For example,
     * "+86" followed by an 11-digit number becomes 13 digits and then the 11. Null or empty input
     * is returned as it is.
     */
    private static String formatPhoneNum(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNum = phoneNum.replaceAll("\\D", "");
        }
        if (phoneNum != null && phoneNum.length() == 13 && phoneNum.startsWith("86")) {
            phoneNum = phoneNum.substring(2);
        }
        return phoneNum;
    }
}
