/*
 * Shows a dialog that lists the contact entries passed in through its arguments, one clickable row
 * per entry, and launches the matching intent when a row is tapped. newInstance stores the list in
 * the argument bundle under "phoneNumbers", and onCreateView reads it back under that same key, so
 * both must change together. When the list is long, the scroll area is capped at four rows tall,
 * using the height of a measured blank row.
 */
package com.brivitra.haiku.android.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.StyleIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.SecureFragment;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;

import java.util.ArrayList;

public class ContactsDialogFragment extends SecureFragment {
    /**
     * Builds one row for a contact, or returns null when ContactHelper produces no view, in which
     * case onCreateView skips the entry. The label "Office" is swapped for the localized string,
     * which changes the ContactItem itself and not only the displayed text.
     */
    private View createContactView(final LoadUserProfile.ContactItem contact) {
        if (contact.getLabel() != null && contact.getLabel().equals("Office")) {
            contact.setLabel(getResources().getString(StringIds.OFFICE));
        }
        View contactView = ContactHelper.createContactView(getContext(),
                contact.getLabel(),
                contact.getValue(),
                ContactHelper.getTypeIconRes(contact.getContactType()));
        if (contactView == null) {
            return null;
        }

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = ContactHelper.createContactIntent(ContactsDialogFragment.this.getContext(), contact);
                // The dialog is dismissed before the activity starts, so it closes even when no
                // app can handle the intent and only the toast is shown.
                dismiss();
                try {
                    ContactsDialogFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getHaikuActivity(),getString(StringIds.ACTIVITY_NOT_FOUND), Toast.LENGTH_LONG).show();
                }
            }
        });
        return contactView;
    }

    /**
     * The list is stored with putSerializable, so every ContactItem in it must be serializable for
     * the arguments to be saved.
     */
    public static ContactsDialogFragment newInstance(ArrayList<LoadUserProfile.ContactItem> phoneNumbers) {
        ContactsDialogFragment fragment = new ContactsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("phoneNumbers", phoneNumbers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return StyleIds.CONTACTS_DIALOG;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getResources().getString(StringIds.CONTACTS_DIALOG_TITLE));
        View view = inflater.inflate(ResourceIds2.DIALOG_CONTACTS, container, false);
        ViewGroup contactsList = (ViewGroup) view.findViewById(ViewIds.CONTACTS_LIST);

        Bundle args = getArguments();
        ArrayList<LoadUserProfile.ContactItem> phoneNumbers = (ArrayList<LoadUserProfile.ContactItem>) args.getSerializable("phoneNumbers");
        if (phoneNumbers != null) {
            // Only lists of four or more entries get the height cap; shorter lists keep the scroll
            // view's layout height.
            if (phoneNumbers.size() > 3) {
                // Get the correct phone line item height by inflating an item
                View lineItem = ContactHelper.createContactView(getContext(), null, null, -1);
                // Unspecified for both, so this gives the row's natural height.
                lineItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int heightPx = lineItem.getMeasuredHeight();

                // Limit the scroll view to the height of four line items
                ScrollView phoneNumbersScroll = view.findViewById(ViewIds.CONTACTS_SCROLL);
                // For example, a row measuring 60 px gives a scroll view 240 px tall, with any
                // further rows reachable by scrolling.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx * 4);
                phoneNumbersScroll.setLayoutParams(params);
            }

            for (LoadUserProfile.ContactItem phoneNumber : phoneNumbers) {
                View newView = createContactView(phoneNumber);
                if (newView != null) {
                    contactsList.addView(newView);
                }
            }
        }

        return view;
    }
}
