/*
 * Loads one small thumbnail with a GetMediaFile command from a fragment that Launcher adds by tag
 * without a container. Launcher.createArguments puts the dcsID and INI strings in the arguments,
 * onCreate reads them, and the first onResume sends the request. The ThumbnailCallback field
 * receives didFinish and routes it through dispatchResponse to handleResponse, which reports
 * success or failure to the ThumbnailListener found in onAttach.
 */
package com.brivitra.haiku.android.mediaviewer.command;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.util.HashMap;

public final class MediaThumbnailFragment extends HaikuFragment<Object, Object> {
    /**
     * One callback object per fragment; beginExecute passes this fragment as owner, and it comes
     * back in didFinish.
     */
    private final ThumbnailCallback callback = new ThumbnailCallback();
    /**
     * Shared entry point; the private constructor makes this the only instance.
     */
    public static final MediaThumbnailFragment.Launcher launcher = new MediaThumbnailFragment.Launcher();
    private MediaThumbnailFragment.Launcher.ThumbnailListener listener;
    private String dcsId;
    private String ini;
    private boolean loadStarted;
    private HashMap cache;

    /**
     * Errors go to onThumbnailFailed and successes to onThumbnailLoaded; with no listener the
     * result is dropped.
     */
    private final void handleResponse(Command<GetMediaFile.Request, GetMediaFile.Response> command) {
        if (command.hasError()) {
            if (this.listener != null) {
                this.listener.onThumbnailFailed();
            }
            return;
        }

        if (this.listener != null) {
            this.listener.onThumbnailLoaded(command.getResponse());
        }

    }

    /**
     * Static bridge so ThumbnailCallback can reach the private handler.
     */
    public static final void dispatchResponse(MediaThumbnailFragment owner, Command response) {
        owner.handleResponse(response);
    }

    private final void requestThumbnail() {
        GetMediaFile.Request request = new GetMediaFile.Request(this.dcsId, this.ini);

        // Asks for an image no larger than 50 by 50.
        request.setMaxHeight(50);
        request.setMaxWidth(50);
        Connection epicConnection = this.getEpicConnection();
        Command<GetMediaFile.Request, GetMediaFile.Response> command =
                new Command<>(epicConnection, "Epic.Mobile.MediaViewer.GetMediaFile", request, GetMediaFile.Response.class);

        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecute(this, this.callback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If no listener is found this is null, and handleResponse then drops results.
        this.listener = FragmentUtils.findCallback(this, Launcher.ThumbnailListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        String dcsId = arguments != null ? arguments.getString("dcsID") : null;
        // Both arguments are required; a missing dcsID or INI fails in onCreate with
        // NullPointerException.
        if (dcsId == null) {
            throw new NullPointerException();
        }
        this.dcsId = dcsId;

        Bundle iniArguments = this.getArguments();
        String ini = iniArguments != null ? iniArguments.getString("INI") : null;
        if (ini == null) {
            throw new NullPointerException();
        }
        this.ini = ini;
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadStarted stops later resumes of the same instance from sending the request again.
        if (!this.loadStarted) {
            this.loadStarted = true;
            this.requestThumbnail();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    public static final class Launcher {
        private Launcher() {
        }

        private final void addFragment(FragmentManager fragmentManager, Bundle arguments) {
            // The class-name tag limits each manager to one instance; calling show while one
            // exists does nothing and its bundle is ignored.
            if (fragmentManager.findFragmentByTag(MediaThumbnailFragment.class.getName()) == null) {
                Fragment fragment = new MediaThumbnailFragment();
                fragment.setArguments(arguments);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(fragment, MediaThumbnailFragment.class.getName());
                fragmentTransaction.commit();
            }
        }

        /**
         * The bound requires the caller to be both a HaikuActivity, for its fragment manager, and
         * a ThumbnailListener.
         */
        public final <A extends HaikuActivity & ThumbnailListener> void show(A activity, Bundle bundle) {
            FragmentManager fm = activity.getSupportFragmentManager();
            this.addFragment(fm, bundle);
        }

        public final Bundle createArguments(String dcsID, String ini) {
            Bundle bundle = new Bundle();
            bundle.putString("dcsID", dcsID);
            bundle.putString("INI", ini);
            return bundle;
        }

        public interface ThumbnailListener {
            void onThumbnailLoaded(GetMediaFile.Response response);

            void onThumbnailFailed();
        }
    }
}
