/*
 * Callback interface that receives a single IBCommand through one method.
 */
package com.brivitra.inbasket;

import com.brivitra.inbasket.model.IBCommand;

public interface CommandListener {
    void onCommand(IBCommand cmd);
}
