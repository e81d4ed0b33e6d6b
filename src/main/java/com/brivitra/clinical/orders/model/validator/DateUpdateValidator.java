package com.brivitra.clinical.orders.model.validator;

import android.annotation.SuppressLint;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Base for the date validators. Each nested singleton supplies the getter that reads its own date
 * from the order.
 */
public abstract class DateUpdateValidator extends AbstractUpdateValidator {
    public static final class Start extends DateUpdateValidator {
        public static final Start INSTANCE = new Start();

        private Start() {
            super(Getter.INSTANCE);
        }

        /**
         * Function reference to UpdateOrderObject.getStartDate, used by DateUpdateValidator.Start as its
         * date getter.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // getName, getSignature and invoke must all name the same method, so change all three
                // together.
                return "getStartDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getStartDate()Ljava/util/Date;";
            }

            public final Date invoke(UpdateOrderObject updateOrderObject) {
                // The order must be non-null here. DateUpdateValidator checks for null before invoking.
                return updateOrderObject.getStartDate();
            }
        }
    }

    public static final class End extends DateUpdateValidator {
        public static final End INSTANCE = new End();

        private End() {
            super(Getter.INSTANCE);
        }

        /**
         * Function reference to UpdateOrderObject.getEndDate, used by DateUpdateValidator.End as its date
         * getter.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // getName, getSignature and invoke must all name the same method, so change all three
                // together.
                return "getEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getEndDate()Ljava/util/Date;";
            }

            public final Date invoke(UpdateOrderObject updateOrderObject) {
                // The order must be non-null here. DateUpdateValidator checks for null before invoking.
                return updateOrderObject.getEndDate();
            }
        }
    }

    public static final class WideEnd extends DateUpdateValidator {
        public static final WideEnd INSTANCE = new WideEnd();

        private WideEnd() {
            super(Getter.INSTANCE);
        }

        /**
         * Function reference to UpdateOrderObject.getWideEndDate, used by DateUpdateValidator.WideEnd as
         * its date getter.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // getName, getSignature and invoke must all name the same method, so change all three
                // together.
                return "getWideEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getWideEndDate()Ljava/util/Date;";
            }

            public final Date invoke(UpdateOrderObject updateOrderObject) {
                // The order must be non-null here. DateUpdateValidator checks for null before invoking.
                return updateOrderObject.getWideEndDate();
            }
        }
    }

    public static final class FirstFill extends DateUpdateValidator {
        public static final FirstFill INSTANCE = new FirstFill();

        private FirstFill() {
            super(Getter.INSTANCE);
        }

        /**
         * Function reference to UpdateOrderObject.getFirstFillDate, used by DateUpdateValidator.FirstFill
         * as its date getter.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // getName, getSignature and invoke must all name the same method, so change all three
                // together.
                return "getFirstFillDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getFirstFillDate()Ljava/util/Date;";
            }

            public final Date invoke(UpdateOrderObject updateOrderObject) {
                // The order must be non-null here. DateUpdateValidator checks for null before invoking.
                return updateOrderObject.getFirstFillDate();
            }
        }
    }

    public static final Companion Companion = new Companion();
    /**
     * The pattern is month/day/year with a four-digit year. The required check only needs the
     * result to be non-empty.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Set once in the constructor and read only in getRequiredStrings.
     */
    private final Function1<UpdateOrderObject, Date> getter;

    /**
     * The constructor is private, so only the nested classes can extend this one.
     */
    private DateUpdateValidator(Function1<? super UpdateOrderObject, ? extends Date> function1) {
        this.getter = (Function1<UpdateOrderObject, Date>) function1;
    }


    @Override
    protected List<String> getRequiredStrings(UpdateOrderObject updateOrderObject) {
        String string;
        // A null order or a null date becomes "", which fails the required check. Any non-null
        // date formats to a non-empty string.
        if (updateOrderObject == null) {
            string = "";
        } else {
            Date date = this.getter.invoke(updateOrderObject);
            String format = date == null ? null : DATE_FORMAT.format(date);
            string = format == null ? "" : format;
        }
        return CollectionsKt.listOf(new String[]{string});
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
