/*
 * Shows OrderingTypeReportFragment as the content of a report activity. The fragment receives the
 * report identifier stored in the launch intent together with the position given to
 * createArguments. createIntent and createArguments share the extra key, so the two must keep the
 * same name.
 */
package com.brivitra.clinical.orders.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivitra.clinical.orders.OrderingTypeReportFragment;
import com.brivitra.haiku.android.infrastructure.activities.ReportActivity;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;

public class OrderingTypeServerReportActivity extends ReportActivity<OrderingTypeReportFragment>
{
    public static Intent createIntent(Context context, OrderingTypeReportIdentifier orderingTypeReportIdentifier, int position, CharSequence title)
    {
        Intent intent = ReportActivity.createIntent(context, position, title, OrderingTypeServerReportActivity.class);
        intent.putExtra("OrderingTypeReportIdentifier", orderingTypeReportIdentifier);
        return intent;
    }

    @Override
    protected Class<OrderingTypeReportFragment> getContentClass()
    {
        return OrderingTypeReportFragment.class;
    }

    @Override
    protected Bundle createArguments(int position)
    {
        // The identifier is read back from the intent on every call, while the position comes from
        // the argument.
        OrderingTypeReportIdentifier orderingTypeReportIdentifier = (OrderingTypeReportIdentifier)
                getIntent().getExtras().getSerializable("OrderingTypeReportIdentifier");
        return OrderingTypeReportFragment.newInstance(orderingTypeReportIdentifier, position);
    }
}
