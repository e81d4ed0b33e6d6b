/*
 * Validators that require a date field of an order object to be present. Each nested subclass is a
 * single instance bound to one getter: start, end, wide end or first fill date. getRequiredStrings
 * reads the date through that getter and formats it as month/day/year. The inherited
 * isRequiredSatisfied then fails when the result is empty.
 */
package com.brivitra.clinical.orders.model.validator;

import android.annotation.SuppressLint;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class DateUpdateValidator extends AbstractUpdateValidator {
    public static final class Start extends DateUpdateValidator {
        public static final Start INSTANCE = new Start();

        private Start() {
            super(DateUpdateValidator$Start$1.INSTANCE);
        }
    }

    public static final class End extends DateUpdateValidator {
        public static final End INSTANCE = new End();

        private End() {
            super(DateUpdateValidator$End$1.INSTANCE);
        }
    }

    public static final class WideEnd extends DateUpdateValidator {
        public static final WideEnd INSTANCE = new WideEnd();

        private WideEnd() {
            super(DateUpdateValidator$WideEnd$1.INSTANCE);
        }
    }

    public static final class FirstFill extends DateUpdateValidator {
        public static final FirstFill INSTANCE = new FirstFill();

        private FirstFill() {
            super(DateUpdateValidator$FirstFill$1.INSTANCE);
        }
    }

    public static final Companion Companion = new Companion();
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Set once by the subclass constructor and never replaced; it selects which date this
     * validator checks.
     */
    private final Function1<UpdateOrderObject, Date> getter;

    private DateUpdateValidator(Function1<? super UpdateOrderObject, ? extends Date> function1) {
        this.getter = (Function1<UpdateOrderObject, Date>) function1;
    }


    @Override
    protected List<String> getRequiredStrings(UpdateOrderObject updateOrderObject) {
        String string;
        // A null object or a null date both produce "", which isRequiredSatisfied rejects. Any
        // present date formats to a non-empty string, so only the date's presence is checked, not
        // its value.
        if (updateOrderObject == null) {
            string = "";
        } else {
            Date date = this.getter.invoke(updateOrderObject);
            String format = date == null ? null : DATE_FORMAT.format(date);
            string = format == null ? "" : format;
        }
        // The one-element list feeds the base class check, so this validator passes or fails on
        // that single string.
        return CollectionsKt.listOf(new String[]{string});
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
