/*
 * Activity that hosts a LinkWebViewFragment built from its intent extras, shows an up arrow, and
 * finishes on up or when a link opens elsewhere.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.os.Bundle;
import android.view.MenuItem;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.HaikuActivity;

public class HaikuWebViewActivity extends HaikuActivity implements EpicWebViewClient.CloseListener
{
    @Override
    protected void onCreateHook(Bundle savedInstanceState)
    {
        super.onCreateHook(savedInstanceState);

        Bundle args = getIntent().getExtras();

        // The extras become the fragment's arguments, so the intent must carry a non-empty "link",
        // as LinkWebViewFragment.newArgs builds. Tagging it with the class name lets it be found
        // by tag.
        setContentFragmentWithTag(LinkWebViewFragment.class, args, LinkWebViewFragment.class.getName());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableResources.actionBarHomeIcon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClose()
    {
        // This is called when a URL click
        // is delegated to another activity.
        // There's no need to keep this activity visible.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
