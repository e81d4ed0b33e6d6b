// Part of the clinical server stand-in (see StandInServer): blood administration's lookup of the
// blood units assigned to a patient (the facade's Rover.Blood LookupOrdRes), answered from
// ServerData: the units of the patient (named by ID or by an encounter's DAT), or only the one with
// the requested unit number.
package com.brivitra.stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class BloodCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) {
        return null;
    }

    @Override
    public String facade(ServerData data, StandInServer.Session session, String service, String operation, Map<String, String> fields) {
        if (!service.endsWith(".Services.Rover.Blood") || !"LookupOrdRes".equals(operation)) {
            return null;
        }
        String unitNumber = fields.getOrDefault("UnitNum", "");
        StringBuilder matches = new StringBuilder("<Matches>");
        for (ServerData.Patient patient : data.patients) {
            boolean named = patient.id.equals(fields.get("PatientID")) || patient.id.equals(fields.get("TransOrdID"));
            for (ServerData.Encounter encounter : patient.encounters) {
                named |= encounter.dat.equals(fields.get("PatientDAT"));
            }
            for (ServerData.BloodUnit unit : named ? patient.bloodUnits : List.<ServerData.BloodUnit>of()) {
                if (unitNumber.isEmpty() || unitNumber.equals(unit.unitNumber)) {
                    matches.append("<BloodLookupMatch>").append(element("UnitNum", unit.unitNumber)).append(element("ProdCode", unit.productCode))
                            .append(element("ProdName", unit.productName)).append(element("BloodType", unit.bloodType))
                            .append(element("OrderID", unit.orderId)).append(element("OrderName", unit.orderName))
                            .append(element("PatientID", patient.id)).append("</BloodLookupMatch>");
                }
            }
        }
        return matches.append("</Matches>").toString();
    }

    private static String element(String name, String value) {
        return value == null ? "" : "<" + name + ">" + StandInServer.escape(value) + "</" + name + ">";
    }
}
