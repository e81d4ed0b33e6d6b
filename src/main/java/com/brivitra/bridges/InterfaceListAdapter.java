/*
 * Adapts a list of interfaces into rows showing name, ID and comm and filer status icons, and
 * provides fast-scroll sections. Each section is the upper-cased first letter of a name, mapped to
 * the first position where that letter appears. The section index is rebuilt in the constructor
 * and on every notifyDataSetChanged, so it follows changes made through the adapter.
 */
package com.brivitra.bridges;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivitra.bridges.model.InterfaceObject;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class InterfaceListAdapter extends ArrayAdapter<InterfaceObject> implements SectionIndexer {

    /**
     * Maps each section letter to the first position where it appears. It stays aligned with
     * sectionLetters only because buildSectionIndex fills both together.
     */
    private HashMap<Character, Integer> sectionPositions;
    private Character[] sectionLetters;
    private Context context;
    private LayoutInflater inflater;

    public InterfaceListAdapter(Context context, int resource, List<InterfaceObject> objects) {
        super(context, resource, objects);

        this.context = context;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        buildSectionIndex();
    }

    private static class ViewHolder {
        TextView nameView;
        TextView idView;
        ImageView commIcon;
        ImageView filerIcon;
    }

    /**
     * Worked example: names "alpha", "Beta", "apple" give 'A'→0 and 'B'→1, and sections [A, B].
     * Null items and empty names go under ' ', which sorts before letters. Sections point to the
     * right rows only when the items are ordered by name.
     */
    private void buildSectionIndex() {
        sectionPositions = new HashMap<>();

        char firstChar;

        for (int i = 0; i < getCount(); i++) {
            InterfaceObject item = getItem(i);

            if (item == null || TextUtils.isEmpty(item.getName())) {
                firstChar = ' ';
            } else {
                firstChar = Character.toUpperCase(item.getName().charAt(0));
            }

            if (!sectionPositions.containsKey(firstChar)) {
                sectionPositions.put(firstChar, i);
            }
        }

        List<Character> sectionList = new ArrayList<>(sectionPositions.keySet());
        Collections.sort(sectionList);
        sectionLetters = sectionList.toArray(new Character[sectionList.size()]);
    }

    @Override
    public int getPositionForSection(int i) {
        // An index past the end falls back to the last section's first position.
        if (i >= sectionLetters.length) {
            return sectionPositions.get(sectionLetters[sectionLetters.length - 1]);
        }

        return sectionPositions.get(sectionLetters[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Scanning from the last section backwards returns the highest section whose first
        // position is at or before i. For example, with A→0 and B→3, position 4 gives section 1.
        // If no section qualifies, the result is 0.
        for (int sectionIndex = sectionLetters.length - 1; sectionIndex >= 0; sectionIndex--) {
            if (i >= sectionPositions.get(sectionLetters[sectionIndex])) {
                return sectionIndex;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return sectionLetters;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New row views get a ViewHolder in their tag, so recycled rows skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(RowLayouts.interfaceRowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(ItemIds.rowInterfaceName);
            viewHolder.idView = (TextView) convertView.findViewById(ItemIds.rowInterfaceId);
            viewHolder.commIcon = (ImageView) convertView.findViewById(ItemIds.rowCommIcon);
            viewHolder.filerIcon = (ImageView) convertView.findViewById(ItemIds.rowFilerIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InterfaceObject item = getItem(index);

        // An empty name shows the no-value placeholder; a null item would throw here.
        if (TextUtils.isEmpty(item.getName())) {
            viewHolder.nameView.setText(Strings.noValue);
        } else {
            viewHolder.nameView.setText(item.getName());
        }

        viewHolder.nameView.setHorizontallyScrolling(true);

        if (StringUtilsKt.isEmptyString(item.getID())) {
            viewHolder.idView.setText(Strings.noValue);
        } else {
            viewHolder.idView.setText(item.getID());
        }

        // Reuses the detail screen's static matcher with the Context kept from the constructor.
        viewHolder.commIcon.setImageResource(InterfaceDetailFragment.getStatusIcon(context, item.getCommStatus()));
        viewHolder.filerIcon.setImageResource(InterfaceDetailFragment.getStatusIcon(context, item.getFilerStatus()));

        TooltipStringBuilder tooltipBuilder = new TooltipStringBuilder(getContext());
        tooltipBuilder.appendResourceLabeled(Strings.idLabel, item.getID());
        tooltipBuilder.appendResourceLabeled(Strings.nameLabel, item.getName());

        // The accessibility description is built from the labeled ID and name, not from the status
        // icons.
        convertView.setContentDescription(tooltipBuilder);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is rebuilt before super so the list view sees the new sections when it
        // redraws.
        buildSectionIndex();

        super.notifyDataSetChanged();
    }
}
