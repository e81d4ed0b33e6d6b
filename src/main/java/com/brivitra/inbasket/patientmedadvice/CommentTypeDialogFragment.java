/*
 * Shows a tappable list of attachment comment and type pairs in a dialog and reports the tapped
 * position to a host ItemSelectListener. Callers pass the list through createArguments, and
 * onCreateSecure reads it back under the same key. PairAdapter reads that field for its count and
 * rows, so the list must be loaded before the list view asks for rows.
 * PtMedAdviceMessage.getAttachmentCommentTypePair builds such a list in attachment order, so the
 * reported position is an index into that message's attachments.
 */
package com.brivitra.inbasket.patientmedadvice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.ViewIds;

import java.util.ArrayList;

public class CommentTypeDialogFragment extends SecureFragment
{
    private ArrayList<Pair<String, String>> items = null;
    private ItemSelectListener listener;

    public CommentTypeDialogFragment()
    {

    }

    /**
     * Writes the list under "ITEMS_KEY", the key onCreateSecure reads back.
     */
    public static Bundle createArguments(ArrayList<Pair<String, String>> items)
    {
        Bundle args = new Bundle();
        args.putSerializable("ITEMS_KEY",items);
        return args;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // When no listener is found, a tap only dismisses the dialog.
        listener = FragmentUtils.findCallback(this, ItemSelectListener.class);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ListView pairList = new ListView(getHostActivity());

        // The adapter is created without backing data; its count and rows come from the fragment's
        // items field.
        pairList.setAdapter(new PairAdapter(getHostActivity(), LayoutIds2.commentTypeListItem));
        pairList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (listener != null)
                {
                    listener.onItemSelected(position);
                }
                // The dialog closes after every tap, whether or not a listener exists.
                dismiss();
            }
        });


        final Dialog dialog = new AlertDialog.Builder(getHostActivity()).setView(pairList).create();
        // Touching outside the dialog closes it without reporting a selection.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onCreateSecure(Bundle savedInstanceState)
    {
        super.onCreateSecure(savedInstanceState);
        if (getSecureArguments() == null)
        {
            return;
        }
        items = (ArrayList<Pair<String, String>>)getSecureArguments().getSerializable("ITEMS_KEY");
    }

    public interface ItemSelectListener
    {
        void onItemSelected(int position);
    }

    /**
     * Inner, non-static class, so it can read the enclosing fragment's items.
     */
    public class PairAdapter extends ArrayAdapter<Pair<String, String>>
    {
        public PairAdapter(Context context, int resource)
        {
            super(context, resource);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView = convertView;

            // Inflates only when there is no recycled view; a reused row has its texts overwritten
            // below.
            if (itemView == null)
            {
                LayoutInflater vi = (LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                itemView = vi.inflate(LayoutIds2.commentTypeListItem, parent, false);
            }
            Pair<String, String> item = items.get(position);
            // A null pair leaves the row exactly as it was inflated or last recycled.
            if (item != null)
            {
                TextView commentView = (TextView)itemView.findViewById(ViewIds.pairComment);
                TextView typeView = (TextView)itemView.findViewById(ViewIds.pairType);
                if (commentView != null)
                {
                    commentView.setText(item.first);
                }
                if (typeView != null)
                {
                    typeView.setText(item.second);
                }
            }
            return itemView;
        }
    }
}
