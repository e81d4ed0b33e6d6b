// Part of the clinical server stand-in (see StandInServer): the locales that the server formats for
// (I18N.GetAllLocaleInfo), which the debug utility's locale checker compares with the device's: each
// of the data's `locales` (language tags) with its name and number separators, as Java formats them.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

final class LocaleCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) {
        if (!command.endsWith(".I18N.GetAllLocaleInfo")) {
            return null;
        }
        JsonArray locales = new JsonArray();
        for (String tag : data.locales) {
            Locale locale = Locale.forLanguageTag(tag);
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
            JsonObject info = new JsonObject();
            info.addProperty("LocaleName", locale.getDisplayName(Locale.US));
            info.addProperty("LocaleIdentifier", tag);
            info.addProperty("DecimalSeparator", String.valueOf(symbols.getDecimalSeparator()));
            info.addProperty("GroupingSeparator", String.valueOf(symbols.getGroupingSeparator()));
            locales.add(info);
        }
        JsonObject answer = new JsonObject();
        answer.add("AllLocaleInfo", locales);
        return answer;
    }
}
