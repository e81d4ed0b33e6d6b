/*
 * Report screen whose content is a ReportHtmlFragment built from a report identifier carried in
 * the launching intent.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.haiku.android.infrastructure.fragments.ReportHtmlFragment;
import com.brivitra.haiku.resources.clinicalreview.reports.GetReportHTMLIdentifier;

public class HaikuServerReportActivity extends ReportActivity<ReportHtmlFragment> {

    public static Intent newIntent(Context context, GetReportHTMLIdentifier id, int title, CharSequence subtitle) {
        Intent intent = ReportActivity.createIntent(context, title, subtitle, HaikuServerReportActivity.class);
        // The identifier is stored as a Serializable extra, and createArguments reads it back
        // under the same key.
        intent.putExtra("GetReportHTMLIdentifier", id);
        return intent;
    }

    @Override
    protected Bundle createArguments(int title) {
        // An intent without extras would throw here, so launches should go through newIntent.
        GetReportHTMLIdentifier id = (GetReportHTMLIdentifier) getIntent().getExtras().getSerializable("GetReportHTMLIdentifier");
        return ReportHtmlFragment.createArgumentsWithIndex(id, title);
    }

    @Override
    protected Class<ReportHtmlFragment> getContentClass() {
        return ReportHtmlFragment.class;
    }
}
