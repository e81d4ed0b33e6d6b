/*
 * Wraps a sectioned adapter in a header-footer adapter whose optional header row is a warning
 * banner for the current ReviewCategory. There is never a footer. The header exists only while
 * banner is non-null.
 */
package app.clinical.reviewlist;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.clinical.results.ReviewCategory;
import app.clinical.review.model.SectionStatus;
import com.brivitra.clinical.clinicalreview.view.adapter.SectionedAdapter;
import com.brivitra.haiku.android.infrastructure.view.HeaderFooterAdapter2;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class SectionAdapter<Section, Item> extends HeaderFooterAdapter2<SectionedAdapter<Section, Item>> {
    private ReviewCategory banner;
    private final SectionedAdapter<Section, Item> sections;

    public SectionAdapter(SectionedAdapter<Section, Item> sections, ReviewCategory banner) {
        super(sections);
        this.banner = banner;
        this.sections = sections;
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((WarningBannerHolder)holder).bind(banner);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new WarningBannerHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.warningBannerItem, parent, false));
    }

    /**
     * Passes the sorted items and section status to the inner adapter, then replaces the banner.
     * The full data change that follows lets hasHeader's new answer add or drop the header row.
     */
    public void updateSections(SortedMap<Section, List<? extends Item>> items, Map<Section, SectionStatus> sectionInfo, ReviewCategory banner) {
        sections.setSections(items, sectionInfo);
        this.banner = banner;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasHeader() {
        return banner != null;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {

    }
}
