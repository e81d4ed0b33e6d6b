/*
 * Five severity levels; ordinal() and compareTo follow this declaration order, None first and
 * Critical last.
 */
package app.isbt.model;

public enum Severity {
    None,
    Informational,
    LessImportant,
    Important,
    Critical
}
