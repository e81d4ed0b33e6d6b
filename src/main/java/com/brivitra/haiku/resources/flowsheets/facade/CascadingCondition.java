/*
 * Transport record pairing an integer Operator code with a string Value; CascadingGroup holds a
 * list of these.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSCascadingCondition")
final class CascadingCondition {
    public int Operator;
    public String Value;

    public CascadingCondition() {}
}
