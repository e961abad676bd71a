/*
 * Base fragment for main pages. It requires its host Context to implement
 * MainFragmentInteractionListener and keeps that host in mListener from attach to detach, so
 * subclasses can drive the toolbar and tab selection through it.
 */
package cn.com.dorlevex.app.view.fragment;

import android.content.Context;
import android.view.View;

public class BaseMainFragment extends BaseFragment {

    protected MainFragmentInteractionListener mListener;

    public BaseMainFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at once with a RuntimeException instead of leaving
        // mListener null.
        if (context instanceof MainFragmentInteractionListener) {
            mListener = (MainFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement MainFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so no host reference outlives the attachment, which means any call
        // through mListener after this point meets null.
        mListener = null;
    }

    public interface MainFragmentInteractionListener {
        void onSetupToolbarForHomePage();

        void onSetupToolbarForProductCategoriesPage();

        void onSetupToolbarForMessagesPage();

        void onSetupToolbarForSquarePage(boolean isIconLarge, boolean isEditMode, View.OnClickListener clickListener);

        void setCurrentTab(int position);
    }

}
