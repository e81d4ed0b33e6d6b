/*
 * Builds and runs a form that edits either one charge or a set of charge defaults, field by field.
 * createArguments chooses the editor items from the mode and settings, and stores the charge, the
 * chosen keys and the patient context in the fragment arguments. onCreate rebuilds the same items
 * from those keys, so items and field definitions share one order. When a field changes, its value
 * is written into the charge through the item's accessor. For driver items the charge goes to the
 * server and the reply is merged in before the fields refresh; other items refresh at once.
 * Validation messages on the charge appear as banners under the fields they name.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.os.Bundle;

import com.brivitra.chargecapture.ChargeStrings;
import com.brivitra.chargecapture.command.UpdateChargeData;
import com.brivitra.chargecapture.command.UpdateDefaultsData;
import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ChargeEditorDataStore;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.communication.Command;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.forms.FieldContainerFragment;
import com.brivitra.haiku.android.forms.MessageBanner;
import com.brivitra.haiku.android.forms.fields.FieldDefinition;
import com.brivitra.haiku.android.forms.fields.TextFieldDefinition;
import com.brivitra.haiku.android.formeditor.fieldfragments.BaseFieldFragment;
import com.brivitra.haiku.android.formeditor.fieldfragments.RecordFieldFragment;
import com.brivitra.haiku.android.infrastructure.fragments.LoadingIndicator;
import com.brivitra.util.EnumUtil;
import com.brivitra.util.property.MethodProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Allows user to edit charge information.
 *
 */
public class ChargeEditorFragment extends FieldContainerFragment {

    /**
     * Bundle keys for the arguments and the saved state. CHARGE is used in both, so a saved charge
     * takes the place of the argument charge when the fragment is recreated.
     */
    private static final String CHARGE = "chargeeditor.CHARGE";
    private static final String CHARGE_ITEM_KEYS = "chargeeditor.CHARGE_ITEM_KEYS";
    private static final String MODE = "chargeeditor.MODE";
    private static final String PATIENT_ID = "chargeeditor.PATIENT_ID";
    private static final String PATIENT_DAT = "chargeeditor.PATIENT_DAT";
    private static final String SETTINGS = "chargeeditor.SETTINGS";
    private static final String DIRTY_FLAG = "chargeeditor.DIRTY_FLAG";
    private static final String INITIAL_EDIT_FLAG = "chargeeditor.INITIAL_EDIT_FLAG";

    /**
     * Working copy of the charge: field edits are written into it directly, and server replies are
     * merged into it.
     */
    private Charge charge;

    /**
     * Kept in the same order as the field definitions built in createArguments, because onCreate
     * rebuilds it from the saved key array.
     */
    private ChargeEditorItem[] items;

    private ChargeEditorActivity.EditorMode mode;
    private String patientId;
    private String patientDat;
    private ChargeEditorDataStore settings;
    /**
     * Sent with each charge update request and cleared after the first successful reply, so only
     * the first server update is marked as the initial edit.
     */
    private Boolean initialEditFlag = true;

    /**
     * Set on every field change and never cleared in this class; it survives recreation through
     * the saved state.
     */
    private Boolean dirtyFlag = false;

