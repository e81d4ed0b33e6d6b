/*
 * Row holder for the banner header. Binding a category shows its warning text and icon, and a null
 * category hides the row.
 */
package app.clinical.reviewlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.results.ReviewCategory;
import com.brivitra.clinical.clinicalreview.view.ClinicalReviewListWarningBannerView;

class WarningBannerHolder extends RecyclerView.ViewHolder {
    private final ClinicalReviewListWarningBannerView banner;

    WarningBannerHolder(View view) {
        super(view);
        banner = view.findViewById(ResultsIds.warningBanner);
    }

    public void bind(ReviewCategory category) {
        // Visibility is set on both branches because holders are reused, and a row hidden earlier
        // must become visible again.
        if (category == null) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            banner.showWarning(category.getStringResource(), category.getImageResource());
        }
    }
}
