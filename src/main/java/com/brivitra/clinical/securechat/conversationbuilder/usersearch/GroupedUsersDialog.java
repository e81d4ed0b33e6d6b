/*
 * Shows one dialog holding several titled sections of user rows and reports the whole set back
 * when the user confirms. The arguments carry a list of messages and a parallel list of user
 * groups; onCreateView builds one section per group and records where each user's row sits in the
 * rows map. Confirming hands every user of every group to the listener as one flat list, while
 * cancelling only notifies it. Between onStart and onStop a broadcast receiver listens for loaded
 * employee photos and rebuilds the matching row, so onCreateView must run first to fill rows and
 * create the photo manager.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

import kotlin.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedUsersDialog extends SecureFragment implements ProviderPhotoManager.ManagerHost
{
    /**
     * Bundle keys; KEY_HIDE_CANCEL and KEY_REMOVE_CAPTION matter only by being present or absent,
     * because createArguments writes them only when set.
     */
    private static String KEY_TITLE = "title";
    private static String KEY_MSG = "msg";
    private static String KEY_USERS = "users";
    private static String KEY_REMOVE_CAPTION = "removecaption";
    private static String KEY_HIDE_CANCEL = "hidecancel";

    /**
     * Receives the outcome: onSelectionConfirmed gets every user of every group flattened into one
     * list, and onSelectionCancelled is called from the cancel button.
     */
    public interface SelectionListener
    {
        void onSelectionConfirmed(List<ChatSearchResult> selections);

        void onSelectionCancelled();
    }

    private SelectionListener listener;
    private BroadcastReceiver photoReceiver;
    private ProviderPhotoManager photoManager;

    // Each employee key maps to its result, the section layout holding its row, and the row's index there.
    private Map<String, Triple<ChatSearchResult, LinearLayout, Integer>> rows = new HashMap<String, Triple<ChatSearchResult, LinearLayout, Integer>>();

    /**
     * Messages and groups are parallel lists: onCreateView shows messages.get(i) above
     * groups.get(i), so messages needs at least one entry per group.
     */
    private static Bundle createArguments(ArrayList<String> messages, ArrayList<ArrayList<ChatSearchResult>> users, String title, String removeCaption, boolean hideCancel)
    {
        Bundle b = new Bundle();
        b.putSerializable(KEY_MSG, messages);
        b.putSerializable(KEY_USERS, users);
        b.putSerializable(KEY_TITLE, title);
        if (removeCaption != null)
            b.putString(KEY_REMOVE_CAPTION, removeCaption);
        if (hideCancel)
            b.putBoolean(KEY_HIDE_CANCEL, true);
        return b;
    }

    private ArrayList<ArrayList<ChatSearchResult>> getGroups()
    {
        return (ArrayList<ArrayList<ChatSearchResult>>) getArguments().getSerializable(KEY_USERS);
    }

    private View createRow(ChatSearchResult result)
    {
        View v = getActivity().getLayoutInflater().inflate(LayoutRes.userSearchRow, null);
        UserSearchRowView row = new UserSearchRowView(v, getHaikuActivity(), this);
        row.bindRow(result, true);
        return v;
    }

    /**
     * Wraps one message and one user list into single-element lists; caption becomes the title,
     * the confirm button keeps its layout text, and cancel stays visible. For example, a message M
     * with users [A, B] gives messages [M] and groups [[A, B]].
     */
    public static GroupedUsersDialog newSingleGroupInstance(String msg, ArrayList<ChatSearchResult> users, String caption)
    {
        return newInstance(new ArrayList<String>(Collections.singletonList(msg)), new ArrayList<ArrayList<ChatSearchResult>>(Collections.singletonList(users)), caption, null, false);
    }

    public static GroupedUsersDialog newInstance(ArrayList<String> messages, ArrayList<ArrayList<ChatSearchResult>> users, String title, String removeCaption, boolean hideCancel)
    {
        GroupedUsersDialog listFragment = new GroupedUsersDialog();
        listFragment.setSecureArguments(createArguments(messages, users, title, removeCaption, hideCancel));
        return listFragment;
    }

    public void setListener(SelectionListener selectionListener)
    {
        listener = selectionListener;
    }

    private void handleCancel()
    {
        // Reads the field once into a local so the null check and the call use the same listener.
        SelectionListener listener = this.listener;
        if (listener != null)
            listener.onSelectionCancelled();

        dismiss();
    }

    /**
     * Flattens the groups in order: groups [[A, B], [C]] yield [A, B, C]. The dialog is dismissed
     * even when no listener is set.
     */
    private void handleConfirm()
    {
        SelectionListener listener = this.listener;
        if (listener != null)
        {
            ArrayList<ChatSearchResult> selections = new ArrayList<ChatSearchResult>();
            ArrayList<ArrayList<ChatSearchResult>> allResults = getGroups();
            for (ArrayList<ChatSearchResult> results : allResults)
                selections.addAll(results);

            listener.onSelectionConfirmed(selections);
        }
        dismiss();
    }

    private void registerPhotoReceiver()
    {
        // Only loadedAction broadcasts for the EMP type are acted on; the id is turned into an
        // employee key so it matches the keys stored in rows by onCreateView.
        photoReceiver = new BroadcastReceiver()
        {
            private void handlePhotoBroadcast(Intent intent)
            {
                if (null == intent)
                {
                    return;
                }

                // When an employee's photo has loaded, rebuild that employee's row.
                final String action = intent.getAction();
                if (action.equals(ProviderPhotoLoaderService.loadedAction))
                {
                    final String ini = intent.getStringExtra("ini");
                    final String id = intent.getStringExtra(ProviderPhotoLoaderService.extraIdKey);
                    if ("EMP".equals(ini))
                    {
                        String employeeKey = SecureChatKeys.toEmployeeKey(id);
                        refreshRow(employeeKey);
                    }
                }
            }

            @Override
            public void onReceive(Context context, Intent intent)
            {
                handlePhotoBroadcast(intent);
            }
        };

        final Context context = getContext();
        // Registered here in onStart and unregistered in onStop, so photo updates reach the rows
        // only while the fragment is started.
        context.registerReceiver(photoReceiver, ProviderPhotoLoaderService.createLoadedFilter());
    }

    private void refreshRow(String employeeKey)
    {
        if (employeeKey == null)
        {
            return;
        }

        // Keys not shown in this dialog are ignored.
        if (rows.containsKey(employeeKey))
        {
            Triple<ChatSearchResult, LinearLayout, Integer> row = rows.get(employeeKey);
            ChatSearchResult result = row.getFirst();
            LinearLayout parent = row.getSecond();
            int index = row.getThird();

            // Removing and re-adding at the same index keeps the child count and order, so the
            // indexes stored for other rows in this section stay valid.
            parent.removeView(parent.getChildAt(index));
            parent.addView(createRow(result), index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(LayoutRes.groupedUsersDialog, container, false);

        final LinearLayout mainLayout = (LinearLayout) root.findViewById(ViewIds.groupedUsersContainer);
        TextView titleView = (TextView) root.findViewById(ViewIds.groupedUsersTitle);
        titleView.setText(getSecureArguments().getString(KEY_TITLE, ""));

        // Must exist before onStart, which binds its loader service, and before loadThumbnail
        // delegates to it.
        photoManager = new ProviderPhotoManager(this);

        ArrayList<ArrayList<ChatSearchResult>> groups = getGroups();
        if (groups != null)
        {
            ArrayList<String> messages = getSecureArguments().getStringArrayList(KEY_MSG);
            for (int i = 0; i < groups.size(); i++)
            {
                ArrayList<ChatSearchResult> users = groups.get(i);

                View section = inflater.inflate(LayoutRes.groupedUsersSection, container, false);
                TextView messageView = (TextView) section.findViewById(ViewIds.sectionMessage);
                messageView.setText(messages.get(i));

                LinearLayout grp = (LinearLayout) section.findViewById(ViewIds.sectionUsers);
                // counter is the row's child index within grp, stored so refreshRow can replace
                // that exact view; a key repeated across groups keeps only its last row in rows.
                int counter = 0;
                for (ChatSearchResult result : users)
                {
                    rows.put(result.getChatUser().getKey(), new Triple<ChatSearchResult, LinearLayout, Integer>(result, grp, counter++));
                    grp.addView(createRow(result));
                }

                mainLayout.addView(section);
            }
        }

        View cancelButton = root.findViewById(ViewIds.cancelButton);
        // KEY_HIDE_CANCEL is written only when hiding was asked for, so its mere presence hides
        // the button.
        if (getSecureArguments().containsKey(KEY_HIDE_CANCEL))
            cancelButton.setVisibility(View.GONE);
        else
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    handleCancel();
                }
            });

        TextView modifyButton = (TextView) root.findViewById(ViewIds.confirmButton);
        // Without a caption the confirm button keeps the text from the layout.
        if (getSecureArguments().containsKey(KEY_REMOVE_CAPTION))
            modifyButton.setText(getSecureArguments().getString(KEY_REMOVE_CAPTION));
        modifyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleConfirm();
            }
        });

        return root;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        registerPhotoReceiver();
        photoManager.bindLoaderService();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Undoes onStart: the loader service is unbound, then the receiver registered there is
        // removed.
        photoManager.unbindLoaderService();
        getActivity().unregisterReceiver(photoReceiver);
    }

    @Override
    public Bitmap loadThumbnail(String resourceId, String ini, ProviderPhotoInfo photoInfo)
    {
        // Returns null without asking the photo manager when either identifier is missing.
        if (resourceId == null)
        {
            return null;
        }

        if (ini == null)
        {
            return null;
        }

        return photoManager.getThumbnail(resourceId, ini, getEpicSettings(), photoInfo);
    }
}
