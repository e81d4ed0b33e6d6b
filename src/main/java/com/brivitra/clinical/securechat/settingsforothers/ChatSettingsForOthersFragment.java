/*
 * Lets a user pick a group of other users and open availability or auto-forwarding settings on
 * their behalf. The picked users live in a SearchResultList that onCreate restores from saved
 * state or fills from the "USERS" argument. The list adapter reads that list, and
 * onSaveInstanceState saves it. The search field opens UserSearchActivity, and a returned
 * recipient is added to the list. Each option row opens a settings activity with the list, and an
 * OK result triggers CanConversationRun, whose reply replaces the list and caches each user's
 * availability. updateViews swaps between the empty state and the option rows.
 */
package com.brivitra.clinical.securechat.settingsforothers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.EpicActivity;
import com.brivitra.clinical.securechat.ColorIds;
import com.brivitra.clinical.securechat.DimensionIds;
import com.brivitra.clinical.securechat.DrawableRes;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.autoforwarding.AutoForwardingSettingsActivity;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.ChatSearchMapper;
import com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchActivity;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.j.LinearAdapter;
import com.brivitra.clinical.securechat.core.j.ViewFactory;
import com.brivitra.clinical.securechat.core.SecureChatDividerDecoration;
import com.brivitra.clinical.securechat.services.CanConversationRun;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.AvailabilityUtils.AvailabilityDisplayMode;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.KeyboardUtils;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Date;

