/*
 * Hosts an AddressPickerDialog inside a DialogFragment. It takes the title and preselected
 * location from the arguments and forwards the picked location to a callback set through
 * setCallBack.
 */
package cn.com.dorlevex.app.view.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class AddressPickerDialogFragment extends DialogFragment implements
        AddressPickerDialog.OnDataSetListener {
    private AddressPickerDialog.OnDataSetListener mCallBack;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = null;
        String location = null;
        if (getArguments() != null) {
            title = getArguments().getString(AddressPickerDialog.TITLE);
            location = getArguments().getString(AddressPickerDialog.LOCATION);
        }
        // The fragment itself is the dialog's listener. With no arguments, both the title and the
        // location stay null.
        AlertDialog dialog = new AddressPickerDialog(getActivity(), this, location);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onDataSet(String location) {
        // Without a callback the picked location is dropped.
        if (mCallBack != null) {
            mCallBack.onDataSet(location);
        }
    }

    public void setCallBack(AddressPickerDialog.OnDataSetListener callBack) {
        this.mCallBack = callBack;
    }
}
