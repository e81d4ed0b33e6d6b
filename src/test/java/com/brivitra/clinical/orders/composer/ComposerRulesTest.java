/*
 * Checks the order composer's rules directly on a fresh UpdateOrderObject in each test, with no
 * screen or server. WrappedOCConfiguration.getRequiredItems derives the set of items an order
 * requires from the configuration type, the configured items, the order's flags and any
 * server-listed items. Validators decide whether a value meets a requirement or is too long, in
 * one case through a capability predicate. Updater factories build updaters whose update returns
 * true when it changes the order, and several tests repeat an identical update to show the second
 * one reports false.
 */
package com.brivitra.clinical.orders.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.clinical.orders.model.OCConfigurationType;
import com.brivitra.clinical.orders.model.Frequency;
import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.clinical.orders.model.WeightTypeInfo;
import com.brivitra.clinical.orders.model.updater.CommentsUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.DateUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.FrequencyUpdaterFactory;
import com.brivitra.clinical.orders.model.updater.WeightTypeUpdaterFactory;
import com.brivitra.clinical.orders.model.validator.DateUpdateValidator;
import com.brivitra.clinical.orders.model.validator.DispenseUpdateValidator;
import com.brivitra.clinical.orders.model.validator.DoseUpdateValidator;
import com.brivitra.clinical.orders.model.validator.InstructionsUpdateValidator;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.communication.model.HaikuCapability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;

