/*
 * Three accessibility states; declaration order sets their natural ordering.
 */
package com.brivitra.util;

public enum Accessibility implements Comparable<Accessibility>
{
    Unavailable,
    Disabled,
    Enabled
}
