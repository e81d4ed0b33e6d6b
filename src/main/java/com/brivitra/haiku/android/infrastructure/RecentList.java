package com.brivitra.haiku.android.infrastructure;

import java.util.ArrayList;

/**
 * A set of identifiable items where recently accessed items are at the beginning.
 *
 * "Touching" an item that exists moves the item to the beginning of the list.
 * "Touching" an item that does not exist must place it in the beginning of the list.
 * When the capacity of the item list has reached its limit, the last item of the list must be removed.
 * Duplicated items should not be allowed in the list. If items with the same identifier exist,
 * do not add a new instance and move the previous instance to the front of the list (ie. touch it).
 *
 */
public class RecentList<E> {

    /**
     * Capacity is fixed here. insertAtFront evicts the last item only when the size equals it, and
     * direct changes to items skip that check.
     */
    public RecentList(int capacity) {
        this.items = new ArrayList<>(capacity);
        this.capacity = capacity;
    }

    /**
     * "Touch" an item and move the item at the front of the list. If the item does not exist, insert the item at the
     * front of the list, removing the last item if necessary.
     */
    public void touch(E item){
        // Membership uses equals. With capacity 3 and [C, B, A], touching D gives [D, C, B], and
        // touching B gives [B, C, A].
        if(this.items.contains(item)){
            this.moveToFront(item);
        }
        else{
            this.insertAtFront(item);
        }
    }

    /**
     * Get the index of the item
     *
     * @return index of the item, or -1 if the item is not in the list
     */
    public int indexOf(E item) {
        for (int index = 0; index < items.size(); ++index) {
            if (items.get(index).equals(item)) {
                return index;
            }
        }
        return -1;
    }

    public boolean contains(E item) {
        return indexOf(item) != -1;
    }

    /**
     * Returns the most recently touched item on the list.
     */
    public E first(){
        // Throws on an empty list.
        return items.get(0);
    }

    public E get(int index) {
        return items.get(index);
    }

    /**
     * Rotates by one. It throws on an empty list, while moveLastToFront does nothing there.
     */
    public void moveFirstToBack() {
        E item = items.remove(0);
        items.add(item);
    }

    public void moveLastToFront() {
        if (!items.isEmpty()) {
            E first = items.remove(items.size() - 1);
            items.add(0, first);
        }
    }

    public int size() {
        return items.size();
    }

    private void insertAtFront(E item){
        if(items.size() == capacity){
            items.remove(items.size() - 1); // remove last item
        }
        this.items.add(0, item);    // insert at front
    }

    private void moveToFront(E item){
        // remove(Object) deletes the first equal element.
        this.items.remove(item);    // remove current location
        this.items.add(0, item);    // insert at front
    }

    public ArrayList<E> items;
    private int capacity;
}
