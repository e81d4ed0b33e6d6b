/*
 * Wire record for one ingredient of an order, built by MARBPAsCommand from an ingredient
 * identifier and sent inside OrderParamInfo.
 */
package com.brivitra.haiku.resources.bpa.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@RecordClass(name = "Epic.Mobile.MAR.Ingredient")
@Exposed(1)
final class BPAIngredient {
    public String ErxID;
    public String Type;
    public String Dose;
    public String Rate;
}
