/*
 * Lists benefit plans as rows with a plan name, covered plan types, a demographics-changed icon, a
 * checkbox and an overflow menu, and keeps at most one row selected. The selection lives in
 * selectedIndex and starts at the first verified plan. Row taps change it and then redraw the
 * list, so only the row whose position equals selectedIndex shows as checked. The overflow menu
 * passes the row's plan ID to the BenefitSelectListener so it can show that plan's details.
 */
package com.brivitra.clinical.orders.benefits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.brivitra.clinical.orders.LayoutIds2;
import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.model.BenefitDetails;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

import java.util.ArrayList;

public class BenefitsAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<BenefitDetails> items;
  /**
   * Index that was selected before the most recent row tap; it is set on every tap and is not read
   * in this class.
   */
  public int previousIndex;
  /**
   * Position of the selected row, or -1 when nothing is selected; the constructor replaces this
   * initial -1 with the first verified position.
   */
  public int selectedIndex = -1;
  private BenefitSelectListener listener;
  private PopupMenu popupMenu;

  /**
   * Binds a list of benefit details.
   */
  public BenefitsAdapter(Context context, ArrayList<BenefitDetails> items, BenefitSelectListener listener) {
    this.items = items;
    this.context = context;
    this.listener = listener;
    // With no verified plan this stays -1, so the list starts with no row checked.
    selectedIndex = findVerifiedIndex();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public BenefitDetails getItem(int position) {
    return items.get(position);
  }
  
  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ViewHolder viewholder;
    final View view;
    if (convertView == null) {
      // create view 
      viewholder = new ViewHolder();
      final LayoutInflater layoutinflater = LayoutInflater.from(context);
      view = layoutinflater.inflate(LayoutIds2.layoutBenefitItem, null);

      viewholder.planNameView = (TextView) view.findViewById(OrderViewIds.planName);
      viewholder.planTypesView = (TextView) view.findViewById(OrderViewIds.planTypes);
      viewholder.checkBox = (CheckBox) view.findViewById(OrderViewIds.planCheckBox);
      viewholder.demographicsIcon = (ImageView) view.findViewById(OrderViewIds.demographicsIcon);
      viewholder.menuButton = (FrameLayout) view.findViewById(OrderViewIds.planMenuButton);

      // Listeners are attached only when a row is first inflated. They read planId from the
      // holder, which each bind overwrites, so a recycled row acts on the plan it currently shows.
      viewholder.menuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          popupMenu = new PopupMenu(context, v.findViewById(OrderViewIds.planMenuButton));
          popupMenu.getMenu().add(context.getString(OrderResourceIds.showDetailsMenuText));
          popupMenu.show();

          popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              // The menu has one entry, so any item click shows details for this row's plan.
              listener.showBenefitDetails(viewholder.planId);
              return false;
            }
          });
        }
      });

      view.setTag(viewholder);

      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The checkbox still holds its state from the last bind, so a checked box means this row
          // is the current selection.
          final CheckBox checkbox = (CheckBox) v.findViewById(OrderViewIds.planCheckBox);
          // Tapping the selected row clears the selection and tapping any other row selects it;
          // for example, with selectedIndex 0, tapping row 2 sets previousIndex to 0 and
          // selectedIndex to 2.
          if (checkbox.isChecked()) {
            previousIndex = selectedIndex;
            selectedIndex = -1;
          } else {
            previousIndex = selectedIndex;
            // The tag is the row position stored at bind time below.
            selectedIndex = (Integer) checkbox.getTag();
          }
          // Redraws every visible row, so the old row unchecks and only the new one is checked.
          notifyDataSetChanged();
        }
      });
    } else {
      view = convertView;
      viewholder = (ViewHolder) view.getTag();
    }

    BenefitDetails item = getItem(position);

    viewholder.planNameView.setText(item.getPlanName());
    viewholder.planTypesView.setText(context.getString(OrderResourceIds.planTypesPrefix) + item.getCoveredPlanTypes());
    // Stored so the row click listener can recover this position for a reused view.
    viewholder.checkBox.setTag(position);
    viewholder.verified = item.getVerified();
    viewholder.planId = item.getPlanID();
    viewholder.demographicsIcon.setVisibility(item.getDemographicsChanged() ? View.VISIBLE : View.GONE);

    // Accessibility description: the plan name as header, the labeled plan types, and the
    // demographics-changed text only when that flag is set.
    TooltipStringBuilder tb = new TooltipStringBuilder(context);
    tb.prependHeader(item.getPlanName());
    tb.appendLabeled(context.getString(OrderResourceIds.planTypesLabel), item.getCoveredPlanTypes());
    if (item.getDemographicsChanged()) {
      viewholder.demographicsIcon.setVisibility(View.VISIBLE);
      tb.appendLabeled("", context.getString(OrderResourceIds.demographicsChangedText));
    } else {
      viewholder.demographicsIcon.setVisibility(View.GONE);
    }

    // Checked state is recomputed on every bind because a recycled view carries the previous row's
    // state.
    if (position == selectedIndex) {
      viewholder.checkBox.setChecked(true);
    } else {
      viewholder.checkBox.setChecked(false);
    }
    view.setContentDescription(tb);
    return view;
  }

  /**
   * It finds the first verified item from benefit details and returns its position, or -1 if there is none.
   */
  protected int findVerifiedIndex() {
    int index = -1;
    for (BenefitDetails bd : items) {
      ++index;
      if (bd.getVerified()) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Per-row cache of child views and the bound plan's data, stored as the row view's tag.
   */
  private class ViewHolder {

    TextView planNameView;
    TextView planTypesView;
    CheckBox checkBox;
    boolean verified;
    String planId;
    ImageView demographicsIcon;
    FrameLayout menuButton;
  }
}
