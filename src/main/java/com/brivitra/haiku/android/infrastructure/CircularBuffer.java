/*
 * Keeps a bounded list ordered from most to least recently used, with index 0 as the newest
 * element. Inserting a new element when the list is full drops the last one. Re-inserting an
 * element that is already present moves it to the front instead of duplicating it. The rotation
 * methods move elements between the two ends, and lookups match elements with equals.
 */
package com.brivitra.haiku.android.infrastructure;

import java.util.ArrayList;

public class CircularBuffer<E> {
    public ArrayList<E> list;
    private int maxCapacity;

    public CircularBuffer(int capacity) {
        list = new ArrayList<E>(capacity);
        this.maxCapacity = capacity;
    }

    public E headObject() {
        return list.get(0);
    }

    public int size() {
        return list.size();
    }

    /**
     * Matching uses equals. Example with capacity 3 and [A, B, C]: inserting D evicts C and gives
     * [D, A, B]; inserting B after that moves it and gives [B, D, A].
     */
    public void insertOrUpdateObject(E object) {
        if (this.list.contains(object)) {
            this.touchObject(object);
        } else {
            this.insertObject(object);
        }
    }

    private void touchObject(E object) {
        this.list.remove(object);
        this.list.add(0, object);
    }

    private void insertObject(E object) {
        if (this.list.size() == this.maxCapacity) {
            this.list.remove(this.list.size() - 1);
        }
        this.list.add(0, object);
    }

    public E objectAtPosition(int position) {
        return this.list.get(position);
    }

    public void sendHeadToBack() {
        E object = this.list.remove(0);
        this.list.add(object);
    }

    public void bringTailToFront() {
        E object = this.list.remove(this.list.size() - 1);
        this.list.add(0, object);
    }

    public boolean containsObject(E match) {
        return this.getPositionOfObject(match) != -1;
    }

    public int getPositionOfObject(E match) {
        int pos;
        for (pos = 0; pos < list.size(); pos++) {
            E object = this.list.get(pos);
            if (object.equals(match)) {
                return pos;
            }
        }
        pos = -1;
        return pos;
    }

}
