/*
 * Specializes SingleAdminSession for feedings: the constructor passes the settings straight to the
 * base class, and the two overrides report ServiceContext.Feedings and RoverSessionType.Feedings.
 */
package com.brivitra.clinical.model.feedings;

import com.brivitra.clinical.model.RoverSessionType;
import com.brivitra.clinical.model.mar.ServiceContext;
import com.brivitra.clinical.model.mar.SingleAdminSession;
import com.brivitra.communication.EpicSettings;

public class FeedingsSession extends SingleAdminSession {
    public FeedingsSession(EpicSettings settings){
        super(settings);
    }

    @Override
    protected ServiceContext getServiceContext() {
        return ServiceContext.Feedings;
    }

    @Override
    public RoverSessionType getSessionType() {
        return RoverSessionType.Feedings;
    }
}
