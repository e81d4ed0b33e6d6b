/*
 * Holds the two category lists a schedule offers: the allowed activity types and the allowed
 * overrides.
 */
package com.brivitra.haiku.resources.schedule;

import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;
import com.brivitra.switchboard.Entity;

import java.util.List;

public final class CategoryListsEntity extends Entity {
      public List<GenericCategoryEntity> allowedActivityTypes;
      public List<GenericCategoryEntity> allowedOverrides;

}