public class ChatSettingsForOthersFragment extends HaikuFragment implements AvailabilityUpdateCallback, ProviderPhotoManager.ManagerHost {
    /**
     * Packs the users under "USERS", which onCreate reads only when no saved list exists.
     */
    public static Bundle buildArguments(ArrayList<SearchResult> users) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("USERS", users);
        return arguments;
    }

    /**
     * Binds the list to settingsController through LinearAdapter, with one row layout for every
     * view type and a SelectedUserViewHolder per row, plus an inset divider between rows.
     */
    private void setupRecyclerView(View root) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView = (RecyclerView)root.findViewById(ViewIds.settingsUsersList);
        this.recyclerView.setLayoutManager(layoutManager);
        ViewFactory<SearchResult> viewFactory = new ViewFactory<SearchResult>() {
            @Override
            public int getLayoutResId(int viewType) {
                return LayoutRes.searchResultItem;
            }

            @Override
            public ElementViewHolder<SearchResult> createViewHolder(View view, int viewType) {
                return new SelectedUserViewHolder(view);
            }
        };

        LinearAdapter<SearchResultList, SearchResult> summaryAdapter = new LinearAdapter<>(layoutManager, this.settingsController, viewFactory);
        this.recyclerView.setAdapter(summaryAdapter);
        this.recyclerView.addItemDecoration(new SecureChatDividerDecoration(
                getActivity(),
                DrawableRes.dividerDrawable,
                getResources().getDimensionPixelSize(DimensionIds.leftInset),
                getResources().getDimensionPixelSize(DimensionIds.rightInset))
        );
        // Touching the list hides the keyboard; returning false leaves the event unconsumed, so
        // scrolling and row clicks still work.
        this.recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideKeyboard(getActivity(), v);
                return false;
            }
        });
    }

    private View.OnTouchListener searchTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // Only ACTION_DOWN launches the search, so one touch gesture starts one activity
            // rather than one per move or up event; false is returned so the field still handles
            // the touch itself.
            if (action == MotionEvent.ACTION_DOWN) {
                Intent intent = new Intent(getContext(), UserSearchActivity.class);
                //pass along the user search state
                Bundle args = new Bundle();
                // The current picks are converted to ChatSearchResult and passed as
                // "currentSelections", alongside a "HideGroups" flag set to true.
                ArrayList<ChatSearchResult> currentSelections = new ArrayList<>();
                for (SearchResult selection : ChatSettingsForOthersFragment.this.settingsController.getResults()) {
                    currentSelections.add(ChatSearchMapper.toChatSearchResult(selection, ""));
                }
                args.putSerializable("currentSelections", currentSelections);
                args.putSerializable("HideGroups", true);
                intent.putExtras(args);

                // Request code 78 routes the reply to the recipient branch of onActivityResult.
                startActivityForResult(intent, SelectUserActivityRequestCode);
            }

            return false;
        }
    };

    /**
     * Returns null when there is no activity or no settings; otherwise inflates the row without a
     * parent and sets its two labels.
     */
    private View createOptionView(String title, String subtitle, final Class activityClass) {
        Activity activity = this.getActivity();
        if (activity == null) {
            return null;
        }
        if (this.getEpicSettings() == null) {
            return null;
        }
        View option = LayoutInflater.from(this.getContext()).inflate(LayoutRes.optionLayout, null);
        ((TextView)option.findViewById(ViewIds.optionTitle)).setText(title);
        ((TextView)option.findViewById(ViewIds.optionSubtitle)).setText(subtitle);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no user is picked, so a settings activity is never opened
                // from here with an empty list.
                if (ChatSettingsForOthersFragment.this.settingsController.isEmpty()) {
                    return;
                }

                Intent intent = new Intent(ChatSettingsForOthersFragment.this.getContext(), activityClass);
                // Both option rows use request code 15, so either result reaches the default
                // branch of onActivityResult; FLAG_ACTIVITY_SINGLE_TOP avoids a second instance
                // when that activity is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle args = new Bundle();
                args.putSerializable("USERS", ChatSettingsForOthersFragment.this.settingsController.getResults());
                intent.putExtras(args);
                ChatSettingsForOthersFragment.this.startActivityForResult(intent, AvailabilityForOthersActivityRequestCode);
            }
        });
        return option;
    }

    /**
     * Called with the recipient returned by the search; it adds that user through
     * settingsController.add and redraws every row.
     */
    private void removeSelection(SearchResult selection) {
        this.settingsController.add(selection);
        this.recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Re-tints both option icons on each call, then shows either the empty state or the option
     * rows depending on whether the list is empty. In onCreateView this runs before emptyStateView
     * is assigned, so on the first view the toggle takes effect at the next call, such as
     * onResume.
     */
    private void updateViews() {
        if (this.getContext().getResources() == null) {
            return;
        }
        Drawable availability = this.getContext().getResources().getDrawable(DrawableRes.availabilityIcon);
        Drawable autoforward = this.getContext().getResources().getDrawable(DrawableRes.autoForwardIcon);

        ColorCompat.tintDrawable(availability, this.getContext(), ColorIds.iconTint);
        ColorCompat.tintDrawable(autoforward, this.getContext(), ColorIds.iconTint);

        if (this.availabilityButton != null) {
            ((ImageView)this.availabilityButton.findViewById(ViewIds.optionIcon)).setImageDrawable(availability);
        }
        if (this.autoForwardButton != null) {
            ((ImageView)this.autoForwardButton.findViewById(ViewIds.optionIcon)).setImageDrawable(autoforward);
        }

        if (this.emptyStateView != null) {
            if (this.settingsController.isEmpty()) {
                this.emptyStateView.setVisibility(View.VISIBLE);
                this.buttonContainer.setVisibility(View.GONE);
            } else {
                this.emptyStateView.setVisibility(View.GONE);
                this.buttonContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any availability change redraws the icons and the empty state; the user rows themselves are
     * not rebound here.
     */
    @Override
    public void onAvailabilityUpdate(String employeeKey, AvailabilityInfo info) {
        this.updateViews();
    }

    /**
     * Supplies no thumbnails: returns null for every user.
     */
    @Override
    public Bitmap loadThumbnail(String userKey, String patientKey, ProviderPhotoInfo providerPhotoInfo) {
        return null;
    }

    /**
     * Sends the color keys of all picked users as participant keys. The reply is handled by
     * canConversationRunCallback, whose annotation carries the same command name.
     */
    private void checkConversationRun() {
        CanConversationRun.Request request = new CanConversationRun.Request();
        ArrayList<String> keys = new ArrayList<>();

        for (SearchResult result : this.settingsController.getResults()) {
            keys.add(result.getColorKey());
        }

        request.setParticipantKeys(keys);
        new Command<>(
                this.getEpicConnection(),
                "Epic.Mobile.SecureChat.CanConversationRun",
                request,
                CanConversationRun.Response.class
        ).beginExecuteWithEvents(this);
    }

    @CommandName(name = "Epic.Mobile.SecureChat.CanConversationRun")
    public void canConversationRunCallback(Command<CanConversationRun.Request, CanConversationRun.Response> command) {
        // A reply without a response or without a user list leaves the current list untouched.
        if (command.getResponse() == null || command.getResponse().getUsers() == null) {
            return;
        }

        ArrayList<ChatSearchResult> chatSearchResults = command.getResponse().getUsers();
        ArrayList<SearchResult> searchResults = new ArrayList<>();

        // Each returned user is converted back to a SearchResult, and its availability info is
        // saved in the settings under that user's record ID.
        for (ChatSearchResult chatSearchResult : chatSearchResults) {
            searchResults.add(ChatSearchMapper.toSearchResult(chatSearchResult));

            AvailabilityUtils.saveAvailability(
                    chatSearchResult.getChatUser().getRecordID(),
                    chatSearchResult.getChatUser().getAvailabilityInfo(),
                    this.getEpicSettings()
            );

        }

        // The reply replaces the whole list, in the reply's order, rather than merging with it;
        // the adapter is notified only if it exists.
        this.settingsController.setResults(searchResults);

        if (this.recyclerView.getAdapter() != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the up arrow with the custom indicator; the cast requires the host activity to be
        // an AppCompatActivity.
        if (this.getActivity() != null) {
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity)this.getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(DrawableRes.actionBarIcon);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SelectUserActivityRequestCode:
                if (data != null && data.hasExtra("Recipient")) {
                    SearchResult recipientSearchResult = (SearchResult) data.getSerializableExtra("Recipient");
                    this.removeSelection(recipientSearchResult);
                }
                break;
            // Any other OK result re-queries the server for the picked users; from this screen
            // that means code 15, from a settings activity. Example: AvailabilityForOthersFragment
            // finishing with RESULT_OK lands here and refreshes the rows.
            default:
                this.checkConversationRun();
                break;
        }
    }

    /**
     * Request codes that onActivityResult tells apart; 15 is shared by both option rows.
     */
    private static final int AvailabilityForOthersActivityRequestCode = 15;
    private static final int SelectUserActivityRequestCode = 78;

    /**
     * The picked users. It must be Serializable because onSaveInstanceState stores it, and the
     * adapter and every handler read it.
     */
    private SearchResultList settingsController;
    private AvailabilityNotifier availabilityManager;
    private RecyclerView recyclerView;

    private IntentReceiver updateReceiver;
    private View emptyStateView;
    private View availabilityButton;
    private View autoForwardButton;
    LinearLayout buttonContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without settings the fragment sets nothing up, so settingsController and
        // availabilityManager stay null.
        if (this.getEpicSettings() == null) {
            return;
        }

        this.setTitle(this.getString(SecureChatStrings.settingsForOthersTitle));
        this.setSubtitle("");

        // The notifier is created and bound once per fragment instance; onStart subscribes it to
        // the current user's ID, and onDestroy calls refreshSubscriptions on it.
        this.availabilityManager = new AvailabilityNotifier((EpicActivity)this.getActivity(), this);
        this.availabilityManager.bind();

        // Saved state takes precedence over the arguments. Example: after removing a user and
        // rotating, the shortened saved list is restored instead of the original "USERS" list.
        if (savedInstanceState != null) {
            this.settingsController = (SearchResultList) savedInstanceState.getSerializable("SETTINGS_FOR_OTHERS_CONTROLLER");
        }

        // Starts with an empty list, so the screen works when no "USERS" argument is given.
        if (this.settingsController == null) {
            this.settingsController = new SearchResultList();
            this.settingsController.setResults(new ArrayList<SearchResult>());
            // retrieve arguments from navigation
            Bundle args = this.getArguments();

            if (args != null && args.containsKey("USERS")) {
                ArrayList<SearchResult> users = (ArrayList<SearchResult>)args.get("USERS");
                this.settingsController.setResults(users);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = this.getActivity();

        if (activity == null) {
            return null;
        }

        if (this.getEpicSettings() == null) {
            return null;
        }

        RelativeLayout layout = (RelativeLayout)inflater.inflate(LayoutRes.fragmentLayout, container, false);
        this.buttonContainer = (LinearLayout) layout.findViewById(ViewIds.optionsContainer);

        // Each option row is added only when its feature is enabled in the settings, so the
        // container can hold none, one or both rows.
        if (AvailabilityUtils.isAvailabilityEnabled(this.getEpicSettings())) {
            this.availabilityButton = this.createOptionView(
                    this.getString(SecureChatStrings.availabilityOptionTitle),
                    this.getString(SecureChatStrings.availabilityOptionSubtitle),
                    AvailabilityForOthersActivity.class
            );
            this.buttonContainer.addView(this.availabilityButton);
        }

        if (AutoForwardingHelper.hasAutoForwardingCapability(this.getEpicSettings())) {
            this.autoForwardButton = this.createOptionView(
                    this.getString(SecureChatStrings.autoForwardOptionTitle),
                    this.getString(SecureChatStrings.autoForwardOptionSubtitle),
                    AutoForwardingSettingsActivity.class
            );
            this.buttonContainer.addView(this.autoForwardButton);
        }

        this.updateViews();

        // The field works as a launcher: its touch listener opens the user search.
        EditText searchBar = (EditText)layout.findViewById(ViewIds.searchField);
        searchBar.setOnTouchListener(this.searchTouchListener);

        this.recyclerView = (RecyclerView)layout.findViewById(ViewIds.settingsUsersList);
        this.emptyStateView = layout.findViewById(ViewIds.emptyStateView);
        this.setupRecyclerView(layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.availabilityManager != null) {
            this.availabilityManager.refreshSubscriptions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icons and the empty state each time the screen comes back, for example
        // after returning from a settings activity.
        this.updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Saves the list under the key that onCreate reads back.
        outBundle.putSerializable("SETTINGS_FOR_OTHERS_CONTROLLER", this.settingsController);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created and registered on every start and unregistered in onStop, so
        // received intents redraw the views only while the fragment is started.
        this.updateReceiver = new IntentReceiver(new IntentReceiver.Callback() {
            @Override
            public void onIntentReceived(Intent intent) {
                ChatSettingsForOthersFragment.this.updateViews();
            }
        });
        this.updateReceiver.register(this.getActivity());
        // Subscribes to availability for the signed-in user's ID; this needs onCreate to have
        // created availabilityManager.
        this.availabilityManager.subscribe(this.getEpicSettings().getUserID());
    }

    @Override
    public void onStop() {
        super.onStop();
        this.updateReceiver.unregister(this.getActivity());
    }

    /**
     * Row holder for a picked user. It reads the fragment's settingsController and helpers, which
     * is why it is an inner, non-static class.
     */
    private class SelectedUserViewHolder extends ElementViewHolder<SearchResult> {

        public SelectedUserViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindItem(final SearchResult result) {
            TextView firstLabel = (TextView)this.getItemView().findViewById(ViewIds.headerLabel);
            // Only the row equal to the first list element shows the header label; every other row
            // hides it explicitly, which matters because rows are reused.
            if (ChatSettingsForOthersFragment.this.settingsController.getSize() > 0 && result.equals(ChatSettingsForOthersFragment.this.settingsController.getElement(0))) {
                firstLabel.setText(ChatSettingsForOthersFragment.this.getString(SecureChatStrings.firstItemLabel));
                firstLabel.setVisibility(View.VISIBLE);
            }
            else
            {
                firstLabel.setVisibility(View.GONE);
            }

            TextView summaryView = (TextView)this.getItemView().findViewById(ViewIds.nameText);
            summaryView.setText(result.getName());

            ImageButton removeButton = (ImageButton)this.getItemView().findViewById(ViewIds.removeButton);
            removeButton.setVisibility(View.VISIBLE);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the user and redraws all rows, then calls updateViews only when the
                    // list has just become empty, so the screen switches to the empty state.
                    ChatSettingsForOthersFragment.this.settingsController.remove(result);

                    if (ChatSettingsForOthersFragment.this.recyclerView.getAdapter() != null) {
                        ChatSettingsForOthersFragment.this.recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    if (ChatSettingsForOthersFragment.this.settingsController.isEmpty()) {
                        ChatSettingsForOthersFragment.this.updateViews();
                    }
                }
            });

            View chevron = this.getItemView().findViewById(ViewIds.chevron);
            chevron.setVisibility(View.GONE);

            ListCellInitialsView initialsView = (ListCellInitialsView)this.getItemView().findViewById(ViewIds.initialsView);
            // The avatar background is fetched and tinted again on each bind.
            Drawable layout = ChatSettingsForOthersFragment.this.getResources().getDrawable(DrawableRes.avatarBackground);
            ColorCompat.tintDrawable(layout, this.getContext(), ColorIds.iconTint);
            initialsView.findViewById(com.brivitra.haiku.android.ViewIds.avatar_initials).setBackground(layout);

            TextView autoForwardSummary = (TextView)this.getItemView().findViewById(ViewIds.autoForwardText);
            // The auto-forward line appears only when the user has delegates, and its wording is
            // built for the signed-in user's ID.
            if (AutoForwardingHelper.hasAutoForwardDelegates(result.getAutoForwardInfo())) {
                autoForwardSummary.setText(AutoForwardingHelper.buildAutoForwardingMessage(ChatSettingsForOthersFragment.this.getHaikuApplication().getLocaleSettings(), result.getAutoForwardInfo(), this.getContext(), ChatSettingsForOthersFragment.this.getEpicSettings().getUserID(), false));
                autoForwardSummary.setVisibility(View.VISIBLE);
            }
            else {
                autoForwardSummary.setVisibility(View.GONE);
            }

            TextView availabilityView = (TextView)this.getItemView().findViewById(ViewIds.availabilityText);
            // Availability text is computed against the time of binding, so shown end times are as
            // of the last redraw; a null result hides the line.
            SpannableStringBuilder availabilityText = AvailabilityUtils.getAvailabilitySpannable(
                    AvailabilityDisplayMode.StatusAndEndTimeAndMessage,
                    result.getAvailabilityInfo(),
                    ChatSettingsForOthersFragment.this.getHaikuActivity(),
                    ChatSettingsForOthersFragment.this.getHaikuApplication().getLocaleSettings(),
                    new Date()
            );

            if (availabilityText != null) {
                availabilityView.setText(availabilityText, TextView.BufferType.SPANNABLE);
                availabilityView.setVisibility(View.VISIBLE);
            }
            else {
                availabilityView.setVisibility(View.GONE);
            }
        }
    }
}
