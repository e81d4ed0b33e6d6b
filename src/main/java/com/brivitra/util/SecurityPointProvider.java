/*
 * Serializable lookup that gives the Accessibility of a security point.
 */
package com.brivitra.util;

import java.io.Serializable;

public interface SecurityPointProvider extends Serializable
{
    Accessibility getAccessibility(SecurityPoint securityPoint);
}
