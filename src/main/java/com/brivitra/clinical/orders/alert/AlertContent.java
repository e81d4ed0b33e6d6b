/*
 * Supplies the title and body text shown for one override alert.
 */
package com.brivitra.clinical.orders.alert;

public interface AlertContent {
    String getTitle();

    String getBody();
}
