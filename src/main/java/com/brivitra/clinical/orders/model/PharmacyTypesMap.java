/*
 * Pairs each pharmacy type with its numeric search id and title. OrderSettings uses both to build
 * search entries but replaces Integrated's title with a configured label.
 */
package com.brivitra.clinical.orders.model;

public enum PharmacyTypesMap
{
    /**
     * Ids skip 1, so from MailOrder on getID() no longer equals ordinal().
     */
    All(0, "All"),
    MailOrder(2, "Mail Order"),
    TwentyFourHour(3, "24 Hour"),
    Integrated(4, "Integrated"),
    Retail(5, "Retail"),
    Speciality(6, "Speciality"),
    LongTermCare(7, "Long Term Care");

    private String _titleStringID;
    private int _searchId;

    PharmacyTypesMap(int id, String titleStringID)
    {
        this._searchId = id;
        this._titleStringID = titleStringID;
    }

    public int getID() { return this._searchId;}

    public String getTitleStringID() { return this._titleStringID;}
}
