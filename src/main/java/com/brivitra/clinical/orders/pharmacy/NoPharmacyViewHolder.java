/*
 * Holds the text view that a RecyclerView row uses to show that there is no pharmacy.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.orders.OrderViewIds;

public final class NoPharmacyViewHolder extends RecyclerView.ViewHolder {
    private final TextView noPharmacyView;

    public final TextView getNoPharmacyView() {
        return this.noPharmacyView;
    }

    /**
     * Looks up the text view once, so binding does not search the row again. The cast assumes the
     * layout id names a TextView.
     */
    public NoPharmacyViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(OrderViewIds.noPharmacy);
        this.noPharmacyView = (TextView) findViewById;
    }
}
