/*
 * Tracks the connections of one named group so they can be cancelled together. Cancelling only
 * marks each connection and never removes it; a connection leaves the list when it completes.
 */
package com.brivitra.haiku.android.interconnect;

import java.util.ArrayList;
import java.util.ListIterator;

public class ICConnectionBatch
{
    public String name;
    /**
     * When true, addConnection cancels new connections quietly instead of adding them; nothing in
     * this class sets it after construction.
     */
    public boolean invalidated;
    private ArrayList<ICConnection> connections;
    public int getCount()
    {
        return connections.size();
    }
    public ICConnectionBatch(String n)
    {
        name = n;
        invalidated = false;
        connections = new ArrayList<ICConnection>();
    }

    public void addConnection(ICConnection con)
    {
        if (invalidated)
        {
            con.cancel(true);
        } else
        {
            connections.add(con);
        }
        
    }

    public void removeConnection(ICConnection con)
    {
        connections.remove(con);
    }

    public void cancelConnectionAtIndex(int idx)
    {
        connections.get(idx).cancel(true);
    }

    public void cancel()
    {
        // walk the connections from last to first
        ListIterator<ICConnection> iter = connections.listIterator(connections.size());
        while (iter.hasPrevious())
        {
            iter.previous().cancel(true);
        }
    }

}
