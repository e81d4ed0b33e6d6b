/*
 * Hosts ChatSettingsForOthersFragment and sets the screen title. A "USERS" extra on the intent is
 * repacked with the fragment's buildArguments and handed over on each create; the fragment reads
 * it only when it has no saved list. Without the extra, the fragment class is set only when
 * savedInstanceState is null, so a recreated activity keeps its restored fragment.
 */
package com.brivitra.clinical.securechat.settingsforothers;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction.Preparer;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;

public class ChatSettingsForOthersActivity extends HaikuActivity {

    @Override
    protected void onCreateHook(Bundle savedInstanceState) {
        super.onCreateHook(savedInstanceState);

        Intent intent = this.getIntent();
        Bundle arguments = intent != null ? intent.getExtras() : null;

        if (arguments != null && arguments.containsKey("USERS")){
            // Unchecked cast; the list arrives as a serializable extra.
            final ArrayList<SearchResult> users = (ArrayList<SearchResult>)arguments.get("USERS");
            setContentFragmentWithBuilder(ChatSettingsForOthersFragment.class, new Preparer<ChatSettingsForOthersFragment>(){
                @Override
                public void prepare(FragmentNavigationTransaction<ChatSettingsForOthersFragment> transaction) {
                    transaction.withArguments(ChatSettingsForOthersFragment.buildArguments(users));
                }
            });
        } else {
            if (savedInstanceState == null) {
                this.setContentFragmentClass(ChatSettingsForOthersFragment.class);
            }
        }

        this.setTitle(this.getString(StringIds.chatSettingsForOthersTitle));
    }
}
