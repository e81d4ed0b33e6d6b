/*
 * Names the report banner and the two medication groups a list can show.
 */
package com.brivitra.clinical.orders.medications;

enum MedListSection
{
    MedReportBanner,
    ClinicAdministeredMeds,
    PrescribedMeds
}
