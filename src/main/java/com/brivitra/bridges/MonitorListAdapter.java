/*
 * Adapts a list of monitors into rows showing ID, name and interface count, with fast-scroll
 * sections keyed by the upper-cased first letter of each name. The section index is rebuilt in the
 * constructor and on every notifyDataSetChanged. Each letter maps to the first position where it
 * occurs, so sections only line up with rows when the monitors are ordered by name.
 */
package com.brivitra.bridges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivitra.bridges.model.Monitor;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MonitorListAdapter extends ArrayAdapter<Monitor> implements SectionIndexer {

    private HashMap<Character, Integer> sectionPositions;
    private Character[] sections;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here. The inflater also exists before the constructor body calls buildSectionIndex.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public MonitorListAdapter(Context context, int resource, List<Monitor> monitorList) {
        super(context, resource, monitorList);
        buildSectionIndex();
    }

    private static class ViewHolder {
        TextView idView;
        TextView nameView;
        TextView interfaceCountView;
    }

    private void buildSectionIndex() {
        sectionPositions = new HashMap<>();

        char firstChar;
        for (int index = 0; index < getCount(); index++) {
            Monitor monitor = getItem(index);

            // Null monitors and empty names fall into the ' ' section, which sorts ahead of
            // letters.
            if (monitor == null || StringUtilsKt.isEmptyString(monitor.getName())) {
                firstChar = ' ';
            } else {
                firstChar = Character.toUpperCase(monitor.getName().charAt(0));
            }

            // Only the first occurrence is recorded. For example, names "Alpha", "Beta", "Bravo"
            // give A→0 and B→1.
            if (!sectionPositions.containsKey(firstChar)) {
                sectionPositions.put(firstChar, index);
            }
        }

        List<Character> sectionList = new ArrayList<Character>(sectionPositions.keySet());
        Collections.sort(sectionList);
        sections = sectionList.toArray(new Character[sectionList.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // A section index past the end falls back to the last section's first position.
        if (section >= sections.length) {
            return sectionPositions.get(sections[sections.length - 1]);
        }
        return sectionPositions.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int index) {
        // Returns the last section whose first position is at or before index. For example, with
        // A→0 and B→1, position 2 gives section 1.
        for (int i = sections.length - 1; i >= 0; i--) {
            if (index >= sectionPositions.get(sections[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(RowLayouts.monitorRowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.idView = (TextView) convertView.findViewById(ItemIds.rowMonitorId);
            viewHolder.nameView = (TextView) convertView.findViewById(ItemIds.rowMonitorName);
            viewHolder.interfaceCountView = (TextView) convertView.findViewById(ItemIds.rowInterfaceCount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Monitor item = getItem(index);

        // ID and name are shown as they come, with no placeholder for empty values.
        viewHolder.idView.setText(item.getID());
        viewHolder.nameView.setText(item.getName());
        viewHolder.nameView.setHorizontallyScrolling(true);

        TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(getContext());
        tooltipBuilder.appendResourceLabeled(Strings.idLabel, item.getID());
        tooltipBuilder.appendResourceLabeled(Strings.nameLabel, item.getName());

        // An empty interface count is shown as "0".
        if (item.getInterfaceCount().length() == 0) {
            viewHolder.interfaceCountView.setText("0");
        } else {
            viewHolder.interfaceCountView.setText(item.getInterfaceCount());
        }

        if (item.getInterfaceCount().length() == 0) {
            viewHolder.interfaceCountView.setText("0");
        } else {
            viewHolder.interfaceCountView.setText(item.getInterfaceCount());
        }

        // The accessibility description uses the labeled ID and name; the interface count is not
        // included.
        convertView.setContentDescription(tooltipBuilder);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The section index is rebuilt first so the fast-scroll sections match the new data before
        // the list redraws.
        buildSectionIndex();

        super.notifyDataSetChanged();
    }
}
