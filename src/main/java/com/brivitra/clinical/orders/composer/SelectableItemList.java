package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.model.OCItemType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// This class represents a list of items that can be selected to populate a field on the compose page.
// If the item type allows it, a custom item can be entered as well.
public class SelectableItemList<E extends ValueWrapper> implements Serializable
{
    private final ArrayList<E> items;
    private final OCItemType itemType;
    private int selectedIndex;
    private String label;
    private boolean customInputAdded;

    public SelectableItemList(OCItemType itemType, ArrayList<E> items, E selectedItem, String label)
    {
        if (items == null)
            items = new ArrayList<>();

        this.customInputAdded = false;
        this.label = label;

        Serializable selectedItemValue = selectedItem != null ? selectedItem.getValue() : null;

        if (selectedItemValue == null && items.size() > 0)
        {
            selectedItemValue = items.get(0).getValue();
        }

        // The class must match exactly, so subclasses of the object class are rejected. When there
        // is no selection, the first item's value is checked instead.
        if (selectedItemValue != null && selectedItemValue.getClass() != itemType.getObjectClass())
        {
            throw new IllegalArgumentException("Invalid item type: expected " + itemType.getObjectClass().getName() + ", got " + selectedItemValue.getClass().getName());
        }
        for (E item : items)
        {
            // Every item needs a non-blank value string.
            if (item.getValue().toString().trim().isEmpty())
            {
                throw new IllegalArgumentException("Cannot addCustomItem " + item.getValue().getClass().getName() + " with no value");
            }
        }

        this.itemType = itemType;
        this.items = items;

        // A null or blank selected item selects the custom slot.
        if (selectedItem == null || selectedItem.toString().trim().isEmpty())
        {
            selectedIndex = getCustomIndex();
        }
        else
        {
            // A non-blank selection must already be in the list, matched by equals().
            if (!items.contains(selectedItem))
            {
                throw new IllegalArgumentException("List of quick buttons must contain selected quick button");
            }
            else
            {
                selectedIndex = items.indexOf(selectedItem);
            }
        }
    }

    /* Adds to the end of the list */
    protected void addItem(E item)
    {
        // Duplicates are detected with equals(), so equal items can never appear twice.
        if (items.contains(item))
        {
            throw new IllegalStateException("Cannot contain multiple identical " + item.getClass().getName() + " objects");
        }
        if (item.toString().trim().equals(""))
        {
            throw new IllegalArgumentException("Cannot addCustomItem " + item.getClass().getName() + " with no values");
        }

        items.add(item);
    }

    /* Added to the beginning of the list */
    /* If the user has already added a custom item, that item is removed and the passed in parameter is added in its place */
    protected void addItemFirst(E item)
    {
        // Check to see that list doesn't already contain item entered by user
        if (items.contains(item))
        {
            throw new IllegalStateException("Cannot contain multiple identical " + item.getClass().getName() + " objects");
        }
        // Check to see that item entered by user is not blank
        if (item.toString().trim().equals(""))
        {
            throw new IllegalArgumentException("Cannot addCustomItem " + item.getClass().getName() + " with no values");
        }

        // If a custom item has already been added, remove it from the beginning of the list
        if (customInputAdded)
        {
            items.remove(0);
        }

        // Add current item to the beginning of the list
        customInputAdded = true;
        items.add(0, item);
    }

    /* The count of items will include custom item if the type allows it */
    protected int getItemCount()
    {
        // When the type allows custom input, one extra slot is counted for it.
        return getItemType().allowsCustomInput() ? items.size() + 1 : items.size();
    }

    /* Index of the item that is currently selected from this list */
    protected int getSelectedIndex()
    {
        return selectedIndex;
    }

    protected OCItemType getItemType()
    {
        return itemType;
    }

    protected int getCustomIndex()
    {
        // Returns -1 only when there are no items and no custom slot.
        return (getItemCount() == 0) ? -1 : items.size() + 1;
    }

    protected List<E> getItems()
    {
        // Returns the backing list itself, so changes made through it skip the checks in addItem.
        return items;
    }

    protected int getListSize()
    {
        return items.size();
    }

    public String getLabel()
    {
        return label;
    }

    /**
     * Leaves selectedIndex and customInputAdded unchanged.
     */
    protected void clearItems()
    {
        items.clear();
    }

    protected void setSelectedItem(E item)
    {
        // The item must be non-null, hold a value of exactly the object class, and already be in
        // the list.
        if (item == null)
        {
            throw new IllegalArgumentException("Cannot set selection to null");
        }
        else if (item.getValue().getClass() != getItemType().getObjectClass())
        {
            throw new IllegalArgumentException("Invalid item type: expected " + getItemType().getObjectClass().getName() + ", got " + item.getValue().getClass().getName());
        }

        int indexOfItem = items.indexOf(item);

        if (indexOfItem < 0)
        {
            throw new IllegalArgumentException("Cannot select non-item: " + item.toString());
        }
        else
        {
            selectedIndex = indexOfItem;
        }
    }

    /**
     * Moves the selection back to the custom slot.
     */
    protected void resetSelection()
    {
        selectedIndex = getCustomIndex();
    }
}
