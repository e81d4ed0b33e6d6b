package com.brivitra.patientmanagement.patientlist.legacy.command;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.List;

@TransportService
public final class GetListSettings$Request implements Serializable
{
    private final String _depId;
    private final String _parameters;

    /**
     * The department ID and the "|"-joined parameter string are fixed here, so later changes to
     * the list are not sent.
     */
    public GetListSettings$Request(EpicSettings settings, List<String> parameters) {
        _depId = settings.getDepartment().getID();
        _parameters = StringUtilsKt.joinIterable("|", parameters);
    }

    @TransportProperty(transportName = "DepID")
    public String getDepartmentID() {
        return _depId;
    }

    @TransportProperty(transportName = "Settings")
    public String getParameters() {
        return _parameters;
    }
}
