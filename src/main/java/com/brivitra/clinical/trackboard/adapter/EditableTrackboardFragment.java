/*
 * Adds an edit mode to a patient-list fragment. An edit button toggles the presenter's edit mode,
 * and an accept button calls the presenter's cancelEdit. Both buttons are bound in onCreateView
 * with this fragment as their click listener. updateHeader recomputes their text, visibility and
 * enabled state from the subclass getters and the presenter's data model, and it runs again after
 * a load failure, a loading change and a retry. Starting a load switches swiping off on the
 * load-state callback and a retry switches it back on; onClick and updateHeader throw if
 * onCreateView has not bound the buttons.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.adapter.listeners.LoadStateListener;
import com.brivitra.clinical.trackboard.model.PatientList2;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;

import java.util.Collection;
import java.util.HashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public abstract class EditableTrackboardFragment extends PatientListFragment implements LoadStateListener
{
    private HashMap viewCache;
    private Button editAcceptButton;
    private Button editButton;

    /**
     * Subclasses supply the adapter that holds the data model, edit mode and selection count, and
     * every edit action and header update here goes through it.
     */
    public abstract TrackBoardPatientAdapter<? extends PatientRowViewHolder> getPresenter();

    public abstract String getAcceptButtonText();

    /**
     * Passed straight to the accept button's setVisibility, so it is expected to be one of the
     * View visibility constants.
     */
    public abstract int getAcceptButtonVisibility();

    public abstract String getEditButtonText();

    /**
     * Used only when the list has patients or edit mode is already on; otherwise updateHeader
     * forces INVISIBLE.
     */
    public abstract int getEditButtonVisibility();

    @Override
    public void onLoadFailed()
    {
        updateHeader();
    }

    @Override
    public void setLoading(boolean val)
    {
        updateHeader();
        // Swiping is switched off only when loading starts, and onRetry switches it back on.
        if (val)
        {
            SwipeActionCallback state = getLoadState();
            if (state != null)
            {
                state.setSwipeEnabled(false);
            }
        }
    }


    @Override
    public void onRetry()
    {
        // Reloads, refreshes the header and re-enables swiping on the load-state callback,
        // reversing what setLoading(true) switched off.
        refresh();
        updateHeader();
        SwipeActionCallback state = getLoadState();
        if (state != null)
        {
            state.setSwipeEnabled(true);
        }
    }

    @Override
    public void onRefreshComplete()
    {
        LoadingIndicator.hide(this);
    }


    @Override
    protected boolean stopAutoRefresh()
    {
        // Edit mode is reset only when the parent actually stopped auto-refresh; if the parent
        // returns false, the presenter is left as it is and false is passed on.
        if(!super.stopAutoRefresh())
        {
            return false;
        }
        getPresenter().resetEditMode();
        return true;
    }

    @Override
    public void onClick(View v)
    {
        if(v == null)
        {
            return;
        }
        // The buttons must have been bound before the click is compared; if onCreateView has not
        // set them, this throws instead of falling through to the parent.
        if(editButton==null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("_editButton");
            throw null;
        }
        // The edit button toggles edit mode, the accept button cancels the edit, and any other
        // view goes to the parent's click handler.
        if(Intrinsics.areEqual(v, editButton))
        {
            getPresenter().toggleEditMode();
        }
        else
        {
            if(editAcceptButton ==null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("_editAcceptButton");
                throw null;
            }
            if(Intrinsics.areEqual(v, editAcceptButton))
            {
                getPresenter().cancelEdit();
            }
            else
            {
                super.onClick(v);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        // The buttons are looked up in the layout the parent inflated; if the parent returns no
        // view, nothing is bound and later onClick or updateHeader calls throw.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null)
        {
            // Throws if either id is missing from the layout, and the casts require both views to
            // be Buttons.
            View acceptView = view.findViewById(IdRes.trtAccept);
            Intrinsics.checkExpressionValueIsNotNull(acceptView, "view.findViewById(R.id.trtAccept)");
            this.editAcceptButton = (Button)acceptView;
            View editView = view.findViewById(IdRes.trtButton);
            Intrinsics.checkExpressionValueIsNotNull(editView, "view.findViewById(R.id.trtButton)");
            this.editButton = (Button)editView;
            if(editAcceptButton ==null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("_editAcceptButton");
                throw null;
            }
            editAcceptButton.setOnClickListener(this);
            if(editButton==null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("_editButton");
                throw null;
            }
            editButton.setOnClickListener(this);
            return view;
        }
        return null;
    }

    @Override
    protected void updateHeader()
    {
        super.updateHeader();
        if(editButton==null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("_editButton");
            throw null;
        }
        editButton.setText(getEditButtonText());
        PatientList2 dataModel;
        // A value of -1 means there is no data model or no patient collection, and it takes the
        // same branch as an empty list.
        int patientCount =-1;
        Collection patients;
        if((dataModel =getPresenter().getDataModel())!=null && (patients = dataModel.getPatients())!=null)
        {
            patientCount = patients.size();
        }

        // Without patients the edit button is only shown while already editing
        if(patientCount <= 0 && !getPresenter().isEditMode())
        {
            if(editButton==null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("_editButton");
                throw null;
            }
            // INVISIBLE, so the button keeps its space in the header.
            editButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            if(editButton==null)
            {
                Intrinsics.throwUninitializedPropertyAccessException("_editButton");
                throw null;
            }
            editButton.setVisibility(getEditButtonVisibility());
        }

        if(editAcceptButton ==null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("_editAcceptButton");
            throw null;

        }
        editAcceptButton.setVisibility(getAcceptButtonVisibility());
        if(editAcceptButton ==null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("_editAcceptButton");
            throw null;
        }
        editAcceptButton.setText(getAcceptButtonText());
        if(editAcceptButton ==null)
        {
            Intrinsics.throwUninitializedPropertyAccessException("_editAcceptButton");
            throw null;
        }
        // The accept button is enabled only when no banner is shown and at least one row is
        // selected; with the banner hidden and 2 rows selected it is enabled, and with the banner
        // visible it is disabled whatever the count.
        Button acceptButton = editAcceptButton;
        boolean bannerVisible = this.getBannerVisible();
        boolean enabled = false;
        if(!bannerVisible)
        {
            if(bannerVisible)
            {
                throw new NoWhenBranchMatchedException();
            }

            if(getPresenter().getSelectedCount() !=0)
            {
                enabled =true;
            }
        }
        acceptButton.setEnabled(enabled);
    }

    @Override
    public void onDestroyView()
    {
        // The cache is cleared only after the parent has torn down its view.
        super.onDestroyView();
        clearCache();
    }

    @Override
    public void clearCache()
    {
        // Skips clearing while the cache is null.
        if(viewCache!=null)
        {
            viewCache.clear();
        }
    }
}
