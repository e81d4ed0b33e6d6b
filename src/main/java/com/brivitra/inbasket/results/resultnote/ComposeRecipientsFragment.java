/*
 * Hosts a compose text field and a child recipient search fragment. onCreate reads the BuckOn
 * flag, the responsibility and the default recipients from a bundle built by createArguments;
 * addSearchFragment later reads the message id from the same bundle. On first creation
 * onViewCreated adds the search fragment and, when default recipients exist, moves focus to the
 * compose field. After re-creation it only restores focus if the field was focused when state was
 * saved. The keys written in createArguments and onSaveInstanceState must match the ones read in
 * onCreate.
 */
package com.brivitra.inbasket.results.resultnote;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.inbasket.LayoutIds2;
import com.brivitra.inbasket.MessageSummaryList;
import com.brivitra.inbasket.ViewIds;
import com.brivitra.inbasket.ibsearch.RecipientSearchFragment;
import com.brivitra.inbasket.model.Recipient;

import java.util.ArrayList;

public class ComposeRecipientsFragment
extends HaikuFragment
{
    private EditText composeField;
    private ArrayList<Recipient> defaultRecipients;
    private String buckOn;
    private MessageSummaryList.Responsibility  messageResponse;
    private boolean responseValue;
    private boolean composeFocused;

    private void addSearchFragment(final ArrayList<Recipient> defaultRecipients)
    {
        // Adds the fragment only if the container is empty, so a search fragment already in place
        // is kept and not duplicated.
        if ((RecipientSearchFragment) getChildFragmentManager().findFragmentById(ViewIds.searchFragmentContainer) == null)
        {
            RecipientSearchFragment fragment = new RecipientSearchFragment();
            // The search flag comes from isSearchEnabled, so buckOn and messageResponse must
            // already be read in onCreate, and getArguments must be non-null for the messageID
            // lookup.
            fragment.setArguments(RecipientSearchFragment.createArguments
                    (defaultRecipients, isSearchEnabled(), true,
                            getArguments().getString("messageID"), "44", false));

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ViewIds.searchFragmentContainer, fragment, RecipientSearchFragment.class.getName());
            transaction.commit();
        }
    }

    private void requestComposeFocus()
    {
        // Focus is requested 300 ms later, and only if getActivity() is non-null and the field exists at
        // that moment.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (composeField != null)
                {
                    composeField.requestFocus();
                }
            }
        }, 300);
    }

    /**
     * The keys here are the ones read back in onCreate and addSearchFragment, and the recipients
     * list and responsibility go in as Serializable values.
     */
    public static Bundle createArguments(String messageId, String buckOn, ArrayList<Recipient>
            defaultRecipients, MessageSummaryList.Responsibility messageResp)
    {
        Bundle args = new Bundle();
        args.putString("messageID", messageId);
        args.putString("BuckOn", buckOn);
        args.putSerializable("DefaultRecipients", defaultRecipients);
        args.putSerializable("msgResp", messageResp);
        return args;
    }

    /**
     * Search is on only when BuckOn is exactly "1" and the responsibility is not None, e.g. "1"
     * with a non-None value gives true, while a null or "0" flag gives false; the null check comes
     * first, so a missing flag cannot throw.
     */
    private boolean isSearchEnabled()
    {
        return buckOn != null && buckOn.equals("1") && messageResponse != MessageSummaryList.Responsibility.None;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() == null)
        {
            // Without arguments there is nothing to set up.
            return;
        }

        buckOn = getArguments().getString("BuckOn");
        messageResponse = (MessageSummaryList.Responsibility) getArguments().getSerializable("msgResp");
        // This value from the arguments is replaced by the saved one on re-creation.
        responseValue = isSearchEnabled();
        defaultRecipients = (ArrayList<Recipient>) getArguments().getSerializable("DefaultRecipients");

        if (savedInstanceState != null)
        {
            ArrayList<Recipient> savedRecipients = (ArrayList<Recipient>) savedInstanceState
                    .getSerializable("Recipients");

            responseValue = savedInstanceState.getBoolean("respValue");
            // Read here and used by onViewCreated to decide whether focus is requested again.
            composeFocused = savedInstanceState.getBoolean("ComposeHasFocus");
        }

        firstLoadFinished = true;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState)
    {
        View v = inflater.inflate(LayoutIds2.composeRecipients, container, false);
        // composeField is set here and later read by the delayed focus request and by
        // onSaveInstanceState.
        composeField = (EditText) v.findViewById(ViewIds.composeText);
        // The inflated layout goes to the base class through setContentView, and the view returned
        // comes from the base implementation.
        setContentView(v);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("respValue",responseValue);
        // Records whether the compose field had focus so it can be requested again after
        // re-creation.
        outState.putBoolean("ComposeHasFocus",composeField.hasFocus());
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // A null saved state means first creation: the search fragment is added and focus follows
        // only with at least one default recipient, e.g. an empty list adds the search fragment
        // without focusing.
        if (savedInstanceState == null)
        {
            addSearchFragment(defaultRecipients);
            if (defaultRecipients != null && defaultRecipients.size() > 0)
                requestComposeFocus();
        }
        else if (composeFocused)
            requestComposeFocus();
    }
}
