/*
 * Describes the schedule page for navigation: its name, icon, fragment, order, role, flags,
 * priority and the access level it requires.
 */
package com.brivitra.schedule;

import androidx.fragment.app.Fragment;

import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.navigation.PageDescriptor;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.util.Accessibility;
import com.brivitra.util.ActivityRequirementsProvider;

import java.util.Collections;
import java.util.EnumSet;

public class ScheduleNavigationDetails extends PageDescriptor {
    @Override
    public String getName() {
        return "schedule";
    }

    @Override
    public int getIconResource() {
        return DrawableRes.scheduleIcon;
    }

    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return ScheduleRouterFragment.class;
    }

    @Override
    public int getOrder() { return RoverCheck.isRover() ? DrawableRes.roverSmallIcon : DrawableRes.smallIcon; }

    @Override
    public AccountType getRole(){
        return AccountType.User;
    }

    @Override
    public Accessibility createRequirements(ActivityRequirementsProvider dataSource){
        // EnumSet merges equal values, and Collections.max picks the constant declared later, so
        // this returns the higher of the Schedule and FindAppointments levels. For example, two
        // equal levels give a one-element set, and that level is returned. A null level makes
        // EnumSet.of throw.
        EnumSet<Accessibility> modes = EnumSet.of(dataSource.getAccessibility(HaikuSecurityPoint.Schedule),
                dataSource.getAccessibility(HaikuSecurityPoint.FindAppointments));
        return Collections.max(modes);
    }

    @Override
    public int getFlags() { return ScheduleViewIds.viewIdA; }

    @Override
    public int getPriority(){
        return ScheduleResIds.resLowerB;
    }
}
