package com.brivitra.clinical.model.mar;

import java.util.List;

/**
 * A class that pairs {@link ComponentScanData} with the identified list of {@link Ingredient}.
 */
public final class ComponentResultData {
    /** The {@link ComponentScanData} of the scan */
    private final ComponentScanData scanData;
    /** A list of possible {@link Ingredient} to perform actions on */
    private final List<Ingredient> ingredients;

    /**
     * The cast is sound for reads, since the wildcard list only yields Ingredient. The list is
     * stored by reference, not copied. Adding through getIngredients can put a different
     * Ingredient subtype into the caller's list.
     */
    @SuppressWarnings("unchecked")
    public ComponentResultData(ComponentScanData scanData, List<? extends Ingredient> ingredients) {
        this.scanData = scanData;
        this.ingredients = (List<Ingredient>) ingredients;
    }

    /**
     * Returns the exact list passed in. This is null when a convenience constructor left the
     * ingredients out.
     */
    public final List<Ingredient> getIngredients() {
        return ingredients;
    }

    public final ComponentScanData getScanData() {
        return scanData;
    }

    /**
     * Convenience initializer for when principal {@link ComponentScanData} is to be created
     * @param componentScanResult the error to display or the selection made
     * @param ingredients a list of possible {@link Ingredient} to perform actions on
     * @param erxID the erxID of the scanned label
     * @param productName the product name of the scanned label
     */
    public ComponentResultData(ComponentScanResult componentScanResult, List<? extends Ingredient> ingredients,
            String erxID, String productName) {
        // Always wraps a fresh ComponentScanData. Any of the three values may be null.
        this(new ComponentScanData(componentScanResult, erxID, productName), ingredients);
    }

    /**
     * Convenience initializer for when principal {@link ComponentScanData} is to be created
     * @param componentScanResult the error to display or the selection made
     */
    public ComponentResultData(ComponentScanResult componentScanResult) {
        // Ingredients, erxID and productName are all null here. getIngredients then returns null,
        // not an empty list.
        this(componentScanResult, null, null, null);
    }

    /**
     * Convenience initializer for when principal {@link ComponentScanData} is to be created
     * @param componentScanResult the error to display or the selection made
     * @param ingredients a list of possible {@link Ingredient} to perform actions on
     */
    public ComponentResultData(ComponentScanResult componentScanResult, List<? extends Ingredient> ingredients) {
        this(componentScanResult, ingredients, null, null);
    }

    /**
     * Convenience initializer for when principal {@link ComponentScanData} is to be created
     * @param componentScanResult the error to display or the selection made
     * @param ingredients a list of possible {@link Ingredient} to perform actions on
     * @param erxID the erxID of the scanned label
     */
    public ComponentResultData(ComponentScanResult componentScanResult, List<? extends Ingredient> ingredients,
            String erxID) {
        this(componentScanResult, ingredients, erxID, null);
    }
}
