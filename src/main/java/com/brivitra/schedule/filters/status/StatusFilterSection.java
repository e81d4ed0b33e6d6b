package com.brivitra.schedule.filters.status;

import com.brivitra.haiku.resources.schedule.StatusFilterCategory;

import java.util.Objects;

/**
 * A section of the status filter list: a status filter category and its display position.
 */
public final class StatusFilterSection implements Comparable<StatusFilterSection> {

    /**
     * How the sections are ordered in relation to one another.
     */
    private final int index;
    /**
     * The status filter category of this section.
     */
    private final StatusFilterCategory category;

    /**
     * Creates a section at the given order position.
     */
    public StatusFilterSection(int index, final StatusFilterCategory category) {
        this.index = index;
        this.category = category;
    }

    public StatusFilterCategory getCategory() {
        return category;
    }

    @Override
    public int compareTo(StatusFilterSection other) {
        // Order uses only the index. Two sections with the same index but different categories
        // compare as equal and collapse to one key in a SortedMap, even though equals tells them
        // apart.
        return Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatusFilterSection)) return false;
        StatusFilterSection that = (StatusFilterSection) o;
        return index == that.index &&
                Objects.equals(category, that.category);
    }

    @Override
    public int hashCode() {
        // This combines the same fields equals compares. A null category contributes 0.
        return index * 31 + (category != null ? category.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "StatusFilterSection(index=" + this.index + ", category=" + this.category + ")";
    }


}
