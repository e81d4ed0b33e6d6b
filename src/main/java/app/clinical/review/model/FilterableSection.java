/*
 * Marks a list kind that reports whether it can be filtered.
 */
package app.clinical.review.model;

public interface FilterableSection
{
    boolean isFilterable();
}
