/*
 * Maps each order-composer field type to three things: the value wrapper class that holds its
 * value, the dialog fragment class that edits it, and the argument Bundle that dialog reads in
 * onCreate. Callers reach the single instance through INSTANCE, ask getComposerClass for a type,
 * and pass it the Bundle from buildArguments. The argument shapes checked here must therefore
 * match each dialog's createArguments parameters. Dose and Dispense share the measurable dialog,
 * Duration and Refill share the numeric dialog with different limits, and OrderClass uses a
 * selection fragment.
 */
package com.brivitra.clinical.orders.composer;

import android.os.Bundle;

import com.brivitra.clinical.orders.composer.x.CategoryWrapper;
import com.brivitra.clinical.orders.composer.x.ConfidentialityWrapper;
import com.brivitra.clinical.orders.composer.x.DispenseWrapper;
import com.brivitra.clinical.orders.composer.x.DoseWrapper;
import com.brivitra.clinical.orders.composer.x.DurationWrapper;
import com.brivitra.clinical.orders.composer.x.FrequencyWrapper;
import com.brivitra.clinical.orders.composer.x.GenericCategoryWrapper;
import com.brivitra.clinical.orders.composer.x.OrderClassSelectionFragment;
import com.brivitra.clinical.orders.composer.x.StringWrapper;
import com.brivitra.clinical.orders.composer.x.ValueWrapper;
import com.brivitra.clinical.orders.composer.x.WeightTypeWrapper;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldFragmentFactory implements ComposerFactory
{
    /**
     * The shared instance; the private constructor below keeps it the only one.
     */
    public static final FieldFragmentFactory INSTANCE = new FieldFragmentFactory();
    // Don't allow instantiation
    private FieldFragmentFactory() { }

    /**
     * Picks the wrapper class with a switch. Any type not listed throws
     * UnsupportedOperationException rather than returning null, so callers get a wrapper class or
     * an exception.
     */
    @Override
    public Class<? extends ValueWrapper> getEditorClass(OCItemType itemType)
    {
        Class<? extends ValueWrapper> className;

        switch (itemType)
        {
            case Dose:
                className = DoseWrapper.class;
                break;
            case Dispense:
                className = DispenseWrapper.class;
                break;
            case Frequency:
                className = FrequencyWrapper.class;
                break;
            case Duration:
                className = DurationWrapper.class;
                break;
            case Refill:
                className = StringWrapper.class;
                break;
            case OrderClass:
                className = CategoryWrapper.class;
                break;
            case Route:
                className = GenericCategoryWrapper.class;
                break;
            case WeightTypeInfo:
                className = WeightTypeWrapper.class;
                break;
            case Confidentiality:
                className = ConfidentialityWrapper.class;
                break;
            default:
                throw new UnsupportedOperationException("Needs to be a supported discrete field");
        }

        return className;
    }

    /**
     * Unlike getEditorClass, this switch has no default. Route, WeightTypeInfo, Confidentiality
     * and any other unlisted type leave className null, so callers must handle a null result.
     */
    @Override
    public Class<? extends BaseComposerFragment> getComposerClass(OCItemType itemType)
    {
        Class<? extends BaseComposerFragment> className = null;

        switch(itemType)
        {
            // Dose and Dispense share one dialog, which tells them apart by the item type stored
            // in its arguments.
            case Dose:
            case Dispense:
                className = MeasurableInputDialog.class;
                break;
            case Frequency:
                className = FrequencyDialogFragment.class;
                break;
            // Duration and Refill share the numeric dialog; buildArguments gives each its own
            // limits.
            case Duration:
            case Refill:
                className = NumericInputDialog.class;
                break;
            case OrderClass:
                className = OrderClassSelectionFragment.class;
                break;
        }

        return className;
    }

    /**
     * Unpacks the varargs by item type. Each case checks the count and runtime types before
     * casting. A mismatch throws ClassCastException for Dose, Dispense and Frequency, and
     * IllegalArgumentException for the others. Types without a composer get a null Bundle.
     */
    @Override
    public Bundle buildArguments(OCItemType itemType, String itemTitle, Serializable... itemArguments)
    {
        Bundle bundle;

        int length = itemArguments.length;
        switch (itemType)
        {
            case Dose:
            case Dispense:
                // Only the first argument is inspected and any extras are ignored. An empty
                // argument list fails on the index access with ArrayIndexOutOfBoundsException
                // before this check runs.
                if (!(itemArguments[0] instanceof ArrayList))
                {
                    throw new ClassCastException("Input fragment for type " + itemType + " requires " + ArrayList.class.getName());
                }
                // The instanceof test confirms only ArrayList, not its element type. The list
                // becomes the unit spinner's choices.
                bundle = MeasurableInputDialog.createArguments(itemType, itemTitle, (ArrayList<String>) itemArguments[0]);
                break;
            case Frequency:
                // Frequency needs exactly five arguments, a Boolean followed by four Strings,
                // passed on in that order.
                if (length != 5 || !(itemArguments[0] instanceof Boolean) ||
                                  !(itemArguments[1] instanceof String) || !(itemArguments[2] instanceof String) ||
                                  !(itemArguments[3] instanceof String) || !(itemArguments[4] instanceof String))
                {
                    throw new ClassCastException("Invalid arguments for " + itemType + " in "  + FieldFragmentFactory.class.getName());
                }
                bundle = FrequencyDialogFragment.createArguments(itemTitle, (Boolean) itemArguments[0], (String) itemArguments[1], (String) itemArguments[2], (String) itemArguments[3], (String) itemArguments[4]);
                break;
            case Duration:
                if (length != 1 || !(itemArguments[0] instanceof String))
                    throw new IllegalArgumentException("Invalid arguments for " + itemType + " in "  + FieldFragmentFactory.class.getName());
                // The single String is the unit label shown beside the field. A limit of 36500
                // with zero disallowed means only 1 to 36500 enables OK.
                bundle = NumericInputDialog.createArguments((String) itemArguments[0], itemType, itemTitle, 36500, false);
                break;
            case Refill:
                if (length != 1 || !(itemArguments[0] instanceof String))
                    throw new IllegalArgumentException("Invalid arguments for " + itemType + " in "  + FieldFragmentFactory.class.getName());
                // Refill caps at 99 and allows zero, so 0 to 99 is accepted.
                bundle = NumericInputDialog.createArguments((String) itemArguments[0], itemType, itemTitle, 99, true);
                break;
            case OrderClass:
                // OrderClass expects a String followed by an ArrayList of categories, in that
                // order.
                if (length != 2 || !(itemArguments[0] instanceof String) || !(itemArguments[1] instanceof ArrayList))
                    throw new IllegalArgumentException("Invalid arguments for " + itemType + " in "  + FieldFragmentFactory.class.getName());
                bundle = OrderClassSelectionFragment.createArguments((String) itemArguments[0], (ArrayList<GenericCategory>) itemArguments[1]);
                break;
            default:
                bundle = null;
                break;
        }

        return bundle;
    }
}
