// Stand-in for the speech engine's bridge from native events to Java listeners (native SDK code that
// can't be had): it keeps the listeners.
package com.jalmevan.xcalibur.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaEventBridge {
    final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }
}