/**
 * The composer's rules: which items an order requires, and when an item's value satisfies or
 * exceeds them.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerRulesTest {

    @Test
    public void aPrescriptionRequiresDispenseAndRefillsBesidesWhatTheServerAsksFor() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        // The order is fresh, so the expected three items show that Dispense and Refill are added
        // to the configured Frequency without any order field set.
        WrappedOCConfiguration discrete = new WrappedOCConfiguration(OCConfigurationType.DefaultDiscrete,
                EnumSet.of(OCItemType.Frequency), null, null);
        // A set is compared, so the order in which the items are added does not matter.
        assertEquals(EnumSet.of(OCItemType.Dispense, OCItemType.Refill, OCItemType.Frequency), discrete.getRequiredItems(order));

        // a weight-based free-text order also needs its weight type, and so its instructions
        order.setHasWeightBasedDose(true);
        // No items are configured here; the weight-based flag alone makes the free-text result
        // four items.
        WrappedOCConfiguration freeText = new WrappedOCConfiguration(OCConfigurationType.FreeText, null, null, null);
        assertEquals(EnumSet.of(OCItemType.Dispense, OCItemType.Refill, OCItemType.WeightTypeInfo, OCItemType.Instructions),
                freeText.getRequiredItems(order));

        // the items the server lists replace the computed ones
        WrappedOCConfiguration listed = new WrappedOCConfiguration(OCConfigurationType.DefaultDiscrete, null, null,
                Arrays.asList(OCItemType.Dose));
        // The order is still weight-based here, yet only Dose comes back, so the flags play no
        // part once the server lists items.
        assertEquals(Collections.singleton(OCItemType.Dose), listed.getRequiredItems(order));
    }

    @Test
    public void requiredValuesNeedEveryPartAndFreeTextSigsSkipTheDose() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        order.setDispense("30");
        // A dispense amount of "30" with no unit is not enough; adding the unit "capsule"
        // satisfies the requirement.
        assertFalse(DispenseUpdateValidator.INSTANCE.isRequiredSatisfied(order));
        order.setDispenseUnit("capsule");
        assertTrue(DispenseUpdateValidator.INSTANCE.isRequiredSatisfied(order));

        order.setDose("500");
        // Dose "500" fails with no dose unit, yet the free-text flag makes it pass while the unit
        // is still unset.
        assertFalse(DoseUpdateValidator.INSTANCE.isRequiredSatisfied(order));
        order.setFreeText(true);
        assertTrue(DoseUpdateValidator.INSTANCE.isRequiredSatisfied(order));
    }

    @Test
    public void instructionsMayBeAsLongAsThePatientSigAllows() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        // 450 characters is the limit without the capability: 450 passes, the 451st character
        // makes it too long.
        char[] text = new char[450];
        Arrays.fill(text, 'a');
        order.setInstructions(new String(text));
        // getValidator takes a predicate over capabilities; capability -> false stands for a
        // server that offers none.
        assertFalse(InstructionsUpdateValidator.PROVIDER.getValidator(capability -> false).isValueTooLong(order));
        order.setInstructions(order.getInstructions() + "a");
        assertTrue(InstructionsUpdateValidator.PROVIDER.getValidator(capability -> false).isValueTooLong(order));
        // With EXPANDED_PATIENT_SIG offered, the same 451 characters are no longer too long.
        assertFalse(InstructionsUpdateValidator.PROVIDER.getValidator(capability -> capability == HaikuCapability.EXPANDED_PATIENT_SIG)
                .isValueTooLong(order));
    }

    @Test
    public void aDateIsRequiredUntilItsUpdaterSetsIt() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        assertFalse(DateUpdateValidator.Start.INSTANCE.isRequiredSatisfied(order));
        // Date(0) is just a fixed value; the first update sets it and returns true, and the
        // identical second update returns false.
        Date start = new Date(0);
        assertTrue(DateUpdaterFactory.Start.INSTANCE.makeUpdater(start).update(order));
        assertFalse(DateUpdaterFactory.Start.INSTANCE.makeUpdater(start).update(order));
        assertEquals(start, order.getStartDate());
        assertTrue(DateUpdateValidator.Start.INSTANCE.isRequiredSatisfied(order));
        // Only the start date was set, so the End validator still reports the requirement unmet.
        assertFalse(DateUpdateValidator.End.INSTANCE.isRequiredSatisfied(order));
    }

    @Test
    public void anUpdaterReportsNoChangeWhenTheOrderAlreadyHoldsItsValue() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        // comments are kept trimmed
        assertTrue(CommentsUpdaterFactory.INSTANCE.makeUpdater("Take with food ").update(order));
        // The second identical call returns false, so the updater compares against the value the
        // first call stored.
        assertFalse(CommentsUpdaterFactory.INSTANCE.makeUpdater("Take with food ").update(order));

        // a weight type is kept by its value, not its title
        order.setDose("10");
        order.setDoseUnit("mg");
        WeightTypeInfo perKilogram = new WeightTypeInfo();
        perKilogram.setWeightType(new GenericCategory("2", "Per kg", "kg"));
        assertTrue(WeightTypeUpdaterFactory.INSTANCE.makeUpdater(perKilogram).update(order));
        // The same WeightTypeInfo applied twice changes the order only once.
        assertFalse(WeightTypeUpdaterFactory.INSTANCE.makeUpdater(perKilogram).update(order));

        // clearing an end date that was never set changes nothing
        assertFalse(DateUpdaterFactory.End.INSTANCE.makeEmptyUpdater().update(order));
    }

    @Test
    public void aWhenFrequencyChosenAgainClearsTheDaysTypedSince() {
        UpdateOrderObject order = new UpdateOrderObject("N1");
        // Picking this frequency once returns true; typing days afterwards makes picking it again
        // count as a change.
        Frequency asNeeded = new Frequency("F9", "PRN", "As needed", "", true);
        assertTrue(FrequencyUpdaterFactory.INSTANCE.makeUpdater(asNeeded).update(order));
        order.setDays("10");

        // The repeated choice returns true because it clears the "10" days to an empty string; a
        // third choice, with days already empty, returns false.
        assertTrue(FrequencyUpdaterFactory.INSTANCE.makeUpdater(asNeeded).update(order));
        assertEquals("", order.getDays());
        assertFalse(FrequencyUpdaterFactory.INSTANCE.makeUpdater(asNeeded).update(order));
    }
}