    /**
     * Starts from all ten editable keys and drops the ones the mode or settings rule out. For
     * example, Defaults mode with bill area hidden, encounter spec shown and modifiers available
     * leaves eight keys: Diagnosis, Modifiers, Department, POS, EncounterSpec, ReferringProvider,
     * BillingProvider, Comment. The field definitions and the saved key array come out in the same
     * order.
     */
    public static Bundle createArguments(Charge charge, ChargeEditorDataStore settings,
                                         ChargeEditorActivity.EditorMode mode, String patientId, String patientDat) {

        ArrayList<ChargeEditorItemKey> keys = new ArrayList<ChargeEditorItemKey>(Arrays.asList(new ChargeEditorItemKey[]{
                ChargeEditorItemKey.Quantity,
                ChargeEditorItemKey.Diagnosis,
                ChargeEditorItemKey.Modifiers,
                ChargeEditorItemKey.Department,
                ChargeEditorItemKey.POS,
                ChargeEditorItemKey.BillArea,
                ChargeEditorItemKey.EncounterSpec,
                ChargeEditorItemKey.ReferringProvider,
                ChargeEditorItemKey.BillingProvider,
                ChargeEditorItemKey.Comment
        }));

        // Defaults carry no quantity, so that field is left out.
        if (mode == ChargeEditorActivity.EditorMode.Defaults) {
            keys.remove(ChargeEditorItemKey.Quantity);
        }

        if (!settings.getShowBillArea())
            keys.remove(ChargeEditorItemKey.BillArea);

        if (!settings.getShowEncSpec())
            keys.remove(ChargeEditorItemKey.EncounterSpec);

        // A null or empty modifier list removes the field, so the modifier control is never built
        // without choices.
        if (settings.getSelectableModifiers() == null || settings.getSelectableModifiers().length == 0) {
            keys.remove(ChargeEditorItemKey.Modifiers);
        }

        ArrayList<FieldDefinition> fields = new ArrayList<FieldDefinition>();

        for (ChargeEditorItemKey k : keys) {

            ChargeEditorItem item;

            // createForKey declares NoSuchMethodException from building its property accessors;
            // here it is rethrown unchecked, so argument creation fails at once.
            try {
                item = ChargeEditorItem.createForKey(k, settings, patientId, patientDat);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            fields.add(item.getControl());
        }

        // The field definitions go into the base arguments, and everything onCreate needs to
        // rebuild the items is stored under this class's keys.
        Bundle args = newArguments(fields.toArray(new FieldDefinition[fields.size()]));
        args.putSerializable(CHARGE, charge);
        args.putSerializable(CHARGE_ITEM_KEYS, keys.toArray(new ChargeEditorItemKey[keys.size()]));
        args.putSerializable(MODE, mode);
        args.putString(PATIENT_ID, patientId);
        args.putString(PATIENT_DAT, patientDat);
        args.putSerializable(SETTINGS, settings);
        return args;
    }

    /**
     * Sends the whole charge, the initial-edit flag and the edited item's integer key to the
     * server. The loading indicator stays up until the reply arrives, and canEditField refuses
     * edits while it shows. On error the indicator is hidden and the charge keeps the user's edit
     * unmerged; on success the returned charge goes to onChargeUpdated.
     */
    private void updateCharge(int editedItem) {

        LoadingIndicator.show(this);

        UpdateChargeData.Request request = new UpdateChargeData.Request();
        request.setCharge(charge);
        request.setInitialEdit(initialEditFlag);
        request.setItemKey(editedItem);

        getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.UpdateChargeData",
                request,
                UpdateChargeData.Response.class)
                .beginExecute(this, new TypedCommandDelegate<UpdateChargeData.Request, UpdateChargeData.Response, ChargeEditorFragment>() {

                    @Override
                    public void didFinish(ChargeEditorFragment sender, Command<UpdateChargeData.Request, UpdateChargeData.Response> command) {

                        LoadingIndicator.hide(sender);

                        // An error reply skips the merge, so initialEditFlag stays set for the
                        // next request.
                        if (command.hasError()) return;

                        sender.onChargeUpdated(command.getResponse().getCharge());
                    }
                });
    }

    /**
     * The same round trip as updateCharge, but for defaults. The charge is sent as the defaults
     * together with the patient ID and DAT, with no initial-edit flag, and the reply's defaults
     * are merged the same way.
     */
    private void updateDefaults(int editedItem) {

        LoadingIndicator.show(this);

        UpdateDefaultsData.Request request = new UpdateDefaultsData.Request();
        request.setDefaults(charge);
        request.setItemKey(editedItem);
        request.setPatientID(patientId);
        request.setPatientDAT(patientDat);

        getEpicConnection().createCommand("Epic.Mobile.ChargeCapture.UpdateDefaultsData",
                request,
                UpdateDefaultsData.Response.class)
                .beginExecute(this, new TypedCommandDelegate<UpdateDefaultsData.Request, UpdateDefaultsData.Response, ChargeEditorFragment>() {

                    @Override
                    public void didFinish(ChargeEditorFragment sender, Command<UpdateDefaultsData.Request, UpdateDefaultsData.Response> command) {

                        LoadingIndicator.hide(sender);

                        if (command.hasError()) return;

                        sender.onChargeUpdated(command.getResponse().getDefaults());
                    }
                });
    }

