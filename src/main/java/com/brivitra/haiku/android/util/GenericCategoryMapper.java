/*
 * Converts between GenericCategory and GenericCategoryEntity by copying Value, Abbreviation and
 * Title, and searches category collections. Both converters return null for null input rather than
 * an empty object.
 */
package com.brivitra.haiku.android.util;

import android.text.TextUtils;

import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.resources.common.entity.GenericCategoryEntity;

import java.util.Iterator;
import java.util.List;

public class GenericCategoryMapper {

    public static GenericCategoryEntity toEntity(GenericCategory genericCategory) {
        if (genericCategory == null) {
            return null;
        }

        GenericCategoryEntity genericCategoryEntity = new GenericCategoryEntity();
        genericCategoryEntity.Value = genericCategory.getValue();
        genericCategoryEntity.Abbreviation = genericCategory.getAbbreviation();
        genericCategoryEntity.Title = genericCategory.getTitle();
        return genericCategoryEntity;
    }

    public static GenericCategory toCategory(GenericCategoryEntity genericCategoryEntity) {
        if (genericCategoryEntity == null) {
            return null;
        }

        GenericCategory genericCategory = new GenericCategory();
        genericCategory.setValue(genericCategoryEntity.Value);
        genericCategory.setAbbreviation(genericCategoryEntity.Abbreviation);
        genericCategory.setTitle(genericCategoryEntity.Title);
        return genericCategory;
    }

    /**
     * Returns the first category whose value equals the given one. TextUtils.equals treats two
     * nulls as equal, so a null value matches a category whose value is null. Null entries are
     * skipped, and the default comes back for a null list or when nothing matches.
     */
    public static GenericCategory findCategoryByValue(List<GenericCategory> categories, String value, GenericCategory defaultValue) {
        if (categories == null) {
            return defaultValue;
        }

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i) == null) {
                continue;
            }

            if (TextUtils.equals(categories.get(i).getValue(), value)) {
                return categories.get(i);
            }
        }

        return defaultValue;
    }

    /**
     * Stops at the first category that reports itself as the none category; a null iterable counts
     * as not containing one.
     */
    public static boolean containsNoneCategory(Iterable<GenericCategory> categories) {
        if (categories == null) {
            return false;
        }

        Iterator<GenericCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            GenericCategory category = iterator.next();
            if (category.isNoneCategory()) {
                return true;
            }
        }

        return false;
    }
}
