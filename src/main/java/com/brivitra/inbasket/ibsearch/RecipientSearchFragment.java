/*
 * Keeps the recipient list of a message in step with a chip input field. The arguments from
 * createArguments seed the list, and onCreate prefers the saved instance state so edits survive
 * recreation. Once the view exists, the chip view shows the list, and each chip edit rebuilds it
 * in onChipsChanged. A submitted search opens RecipientSearchActivity with request code 1, and
 * onActivityResult adds the chosen recipient only if it is not already there. onSaveInstanceState
 * writes the list back under the same key that onCreate reads.
 */
package com.brivitra.inbasket.ibsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.chips.AdminInfoBaseFragment;
import com.brivitra.haiku.android.infrastructure.view.chips.ChipEditText;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.inbasket.model.Recipient;

import java.util.ArrayList;

/**
 * Chip field holding a message's recipients. Typed text is searched on the recipient search
 * screen, and the recipient picked there is added as a chip.
 */
public class RecipientSearchFragment extends HaikuFragment implements ChipEditText.StatusSection {

    /**
     * Implemented by the screens that host this fragment.
     */
    public interface EventSubscriber {
    }

    /**
     * Null until onCreateView runs; getSearchPrompt checks for that, while onChipsChanged and
     * onActivityResult assume the view already exists.
     */
    private ChipEditText chipView;
    /**
     * Used by getAnchorWidth and setAnchorMinWidth, which throw NullPointerException if called
     * before onCreateView.
     */
    private View anchorView;
    private ImageView searchIcon;

    /**
     * Replaced as a whole in onCreate and onChipsChanged, so a list taken earlier from
     * getRecipients stops reflecting later chip edits.
     */
    private ArrayList<Recipient> recipients = new ArrayList<>();
    private String messageId;
    private String messageType;

    /**
     * The keys written here must match those read in onCreate: "recipients", "messageID" and
     * "messageType".
     */
    public static Bundle createArguments(ArrayList<Recipient> recipients, boolean recipientChange, boolean forwardOrQuickNote,
                                         String messageId, String messageType, boolean newReminderFlow) {
        Bundle args = new Bundle();
        // A null list is stored as an empty one, so the copy made in onCreate never receives null
        // from fresh arguments.
        args.putSerializable("recipients", recipients != null ? recipients : new ArrayList<Recipient>());
        args.putBoolean("recipientChange", recipientChange);
        args.putString("messageID", messageId);
        args.putString("messageType", messageType);
        return args;
    }

    public ArrayList<Recipient> getRecipients() {
        return recipients;
    }

    /**
     * Empty when no text is pending; otherwise the trimmed text formatted into the prompt.
     */
    public String getSearchPrompt() {
        // Before the view exists there is no pending text, so the prompt is empty.
        if (chipView == null) {
            return "";
        }
        // For example, a pending token of "  smi " becomes "smi" and is formatted into the prompt,
        // while a token of only spaces gives "".
        String pendingSearchToken = chipView.getPendingSearchToken().trim();
        return TextUtils.isEmpty(pendingSearchToken) ? "" : String.format(getString(R.string.recipient_search_prompt), pendingSearchToken);
    }

    /**
     * Reads the anchor's current width, which stays 0 until the view has been laid out.
     */
    public int getAnchorWidth() {
        return anchorView.getWidth();
    }

    public void setAnchorMinWidth(int minWidth) {
        anchorView.setMinimumWidth(minWidth);
    }

    @Override
    public void onChipsChanged() {
        // Each chip is cast to Recipient, so a chip of any other type would throw
        // ClassCastException.
        ArrayList<Recipient> chips = new ArrayList<>();
        for (AdminInfoBaseFragment chip : chipView.getChipsData()) {
            chips.add((Recipient) chip);
        }
        recipients = chips;
    }

    /**
     * A leading "X ", "P ", "A " or "C " picks the search type, as SearchTerm.parse reads it.
     */
    @Override
    public void onSearchSubmitted(String text) {
        // The parsed text and type are forwarded along with the message ID and type taken from
        // this fragment's arguments.
        SearchTerm term = SearchTerm.parse(text);
        Intent intent = new Intent(getHostActivity(), RecipientSearchActivity.class);
        BundleUtils.setIntentExtras(getHostActivity(), intent,
                RecipientSearchFragment2.createArguments(term.getText(), term.getType(), messageId, messageType));
        // Request code 1 must match the check in onActivityResult, or the selected recipient is
        // never added.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1 with RESULT_OK and a non-null data Intent is handled here; anything else
        // goes to the superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Recipient recipient = (Recipient) BundleUtils.getIntentExtras(getHostActivity(), data).getSerializable("SelectedRecipient");
            // contains relies on Recipient.equals to skip a repeat pick, and setChips then redraws
            // every chip from the whole list.
            if (recipient != null && !recipients.contains(recipient)) {
                recipients.add(recipient);
                chipView.setChips(recipients);
            }
            // Returning here keeps a handled result away from the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created with arguments, such as those from createArguments; a
        // missing bundle throws here.
        Bundle args = getArguments();
        messageId = args.getString("messageID");
        messageType = args.getString("messageType");
        // After recreation the saved state wins, so a recipient added before a rotation is kept
        // even though the original arguments lack it.
        Bundle state = savedInstanceState != null ? savedInstanceState : args;
        // Copies into a new list so later edits don't change the list held in the bundle.
        recipients = new ArrayList<>((ArrayList<Recipient>) state.getSerializable("recipients"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recipient_chip_search, container, false);
        chipView = (ChipEditText) view.findViewById(R.id.recipient_chip_view);
        anchorView = view.findViewById(R.id.recipient_chip_anchor);
        searchIcon = (ImageView) view.findViewById(R.id.recipient_search_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text pending, the chip view submits it; otherwise the search screen opens
                // with empty text.
                if (chipView.hasPendingSearch()) {
                    chipView.submitPendingSearch();
                } else {
                    onSearchSubmitted("");
                }
            }
        });
        setContentView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "recipients" key that onCreate reads from a saved state.
        outState.putSerializable("recipients", recipients);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired here, after onCreateView has created chipView, so the restored list is shown and
        // chip edits reach onChipsChanged.
        chipView.setSearchCallBack(this);
        chipView.setChips(recipients);
    }
}
