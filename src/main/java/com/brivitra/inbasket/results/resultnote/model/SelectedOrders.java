package com.brivitra.inbasket.results.resultnote.model;

/**
 * A SelectedOrders class for holding field values for the Result Note dialog box.
 * Keeps track of which orders are selected.
 */
public class SelectedOrders {
  
  private boolean[] selectedOrders;
  private boolean alreadyPopulated;
  
  /**
   * Create a boolean array of selections
   * @param size number of orders in the List
   */
  public SelectedOrders(int size) {
    selectedOrders = new boolean[size];
    alreadyPopulated = false;
  }
  
  /**
   * Create a new selectedOrders list based on previous selections
   * @param selectedOrders - previous order selections
   */
  public SelectedOrders(boolean[] selectedOrders) {
    // Keeps the caller's array, not a copy, so selections made here also show in that array. A
    // null array is allowed, and every query then returns false.
    this.selectedOrders = selectedOrders;
    // Counts as populated even when no entry in the array is true.
    alreadyPopulated = true;
  }
  
  /**
   * Mark an item as selected
   * @param position the position to select
   */
  public void setPosition(int position) {
    // Positions at or past the end of the array are ignored.
    if(selectedOrders != null && position < selectedOrders.length) {
      selectedOrders[position] = true;
    }
  }
  
  /**
   * Mark an item as not selected (deselect)
   * @param position the position to deselect
   */
  public void resetPosition(int position) {
    if(selectedOrders != null && position < selectedOrders.length) {
      selectedOrders[position] = false;
    }
  }
  
  /**
   * Get the selected state of an item
   * @param position the item to query
   * @return the state of the item
   */
  public boolean getPosition(int position) {
    if(selectedOrders != null && position < selectedOrders.length) {
      return selectedOrders[position];
    }
    // Positions past the end, and any position on a null array, read as not selected.
    return false;
  }
  
  /**
   * Get the selections
   * @return the selections, can be null
   */
  public boolean[] getSelectedOrders() {
    return selectedOrders;
  }
  
  /**
   * Set the fact that items are already selected
   * @param isPopulated true if items are selected, false if not
   */
  public void setAlreadyPopulated(boolean isPopulated) {
    alreadyPopulated = isPopulated;
  }
  
  /**
   * Is there anything selected?
   * @return is there anything selected?
   */
  public boolean isAlreadyPopulated() {
    return alreadyPopulated;
  }
}
