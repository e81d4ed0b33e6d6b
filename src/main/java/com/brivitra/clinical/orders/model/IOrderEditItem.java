/*
 * Exposes two strings naming an order session and an order node.
 */
package com.brivitra.clinical.orders.model;

public interface IOrderEditItem {
    public String getOrderSession();
    public String getOrderNode();
}
