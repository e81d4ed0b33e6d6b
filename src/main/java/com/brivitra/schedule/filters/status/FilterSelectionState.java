package com.brivitra.schedule.filters.status;

import android.widget.CheckBox;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import kotlin.jvm.functions.Function1;

/**
 * Helper class to manage the selection state of the section checkboxes, item checkboxes, and
 * the underlying data representing the collection of which items are currently selected.
 */
public final class FilterSelectionState<Section, Item> implements Serializable {

    /**
     * Maps section to item to selected flag. Sections keep the sorted order of the constructor's
     * map and items keep their list order.
     */
    private final Map<Section, Map<Item, Boolean>> selections;
    private transient Map<Section, CheckBox> sectionCheckBoxes;
    private transient Map<Item, CheckBox> itemCheckBoxes;
    /**
     * Re-entry guard. performClick in syncCheckBoxes runs the checkbox's click listeners, and a
     * listener that calls setItemSelected or setSectionSelected while a change is in progress
     * returns at once instead of recursing.
     */
    private boolean updating;

    /**
     * Every item starts selected. A duplicate item within one section's list collapses to a single
     * entry.
     */
    public FilterSelectionState(final SortedMap<Section, List<Item>> data) {
        selections = new LinkedHashMap<>();
        itemCheckBoxes = new LinkedHashMap<>();
        sectionCheckBoxes = new LinkedHashMap<>();
        // Following loops are used to create the deeply copied data set
        // for all the selections
        for (Object o : data.entrySet()) {
            // The loop variable is Object, so the raw cast restores the entry type.
            Map.Entry<Section, List<Item>> sectionListEntry = (Map.Entry) o;
            final Section section = sectionListEntry.getKey();
            final List<Item> items = sectionListEntry.getValue();
            final Map<Item, Boolean> sectionValues = new LinkedHashMap<>();
            for (Item item : items) {
                sectionValues.put(item, true);
            }
            selections.put(section, sectionValues);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        sectionCheckBoxes = new LinkedHashMap<>();
        itemCheckBoxes = new LinkedHashMap<>();
    }

    /**
     * Checks to see if all of the items in a section are selected.
     * @return true iff every item in the section is selected.
     */
    private boolean isSectionAllSelected(Section section) {
        // An unknown section counts as not selected. A section with no items counts as all
        // selected because the loop never runs.
        Map<Item, Boolean> data = selections.get(section);
        if (data == null) {
            return false;
        }
        Iterator<Map.Entry<Item, Boolean>> iterator = data.entrySet().iterator();
        boolean allSelected = true;
        while (iterator.hasNext()) {
            Map.Entry<Item, Boolean> next = iterator.next();
            if (!next.getValue()) {
                allSelected = false;
                break; // Something isn't selected
            }
        }
        return allSelected;
    }

    /**
     * @return true iff 'item' is selected in its section
     */
    private boolean isItemSelectedIn(Item item, Section section) {
        Map<Item, Boolean> data = selections.get(section);
        if (data == null) {
            return false;
        }
        Boolean selected = data.get(item);
        // A missing item yields false rather than unboxing null.
        return selected == null ? false : selected;
    }

    /**
     * Synchronizes all of the section checkboxes and item checkboxes with the underlying data set.
     */
    private void syncCheckBoxes() {
        Set<Section> keySet = selections.keySet();
        Iterator<Section> sectionIterator = keySet.iterator();
        while (sectionIterator.hasNext()) {
            Section section = sectionIterator.next();
            final CheckBox sectionCheckBox = sectionCheckBoxes.get(section);
            boolean sectionSelected = isSectionAllSelected(section);
            if ((sectionCheckBox != null)
                    && (sectionSelected != sectionCheckBox.isChecked())) {
                // performClick toggles the checkbox and fires its listeners, unlike setChecked. It
                // is called only when the state differs, so one toggle always brings the box into
                // line.
                sectionCheckBox.performClick();
            }
            Map<Item, Boolean> data = selections.get(section);
            // A section key can map to null, as setSectionSelected stores for a section it did not
            // know.
            if (data == null) {
                continue;
            }
            Iterator<Map.Entry<Item, Boolean>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Item, Boolean> entry = iterator.next();
                Item item = entry.getKey();
                // Item checkboxes are keyed by item alone, so an item listed under two sections
                // shares one checkbox entry.
                final CheckBox itemCheckBox = itemCheckBoxes.get(item);
                boolean isItemSelected = isItemSelectedIn(item, section);
                if ((itemCheckBox != null)
                    && (isItemSelected != itemCheckBox.isChecked())) {
                    itemCheckBox.performClick();
                }
            }
        }
    }

    /**
     * Returns a map which is the inverse of 'map'. For each key/value pair in the given map, the
     * inverse map contains a corresponding value/key pair.
     */
    private <K, V> Map<V, K> invertMap(Map<K, ? extends V> map) {
        // If two keys share a value, the later key wins.
        Map<V, K> inverse = new LinkedHashMap<>();
        for (Map.Entry<K, ? extends V> entry : map.entrySet()) {
            inverse.put(entry.getValue(), entry.getKey());
        }
        return inverse;
    }

    /**
     * Registers 'checkBox' as the checkbox of 'section', so that it is updated whenever the
     * selections of 'section' change. Any earlier registration of the same checkbox is dropped.
     */
    public void registerSectionCheckBox(Section section, CheckBox checkBox) {
        // Without this, a checkbox re-bound from one section to another would stay mapped to both
        // and be clicked for the old one too.
        unregisterSectionCheckBox(checkBox);
        sectionCheckBoxes.put(section, checkBox);
    }

