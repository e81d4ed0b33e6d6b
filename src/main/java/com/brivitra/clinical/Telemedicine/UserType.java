/*
 * Telemedicine user kinds with the integer codes returned by val(); the codes run from 0 to 8 and
 * then 10, so 9 is skipped.
 */
package com.brivitra.clinical.Telemedicine;

public enum UserType {
   TELTelemedicineUserTypeVideoVisitProvider(0),
   TELTelemedicineUserTypeVideoVisitPatient(1),
   TELTelemedicineUserTypeRemoteMonitor(2),
   TELTelemedicineUserTypeBedsideMonitor(3),
   TELTelemedicineUserTypeMyChart(4),
   TELTelemedicineUserTypeMyChartMobile(5),
   TELTelemedicineUserTypeBatchJob(6),
   TELTelemedicineUserTypeEpicCareLink(7),
   TELTelemedicineUserTypePhysicianMobile(8),
   TELTelemedicineUserTypeVidyoHardEndpoint(10);

   private int value;

   UserType(int value) {
      this.value = value;
   }

   public int val() {
      return value;
   }
}
