/*
 * Lists the search contexts; each pairs a numeric context ID, returned by getValue, with a server
 * command name. The constructor derives the response class from that name. createCommand combines
 * the name and class with a caller's connection and request into a Command. An unknown name throws
 * during construction, and that makes initialization of the whole enum fail.
 */
package com.brivitra.haiku.android.infrastructure.search;

import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.infrastructure.command.SearchRecords;
import com.brivitra.haiku.android.infrastructure.command.SearchRecordsWithPatientInfo;
import com.brivitra.haiku.android.infrastructure.command.SearchSupplies;
import com.brivitra.haiku.android.infrastructure.model.RecordResult;
import com.brivitra.util.ValueHolder;

/**
 * Identifiers for different search and associated types
 */
public enum SearchCommandType implements ValueHolder<Long> {

    /**
     * The context IDs are all distinct across the constants, while several contexts share a
     * command name and differ only in their ID.
     */
    CloseEncounterCosigners(
            1001L,
            "Epic.Mobile.Core.SearchRecordsWithPatientInfo"),

    LoginDepartmentSelection(
            1002L,
            "Epic.Mobile.Core.SearchRecords"),

    EncounterCreationDepartmentSelection(
            1003L,
            "Epic.Mobile.Core.SearchRecordsWithPatientInfo"),

    PrinterSelection(
            2003L,
            "Epic.Mobile.Core.SearchRecords"),

    DeviceTypeSearch(
            2004L,
            "Epic.Mobile.Core.SearchRecords"),

    Supply(
            2005L,
            "Epic.Mobile.Supplies.SearchSupplies"),

    MassVaccSupProvider(
            2007L,
            "Epic.Mobile.Core.SearchRecords"),

    MarUserSelection(
            21119L,
            "Epic.Mobile.Core.SearchRecords"),

    ProviderSelection(
            3000L,
            "Epic.Mobile.Core.SearchRecords"),

    FrequencySelection(
            4001L,
            "Epic.Mobile.Core.SearchRecords"),

    ScheduleSelectionDepartmentSearch(
            5000L,
            "Epic.Mobile.Core.SearchRecords"),

    SchedulableProviders(
            5001L,
            "Epic.Mobile.Core.SearchRecords"),

    SchedulableVisitTypes(
            5002L,
            "Epic.Mobile.Core.SearchRecords"),

    SchedulableDepartments(
            5003L,
            "Epic.Mobile.Core.SearchRecords"),

    SchedulableContactTypes(
            27003L,
            "Epic.Mobile.Core.SearchRecords"),

    ChargeDepartment(
            6001L,
            "Epic.Mobile.Core.SearchRecords"),

    ChargePlaceOfService(
            6002L,
            "Epic.Mobile.Core.SearchRecords"),

    ChargeBillArea(
            6003L,
            "Epic.Mobile.Core.SearchRecords"),

    ChargeReferringProvider(
            6004L,
            "Epic.Mobile.Core.SearchRecords"),

    ChargeBillingProvider(
            6005L,
            "Epic.Mobile.Core.SearchRecords"),

    IPSignInDepartment(
            8000L,
            "Epic.Mobile.Core.SearchRecords"),

    IPSignInProviderTeam(
            8001L,
            "Epic.Mobile.Core.SearchRecords"),

    IPSignInProvider(
            8002L,
            "Epic.Mobile.Core.SearchRecords"),

    CarePlanProblemTemplateSelection(
            27000L,
            "Epic.Mobile.Core.SearchRecords"),

    CarePlanGoalTemplateSelection(
            27001L,
            "Epic.Mobile.Core.SearchRecords"),

    CarePlanTaskTemplateSelection(
            27002L,
            "Epic.Mobile.Core.SearchRecords"),

    LabQuestionNetworked(
            52000L,
            "Epic.Mobile.Core.SearchRecords")
    ;

    SearchCommandType(long contextId, String commandName) {
        _contextID = contextId;
        _commandName = commandName;
        // Three command names are recognised, each mapped to the Response class of the matching
        // command. A constant with a new name needs its own case here.
        switch (commandName) {
            case "Epic.Mobile.Core.SearchRecordsWithPatientInfo":
                _responseClass = SearchRecordsWithPatientInfo.Response.class;
                break;
            case "Epic.Mobile.Core.SearchRecords":
                _responseClass = SearchRecords.Response.class;
                break;
            case "Epic.Mobile.Supplies.SearchSupplies":
                _responseClass = SearchSupplies.Response.class;
                break;
            default:
                throw new IllegalArgumentException("Unknown command type "+commandName);
        }
    }

    private final long _contextID;
    /**
     * Bounded by RecordResult, so every response from these commands can be read through its
     * records, total and warning message.
     */
    private final Class<? extends RecordResult> _responseClass;
    private final String _commandName;

    /**
     * For every constant the request is bound by SearchRecords.Request, including the supplies
     * command. The response class comes from this constant, so the caller sees it only as some
     * RecordResult.
     */
    public <T extends SearchRecords.Request> Command<T, ? extends RecordResult>
            createCommand(Connection connection, T request) {

        return new Command<>(connection, _commandName, request, _responseClass);
    }

    /**
     * Boxes the context ID for the ValueHolder contract.
     */
    @Override
    public Long getValue() {
        return _contextID;
    }
}
