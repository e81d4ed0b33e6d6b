/*
 * Fetches MAR advisories for one encounter under the BASE_2018_AUGUST capability. get copies the
 * action and encounter keys into a request and converts each order parameter identifier into an
 * OrderParamInfo record, including its ingredients and scan parameters. It then sends the request
 * and maps the reply with MARBPAResponseMapper. The private converters build new collections from
 * their inputs, keep input order and hold no state between calls.
 */
package com.brivitra.haiku.resources.bpa.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.bpa.BPAIngredientIdentifier;
import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.haiku.resources.bpa.MARBPAParamsIdentifier;
import com.brivitra.haiku.resources.bpa.MARBPAsIdentifier;
import com.brivitra.haiku.resources.bpa.OrderParamInfoIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IdentifierType(MARBPAsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018_AUGUST)
public class MARBPAsCommand extends MARBPAsBaseCommand
{

    /**
     * Builds one BPAIngredient per identifier, in the same order, copying four fields. An empty
     * list gives an empty list, and a null list throws, so each order identifier needs a non-null
     * ingredients list.
     */
    private List<BPAIngredient> toBPAIngredients(List<BPAIngredientIdentifier> bpaIngredientIdentifiers) {
        List<BPAIngredient> bpaIngredients = new ArrayList<>(bpaIngredientIdentifiers.size());
        for (BPAIngredientIdentifier bpaIngredientIdentifier : bpaIngredientIdentifiers) {
            BPAIngredient ingredient = new BPAIngredient();
            ingredient.ErxID = bpaIngredientIdentifier.erxID;
            ingredient.Type = bpaIngredientIdentifier.type;
            ingredient.Dose = bpaIngredientIdentifier.dose;
            ingredient.Rate = bpaIngredientIdentifier.rate;
            bpaIngredients.add(ingredient);
        }
        return bpaIngredients;
    }

    /**
     * Zips two parallel lists into a map, pairing the key at index i with the value at index i;
     * keys [a, b] with values [1, 2] give {a=1, b=2}. The loop runs over keys, so values needs at
     * least as many entries, extra values are ignored, and a repeated key keeps the value of its
     * last occurrence.
     */
    private Map<String, Integer> toScanParameters(List<String> keys, List<Integer> values) {
        // HashMap has no fixed order, so iterating the result need not follow the order of the key
        // list.
        Map<String, Integer> scanParams = new HashMap<>();
        for (int i=0; i<keys.size(); i++)
            scanParams.put(keys.get(i), values.get(i));
        return scanParams;
    }

    /**
     * Copies each scalar field one to one and builds the two nested parts through the helpers; the
     * output list keeps the input's size and order.
     */
    private List<OrderParamInfo> toOrderParamInfos(List<OrderParamInfoIdentifier> orderParamInfoIdentifiers) {
        List<OrderParamInfo> orderParamInfos = new ArrayList<>(orderParamInfoIdentifiers.size());
        for (OrderParamInfoIdentifier orderParamInfoIdentifier : orderParamInfoIdentifiers) {
            OrderParamInfo orderParamInfo = new OrderParamInfo();
            orderParamInfo.OrderID = orderParamInfoIdentifier.orderID;
            orderParamInfo.ErxID = orderParamInfoIdentifier.erxID;
            orderParamInfo.IsTempOrder = orderParamInfoIdentifier.isTempOrder;
            orderParamInfo.CalculatedAdminDose = orderParamInfoIdentifier.calculatedAdminDose;
            orderParamInfo.CalculatedAdminDoseUnit = orderParamInfoIdentifier.calculatedAdminDoseUnit;
            orderParamInfo.Dose = orderParamInfoIdentifier.dose;
            orderParamInfo.DoseUnit = orderParamInfoIdentifier.doseUnit;
            orderParamInfo.FrequencyID = orderParamInfoIdentifier.frequencyID;
            orderParamInfo.Route = orderParamInfoIdentifier.route;
            orderParamInfo.StartDate = orderParamInfoIdentifier.startDate;
            orderParamInfo.EndDate = orderParamInfoIdentifier.endDate;
            orderParamInfo.Volume = orderParamInfoIdentifier.volume;
            orderParamInfo.Rate = orderParamInfoIdentifier.rate;
            orderParamInfo.RateUnit = orderParamInfoIdentifier.rateUnit;
            orderParamInfo.InstantAdministered = orderParamInfoIdentifier.instantAdministered;
            orderParamInfo.LineNumber = orderParamInfoIdentifier.lineNumber;
            orderParamInfo.AdminAction = orderParamInfoIdentifier.adminAction;
            // The identifier holds scan parameters as separate key and value lists, and they are
            // zipped here into the single map the record carries.
            orderParamInfo.BPAScanParameters = toScanParameters(orderParamInfoIdentifier.BPAScanParametersKeys, orderParamInfoIdentifier.BPAScanParametersValues);
            orderParamInfo.OriginalDueInstant = orderParamInfoIdentifier.originalDueInstant;
            // Each order's ingredient identifiers become a new list of BPAIngredient records.
            orderParamInfo.Ingredients = toBPAIngredients(orderParamInfoIdentifier.ingredients);
            orderParamInfos.add(orderParamInfo);
        }
        return orderParamInfos;
    }

    /**
     * Both identifier.encounterIdentifier and identifier.marBpaParams are read, so each must be
     * set. The request is fully built before the send, so a conversion error throws before any
     * request goes out.
     */
    @Override
    public Task<BpasEntity> get(MARBPAsIdentifier identifier)
    {
        MARBPARequest request = new MARBPARequest();
        // The action is sent as its integer value, as in the flowsheet command.
        request.Action = identifier.action.getValue();

        EncounterIdentifier encounterIdentifier = identifier.encounterIdentifier;
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;

        MARBPAParamsIdentifier marBpaParamsIdentifier = identifier.marBpaParams;
        // The order ID list is assigned by reference into the request, not copied.
        request.OrderIDs = marBpaParamsIdentifier.orderIDs;
        request.OrderParamInfos = toOrderParamInfos(marBpaParamsIdentifier.orderParamInfos);

        MARBPAResponseMapper mapper = MARBPAResponseMapper.INSTANCE;
        // The reply is read as MARBPAResponse, the input type that the mapper applied by
        // continueWith expects.
        return getRequestSender().send("Epic.Mobile.BPA.GetMARBPAs", request, MARBPAResponse.class)
                                 .continueWith(mapper);
    }

}
