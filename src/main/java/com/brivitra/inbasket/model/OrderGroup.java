package com.brivitra.inbasket.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This is a titled group of deficiency orders with link text. The orders array is stored and
 * returned by reference and is null until set.
 */
@RecordClass(name = "Epic.Mobile.Inbasket.OrderGroup")
public final class OrderGroup implements Serializable
{
    private String _groupTitle;
    private String _linkTitle;
    private DeficiencyOrder[] _orders;

    /**
     * Gets group text
     *
     * @return value of group text
     */
    public String getGroupTitle()
    {
        return _groupTitle;
    }

    /**
     * Gets link text
     *
     * @return value of link text
     */
    public String getLinkTitle()
    {
        return _linkTitle;
    }

    /**
     * Gets order
     *
     * @return order
     */
    public DeficiencyOrder[] getOrders()
    {
        return _orders;
    }

    /**
     * Sets group text
     *
     * @param groupTitle text of the group's title
     */
    public void setGroupTitle(String groupTitle)
    {
        this._groupTitle = groupTitle;
    }

    /**
     * Sets link text
     *
     * @param linkTitle text of link
     */
    public void setLinkTitle(String linkTitle)
    {
        this._linkTitle = linkTitle;
    }

    /**
     * Sets order
     *
     * @param orders child orders for the group
     */
    public void setOrders(DeficiencyOrder[] orders)
    {
        // The caller's array is kept, not copied, so later changes to it show through getOrders.
        this._orders = orders;
    }
}
