package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

//Fields starting with 'root' represent Haiku defined values for a list,
//should they not appear in the filtered list, these items will be shown to the
//right of the list to demonstrate such values. Samples include Unkown, None and "See Row Name".
//The 'rootValue' represents an optional value on this item and is not 
//tied to an EpicItem, should the value of this ListItem be select, an 
//ItemEntity with this value and key should be created locally.
public final class CustomListItemEntity extends Entity {

  public String pickerDisplayName;

  public String valueString;
  public String rootValue;

  public String rowDisplayName;

  public SimpleFSImageID imageID;

  /**
   * A plain boolean, so an item that never sets it reads as normal. There is no unknown state.
   */
  public boolean abnormal;
}
