/*
 * Enumerates workflow contexts with their integer codes, where -1 means unspecified. A constant
 * may also carry a flag asking for dialog presentation or a HaikuCapability it requires. Each of
 * the three constructors sets one extra attribute and defaults the other to false or null.
 * toValueArray converts arrays of contexts into their raw codes.
 */
package com.brivitra.authentication.model;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.util.ValueHolder;

public enum WorkflowContext implements ValueHolder<Integer> {
  UnspecifiedWorkflow(-1),
  Login(0),
  DiscontinueCancelOrder(19),
  MedOrdersAbm(21),
  ProcedureOrdersAmb(22),
  MedOrdersInp(23),
  ProcedureOrdersInp(24),
  EPrescribingPharmacyAmb(29),
  MedOrdersControlled(32),
  RoverMedicationAdministration(47),
  RoverFeedingsAdministration(58),
  RoverWorkListAuthentication(70, HaikuCapability.ROVER_WL_AUTHENTICATION_CONTEXT),
  HaikuCantoMedsNoReorders(5011),
  HaikuCantoMedOrdersAmb(5021),
  CantoProcedureOrdersAmb(5022),
  CantoMedOrdersInp(5023),
  CantoProcedureOrdersInp(5024),
  HaikuCantoMedOrdersControlled(5032),
  HaikuCantoEPrescribingPharmacyAmb(5129),
  /**
   * These two are the only constants constructed with showAsDialog true.
   */
  HaikuCantoEPrescribingControlledMedications1(5141, true),
  HaikuCantoEPrescribingControlledMedications2(5142, true),
  RoverChangePIN(8002, HaikuCapability.ROVER_SECURE_PIN_CHANGE);

  private final int _value;
  private final boolean _showAsDialog;
  private final HaikuCapability _requiredCapability;

  /**
   * Null-tolerant: a missing context is treated as not shown in a dialog.
   */
  public static boolean showAsDialog(WorkflowContext usedContext) {
    if (usedContext == null) return false;
    return usedContext._showAsDialog;
  }

    private WorkflowContext(int contextValue) {
        this._value = contextValue;
        this._showAsDialog = false;
        this._requiredCapability = null;
    }

    private WorkflowContext(int contextValue, boolean showAsDialog) {
        this._value = contextValue;
        this._showAsDialog = showAsDialog;
        this._requiredCapability = null;
    }

    private WorkflowContext(int contextValue, HaikuCapability requiredCapability){
        this._value = contextValue;
        this._requiredCapability = requiredCapability;
        this._showAsDialog = false;
    }

    /**
     * Null for every constant except RoverWorkListAuthentication and RoverChangePIN.
     */
    public HaikuCapability getRequiredCapability() {
        return _requiredCapability;
    }

    @Override
    public Integer getValue() {
        return _value;
    }

    /**
     * Returns null for a null array, and null entries become -1 through getValue, so {Login, null,
     * RoverChangePIN} gives {0, -1, 8002}.
     */
    public static int[] toValueArray(WorkflowContext[] value)
    {
        if(value == null)
        {
            return null;
        }

        int[] result = new int[value.length];
        for(int i = 0; i < value.length; i++)
        {
            result[i] = getValue(value[i]);
        }

        return result;
    }

    /**
     * Unboxes the code, substituting UnspecifiedWorkflow's -1 for null.
     */
    private static int getValue(WorkflowContext usedContext)
    {
        if (usedContext == null) {
            return UnspecifiedWorkflow.getValue();
        }

        return usedContext.getValue();
    }
}
