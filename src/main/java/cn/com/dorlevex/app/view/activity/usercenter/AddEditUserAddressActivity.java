/*
 * Uses one CommonEditActivity form to add or edit a delivery address. An address to edit arrives
 * as a sticky EventBus event that initView removes; with none, the screen adds a new one. validate
 * copies form values into userAddress through setters that mark edits dirty. Submission then sends
 * an update or an add, and success returns RESULT_OK, handing a new address back as a sticky
 * event. In edit mode a snapshot taken at start is copied back onto the shared object if the
 * screen closes without a save.
 */
package cn.com.dorlevex.app.view.activity.usercenter;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.common.Validator;
import cn.com.dorlevex.app.model.InwuUserAddress;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;
import cn.com.dorlevex.app.network.UserService;
import cn.com.dorlevex.app.view.activity.CommonEditActivity;
import cn.com.dorlevex.app.view.common.AddressPickerDialog;
import cn.com.dorlevex.app.view.common.AddressPickerDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class AddEditUserAddressActivity extends CommonEditActivity {

    /**
     * Row tags given to addEditText, later used by getEditTextValue and focusOnView to find the
     * same rows.
     */
    private static final int TAG_RECEIVER_NAME = 0;
    private static final int TAG_RECEIVER_MOBILE = 1;
    private static final int TAG_RECEIVER_ADDRESS = 2;

    /**
     * True when an address was handed in. It picks update over add and lets the setters mark the
     * form dirty.
     */
    private boolean edit = false;
    /**
     * Set only in edit mode, when a setter sees a changed value. An unchanged edit cancels without
     * a request.
     */
    private boolean dirty = false;
    /**
     * Region as "state city district", joined by single spaces; validate splits it on spaces into
     * up to three parts.
     */
    private String addressPicked;
    private TextView pickerTextView;
    /**
     * In edit mode this is the instance the caller posted, so changes made here are visible to the
     * caller.
     */
    private InwuUserAddress userAddress;
    /**
     * Values of the handed-in address when the screen opened, put back if it closes unsaved.
     */
    private InwuUserAddress originalAddress;
    /**
     * Set only on a successful response; onDestroy reads it to decide whether to restore the
     * snapshot.
     */
    private boolean saved = false;

    @Override
    protected void initView() {
        super.initView();

        // 获取已选中的地址，如果为null，认为是添加，否则是编辑
        userAddress = EventBus.getDefault().removeStickyEvent(InwuUserAddress.class);

        edit = (userAddress != null);
        if (!edit) {
            userAddress = new InwuUserAddress();
        } else {
            originalAddress = new InwuUserAddress();
            // The snapshot is taken before any setter runs, because the setters change userAddress
            // in place.
            copyAddress(userAddress, originalAddress);
        }

        // 提交按钮文字
        mBinding.btnConfirm.setText(R.string.btn_confirm_add);

        // 收货人姓名
        EditText editText = addEditText(TAG_RECEIVER_NAME, R.string.label_receiver_name, 18);
        editText.setSingleLine();
        if (edit) {
            editText.setText(userAddress.receiverName);
        }

        // 收货人手机号
        editText = addEditText(TAG_RECEIVER_MOBILE, R.string.label_receiver_mobile, 11);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        if (edit) {
            editText.setText(userAddress.receiverMobile);
        }

        // 选取地址
        pickerTextView = addTextView(getString(R.string.label_address_picker));
        pickerTextView.setTextColor(ContextCompat.getColor(this, R.color.colorHint));
        pickerTextView.setOnClickListener(onClickAddressPickerListener);
        if (edit) {
            // Rebuilds the picker text from the stored parts, skipping empty ones; with all three
            // set it reads "state city district".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(userAddress.receiverState)) {
                builder.append(userAddress.receiverState);
            }
            if (!TextUtils.isEmpty(userAddress.receiverCity)) {
                builder.append(" ");
                builder.append(userAddress.receiverCity);
            }
            if (!TextUtils.isEmpty(userAddress.receiverDistrict)) {
                builder.append(" ");
                builder.append(userAddress.receiverDistrict);
            }
            addressPicked = builder.toString().trim();
            pickerTextView.setText(addressPicked);
        }

        // 收货人详细地址
        editText = addEditText(TAG_RECEIVER_ADDRESS, R.string.label_detail_address);
        editText.setSingleLine();
        if (edit) {
            editText.setText(userAddress.receiverAddress);
        }

        // 设为默认地址
        View setDefaultAddressView = getLayoutInflater().inflate(R.layout.list_set_default_address_item,
                mBinding.container, false);
        Switch setDefaultSwitch = (Switch) setDefaultAddressView.findViewById(R.id.set_default_switch);
        setDefaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setDefaultAddress(isChecked);
            }
        });
        // The listener is attached first, so if this changes the switch, setDefaultAddress runs
        // with the value already stored and marks nothing dirty.
        setDefaultSwitch.setChecked(userAddress.isDefault);
        addView(setDefaultAddressView);
    }

    @Override
    protected void setupToolbar(ActionBar actionBar) {
        super.setupToolbar(actionBar);
        actionBar.setTitle(R.string.title_add_address);
    }

    @Override
    protected boolean validate() {
        // Stays false unless every field passes and the base check passes too. Each failure shows
        // a toast and stops at that field.
        boolean valid = false;

        // 验证收货人姓名
        String receiverName = getEditTextValue(TAG_RECEIVER_NAME);
        if (TextUtils.isEmpty(receiverName)) {
            showShortToast(R.string.error_empty_receiver_name);
            focusOnView(TAG_RECEIVER_NAME);
        } else {
            // Each field is stored as soon as it passes, so a failed submit still leaves earlier
            // values on userAddress.
            setReceiverName(receiverName);

            // 验证收货人手机号
            String receiverMobile = getEditTextValue(TAG_RECEIVER_MOBILE);
            if (TextUtils.isEmpty(receiverMobile)) {
                showShortToast(R.string.error_empty_receiver_mobile);
                focusOnView(TAG_RECEIVER_MOBILE);
            } else if (!Validator.isMobileNumber(receiverMobile)) {
                showShortToast(R.string.error_mobile_wrong_format);
                focusOnView(TAG_RECEIVER_MOBILE);
            } else {
                setReceiverMobile(receiverMobile);

                // 验证收货地址
                if (addressPicked != null) {
                    addressPicked = addressPicked.trim();
                }
                if (TextUtils.isEmpty(addressPicked)) {
                    showShortToast(R.string.error_empty_receiver_state);
                } else {
                    // Parts apply in order state, city, district. For example, picking "X Y" over
                    // a stored "X Z W" keeps the state, sets city Y and clears the district.
                    String[] strs = addressPicked.split(" ");

                    setReceiverState(strs[0]);
                    if (strs.length > 1) {
                        setReceiverCity(strs[1]);
                        if (strs.length > 2) {
                            setReceiverDistrict(strs[2]);
                        }
                    }

                    // 验证收货人详细地址
                    String receiverAddress = getEditTextValue(TAG_RECEIVER_ADDRESS);
                    if (TextUtils.isEmpty(receiverAddress)) {
                        showShortToast(R.string.error_empty_receiver_address);
                        focusOnView(TAG_RECEIVER_ADDRESS);
                    } else {
                        setReceiverAddress(receiverAddress);
                        valid = super.validate();
                    }
                }
            }
        }

        return valid;
    }

    @Override
    protected void onClickSubmit() {
        if (validate()) {
            hideSoftKeyboard();

            // 如果是编辑但未做变更
            if (edit && !dirty) {
                setCancelResult();
            } else {
                showLoadingDialog();
                // onEndResponse closes the dialog, but only onSuccess ends the screen. After a
                // failure the user stays on the form.
                InwuCallback<InwuUserAddress> callback = new InwuCallback<InwuUserAddress>() {
                    @Override
                    public void onSuccess(InwuUserAddress obj) {
                        setSuccessResult(obj);
                    }

                    @Override
                    public void onFailure(int statusCode) {

                    }

                    @Override
                    public void onEndResponse() {
                        dismissLoadingDialog();
                    }
                };

                UserService userService = ServiceGenerator.createService(UserService.class);
                if (edit) {
                    // Updates are sent by id together with the whole object; adds send the object
                    // alone.
                    userService.updateUserAddress(userAddress.getId(), userAddress).enqueue(callback);
                } else {
                    userService.addUserAddress(userAddress).enqueue(callback);
                }
            }
        }
    }

    /**
     * 未做修改直接取消
     */
    private void setCancelResult() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setSuccessResult(InwuUserAddress userAddress) {
        // Only a new address is posted back. For an edit, the caller already holds the changed
        // instance.
        if (!edit) {
            EventBus.getDefault().postSticky(userAddress);
        }
        // Set before finish so onDestroy keeps the edited values.
        saved = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // validate may have changed the shared instance without a save, so the snapshot is copied
        // back onto it.
        if (edit && !saved) {
            copyAddress(originalAddress, userAddress);
        }
        super.onDestroy();
    }

    /**
     * Copies only the fields this form edits; the id is left as it is.
     */
    private static void copyAddress(InwuUserAddress from, InwuUserAddress to) {
        to.receiverName = from.receiverName;
        to.receiverMobile = from.receiverMobile;
        to.receiverState = from.receiverState;
        to.receiverCity = from.receiverCity;
        to.receiverDistrict = from.receiverDistrict;
        to.receiverAddress = from.receiverAddress;
        to.isDefault = from.isDefault;
    }

    /**
     * An empty pick updates the field but leaves the old text and colour on screen.
     */
    private void setAddressPicked(String addressPicked) {
        this.addressPicked = addressPicked;

        if (!TextUtils.isEmpty(addressPicked)) {
            pickerTextView.setText(addressPicked);
            pickerTextView.setTextColor(ContextCompat.getColor(this, R.color.colorTextDark));
        }
    }

    private void setReceiverName(String receiverName) {
        if (!TextUtils.equals(userAddress.receiverName, receiverName)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverName = receiverName;
        }
    }

    private void setReceiverMobile(String receiverMobile) {
        if (!TextUtils.equals(userAddress.receiverMobile, receiverMobile)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverMobile = receiverMobile;
        }
    }

    private void setReceiverAddress(String receiverAddress) {
        if (!TextUtils.equals(userAddress.receiverAddress, receiverAddress)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverAddress = receiverAddress;
        }
    }

    private void setDefaultAddress(boolean defaultAddress) {
        if (userAddress.isDefault != defaultAddress) {
            if (edit) {
                dirty = true;
            }
            userAddress.isDefault = defaultAddress;
        }
    }

    /**
     * A new state clears city and district, and a new city clears the district, so lower parts
     * from an older pick are never kept.
     */
    private void setReceiverState(String receiverState) {
        if (!TextUtils.equals(userAddress.receiverState, receiverState)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverState = receiverState;

            // 清空城市和区
            userAddress.receiverCity = null;
            userAddress.receiverDistrict = null;
        }
    }

    private void setReceiverCity(String receiverCity) {
        if (!TextUtils.equals(userAddress.receiverCity, receiverCity)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverCity = receiverCity;

            // 清空区
            userAddress.receiverDistrict = null;
        }
    }

    private void setReceiverDistrict(String receiverDistrict) {
        if (!TextUtils.equals(userAddress.receiverDistrict, receiverDistrict)) {
            if (edit) {
                dirty = true;
            }
            userAddress.receiverDistrict = receiverDistrict;
        }
    }

    /**
     * Opens the picker preloaded with the current region; the chosen location comes back through
     * onDataSet into setAddressPicked.
     */
    private View.OnClickListener onClickAddressPickerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AddressPickerDialogFragment picker = new AddressPickerDialogFragment();

            Bundle addressPickerBundle = new Bundle();
            addressPickerBundle.putString("location", addressPicked);
            addressPickerBundle.putString("title",
                    getString(R.string.label_address_picker));
            picker.setArguments(addressPickerBundle);
            picker.show(getSupportFragmentManager(), "address_picker");

            picker.setCallBack(new AddressPickerDialog.OnDataSetListener() {
                @Override
                public void onDataSet(String location) {
                    setAddressPicked(location);
                }
            });
            // Runs the pending show transaction at once instead of waiting for the main loop.
            getSupportFragmentManager().executePendingTransactions();
        }
    };
}
