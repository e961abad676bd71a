/*
 * Lists the user's addresses through BaseListActivity and runs in one of two modes, chosen by an
 * intent extra. In pick mode, a tap posts the address as a sticky event and returns RESULT_OK.
 * Otherwise a tap opens the editor with request code position + 1, and 0 means add. After a save,
 * onActivityResult updates the local list and keeps the default address first. Deletions go to the
 * server first.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.adapter.MyAddressesAdapter;
import cn.com.dorlevex.app.common.recyclerview.BaseAdapter;
import cn.com.dorlevex.app.common.recyclerview.DividerItemDecoration;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.BaseListActivity;

import org.greenrobot.eventbus.EventBus;

public class MyAddressesActivity extends BaseListActivity<InwuUserAddress>
        implements BaseAdapter.OnItemClickListener, BaseAdapter.OnDeleteItemListener {

    /**
     * Boolean extra; when true, the screen acts as an address picker for its caller.
     */
    public static final String EXTRA_PICK_ADDRESS = "pick_address";

    private boolean mPickAddress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is set before anything the base class starts
        // there.
        mPickAddress = getIntent().getBooleanExtra(EXTRA_PICK_ADDRESS, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_addresses);

        Button addButton = (Button) findViewById(R.id.btn_add);
        if (addButton != null) {
            addButton.setOnClickListener(onAddButtonClickListener);
        }
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_my_addresses);
    }

    @Override
    protected BaseAdapter initAdapter() {
        MyAddressesAdapter adapter = new MyAddressesAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteItemListener(this);
        return adapter;
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    ContextCompat.getDrawable(getContext(), R.drawable.divider), false, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 means add and n > 0 means row n - 1 was edited; for example, editing row 2 uses
        // code 3 and comes back as userAddressChanged(2).
        if (resultCode == RESULT_OK) {
            // requestCode判断是添加地址还是编辑地址，0是添加，>0是编辑
            if (requestCode > 0) {
                userAddressChanged(requestCode - 1);
            } else {
                // 从Event中获取添加的地址
                InwuUserAddress userAddress = EventBus.getDefault().removeStickyEvent(InwuUserAddress.class);
                addUserAddress(userAddress);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void requestListData() {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getMyAddresses().enqueue(new ListRequestCallback<>(this));
    }

    @Override
    protected void requestMoreData(String nextPageUrl) {
        UserService userService = ServiceGenerator.createService(UserService.class);
        userService.getMyAddressesPaginate(nextPageUrl).enqueue(new ListRequestCallback<>(this, true));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0 && position < mListData.size()) {
            InwuUserAddress userAddress = mListData.get(position);
            // Posted in both modes: the picker's caller reads it, and the editor removes it to
            // enter edit mode.
            EventBus.getDefault().postSticky(userAddress);

            if (mPickAddress) {
                setResult(RESULT_OK);
                finish();
            } else {
                startActivityForResult(AddEditUserAddressActivity.class, position + 1);
            }
        }
    }

    /**
     * 删除列表中的某一项
     *
     * @param position item 位置
     */
    @Override
    public void onDeleteItem(final int position) {
        // The row is removed only after the server confirms; on failure the list stays unchanged.
        if (position >= 0 && position < mListData.size()) {
            showLoadingDialog();

            InwuUserAddress userAddress = mListData.get(position);
            UserService userService = ServiceGenerator.createService(UserService.class);
            userService.deleteUserAddress(userAddress.getId()).enqueue(new InwuCallback<Void>() {
                @Override
                public void onSuccess(Void obj) {
                    deleteData(position); // Delete data in adapter
                }

                @Override
                public void onFailure(int statusCode) {

                }

                @Override
                public void onEndResponse() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Keeps the default first. A new default goes to index 0 and the old default loses its flag.
     * Any other address goes to index 1 if some address is the default, else to 0.
     */
    private void addUserAddress(InwuUserAddress userAddress) {
        if (userAddress != null) {
            int defaultAddressIndex = -1;
            InwuUserAddress defaultAddress = null;

            // 获取原来的默认地址索引
            for (int i = 0; i < mListData.size(); i++) {
                InwuUserAddress address = mListData.get(i);
                if (address.isDefault) {
                    defaultAddress = address;
                    defaultAddressIndex = i;
                    break;
                }
            }

            // 如果新添加的是默认地址，将其添加到第一个
            if (userAddress.isDefault) {
                insertData(0, userAddress);

                // 去除原默认地址
                if (defaultAddress != null) {
                    defaultAddress.isDefault = false;
                    mAdapter.notifyItemChanged(defaultAddressIndex + 1); // 发送变化到addHeader要+1
                }

            } else {
                int pos = (defaultAddress == null) ? 0 : 1;
                insertData(pos, userAddress);

            }
        }
    }

    /**
     * 某一地址被编辑过，更新状态
     *
     * @param position 地址位置
     */
    private void userAddressChanged(int position) {
        if (position >= 0 && position < mListData.size()) {
            int defaultAddressIndex = -1;
            InwuUserAddress defaultAddress = null;

            // 获取默认地址索引
            for (int i = 0; i < mListData.size(); i++) {
                // Skips the edited row so its new flag is not mistaken for the previous default.
                if (i != position) {
                    InwuUserAddress address = mListData.get(i);
                    if (address.isDefault) {
                        defaultAddress = address;
                        defaultAddressIndex = i;
                        break;
                    }
                }
            }

            // 如果编辑过的地址不是默认地址，而此时已变成了默认地址
            if (position != 0 && mListData.get(position).isDefault) {
                // 原默认地址去除默认
                if (defaultAddress != null) {
                    defaultAddress.isDefault = false;
                    mAdapter.notifyItemChanged(defaultAddressIndex);
                }

                // 编辑的地址移动到第一的位置
                InwuUserAddress changeAddress = mListData.remove(position);
                mListData.add(0, changeAddress);
                mAdapter.notifyItemMoved(position, 0);
                // Refreshed after the move so the row shows its default state.
                mAdapter.notifyItemChanged(0);

            } else {
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    private View.OnClickListener onAddButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivityForResult(AddEditUserAddressActivity.class, 0);
        }
    };

}
