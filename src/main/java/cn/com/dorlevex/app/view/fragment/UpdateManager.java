/*
 * Checks for a newer app version from a fragment that has no view, using this flow. Check adds a
 * fresh instance, and attaching it sends the version query. A successful answer is stored and
 * shown in a non-cancelable dialog. The dialog's download button checks the storage write
 * permission, asks for it if needed, and then starts DownloadService with the version's URL. The
 * version survives recreation through saved state, and a restored dialog reaches this manager
 * through its target fragment.
 */
package cn.com.dorlevex.app.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.model.InwuVersion;
import cn.com.dorlevex.app.network.AppService;
import cn.com.dorlevex.app.network.InwuCallback;
import cn.com.dorlevex.app.network.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Helper class to call #checkForUpdates inside of an activity
 * It will request storage permission before downloading an update
 */
public class UpdateManager extends Fragment {
    /**
     * This request code is matched in onRequestPermissionsResult to recognise the storage prompt.
     */
    protected static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    private static final String STATE_VERSION = "version";
    private InwuVersion mVersion;

    public static void Check(FragmentManager fragmentManager) {
        // Each call adds a new instance with no tag, and each one sends its own query when
        // attached.
        fragmentManager.beginTransaction().add(new UpdateManager(), null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored dialog downloads through this manager, so the version it offers is kept.
        if (savedInstanceState != null) {
            mVersion = (InwuVersion) savedInstanceState.getSerializable(STATE_VERSION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_VERSION, mVersion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs again when the fragment is re-attached, for example after the activity is
        // recreated, so the query repeats then.
        checkForUpdates();
    }

    private void checkForUpdates() {
        // The platform and version strings are sent exactly as written here.
        Call<InwuVersion> querier = ServiceGenerator.createService(AppService.class).getLatestVersion("android", "1.1.0");
        querier.enqueue(new InwuCallback<InwuVersion>() {
            @Override
            public void onSuccess(InwuVersion version) {
                mVersion = version;

                // A manager whose activity has gone has no fragment manager; the new activity checks
                // again.
                if (isAdded()) {
                    showDialog();
                }
            }

            @Override
            public void onFailure(int statusCode) {

            }

            @Override
            protected void postError(Response<InwuVersion> response) {
                // A 404 answer is ignored, while other error responses fall through to the
                // callback's default handling.
                if (response.code() == 404) {

                } else {
                    super.postError(response);
                }
            }
        });
    }

    private void showDialog() {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        Bundle args = new Bundle();
        // The message and the force flag are copied into the arguments so the dialog can rebuild
        // itself after recreation without this manager's fields.
        args.putString(UpdateDialogFragment.MESSAGE, mVersion.message);
        args.putBoolean(UpdateDialogFragment.FORCE_UPGRADE, mVersion.forceUpgrade);
        dialog.setArguments(args);
        // With cancel turned off, neither the back key nor an outside touch dismisses the dialog,
        // so only its buttons close it.
        dialog.setCancelable(false);
        dialog.setUserInteractionListener(new UpdateDialogFragment.OnUserInteractionListener() {
            @Override
            public void onClickDownload() {
                tryToDownload();
            }
        });
        // A dialog that the system restores reaches this manager through its target.
        dialog.setTargetFragment(this, 0);
        // The answer may come after the activity saved its state; the dialog then shows when the
        // activity starts again.
        getFragmentManager().beginTransaction().add(dialog, "upgrade_dialog").commitAllowingStateLoss();
        // Running the pending transactions at once adds the dialog before this method returns.
        getFragmentManager().executePendingTransactions();
    }

    private void tryToDownload() {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // Permission has already been granted
            goToDownload();
        }
    }

    private void goToDownload() {
        // The download URL goes to DownloadService through the "download_url" extra.
        Intent i = new Intent(getActivity().getApplicationContext(), DownloadService.class);
        i.putExtra("download_url", mVersion.downloadUrl);
        getActivity().startService(i);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An interrupted request delivers empty results, so the length check comes before
                // grantResults[0] is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToDownload();
                    return;
                }
            }
        }
        // A denial or any other request code reaches the superclass, and no download starts.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static class UpdateDialogFragment extends DialogFragment {
        public static final String MESSAGE = "message";
        public static final String FORCE_UPGRADE = "force_upgrade";

        public interface OnUserInteractionListener {
            void onClickDownload();
        }
        /**
         * This listener is not saved, so after recreation it is null and the positive button falls
         * back to the target fragment.
         */
        private OnUserInteractionListener mListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = null;
            boolean forceUpgrade = false;

            if (getArguments() != null) {
                message = getArguments().getString(MESSAGE);
                forceUpgrade = getArguments().getBoolean(FORCE_UPGRADE);
            }

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.new_update_available);
            builder.setMessage(message)
                    .setPositiveButton(R.string.btn_download_now, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mListener != null) {
                                mListener.onClickDownload();
                            } else if (getTargetFragment() != null) {
                                // Restored by the system without its listener.
                                ((UpdateManager) getTargetFragment()).tryToDownload();
                            }

                            dismiss();
                        }
                    });
            // A forced upgrade has no "later" button, which together with setCancelable(false)
            // leaves download as the only way out.
            if (!forceUpgrade) {
                builder.setNegativeButton(R.string.btn_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });
            }
            // Create the AlertDialog object and return it
            return builder.create();
        }

        public void setUserInteractionListener(OnUserInteractionListener listener) {
            mListener = listener;
        }
    }
}
