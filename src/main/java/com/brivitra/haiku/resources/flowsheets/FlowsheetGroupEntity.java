package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlowsheetGroupEntity extends Entity {

  // N/A Group ID that represents unassigned header in GCH
  public static String OTHER_GROUP = "N/A";

  // Invalid group ID to be used in place of a nullable string
  public static String INVALID_GROUP = "INVALID_GROUP_ID";

  // GCH  Group title text
  public String displayName; 

  // GCH Group ID
  public String groupID;

  public SimpleFSImageID imageID;

  public List<String> rows;

  public  boolean isReadOnly;

  public GroupStatus groupStatus;

  /**
   * fromValue maps the numeric codes back. Keep them unique, since a repeated code would silently
   * replace the earlier constant in MAP.
   */
  public enum GroupStatus {
    // If at least 1 entry in a group is abnormal, group level shows as abnormal
    Normal(0),
    // Group shows as checked when all items has status as NORMAL
    Completed(1),
    Abnormal(2);

    private static final Map<Integer, GroupStatus> MAP = new HashMap<Integer, GroupStatus>();
    static {
      for (GroupStatus type : GroupStatus.values()) {
        MAP.put(type.getValue(), type);
      }
    }

    private int value;
    private GroupStatus(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }

    /**
     * Returns null for a code without a constant, e.g. 3.
     */
    public static GroupStatus fromValue(int value) {
      return MAP.get(value);
    }
  }

  // Create "N/A" group and initializes property values
  public static FlowsheetGroupEntity createDefaultGroup(Collection<String> unassignedRows) {
    FlowsheetGroupEntity entity = new FlowsheetGroupEntity();
    entity.displayName = ""; //no text for default group
    // INVALID_GROUP stands in for a null ID, so the default group's groupID is never null.
    entity.groupID = FlowsheetGroupEntity.INVALID_GROUP; // set invalid value
    entity.imageID = SimpleFSImageID.Blank; // no image for default group
    // Copies the rows, so later changes to unassignedRows do not reach the group. A null
    // collection throws.
    entity.rows = new ArrayList<String>(unassignedRows);
    entity.groupStatus = FlowsheetGroupEntity.GroupStatus.Normal; // set all normal status for N/A group
    entity.isReadOnly = false; // editable group
    return entity;
  }
}
