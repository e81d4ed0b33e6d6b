/*
 * Adapts a SelectableItemList to an Android spinner and shows each value through an ILocalizer: a
 * short form in the drop-down and a detailed form in the closed spinner. Besides the list's items,
 * the adapter knows two special positions: the none position, whose row shows only an image, and
 * the other position, whose drop-down row shows a fixed label. Selection and clearing go straight
 * to the list. add, insertItem and reset also call notifyDataSetChanged so the spinner redraws.
 */
package com.brivitra.clinical.orders.composer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.OrderViewIds;
import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.model.localizer.ILocalizer;

public abstract class ComposerSpinnerAdapter<E extends ValueWrapper> extends BaseAdapter implements ItemSpinnerAdapter<E> {
    private Context context;
    /**
     * The constructor never sets this field, so setDropDownLayout must be called before any
     * drop-down row is built; until then the field stays 0.
     */
    private int dropDownLayoutRes;
    private int itemLayoutRes;
    private LayoutInflater inflater;
    private final ILocalizer localizer;
    private final SelectableItemList<E> source;

    public ComposerSpinnerAdapter(Context context, int itemLayoutRes, final SelectableItemList<E> source, final ILocalizer localizer) {
      this.context = context;
      this.itemLayoutRes = itemLayoutRes;
      this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      this.localizer = localizer;
      this.source = source;
    }

    @Override
    public void add(final E item) {
        this.source.addItem(item);
        super.notifyDataSetChanged();
    }

    @Override
    public int getOtherPosition() {
        // The other position is the list size as SelectableItemList reports it. getView accepts it
        // only when it falls outside the item indexes.
        return this.source.getListSize();
    }

    @Override
    public void insertItem(E item) {
        this.source.addItemFirst(item);
        super.notifyDataSetChanged();
    }

    @Override
    public boolean contains(E item) {
      return this.source.getItems().contains(item);
    }

    @Override
    public E getItem(int position) {
      // Out-of-range positions give null instead of throwing, so callers must handle a missing
      // item.
      if (position < this.source.getItems().size() && position >= 0) {
        return this.source.getItems().get(position);
      } else {
        return null;
      }
    }

    @Override
    public int getNonePosition() {
        return this.source.getCustomIndex();
    }

    @Override
    public int getCount() {
        return this.source.getItemCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      final View dropDownView = this.inflater.inflate(this.dropDownLayoutRes, parent, false);
      final TextView dropDownTextView = (TextView)dropDownView.findViewById(android.R.id.text1);
      if (position == this.source.getSelectedIndex()) {
          // typeface should be bold for the selected item
          dropDownTextView.setTypeface(null, Typeface.BOLD);
      } else {
          // typeface should be normal for the other items
          dropDownTextView.setTypeface(null, Typeface.NORMAL);
      }

      // The other position is handled before any item is read, because getItem would return null
      // there.
      if (position == this.getOtherPosition()) {
          // Display the label for the other position
          dropDownTextView.setText(this.context.getString(OrderResourceIds.spinnerOtherLabel));
      } else {
          // localize the item value
          dropDownTextView.setText(this.localizer.getLocalization(this.getItem(position).getValue()));
      }

      return dropDownView;
    }

    @Override
    public long getItemId(int position) {
        // Ids for the none and other positions are hashes of labelled strings such as "none-0" or
        // "other-3", not of an item. Every other position uses the item's own hashCode.
        return position == this.getNonePosition() ? (new String("none-" + position)).hashCode() : (position == this.getOtherPosition() ? (new String("other-" + position)).hashCode() : this.getItem(position).hashCode());
    }

    @Override
    public OCItemType getType() {
      return this.source.getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final View view = this.inflater.inflate(this.itemLayoutRes, parent, false);
      final TextView text = (TextView)view.findViewById(android.R.id.text1);
      final ImageView image = (ImageView)view.findViewById(OrderViewIds.spinnerItemImage);
      // The none position is tested first, so it shows the image even when it also lies inside the
      // item range.
      if (position == this.getNonePosition()) {
          text.setVisibility(View.GONE);
          image.setVisibility(View.VISIBLE);
      } else if (position >= this.source.getItems().size() || position < 0) {
          // Outside the item range, only the other position is accepted, and it shows neither text
          // nor image. Any other stray position throws.
          if (position != this.getOtherPosition()) {
              throw new IllegalArgumentException("Unknown position " + position);
          }

          text.setVisibility(View.GONE);
          image.setVisibility(View.GONE);
      } else {
          text.setVisibility(View.VISIBLE);
          text.setText(this.localizer.getDetailedLocalization(this.getItem(position).getValue()));
          image.setVisibility(View.GONE);
      }

      // When isImageVisible returns false, the image is hidden whatever the branches above chose.
      if (!this.isImageVisible()) {
         image.setVisibility(View.GONE);
      }

      return view;
  }

    @Override
    public void selectItem(E item) {
      this.source.setSelectedItem(item);
    }

    public void setDropDownLayout(int layout) {
        this.dropDownLayoutRes = layout;
    }

    @Override
    public void clearItems() {
      // This only resets the selection; reset is the call that empties the list.
      this.source.resetSelection();
    }

    @Override
    public int getSelectedPosition() {
      return this.source.getSelectedIndex();
    }

    @Override
    public void reset() {
      this.source.clearItems();
      super.notifyDataSetChanged();
    }
}
