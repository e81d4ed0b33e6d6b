/*
 * Edits availability settings on behalf of a chosen set of users, reusing the base availability
 * settings screen. onCreate takes the user list from the "USERS" argument and stores it in
 * SelectedUsersStore. It then gives the users' record IDs to the settings model as update targets.
 * onCreateView lists the stored users and shows the empty-state cell. When the update command
 * completes, onUpdateResult either finishes the activity with RESULT_OK or shows the returned
 * error message.
 */
package com.brivitra.clinical.securechat.settingsforothers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.autoforwarding.ui.AutoForwardResultsView;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandState;
import com.brivitra.haiku.android.availability.AvailabilitySettingsFragment;
import com.brivitra.haiku.android.availability.command.UpdateChatSettings;
import com.brivitra.haiku.android.availability.updater.AvailabilityUpdaterFragment;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;

public class AvailabilityForOthersFragment extends AvailabilitySettingsFragment implements AutoForwardResultsView.Host {
    private AutoForwardResultsView autoForwardingAdapter;

    /**
     * Packs the list under "USERS", the key that onCreate and the hosting activity read back.
     */
    public static Bundle buildArguments(ArrayList<SearchResult> users) {
        Bundle args = new Bundle();

        args.putSerializable("USERS", users);
        return args;
    }

    @Override
    public void onUpdateResult(AvailabilityUpdaterFragment fragment, boolean result, Command<UpdateChatSettings.Request, UpdateChatSettings.Response> command) {
        // Nothing is done without an activity, a command or a response, because the checks below
        // read the response's error message and may finish the activity.
        if (this.getHaikuActivity() == null) {
            return;
        } else if (command == null) {
            return;
        } else if (command.getResponse() == null) {
            return;
        }

        // A command in the Succeeded state, or one with a blank error message, takes this branch,
        // but the activity finishes only when hasError is also false. Example: Succeeded with
        // hasError true neither closes the screen nor shows a message. Any other outcome shows the
        // error text.
        if (command.getState() == CommandState.Succeeded || StringUtilsKt.isBlankText(command.getResponse().getErrorMessage(), false)) {
            if (!command.hasError()) {
                Activity activity = this.getActivity();
                // RESULT_OK reaches the launching settings-for-others screen, which then
                // re-queries its user list.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            this.getHaikuActivity().showMessage(command.getResponse().getErrorMessage(), -2);
        }
    }

    @Override
    public void onUserSelected(ChatSearchResult user) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();

        // Without a "USERS" argument the list already in SelectedUsersStore is kept, so the IDs
        // below come from whatever was stored last.
        if (arguments != null && arguments.containsKey("USERS")) {
            ArrayList<SearchResult> users = (ArrayList<SearchResult>)arguments.get("USERS");
            SelectedUsersStore.setUsers(users);
            this.settingsLoaded = true;
        }
        ArrayList<String> userIds = new ArrayList<>();
        for (SearchResult user : SelectedUsersStore.getUsers()) {
            userIds.add(user.getRecordID());
        }
        this.settingsModel.setUpdateOptions(userIds);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // setup autoforwarding adapter
        RecyclerView users = (RecyclerView) root.findViewById(ViewIds.autoForwardUsersList);
        // Each stored user is handed to the results view once it is built, in SelectedUsersStore
        // order.
        this.autoForwardingAdapter = new AutoForwardResultsView(users, root.findViewById(ViewIds.resultsContainer), this, true);

        for (SearchResult selection : SelectedUsersStore.getUsers()) {
            this.autoForwardingAdapter.getChatUserFromResult(selection);
        }

        // show the empty cell with the empty state message
        root.findViewById(ViewIds.emptyCellStub).setVisibility(View.VISIBLE);
        TextView empty = (TextView)root.findViewById(ViewIds.emptyCellText);
        empty.setText(this.getResources().getString(SecureChatStrings.emptyStateMessage));

        return root;
    }
}
