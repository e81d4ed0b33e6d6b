/*
 * Activity that shows DocumentListFragment with no app bar layout and blank title and subtitle.
 */
package com.brivitra.haiku.android.mediaviewer;

import android.content.Intent;
import android.os.Bundle;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.FragmentNavigationTransaction;

/**
 * This activity is used to host the document list fragment for viewing images.
 */
public final class MVSimpleImageViewerActivity extends HaikuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFragment(DocumentListFragment.class, new FragmentNavigationTransaction.Preparer<DocumentListFragment>() {
            @Override
            public void prepare(FragmentNavigationTransaction<DocumentListFragment> transaction) {
                Intent intent = getIntent();
                // Extras are passed as they are, so whoever starts this activity must already
                // supply the arguments DocumentListFragment reads.
                transaction.withArguments(intent.getExtras());
            }
        });
    }

    @Override
    protected int getAppBarLayoutId() {
        return 0;
    }

    @Override
    public TitleValue getMissingTitle() {
        // The missing title and the missing subtitle both fall back to TitleValue.BLANK.
        TitleValue EMPTY = TitleValue.BLANK;
        return EMPTY;
    }

    @Override
    public TitleValue getMissingSubtitle() {
        TitleValue HIDE = TitleValue.BLANK;
        return HIDE;
    }

}
