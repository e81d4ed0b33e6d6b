package com.brivitra.haiku.android.infrastructure.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.debounce.Throttle;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Section adapter where all sections support expanding/collapsing via click.
 *
 * @param <Section> Section key type; must be unique.
 * @param <Item> Item data contained within sections.
 */
public abstract class CollapsibleSectionAdapter<Section, Item> extends SectionedAdapter<Section, Item> {

    /**
     * Full item lists for every section. They are never changed here, so expanding a section
     * restores all its items.
     */
    private final SortedMap<Section, List<Item>> allSectionItems;
    /**
     * Starts with every key, so all sections are initially expanded.
     */
    private final Set<Section> expandedSections;
    private Section pendingFocusSection;
    private final Throttle<Section> clickThrottle;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CollapsibleSectionAdapter(final SortedMap<Section, List<Item>> sections) {
        // The raw cast is needed because a map of List<Item> is not a map of List<? extends Item>.
        // The base class copies the map. Stable ids are off.
        super((SortedMap<Section, List<? extends Item>>) (SortedMap) sections, false);
        this.clickThrottle = new Throttle<>(500L, false);
        this.allSectionItems = new TreeMap<>(sections);
        this.expandedSections = CollectionsKt.toMutableSet(sections.keySet());
    }

    // Lets ToggleSectionFunction reach the private toggle.
    @SuppressWarnings("unchecked")
    public static final boolean toggleExpandedCollapsedSection(CollapsibleSectionAdapter adapter, Object section) {
        return adapter.toggleSection(section);
    }

    private void collapseSection(final Section section) {
        this.expandedSections.remove(section);
        rebuildSections();
    }

    private void expandSection(final Section section) {
        this.expandedSections.add(section);
        rebuildSections();
    }

    private boolean toggleSection(final Section section) {
        if (this.expandedSections.contains(section)) {
            collapseSection(section);
        } else {
            expandSection(section);
        }
        // Always returns true, whichever way the section was toggled.
        return true;
    }

    /**
     * Rebuild the sections lists using the current underlying presentation modes.
     *
     * Note: This does not recompute models or refresh the view models; do so before calling.
     */
    private void rebuildSections() {
        final SortedMap<Section, List<? extends Item>> sectionMap = new TreeMap<>();
        for (Map.Entry<Section, List<Item>> entry : allSectionItems.entrySet()) {
            final Section section = entry.getKey();
            // A collapsed section keeps its key with an empty list, so only its header row
            // remains.
            final List<Item> items = expandedSections.contains(entry.getKey())
                    ? entry.getValue()
                    : CollectionsKt.emptyList();
            sectionMap.put(section, items);
        }
        // Applied through a diff, which changes the base class's item lists but never
        // allSectionItems.
        this.updateWithDiff(sectionMap, createDiffCallback());
    }

    protected abstract ExpandedStateDiffCallback createDiffCallback();

    protected final boolean isSectionExpanded(final Section section) {
        return expandedSections.contains(section);
    }

    @Override protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, Section section) {
        // pendingFocusSection is set by a header click. When that section's header is next bound,
        // a focus event is posted 500 ms later. The marker is then cleared so the event fires only
        // once.
        if (Intrinsics.areEqual(section, pendingFocusSection)) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new FocusEventRunnable(holder), 500);
            pendingFocusSection = null;
        }
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setOnClickListener((view) -> {
                    if (section != null) {
                        pendingFocusSection = section;
                        // Accessibility focus is cleared before the toggle; the header is sent a
                        // focused event again when it is next bound.
                        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                        // The toggle goes through clickThrottle with this section rather than
                        // running directly.
                        clickThrottle.submit(section, new ToggleSectionFunction(this));
                    }
                });
            }
        }
    }

    protected final SortedMap<Section, List<Item>> getSections() {
        return this.allSectionItems;
    }

    public abstract class ExpandedStateDiffCallback extends DiffCallback<Section, Item> {
        @Override public boolean areSectionsTheSame(Section oldSection, Section newSection) {
            return Intrinsics.areEqual(oldSection, newSection);
        }

        // The old expanded state is gone by the time the diff runs, so every header is rebound
        // to show its section's current state.
        @Override public boolean areSectionContentsTheSame(Section oldSection, Section newSection) {
            return false;
        }
    }
}
