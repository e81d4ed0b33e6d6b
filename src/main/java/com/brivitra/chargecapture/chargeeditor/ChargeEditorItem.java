/*
 * Describes each editable part of a charge: the form control that edits it, a property accessor
 * that reads and writes it on a Charge, and, for record searches, the other items whose values
 * narrow that search. createForKey sends each key to its own factory method. Record fields share
 * createItem, which also stores a read chain ending in the record ID and a name; the fragment's
 * refreshFields follows that chain to build search flags. ServiceProvider and ServiceDate items
 * get only a chain and a name, with no control or accessor, and are used as dependencies of other
 * items.
 */
package com.brivitra.chargecapture.chargeeditor;

import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ChargeEditorDataStore;
import com.brivitra.chargecapture.model.Modifier;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.forms.fields.CategoryFieldDefinition;
import com.brivitra.haiku.android.forms.fields.DataSourceFieldDefinition;
import com.brivitra.haiku.android.forms.fields.FieldDefinition;
import com.brivitra.haiku.android.forms.fields.LimitedFieldDefinition;
import com.brivitra.haiku.android.forms.fields.RangeFieldDefinition;
import com.brivitra.haiku.android.infrastructure.search.SearchCommandType;
import com.brivitra.util.property.MethodProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeEditorItem implements Serializable {

    /**
     * Class tokens shared by every property definition built here.
     */
    private static final Class<Charge> chargeClass = Charge.class;
    private static final Class<Record> recordClass = Record.class;

    public FieldDefinition getControl() {
        return control;
    }

    /**
     * The form field that edits this item. Its key is the tag the fragment uses to find the
     * field's child fragment.
     */
    private FieldDefinition control;


    public ChargeEditorItemKey getKey() {
        return key;
    }

    private ChargeEditorItemKey key;


    public MethodProperty getAccessor() {
        return accessor;
    }

    /**
     * Reads and writes this item's value on a Charge; the fragment uses it both to fill fields and
     * to store edits.
     */
    private MethodProperty accessor;


    public ChargeEditorItemKey[] getDependencies() {
        return dependencies;
    }

    /**
     * Keys whose values become request flags for this item's search; null when the item has none.
     */
    private ChargeEditorItemKey[] dependencies;

    public String getName() {
        return name;
    }

    /**
     * Key under which this item's value appears in dependents' request flags. It is set only by
     * createItem, createServiceProvider and createServiceDate.
     */
    private String name;

    public MethodProperty[] getAccessors() {
        return accessors;
    }

    /**
     * A chain from a Charge to a String: each property is applied to the previous result, starting
     * with the charge.
     */
    private MethodProperty[] accessors;

    /**
     * Builds a record-search item. Both the control key and the item name come from the accessor's
     * name, so the field tag and the flag key match. The chain adds a getter-only RecordID step,
     * so a dependency reads the selected record's ID, not the record itself.
     */
    private static ChargeEditorItem createItem(MethodProperty accessor, ChargeEditorItemKey key, int labelTextKey, int indexTextKey,
                                        int orderTextKey, SearchCommandType type, ChargeEditorItemKey[] dependencies) throws NoSuchMethodException {

        MethodProperty recordIDAccessor = new MethodProperty(recordClass, "RecordID", String.class, "getRecordID", null);

        ChargeEditorItem result = new ChargeEditorItem();
        result.key = key;
        result.accessor = accessor;
        DataSourceFieldDefinition control = new DataSourceFieldDefinition(accessor.getName(), labelTextKey, type);
        control.setIndex(indexTextKey);
        control.setOrder(orderTextKey);
        result.control = control;
        result.accessors = new MethodProperty[] {
                accessor,
                recordIDAccessor
        };
        result.name = accessor.getName();
        result.dependencies = dependencies;
        return result;
    }

    /**
     * Quantity is limited to the range 1 to 99999, and the index string is also used as the order.
     */
    private static ChargeEditorItem createQuantity() throws NoSuchMethodException {

        ChargeEditorItem result = new ChargeEditorItem();
        result.key = ChargeEditorItemKey.Quantity;
        result.accessor = new MethodProperty(chargeClass,
                "Quantity", Integer.class, "getQuantity", "setQuantity");

        RangeFieldDefinition control = new RangeFieldDefinition("quantity", ChargeStrings.quantityLabel, 1, 99999);
        control.setIndex(ChargeStrings.quantityIndex);
        control.setOrder(ChargeStrings.quantityIndex);
        control.setSelection(ChargeStrings.quantitySelection);
        control.setValue(ChargeStrings.quantityValue);

        result.control = control;

        return result;
    }

    /**
     * The comment field has a limit of 254 and no search or dependencies.
     */
    private static ChargeEditorItem createComment() throws NoSuchMethodException {

        ChargeEditorItem result = new ChargeEditorItem();

        result.key = ChargeEditorItemKey.Comment;

        result.accessor = new MethodProperty(chargeClass,
                "Comment", String.class, "getComment", "setComment");

        LimitedFieldDefinition control = new LimitedFieldDefinition("comment", ChargeStrings.commentLabel, 254);
        control.setIndex(ChargeStrings.commentIndex);
        result.control = control;

        return result;
    }

    /**
     * Department has no dependencies, but it narrows the POS, bill area, billing provider and
     * referring provider searches.
     */
    private static ChargeEditorItem createDepartment() throws NoSuchMethodException {
        return createItem(
                new MethodProperty(chargeClass, "Department", recordClass, "getDepartment", "setDepartment"),
                ChargeEditorItemKey.Department,
                ChargeStrings.departmentLabel, ChargeStrings.departmentIndex, ChargeStrings.departmentOrder,
                SearchCommandType.ChargeDepartment, null);
    }

    /**
     * The place-of-service search is narrowed by the selected department's ID.
     */
    private static ChargeEditorItem createPOS() throws NoSuchMethodException {
        return createItem(
                new MethodProperty(chargeClass, "POS", recordClass, "getPOS", "setPOS"),
                ChargeEditorItemKey.POS,
                ChargeStrings.posLabel, ChargeStrings.posIndex, ChargeStrings.posOrder,
                SearchCommandType.ChargePlaceOfService,
                new ChargeEditorItemKey[]
                        {ChargeEditorItemKey.Department});
    }

    /**
     * Diagnoses are edited as an ArrayList. The field gets the patient context and the service
     * date from the settings.
     */
    private static ChargeEditorItem createDiagnosis(ChargeEditorDataStore settings, String patientID, String patientDAT) throws NoSuchMethodException {
        ChargeEditorItem result = new ChargeEditorItem();

        result.key = ChargeEditorItemKey.Diagnosis;

        result.accessor = new MethodProperty(chargeClass,
                "Diagnosis", ArrayList.class, "getDiagnosesAsArrayList", "setDiagnoses");

        DiagnosisEditFieldHelper control =
                new DiagnosisEditFieldHelper("diagnosis", ChargeStrings.diagnosisLabel, patientID, patientDAT, settings.getServiceDate());

        control.setIndex(ChargeStrings.diagnosisIndex);
        result.control = control;

        return result;
    }

    /**
     * Modifier choices come from the settings; createArguments leaves this item out when there are
     * no choices.
     */
    private static ChargeEditorItem createModifiers(ChargeEditorDataStore settings) throws NoSuchMethodException {
        ChargeEditorItem result = new ChargeEditorItem();

        result.key = ChargeEditorItemKey.Modifiers;

        result.accessor = new MethodProperty(chargeClass,
                "Modifier", Modifier[].class, "getModifiers", "setModifiers");

        ModifierFieldHelper control =
                new ModifierFieldHelper("modifier", ChargeStrings.modifierLabel, settings.getSelectableModifiers());

        control.setIndex(ChargeStrings.modifierIndex);

        result.control = control;

        return result;
    }

    /**
     * The bill area search is narrowed by department, service provider, billing provider and
     * service date. Any of these that is null on the charge is left out of the flags.
     */
    private static ChargeEditorItem createBillArea() throws NoSuchMethodException {
        return createItem(
                new MethodProperty(chargeClass, "BillArea", recordClass, "getBillArea", "setBillArea"),
                ChargeEditorItemKey.BillArea,
                ChargeStrings.billAreaLabel, ChargeStrings.billAreaIndex, ChargeStrings.billAreaOrder,
                SearchCommandType.ChargeBillArea,
                new ChargeEditorItemKey[] {
                        ChargeEditorItemKey.Department,
                        ChargeEditorItemKey.ServiceProvider,
                        ChargeEditorItemKey.BillingProvider,
                        ChargeEditorItemKey.ServiceDate
                });
    }

    /**
     * Has no control or accessor, so it can only be read as a dependency. Its chain reads the
     * service provider record and then that record's ID.
     */
    private static ChargeEditorItem createServiceProvider() throws NoSuchMethodException {
        ChargeEditorItem result = new ChargeEditorItem();
        result.key = ChargeEditorItemKey.ServiceProvider;
        result.accessors = new MethodProperty[]{
                new MethodProperty(chargeClass, "ServiceProvider", recordClass, "getServiceProvider", null),
                new MethodProperty(recordClass, "RecordID", String.class, "getRecordID", null)
        };
        result.name = "ServiceProvider";
        return result;
    }

    private static ChargeEditorItem createBillingProvider() throws NoSuchMethodException {
        return createItem(
                new MethodProperty(chargeClass, "BillingProvider", recordClass, "getBillingProvider", "setBillingProvider"),
                ChargeEditorItemKey.BillingProvider,
                ChargeStrings.billingProviderLabel, ChargeStrings.billingProviderIndex, ChargeStrings.billingProviderOrder,
                SearchCommandType.ChargeBillingProvider,
                new ChargeEditorItemKey[] {
                        ChargeEditorItemKey.Department,
                        ChargeEditorItemKey.POS,
                        ChargeEditorItemKey.ServiceDate
                });
    }

    /**
     * A single-step, read-only chain that gives the service date as a string.
     */
    private static ChargeEditorItem createServiceDate() throws NoSuchMethodException {
        ChargeEditorItem result = new ChargeEditorItem();
        result.key = ChargeEditorItemKey.ServiceDate;
        result.accessors = new MethodProperty[]{
                new MethodProperty(chargeClass, "ServiceDate", String.class, "getServiceDateStringValue", null)
        };
        result.name = "ServiceDate";
        return result;
    }

    /**
     * The referring provider search is narrowed by department and service date.
     */
    private static ChargeEditorItem createReferringProvider() throws NoSuchMethodException {
        return createItem(
                new MethodProperty(chargeClass, "ReferringProvider", recordClass, "getReferringProvider", "setReferringProvider"),
                ChargeEditorItemKey.ReferringProvider,
                ChargeStrings.referringProviderLabel, ChargeStrings.referringProviderIndex, ChargeStrings.referringProviderOrder,
                SearchCommandType.ChargeReferringProvider,
                new ChargeEditorItemKey[] {
                        ChargeEditorItemKey.Department,
                        ChargeEditorItemKey.ServiceDate
                });
    }

    /**
     * Encounter spec choices come from the settings.
     */
    private static ChargeEditorItem createEncounterSpec(ChargeEditorDataStore settings) throws NoSuchMethodException {

        ChargeEditorItem result = new ChargeEditorItem();

        result.key = ChargeEditorItemKey.EncounterSpec;

        result.accessor = new MethodProperty(chargeClass,
                "EncSpec", GenericCategory.class, "getEncSpec", "setEncSpec");

        CategoryFieldDefinition control =
                new CategoryFieldDefinition("encSpec", ChargeStrings.encSpecLabel, settings.getSelectableEncSpecs());

        control.setIndex(ChargeStrings.encSpecIndex);
        result.control = control;

        return result;
    }

    /**
     * Builds a new item on each call. Settings and patient values are used only for Diagnosis,
     * Modifiers and EncounterSpec, and a key with no case throws IllegalArgumentException.
     */
    public static ChargeEditorItem createForKey(ChargeEditorItemKey key,
                                                ChargeEditorDataStore settings, String patientID, String patientDAT) throws NoSuchMethodException {

        switch (key) {
            case Department:
                return createDepartment();
            case POS:
                return createPOS();
            case BillArea:
                return createBillArea();
            case ReferringProvider:
                return createReferringProvider();
            case BillingProvider:
                return createBillingProvider();
            case ServiceProvider:
                return createServiceProvider();
            case ServiceDate:
                return createServiceDate();
            case Quantity:
                return createQuantity();
            case Comment:
                return createComment();
            case EncounterSpec:
                return createEncounterSpec(settings);
            case Modifiers:
                return createModifiers(settings);
            case Diagnosis:
                return createDiagnosis(settings, patientID, patientDAT);
            default:
                throw new IllegalArgumentException("Unsupported charge editor item key.");
        }
    }
}
