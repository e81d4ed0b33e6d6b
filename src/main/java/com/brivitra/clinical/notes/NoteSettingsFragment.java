/*
 * Headless fragment that loads note settings and hands them to its parent fragment. The identifier
 * travels as a Serializable argument; onCreate uses it to get a ResourceClient from the
 * application and purges it, and the fragment is its delegate only while resumed. A non-null
 * resource is passed to the parent's NoteSettingsCallback and the fragment then removes itself. A
 * null resource is passed on as null once the status is no longer busy.
 */
package com.brivitra.clinical.notes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;

public class NoteSettingsFragment extends Fragment implements ResourceClientDelegate<NoteSettings> {

    private NoteSettingsCallback callback;
    private ResourceClient<NoteSettings> settingsClient;

    public interface NoteSettingsCallback {
        void onNoteSettingsLoaded(NoteSettings noteSettings);
    };

    public static Bundle createArguments(NewNoteSettingsIdentifier settingsIdentifier) {
        Bundle bundle = new Bundle();
        // Stored as a Serializable and cast back in onCreate under the same key.
        bundle.putSerializable("SETTINGS_ID_KEY", settingsIdentifier);
        return bundle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement NoteSettingsCallback or this cast throws
        // ClassCastException.
        callback = (NoteSettingsCallback) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        NewNoteSettingsIdentifier settingsIdentifier = (NewNoteSettingsIdentifier) args.getSerializable("SETTINGS_ID_KEY");
        HaikuApplication app = (HaikuApplication)requireActivity().getApplication();
        settingsClient = app.getResourceClient(settingsIdentifier);
        // Purged right after it is obtained, before onResume makes this fragment its delegate.
        settingsClient.purge();
    }

    @Override
    public void onPause() {
        super.onPause();
        settingsClient.setDelegate(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        settingsClient.setDelegate(this);
    }

    @Override
    public void updated(@Nullable NoteSettings resource, ResourceStatus resourceStatus) {

        if (resource != null) {
            callback.onNoteSettingsLoaded(resource);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.detach(this);
            // Unlike commitNow, commit schedules the removal to run later on the main thread.
            transaction.commit();
        } else {
            // While busy the load is still running; once it is not, null is passed so the parent
            // learns no settings came back.
            if (!resourceStatus.isBusy()) {
                callback.onNoteSettingsLoaded(null);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view is created; the fragment exists only to drive the load.
        return null;
    }
}
