/*
 * Serializable lookup that gives the Accessibility of a menu action.
 */
package com.brivitra.util;

import java.io.Serializable;

public interface MenuActionProvider extends Serializable
{
    Accessibility getAccessibility(MenuAction menuAction);
}
