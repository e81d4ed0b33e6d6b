/*
 * Two outcomes of a command, as a serializable enum.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import java.io.Serializable;

public enum CommandResult implements Serializable {
    Success,
    Failure
}
