/*
 * Activity that shows MediaViewerPagerFragment with no app bar layout, passing its intent extras
 * through as the fragment arguments. Its Launcher builds those extras with the pager fragment's
 * own argument builder from a document id, INI and page value, so the intent and the fragment
 * agree on keys.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

public final class PdfPrintingViewerActivity extends HaikuActivity {

    /**
     * Only instance, because Launcher's constructor is private.
     */
    public final static PdfPrintingViewerActivity.Launcher launcher = new Launcher();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(MediaViewerPagerFragment.class, new FragmentNavigationTransaction.Preparer<MediaViewerPagerFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<MediaViewerPagerFragment> transaction) {
                Intent intent = getIntent();
                transaction.withArguments(intent.getExtras());
                transaction.withTag(MediaViewerPagerFragment.class.getName());
            }
        });
    }

    @Override
    protected int getAppBarLayoutId() {
        return 0;
    }

    public static final class Launcher {
        private Launcher() {
        }

        public final Intent createIntent(Context context, String dcsId, String ini, int page) {
            Intent intent = new Intent(context, PdfPrintingViewerActivity.class);
            intent.putExtras(MediaViewerPagerFragment.companion.createArguments(dcsId, ini, page));
            return intent;
        }

    }
}
