/*
 * Holds one lazily created shared instance that keeps listeners by string id and passes the
 * isInspection flag to each of them on notifyListeners. Adding under an existing id replaces the
 * earlier listener, and removing an unknown id does nothing.
 */
package com.brivitra.pushnotifications.changes;

import java.util.HashMap;

public class ChangeNotifier
{
    public interface Listener{
        public void onChanged(boolean isInspection);
    }

    private static ChangeNotifier instance = null;

    public static ChangeNotifier getInstance(){
        if (instance == null){
            instance = new ChangeNotifier();
        }

        return instance;
    }

    private HashMap<String, Listener> listeners = new HashMap<>();

    private ChangeNotifier(){

    }

    public void notifyListeners(boolean isInspection){
        for (Listener l : listeners.values()){
            l.onChanged(isInspection);
        }
    }

    public void addListener(String id, Listener l){
        listeners.put(id, l);
    }

    public void removeListener(String id){
        listeners.remove(id);
    }
}
