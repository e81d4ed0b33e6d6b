/*
 * A RecyclerView adapter over an array. It asks an ItemListener for each row's title, description,
 * stable id and selected state, and reports taps back to it. An optional limit caps the row count.
 * When the array holds more items than the limit, the last visible row becomes a placeholder that
 * calls onPlaceholderClicked instead of showing an item.
 */
package com.brivitra.haiku.android.formeditor.fieldfragments;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.TooltipStringBuilder;

public class ItemAdapter<ItemType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public class ItemViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    ItemViewHolder(View itemView) {
      super(itemView);
      this.textView = itemView.findViewById(ViewIds.item_text);
    }

    /**
     * Rebinds text, description, click listener and colours every time, because holders are reused
     * for different items.
     */
    void bind(final ItemType item) {
      this.textView.setText(ItemAdapter.this.listener.getItemTitle(item));
      TooltipStringBuilder builder = new TooltipStringBuilder(itemView.getContext());
      builder.appendText(ItemAdapter.this.listener.getItemDescription(item));
      AccessibilityUtils.setDescription(itemView, builder);

      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ItemAdapter.this.listener.onItemClicked(item);
        }
      });

      // Selected rows get the selected background, white text and a spoken description built from
      // the title. Other rows get a white background and black text.
      if(ItemAdapter.this.listener.isItemSelected(item)) {
        this.itemView.setBackgroundColor(itemView.getResources().getColor(ColorResources.SELECTED_BACKGROUND));
        this.textView.setTextColor(Color.WHITE);
        this.textView.setContentDescription(itemView.getResources().getString(StringIds.ITEM_SELECTED_DESCRIPTION, ItemAdapter.this.listener.getItemTitle(item)));
      } else {
        this.itemView.setBackgroundColor(Color.WHITE);
        this.textView.setTextColor(Color.BLACK);
        this.textView.setContentDescription(itemView.getResources().getString(StringIds.ITEM_UNSELECTED_DESCRIPTION, ItemAdapter.this.listener.getItemTitle(item)));
      }
    }

    /**
     * The placeholder reuses the item holder with fixed strings and plain colours, so it needs no
     * item.
     */
    void bindPlaceholder() {
      textView.setText(itemView.getResources().getString(StringIds.PLACEHOLDER_TEXT));
      textView.setContentDescription(itemView.getResources().getString(StringIds.PLACEHOLDER_DESCRIPTION));
      TooltipStringBuilder builder = new TooltipStringBuilder(itemView.getContext());
      builder.appendText(ItemAdapter.this.listener.getPlaceholderLabel());
      AccessibilityUtils.setDescription(itemView, builder);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ItemAdapter.this.listener.onPlaceholderClicked();
        }
      });
      itemView.setBackgroundColor(Color.WHITE);
      textView.setTextColor(Color.BLACK);
    }
  }

  private ItemType[] items;
  private ItemListener<ItemType> listener;
  /**
   * A value of -1 means no limit. Any other value is the most rows shown, including the
   * placeholder.
   */
  private int limit = -1;

  public interface ItemListener<ItemType> {
    void onItemClicked(ItemType item);

    String getItemTitle(ItemType item);
    String getItemDescription(ItemType item);
    
    long getItemStableId(ItemType item);

    void onPlaceholderClicked();
    String getPlaceholderLabel();

    boolean isItemSelected(ItemType item);
  }

  public ItemAdapter(ItemListener<ItemType> listener, ItemType[] items) {
    this.listener = listener;
    this.items = items;
    // Stable ids let RecyclerView keep holders matched to items when setItems or setLimit redraws
    // the list.
    this.setHasStableIds(true);
  }

  @Override
  public int getItemCount() {
    // A null array shows no rows. With 8 items and a limit of 5, there are 5 rows.
    if(this.items != null) {
      if(this.limit == -1) {
        return this.items.length;
      } else {
        return Math.min(this.items.length, this.limit);
      }
    } else {
      return 0;
    }
  }

  @Override
  public long getItemId(int position) {
    // The placeholder slot gets id -1. With 8 items and a limit of 5 that slot is position 4,
    // while with exactly 5 items position 4 is a normal item.
    if(this.limit != -1 && position == this.limit - 1 && this.items.length > this.limit) return -1L;
    else return this.listener.getItemStableId(this.items[position]);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    if(this.items == null) return;
    
    // The same test as in getItemId, inverted: a row is a real item unless it is the last slot
    // under a limit and more items exist than the limit.
    if(this.limit == -1 || i < (this.limit - 1) || this.items.length == this.limit) {
      ((ItemViewHolder)viewHolder).bind(this.items[i]);
    } else {
      ((ItemViewHolder)viewHolder).bindPlaceholder();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds2.list_item, viewGroup, false);
    return new ItemViewHolder(view);
  }

  public ItemType[] getItems() {
    return this.items;
  }
  /**
   * Both setters redraw the whole list with notifyDataSetChanged.
   */
  public void setItems(ItemType[] items) {
    this.items = items;
    this.notifyDataSetChanged();
  }

  public void setLimit(int limit) {
    this.limit = limit;
    this.notifyDataSetChanged();
  }
}
