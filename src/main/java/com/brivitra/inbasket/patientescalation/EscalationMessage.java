/*
 * Marker type for in-basket messages listed as escalations; it adds no members to InBasketMessage.
 */
package com.brivitra.inbasket.patientescalation;

import com.brivitra.inbasket.model.InBasketMessage;

public interface EscalationMessage extends InBasketMessage
{
}