    /**
     * Registers 'checkBox' as the checkbox of 'item', so that it is updated whenever the
     * selection of 'item' changes. Any earlier registration of the same checkbox is dropped.
     */
    public void registerItemCheckBox(Item item, CheckBox checkBox) {
        unregisterItemCheckBox(checkBox);
        itemCheckBoxes.put(item, checkBox);
    }

    /**
     * Removes the item whose registered checkbox is 'checkBox'.
     */
    private void unregisterItemCheckBox(CheckBox checkBox) {
        // This rebuilds the inverse on every call, which costs time linear in the number of
        // registered items.
        Map<CheckBox, Item> inverse = invertMap(itemCheckBoxes);
        Item item = inverse.get(checkBox);
        if (item != null) {
            itemCheckBoxes.remove(item);
        }
    }

    /**
     * Removes the section whose registered checkbox is 'checkBox'.
     */
    private void unregisterSectionCheckBox(CheckBox checkBox) {
        Map<CheckBox, Section> inverse = invertMap(sectionCheckBoxes);
        Section section = inverse.get(checkBox);
        if (section != null) {
            sectionCheckBoxes.remove(section);
        }
    }

    /**
     * Retrieves all of the items in the state, each mapped to whether it is currently selected.
     */
    public Map<Item, Boolean> getSelectedItems() {
        // An item present in several sections ends up with the flag from the last section in
        // order.
        Map<Item, Boolean> output = new LinkedHashMap<>();
        Iterator<Map<Item, Boolean>> iterator = selections.values().iterator();
        while (iterator.hasNext()) {
            Map<Item, Boolean> data = iterator.next();
            if (data == null) {
                continue;
            }
            output.putAll(data);
        }
        return output;
    }

    /**
     * Returns true iff some item anywhere in the state is not selected.
     */
    public boolean hasAnySelected() {
        // With no items at all, this returns false.
        boolean found = false;
        Iterator<Map<Item, Boolean>> iterator = selections.values().iterator();
        List<Boolean> output = new ArrayList<>();
        while (iterator.hasNext()) {
            Map<Item, Boolean> map = iterator.next();
            if (map == null) {
                continue;
            }
            output.addAll(map.values());
        }
        if (!output.isEmpty()) {
            Iterator<Boolean> outputIterator = output.iterator();
            while (outputIterator.hasNext()) {
                Boolean value = outputIterator.next();
                if (!value) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * @return True iff 'item' is currently selected in 'section'
     */
    public boolean isItemSelected(Item item, Section section) {
        return isItemSelectedIn(item, section);
    }

    /**
     * @return True iff every item in 'section' is currently selected.
     */
    public boolean isSectionSelected(Section section) {
        return isSectionAllSelected(section);
    }

    /**
     * Change the selected status of 'item' in 'section' to 'isSelected'.
     */
    public void setItemSelected(Section section, Item item, boolean isSelected) {
        if (updating) {
            return;
        }
        updating = true;
        Map<Item, Boolean> data = selections.get(section);
        // An unknown section or item changes nothing and skips the checkbox sync.
        if ((data != null && data.containsKey(item))) {
            data.put(item, isSelected);
            syncCheckBoxes();
        }
        updating = false;
    }

    /**
     * Updates the selected status of all children items in 'section' to match the
     * given value of 'isSelected'.
     */
    public void setSectionSelected(Section section, boolean isSelected) {
        if (updating) {
            return;
        }
        updating = true;
        Map<Item, Boolean> data = selections.get(section);
        Map<Item, Boolean> updated = null;
        if (data != null) {
            updated = new LinkedHashMap<>();
            for (Item item : data.keySet()) {
                updated.put(item, isSelected);
            }
        }
        // This replaces the section's map with a fresh copy. An unknown section gets a null map,
        // which the null checks elsewhere skip.
        selections.put(section, updated);
        syncCheckBoxes();
        updating = false;
    }

    /**
     * Makes every item in every section selected.
     */
    public void selectAll() {
        Set<Section> keySet = selections.keySet();
        Iterator<Section> sectionIterator = keySet.iterator();
        while (sectionIterator.hasNext()) {
            Section section = sectionIterator.next();
            // Each call syncs every checkbox, so N sections cause N full syncs.
            setSectionSelected(section, true);
        }
    }

    /**
     * For each item in any section, runs 'isItemSelected' on the item and uses the result as the
     * item's selected status.
     */
    public void applyItemFilter(Function1<? super Item, Boolean> isItemSelected) {
        // setItemSelected only overwrites existing keys, which is not a structural change to a
        // LinkedHashMap, so this iteration does not throw ConcurrentModificationException.
        for (Map.Entry<Section, Map<Item, Boolean>> entry : selections.entrySet()) {
            Section key = entry.getKey();
            Map<Item, Boolean> map = entry.getValue();
            Set<Item> items = (map == null) ? null : map.keySet();
            if (items == null) {
                continue;
            }
            Iterator<Item> itemIterator = items.iterator();
            while (itemIterator.hasNext()) {
                Item element = itemIterator.next();
                // If this runs while an update is in progress, every one of these calls is
                // ignored.
                setItemSelected(key, element, isItemSelected.invoke(element));
            }
        }
    }
}
