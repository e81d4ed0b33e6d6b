/*
 * Callback that hands a selected link's string map to its host.
 */
package com.brivitra.links;

import java.util.HashMap;

public interface LinkListener {
    public void onLinkSelected(HashMap<String, String> link);
}