    /**
     * Finds an item's position by comparing the fragment tag with each control's key, so control
     * keys must equal the tags the child field fragments carry. A tag that matches no item throws.
     */
    private int indexOfItem(String tag) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].getControl().getKey().equals(tag)) {
                return i;
            }
        }

        throw new IllegalArgumentException("Item definition not found.");
    }

    /**
     * Copies each item's current value from the charge into its child field fragment, which is
     * found by the control key. For items with dependencies it also builds request flags from the
     * related values and passes them to the record field, which is cast to RecordFieldFragment.
     */
    private void refreshFields() {

        //loop through items
        for (ChargeEditorItem item : items) {

            //get fragment for child
            BaseFieldFragment fragment = (BaseFieldFragment) getChildFragmentManager().findFragmentByTag(item.getControl().getKey());

            //set item using this item's accessor
            fragment.setItem(item.getAccessor().getValue(charge));

            //set the related records if applicable
            if (item.getDependencies() != null) {
                //update the request flags
                final HashMap<String, String> flags = new HashMap<String, String>();

                //get the related accessors
                for (ChargeEditorItemKey key : item.getDependencies()) {

                    //get related accessors
                    ChargeEditorItem relatedItem;

                    // Related items are built fresh from their keys only to read their accessor
                    // chain and name.
                    try {
                        relatedItem = ChargeEditorItem.createForKey(key, settings, patientId, patientDat);
                    } catch (NoSuchMethodException e) {
                        throw new RuntimeException(e);
                    }

                    MethodProperty[] accessors = relatedItem.getAccessors();

                    // Walks the accessor chain starting from the charge. For a record item this
                    // reads the record and then its RecordID; a null at any step stops the walk
                    // with null. For example, BillingProvider on a charge with a department and
                    // service date but no POS gets flags for Department and ServiceDate only.
                    Object native_value = charge;

                    for (MethodProperty p : accessors) {
                        if (native_value == null) break;

                        native_value = p.getValue(native_value);
                    }

                    String value = null;

                    if (native_value != null) {
                        try {
                            // Every chain must end in a String; any other type fails here as an
                            // unchecked exception.
                            value = (String) native_value;
                        } catch (ClassCastException ex) {
                            throw new RuntimeException(ex);
                        }

                        // Flags are keyed by the related item's name, and null values are left out
                        // instead of being stored.
                        flags.put(relatedItem.getName(), value);
                    }
                }

                ((RecordFieldFragment) fragment).setRequestFlags(flags);
            }
        }
    }

    /**
     * Runs only after a successful server reply. It clears the initial-edit flag, merges the
     * returned values into the working charge, refreshes every field from the merged charge, and
     * then calls the inherited resumePendingEdit.
     */
    private void onChargeUpdated(Charge updates) {
        initialEditFlag = false;
        charge.updateCharge(updates, false);
        refreshFields();
        resumePendingEdit();
    }

    /**
     * Returns the working charge, including edits not yet sent or saved.
     */
    public Charge getCharge2(){
        return charge;
    }

    public Boolean getInitialEditFlag(){
        return initialEditFlag;
    }

    public Boolean getDirtyFlag() {
        return dirtyFlag;
    }

    public void setInitialEditFlag(Boolean initialEditFlag){
        this.initialEditFlag = initialEditFlag;
    }

    /**
     * Adds validation messages and errors to the fields to which they apply.
     */
    public void showValidationMessages() {
        // With no message list the method returns before clearing anything, so banners already
        // shown stay in place.
        if (charge.getValidationMessages() == null) return;
        //get validation messages into a dictionary divided by field
        HashMap<ChargeEditorItemKey, ArrayList<ValidationMessage>> messages = new HashMap<ChargeEditorItemKey, ArrayList<ValidationMessage>>();
        // Groups the messages by editor key, found from each message's linked field through
        // EnumUtil. Several messages for one field keep their original order.
        for (ValidationMessage message : charge.getValidationMessages()) {
            ChargeEditorItemKey key = EnumUtil.findByValue(ChargeEditorItemKey.class, message.getLinkedField());
            if (!messages.containsKey(key)) {
                messages.put(key, new ArrayList<ValidationMessage>());
            }
            messages.get(key).add(message);
        }

        //loop through items
        for (ChargeEditorItem item : items) {
            //get the field fragment
            BaseFieldFragment fragment = (BaseFieldFragment) getChildFragmentManager().findFragmentByTag(item.getControl().getKey());
            // Old banners are removed first, so repeated calls, such as one on every resume, don't
            // stack copies.
            fragment.removeItemViews();
            //if this item has a validation message
            if (messages.containsKey(item.getKey())) {
                for (ValidationMessage message : messages.get(item.getKey())) {
                    // One banner per message, using that message's severity and text.
                    MessageBanner banner = new MessageBanner(getContext(), message.getSeverity(), message.getMessage());

                    fragment.addItemView(banner);
                }
            }
        }
    }

    /**
     * Writes the field's new value into the charge and marks the editor dirty. It then either
     * sends the charge to the server, for driver items, or refreshes the fields locally. The
     * driver list is read from the connection's shared ChargeEditorDataStore, not from the
     * settings in the arguments, and is matched on the item's integer key.
     */
    @Override
    public void onFieldChanged(BaseFieldFragment field) {

        super.onFieldChanged(field);

        //get the item that's changing
        int editedIndex = indexOfItem(field.getTag());

        //get the native object from field editor
        Object newValue = field.getItem();

        //get the edited item
        ChargeEditorItem editedItem = items[editedIndex];

        //set new value to charge object
        editedItem.getAccessor().setValue(charge, newValue);

        //set dirty flag to true
        dirtyFlag = true;

        //call the driver if the item is driving
        if (getEpicConnection().getEpicSettings().sharedObject(ChargeEditorDataStore.class).getDriverItems()
                .contains(items[editedIndex].getKey().getValue())) {
            // The mode decides which server command handles the driver change.
            if (mode == ChargeEditorActivity.EditorMode.Charge) {

                updateCharge(items[editedIndex].getKey().getValue());

            } else {

                updateDefaults(items[editedIndex].getKey().getValue());

            }
        } else
            refreshFields();
    }

    /**
     * Edits are refused while a server update is running, so no change is made to the charge
     * between request and merge.
     */
    @Override
    public boolean canEditField(BaseFieldFragment field) {
        return super.canEditField(field) && !LoadingIndicator.isShowing(getActivity());
    }

    /**
     * Restores the mode, settings, patient context and keys from the arguments, and rebuilds the
     * items in field order. The charge and both flags come from the saved state when there is one.
     * Otherwise the charge comes from the arguments and the flags keep their defaults of dirty
     * false and initial edit true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mode = (ChargeEditorActivity.EditorMode) getArguments().getSerializable(MODE);

        settings = (ChargeEditorDataStore) getArguments().getSerializable(SETTINGS);

        patientId = getArguments().getString(PATIENT_ID);

        patientDat = getArguments().getString(PATIENT_DAT);

        ChargeEditorItemKey[] keys = (ChargeEditorItemKey[]) getArguments().getSerializable(CHARGE_ITEM_KEYS);

        ArrayList<ChargeEditorItemKey> listKeys = new ArrayList<ChargeEditorItemKey>(Arrays.asList(keys));

        ArrayList<ChargeEditorItem> listItems = new ArrayList<ChargeEditorItem>();

        for (ChargeEditorItemKey k : listKeys) {

            ChargeEditorItem item;

            try {
                item = ChargeEditorItem.createForKey(k, settings, patientId, patientDat);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            listItems.add(item);
        }

        items = listItems.toArray(new ChargeEditorItem[listItems.size()]);

        if (savedInstanceState == null) {
            charge = (Charge) getArguments().getSerializable(CHARGE);
        } else {
            charge = (Charge) savedInstanceState.getSerializable(CHARGE);
            dirtyFlag = savedInstanceState.getBoolean(DIRTY_FLAG);
            initialEditFlag = savedInstanceState.getBoolean(INITIAL_EDIT_FLAG);
        }

        //create an item to make a hint to the user
        if (mode == ChargeEditorActivity.EditorMode.Defaults) {
            // In Defaults mode a hint text field is placed first. It has no matching item, so
            // refreshFields and showValidationMessages, which loop over the items, never touch it.
            FieldDefinition hintField = new TextFieldDefinition("HintText", ChargeStrings.defaultsHint);

            ArrayList<FieldDefinition> fieldDefinitions = new ArrayList<FieldDefinition>(Arrays.asList(this.fieldDefinitions));
            fieldDefinitions.add(0, hintField);
            this.fieldDefinitions = fieldDefinitions.toArray(new FieldDefinition[fieldDefinitions.size()]);

        }
    }

    /**
     * Banners are rebuilt on every resume from the charge's current messages.
     */
    @Override
    public void onResume() {
        super.onResume();

        showValidationMessages();
    }

     /**
      * Saves the working charge and both flags under the keys that onCreate reads back.
      */
     @Override
     public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);

         outState.putSerializable(CHARGE, charge);
         outState.putBoolean(DIRTY_FLAG, dirtyFlag);
         outState.putBoolean(INITIAL_EDIT_FLAG, initialEditFlag);
     }

     @Override
     public void onViewStateRestored(Bundle savedInstanceState) {
         super.onViewStateRestored(savedInstanceState);

         // Refreshes after the view state is restored, so the fields show the values from the
         // charge that onCreate restored.
         refreshFields();
     }
}
