/*
 * Feeds a RecyclerView from an array of items, or with a single row showing emptyText when the
 * array is null or empty, using one row layout for both cases. Labels and clicks go through a
 * Listener, so the adapter works for any item type.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ResourceIds2;

public class RecordListAdapter<ItemType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static int itemViewType = 0;
  private static int emptyViewType = 1;

  private ItemType[] items;
  private String emptyText;
  private Listener<? super ItemType> listener;

  RecordListAdapter(Listener<? super ItemType> listener, String emptyText) {
    this.listener = listener;
    this.emptyText = emptyText;
  }

  private boolean hasItems() {
    return items != null && items.length > 0;
  }

  /**
   * A null or empty array still yields one row, the empty message, so the list never shows blank.
   */
  @Override public int getItemCount() { return hasItems() ? items.length : 1; }

  @Override
  public int getItemViewType(int position) {
    return hasItems() ? itemViewType : emptyViewType;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The empty holder sets its text when created, so binding has nothing to do for it.
    if (hasItems())
      ((ItemViewHolder)holder).bind(items[position]);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == itemViewType) {
      return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.recordListItem, parent, false));
    } else {
      return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.recordListItem, parent, false));
    }
  }

  /**
   * notifyDataSetChanged rebinds every row, since the array can be replaced whole or switch
   * between empty and filled.
   */
  public void setItems(ItemType[] items) {
    this.items = items;
    notifyDataSetChanged();
  }

  private class EmptyViewHolder extends RecyclerView.ViewHolder {

    EmptyViewHolder(View itemView) {
      super(itemView);
      TextView textView = (TextView)itemView;
      textView.setGravity(Gravity.CENTER);
      textView.setText(emptyText);
    }
  }

  private class ItemViewHolder extends RecyclerView.ViewHolder {

    ItemViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * The click listener is set again on each bind because holders are reused for other positions.
     */
    public void bind(final ItemType item) {
      ((TextView) itemView).setText(listener.getLabel(item));
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onSelect(item);
        }
      });
    }
  }

  interface Listener<ItemType> {
    void onSelect(ItemType item);
    String getLabel(ItemType item);
  }
}
