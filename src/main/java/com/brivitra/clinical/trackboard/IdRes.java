/*
 * View ids from R.id are exposed as static int fields, one field per id, with no methods or state.
 * Most names are camel-case forms of underscored resource names, so ageSex reads R.id.age_sex. A
 * few, such as labCount, radCount and the trt entries, keep the resource's own spelling.
 */
package com.brivitra.clinical.trackboard;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class IdRes {
    /**
     * The field starts with a capital letter, while its resource name my_and_un_header_text is all
     * lower case.
     */
    public static final int MyAndUnHeaderText = R.id.my_and_un_header_text;
    public static final int acuity = R.id.acuity;
    public static final int acuityRow = R.id.acuity_row;
    public static final int ageSex = R.id.age_sex;
    public static final int attending = R.id.attending;
    public static final int backgroundIcon = R.id.background_icon;
    public static final int bed = R.id.bed;
    public static final int cc = R.id.cc;
    public static final int dueTasks = R.id.due_tasks;
    public static final int firstRow = R.id.first_row;
    public static final int foregroundIcon = R.id.foreground_icon;
    public static final int fyi = R.id.fyi;
    public static final int isolationAndInfectionIcon = R.id.isolation_and_infection_icon;
    public static final int isolationIcon = R.id.isolation_icon;
    public static final int labCount = R.id.labCount;
    public static final int medicationsDue = R.id.medications_due;
    public static final int name = R.id.name;
    public static final int radCount = R.id.radCount;
    public static final int rowCenter = R.id.row_center;
    public static final int rowLayout = R.id.row_layout;
    public static final int secondRow = R.id.second_row;
    public static final int selectionCheckBox = R.id.selection_check_box;
    public static final int statusBar = R.id.status_bar;
    public static final int thirdRow = R.id.third_row;
    public static final int time = R.id.time;
    public static final int trtAccept = R.id.trtAccept;
    public static final int trtButton = R.id.trtButton;
    public static final int trtName = R.id.trtName;
    public static final int unacknowledgedOrders = R.id.unacknowledged_orders;
    /**
     * This field keeps the underscored resource name, unlike the camel-case fields around it.
     */
    public static final int views_pager_container = R.id.views_pager_container;
    /**
     * Six cell ids follow, vitalCell00 to vitalCell21. In each, the first digit runs 0 to 2 and
     * the second 0 to 1, the same digits as in the resource names.
     */
    public static final int vitalCell00 = R.id.vital_cell00;
    public static final int vitalCell01 = R.id.vital_cell01;
    public static final int vitalCell10 = R.id.vital_cell10;
    public static final int vitalCell11 = R.id.vital_cell11;
    public static final int vitalCell20 = R.id.vital_cell20;
    public static final int vitalCell21 = R.id.vital_cell21;
    public static final int vitalIcon = R.id.vital_icon;
    public static final int vitalLabel = R.id.vital_label;
    public static final int vitalStripe = R.id.vital_stripe;
    public static final int vitalValue = R.id.vital_value;
    public static final int vitals = R.id.vitals;
}
