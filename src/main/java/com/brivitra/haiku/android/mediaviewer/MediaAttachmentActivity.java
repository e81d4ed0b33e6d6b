/*
 * Activity that opens one media attachment identified by the dcsID and INI extras. onCreate reads
 * those extras, sets up the toolbar and launches MediaThumbnailFragment with the same two values.
 * That fragment reports back through onThumbnailLoaded or onThumbnailFailed. A loaded response
 * that has pages and an extension with a registered viewer goes to MediaViewerPagerFragment along
 * with its page count. Any other loaded response goes to DocumentListFragment with the supported
 * extensions, and a failure shows a toast and finishes the activity.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;
import com.brivitra.haiku.android.mediaviewer.command.MediaThumbnailFragment;
import com.brivitra.haiku.communication.sharedcommand.GetMediaFile;

import java.util.ArrayList;

/**
 * This activity loads a media attachment and shows it either in the page viewer or in the document list.
 */
public final class MediaAttachmentActivity extends HaikuActivity implements MediaThumbnailFragment.Launcher.ThumbnailListener {

    /**
     * Its private constructor makes this the only Launcher instance.
     */
    public final static MediaAttachmentActivity.Launcher launcher = new Launcher();

    /**
     * Both ids are read once in onCreate and reused for the thumbnail request and for whichever
     * fragment is shown next; either is null when its extra is absent.
     */
    private String dcsId;
    private String ini;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dcsId = getIntent().getStringExtra("dcsID");
        ini = getIntent().getStringExtra("INI");

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar =  getSupportActionBar();
            if (supportActionBar == null) throw new NullPointerException();
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar = getSupportActionBar();
            if (supportActionBar == null) throw new NullPointerException();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The request is started on every onCreate, so it runs again whenever the activity is
        // recreated.
        startMediaRequest();
    }

    @Override
    protected int getAppBarLayoutId() {
        return 0;
    }

    private final void startMediaRequest() {
        MediaThumbnailFragment.Launcher launcher = MediaThumbnailFragment.launcher;
        Bundle args = launcher.createArguments(dcsId, ini);
        launcher.show(this, args);
    }

    @Override
    public void onThumbnailLoaded(final GetMediaFile.Response response) {
        // The viewer path needs at least one page and an extension listed in ViewerRegistry for
        // the current settings. For example, 3 pages with an unregistered extension, or any
        // response with 0 pages, falls back to the document list.
        if (response.getPages() <= 0 || !ViewerRegistry.getViewerActivities(getEpicSettings()).containsKey(response.getFileExtension())) {
            showFragment(DocumentListFragment.class, new FragmentNavigationTransaction.Preparer<DocumentListFragment>() {
                @Override
                public void prepare(FragmentNavigationTransaction<DocumentListFragment> transaction) {
                    DocumentListFragment.DocumentListArgs bundles = DocumentListFragment.Companion;
                    String currentDcsId = dcsId;
                    // Null ids throw here, while the transaction is being prepared, instead of
                    // reaching the argument bundle.
                    if (currentDcsId == null) {
                        throw new NullPointerException();
                    }

                    String currentIni = ini;
                    if (currentIni == null) {
                        throw new NullPointerException();
                    }
                    // The supported extensions are copied into an ArrayList for the argument
                    // bundle.
                    transaction.withArguments(bundles.createArguments(currentDcsId, currentIni, true, new ArrayList<>(ViewerRegistry.getSupportedExtensions(getEpicSettings()))));
                    transaction.withTag(DocumentListFragment.class.getName());
                }
            });
        } else {
            showFragment(MediaViewerPagerFragment.class, new FragmentNavigationTransaction.Preparer<MediaViewerPagerFragment>() {
                @Override
                public void prepare(FragmentNavigationTransaction<MediaViewerPagerFragment> transaction) {
                    // The response's page count is passed into the pager arguments along with both
                    // ids.
                    transaction.withArguments(MediaViewerPagerFragment.companion.createArguments(dcsId, ini, response.getPages()));
                    transaction.withTag(MediaViewerPagerFragment.class.getName());
                }
            });
        }
    }

    @Override
    public void onThumbnailFailed() {
        // The activity finishes because there is nothing left to show.
        Toast.makeText(this, getString(StringIds.mediaLoadError), Toast.LENGTH_LONG).show();
        this.finish();
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Extras are built with MediaThumbnailFragment's argument builder, the same call
         * startMediaRequest uses.
         */
        public final Intent createIntent(Context context, String dcsId, String ini) {
            Intent intent = new Intent(context, MediaAttachmentActivity.class);
            Bundle arguments = MediaThumbnailFragment.launcher.createArguments(dcsId, ini);
            intent.putExtras(arguments);
            return intent;
        }

    }
}
