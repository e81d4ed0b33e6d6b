/*
 * Groups category entries into an active list and a separate list of deactivated ones.
 */
package com.brivitra.haiku.resources.common.entity;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class GenericCategoryListEntity extends Entity {

    public List<GenericCategoryEntity> list;
    public List<GenericCategoryEntity> deactivated;
}
