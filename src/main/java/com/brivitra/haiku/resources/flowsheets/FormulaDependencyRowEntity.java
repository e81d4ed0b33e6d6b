package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.List;

/*
 * This entity includes the information about the rows that have
 * a dependency with the formula in the current row.
 */
public final class FormulaDependencyRowEntity extends Entity {

  public String rowID;

  /**
   * Whether the row has a default value that should be used
   * in case the value of the rows' formula is empty
   */
  public boolean hasDefaultValue;

  /* Static Methods */

  public static FormulaDependencyRowEntity findDependencyRowWithID (List<FormulaDependencyRowEntity> entities, String rowID) {
    for(FormulaDependencyRowEntity rowDependencyEntity : entities) {
      if (rowDependencyEntity.rowID.equals(rowID)) {
        return rowDependencyEntity;
      }
    }
    return null;
  }
}
