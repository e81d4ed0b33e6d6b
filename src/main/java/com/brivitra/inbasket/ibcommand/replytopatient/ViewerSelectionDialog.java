/*
 * Lets the user pick which viewers receive the communication, using an AlertDialog that holds a
 * checkbox list, and reports the result to the parent fragment. onCreateSecure fills a working
 * list of SelectableViewerItem copies from the arguments, or restores it from saved state.
 * onCreateDialog shows that list through ViewerSelectionAdapter with this dialog as the toggle
 * listener. The OK button is enabled only while at least one viewer is selected, which is checked
 * in onStart and after every toggle. OK hands the working list to onSendConfirmed, and Cancel
 * calls onSendCancelled.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuDividerDecoration;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.StringIds;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;

/**
 * Displays checkboxes for selecting viewers of the communication.<p>
 * The parent fragment must implement ViewerDialogListener; the viewers are passed as an argument.
 */
public class ViewerSelectionDialog extends SecureFragment implements ViewerSelectionAdapter.OnViewerToggledListener
{
    private static final String VIEWER_DATA_KEY = "ViewerData";
    private ViewerDialogListener listener;
    private ArrayList<SelectableViewer> viewers;
    private Button okButton;

    /**
     * Builds the argument Bundle holding the viewer list, which onCreateSecure later reads under
     * VIEWER_DATA_KEY.
     */
    public static Bundle newInstance(ArrayList<? extends SelectableViewer> viewers){
        Bundle args = new Bundle();
        args.putSerializable(VIEWER_DATA_KEY, viewers);
        return args;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The parent fragment, not the activity, must implement ViewerDialogListener; otherwise
        // attaching fails with UnsupportedOperationException.
        if(!(getParentFragment() instanceof ViewerDialogListener)){
            throw new UnsupportedOperationException("Parent of " + getClass().getName() + " should implement " + ViewerDialogListener.class.getName());
        }
        listener = (ViewerDialogListener)getParentFragment();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setPositiveButton(getString(StringIds.Ok), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Passes the working copies, including every toggle made in the dialog,
                        // not the list given in the arguments.
                        listener.onSendConfirmed(viewers, ViewerSelectionDialog.this);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(StringIds.Cancel), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        listener.onSendCancelled(ViewerSelectionDialog.this);
                        dialog.dismiss();
                    }
                });

        builder.setTitle(getString(StringIds.WhoLabel));

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(LayoutIds2.ViewerSelectionLayout, null);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(ViewIds.ViewerList);

        recyclerView.addItemDecoration(new HaikuDividerDecoration(requireActivity(), 0, 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));

        // The adapter shares the viewers list, so toggles change the same items that OK later
        // reports.
        RecyclerView.Adapter adapter = new ViewerSelectionAdapter(viewers, this);
        recyclerView.setAdapter(adapter);

        builder.setView(view);

        return builder.create();
    }

    /**
     * True as soon as any viewer is selected; an empty list gives false, which keeps OK disabled.
     */
    private boolean hasSelection()
    {
        for (SelectableViewer viewer : viewers)
        {
            if (viewer.isSelected())
            {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        if (savedInstanceState == null)
        {
            // Each argument entry is wrapped in a new SelectableViewerItem, so toggles in the
            // dialog change these copies and not the caller's items; a missing list yields an
            // empty one.
            ArrayList<SelectableViewer> tempViewers = new ArrayList<>();
            ArrayList<SelectableViewer> args = (ArrayList) getSecureArguments().getSerializable(VIEWER_DATA_KEY);
            if (args != null)
            {
                for (SelectableViewer viewer : args)
                {
                    tempViewers.add(new SelectableViewerItem(viewer));
                }
            }
            viewers = tempViewers;
        }
        else
        {
            // On recreation the saved working list, with its toggles, replaces the arguments.
            viewers = (ArrayList<SelectableViewer>) savedInstanceState.getSerializable(VIEWER_DATA_KEY);
        }
    }

    @Override
    protected void onSaveInstanceStateSecure(Bundle outState)
    {
        super.onSaveInstanceStateSecure(outState);
        outState.putSerializable(VIEWER_DATA_KEY, viewers);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        AlertDialog alertDialog = (AlertDialog)getDialog();
        // The positive button is looked up after super.onStart and cached so that later toggles
        // can enable or disable it.
        okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        updateOkButton();
    }

    private void updateOkButton()
    {
        // Until onStart has cached the button there is nothing to update.
        if (okButton == null)
        {
            return;
        }

        okButton.setEnabled(hasSelection());
    }

    /**
     * Called by the adapter after each click to re-evaluate whether OK may be pressed.
     */
    @Override
    public void onViewerToggled()
    {
        updateOkButton();
    }

    public interface ViewerDialogListener
    {
        void onSendConfirmed(ArrayList<SelectableViewer> viewers, ViewerSelectionDialog viewerSelectionDialog);
        void onSendCancelled(ViewerSelectionDialog viewerSelectionDialog);
    }



}
