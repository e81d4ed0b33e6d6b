/*
 * Lists the follow-up action kinds, each tied to the string that getValue returns;
 * TextFollowUpAction.fromEntity maps an entity's type string to a constant through
 * EnumUtil.findByValue. Several names differ from their values (SMARTDATA_ELEMENT holds "SDE",
 * CARE_PATH holds "CarePaths"), so any lookup must compare values, not names.
 */
package com.brivitra.clinical.bpa.services;

import com.brivitra.util.ValueHolder;

/**
 * Represents a Follow-Up Action type.
 */
public enum FollowUpActionType implements ValueHolder<String>
{
    ACTIVE_PATHWAY("ActivePathway"),
    ADD_DIAGNOSIS("AddDiagnosis"),
    ADD_HM_MODIFIER("AddHMModifiers"),
    ADD_PROBLEM("AddProblem"),
    ASYNCHRONOUS("AsyncBPA"),
    CARE_PATH("CarePaths"),
    CARE_PLAN("CarePlan"),
    CONTRAINDICATION("Contraindication"),
    EXTENSION("Extension"),
    FLOWSHEET("Flowsheets"),
    FYI("FYI"),
    IN_BASKET_MESSAGE("InBasketMessage"),
    LAUNCH_ACTIVITY("LaunchActivity"),
    OUTPATIENT_CARE_PLAN("OutpatientCarePlan"),
    OVERRIDE_HM_TOPIC("OverrideHMTopic"),
    POSTPONE_HM_TOPIC("PostponeHMTopic"),
    PUSH_NOTIFICATION("PushNotification"),
    QUESTIONNAIRE_SERIES("QuestionSeries"),
    QUESTIONNAIRE("Questionnaire"),
    REMOVE_HM_MODIFIER("RemoveHMModifiers"),
    REMOVE_ORDER("RemoveOrder"),
    RESEARCH_STUDY("ResearchStudy"),
    SMARTDATA_ELEMENT("SDE"),
    SINGLE_ORDER("SingleOrder"),
    SMARTSET("SmartSets"),
    TASK_TEMPLATE("TaskTemplate");

    private final String value;
    FollowUpActionType(String value) { this.value = value; }
    @Override
    public String getValue() { return value; }
}
