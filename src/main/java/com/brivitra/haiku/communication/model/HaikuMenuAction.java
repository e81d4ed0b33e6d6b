/*
 * Lists the menu actions as MenuAction values. The offline set is built empty, so isOfflineCapable
 * returns false for every constant.
 */
package com.brivitra.haiku.communication.model;

import com.brivitra.util.MenuAction;

import java.util.EnumSet;
import java.util.Set;

/**
 * The set of possible menu actions when working in Haiku
 *
 */
public enum HaikuMenuAction
    implements MenuAction
{
    ChangeDepartment,
    ChangePrinter,
    SelectTheme,
    Profile,
    ChangePin,
    ChangeVaccinationSupervisingProvider,
    IPSignIn;

    /**
     * A constant added to this set becomes offline capable.
     */
    private static final Set<? extends MenuAction> OFFLINE_CAPABLE = EnumSet.noneOf(HaikuMenuAction.class);

    @Override
    public boolean isOfflineCapable()
    {
        return OFFLINE_CAPABLE.contains(this);
    }
}
