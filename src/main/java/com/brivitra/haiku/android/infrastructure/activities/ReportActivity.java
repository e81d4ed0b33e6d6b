/*
 * Base for report screens that host one fragment chosen by the subclass. Launch intents carry a
 * title string resource id and a subtitle. onCreateHook turns them into TitleValue objects, which
 * are returned as the screen's title and subtitle. It adds the content fragment only when the
 * content frame is empty, so recreation reuses the restored one.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitleValue;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.fragments.BaseReportFragment;
import com.brivitra.haiku.android.util.FragmentUtils;

public abstract class ReportActivity<I extends BaseReportFragment> extends HaikuActivity {

	private TitleValue title;
	private TitleValue subtitle;
	
	/**
	 * Subclasses call this from their own newIntent so the title and subtitle keys match what
	 * onCreateHook reads.
	 */
	protected static <A extends ReportActivity> Intent createIntent(Context c, int title, CharSequence subtitle, Class<A> cls) {
		Intent intent = new Intent(c, cls);
		intent.putExtra("ReportTitle", title);
		intent.putExtra("ReportSubtitle", subtitle);
		
		return intent;
	}
	
	@Override
    protected void onCreateHook(Bundle savedInstanceState) {

        super.onCreateHook(savedInstanceState);
        // A missing title falls back to 0, which maps to TitleValue.EMPTY below instead of a
        // resource lookup.
        int title = getIntent().getIntExtra("ReportTitle", 0);
        Class<I> contentClass = getContentClass();

        // Arguments are built on every create, even when a restored fragment leaves them unused.
        Bundle arguments = createArguments(title);

        if (title == 0) {
            this.title = TitleValue.EMPTY;
        } else {
            this.title = new TitleValue.StringValue(getString(title));
        }
        this.subtitle = new TitleValue.StringValue(getIntent().getCharSequenceExtra("ReportSubtitle"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportFragmentManager().findFragmentById(getContentFrameId()) == null) {

            Fragment contentFragment = FragmentUtils.instantiateFragment(
                    this, contentClass.getName(), arguments);

            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(getContentFrameId(), contentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
	public TitleValue getMissingSubtitle() {
		return subtitle;
	}

	@Override
	public TitleValue getMissingTitle() {

		return title;
	}
	
	protected abstract Class<I> getContentClass();
	protected abstract Bundle createArguments(int title);
}
