/*
 * Describes which authentication devices can satisfy each step of a login, and finds a set of
 * distinct devices that completes it. Devices are grouped under a Primary and a Secondary step.
 * Shared static helpers walk the steps in order, and for each step they pick the first device that
 * is neither excluded nor already picked at an earlier step. An earlier step can be fixed in
 * advance by a caller-chosen index. canCompleteExcluding says whether every step gets a device,
 * and getDevicesExcluding returns the picks. getFallbackDevice uses both to swap one pick for the
 * next usable device.
 */
package com.brivitra.authentication;

import com.brivitra.authentication.devices.AuthenticationDevice;
import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AuthenticationPlan implements Serializable
{
    private final int ordinal;
    /**
     * The map is kept as passed in. A missing or empty list for a step changes the step count that
     * every helper relies on.
     */
    private final HashMap<AuthenticationStep, ArrayList<AuthenticationDevice>> devicesByStep;
    private final boolean fallbackAllowed;
    private final AuthenticationDeviceType config;

    public AuthenticationPlan(
        final int n,
        final HashMap<AuthenticationStep, ArrayList<AuthenticationDevice>> devicesByStep,
        final boolean fallbackAllowed,
        final AuthenticationDeviceType config)
    {
        this.ordinal = n;
        this.devicesByStep = devicesByStep;
        this.fallbackAllowed = fallbackAllowed;
        this.config = config;
    }

    /**
     * Returns 0 when there are no Primary devices, 1 when only Primary has devices, and 2 when
     * both do. Secondary devices without Primary ones count as 0 steps.
     */
    private int getStepCount()
    {
        List<AuthenticationDevice> primaryDevices = devicesByStep.get(AuthenticationStep.Primary);
        if (primaryDevices == null || primaryDevices.isEmpty())
        {
            return 0;
        }

        List<AuthenticationDevice> secondaryDevices = devicesByStep.get(AuthenticationStep.Secondary);
        if (secondaryDevices == null || secondaryDevices.isEmpty())
        {
            return 1;
        }

        return 2;
    }

    /**
     * The integer step is matched against the AuthenticationStep values, so only 0 and 1 are
     * valid. It throws IllegalArgumentException for any other step or for a step with no map
     * entry. An empty list is returned as is.
     */
    private ArrayList<AuthenticationDevice> getDevices(final int step)
    {
        final AuthenticationStep authStep = EnumUtil.findByValue(AuthenticationStep.class, step);
        if (authStep == null)
        {
            throw new IllegalArgumentException("Invalid authentication step: " + step);
        }

        final ArrayList<AuthenticationDevice> devices = devicesByStep.get(authStep);
        if (devices == null)
        {
            throw new IllegalArgumentException("Attempted to get devices for authentication step " + step + " when no devices exist for this step.");
        }

        return devices;
    }

    /**
     * An index outside the step's list makes ArrayList.get throw IndexOutOfBoundsException.
     */
    private AuthenticationDevice getDevice(final int step, final int deviceIndex)
    {
        return getDevices(step).get(deviceIndex);
    }

    /**
     * Example: Primary [A, B], Secondary [A, C], excluded {B}, nothing selected. Step 0 picks A,
     * then step 1 skips A as already picked and takes C, so the result is true. With excluded {C}
     * instead, step 1 has A already picked and C excluded, so the result is false.
     */
    public static boolean canCompleteExcluding(
        final AuthenticationPlan plan,
        final HashSet<String> excludedIds,
        final ArrayList<Integer> selectedDeviceIndices)
    {
        if (plan.getStepCount() == 0)
        {
            return false;
        }

        // Holds every device ID picked so far, so the same device cannot fill both steps.
        HashSet<String> skippedIds = new HashSet<>();

        for (int i = 0; i < plan.getStepCount(); i++)
        {
            // A preselected device is counted even if its ID is in excludedIds. Selected indices
            // beyond the step count are ignored.
            if (i < selectedDeviceIndices.size())
            {
                // A device at this step has already been selected.
                skippedIds.add(plan.getDevice(i, selectedDeviceIndices.get(i)).getDeviceID());
            }
            else
            {
                boolean foundUnblockedDevice = false;
                List<AuthenticationDevice> stepDevices = plan.getDevices(i);
                for (AuthenticationDevice device : stepDevices)
                {
                    // Skip any that are excluded or already picked
                    if (excludedIds.contains(device.getDeviceID()) || skippedIds.contains(device.getDeviceID()))
                    {
                        continue;
                    }

                    // We found a usable device for this step, so stop looking.
                    foundUnblockedDevice = true;
                    skippedIds.add(device.getDeviceID());
                    break;
                }

                if (!foundUnblockedDevice)
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Follows the same greedy walk as canCompleteExcluding. A step with no usable device adds
     * nothing, so the list can be shorter than the step count and later picks move to lower
     * positions. Example: Primary [A], Secondary [A], nothing excluded gives just [A].
     */
    public static ArrayList<AuthenticationDevice> getDevicesExcluding(
        final AuthenticationPlan plan,
        final HashSet<String> excludedIds,
        final ArrayList<Integer> selectedDeviceIndices)
    {
        ArrayList<AuthenticationDevice> devices = new ArrayList<>();
        HashSet<String> skippedIds = new HashSet<>();

        for (int i = 0; i < plan.getStepCount(); i++)
        {
            if (i < selectedDeviceIndices.size())
            {
                // A device at this step has already been selected.
                AuthenticationDevice device = plan.getDevice(i, selectedDeviceIndices.get(i));
                skippedIds.add(device.getDeviceID());
                devices.add(device);
                continue;
            }

            List<AuthenticationDevice> stepDevices = plan.getDevices(i);
            for (AuthenticationDevice device : stepDevices)
            {
                if (excludedIds.contains(device.getDeviceID()) || skippedIds.contains(device.getDeviceID()))
                {
                    continue;
                }

                skippedIds.add(device.getDeviceID());
                devices.add(device);
                break;
            }
        }

        return devices;
    }

    /**
     * index is a position in the list that getDevicesExcluding builds with usedDeviceIds. Example:
     * Primary [A, B], Secondary [C], nothing used, index 0. The old device is A, so A is excluded.
     * The plan can still complete with B and C, and B is returned. It returns null when the old
     * device's type does not support fallback or the plan cannot complete without it.
     */
    public static AuthenticationDevice getFallbackDevice(
        final AuthenticationPlan plan,
        final HashSet<String> usedDeviceIds,
        final ArrayList<Integer> selectedDeviceIndices,
        final int index)
    {
        // A copy, so adding the old device below leaves the caller's set unchanged.
        final HashSet<String> excludedIds = new HashSet<>(usedDeviceIds);

        AuthenticationDevice oldDevice = getDevicesExcluding(plan, usedDeviceIds, selectedDeviceIndices).get(index);
        if (!oldDevice.getDeviceType().supportsFallback) {
            return null;
        }

        excludedIds.add(oldDevice.getDeviceID());

        if (!AuthenticationPlan.canCompleteExcluding(plan, excludedIds, selectedDeviceIndices))
        {
            return null;
        }

        return getDevicesExcluding(plan, excludedIds, selectedDeviceIndices).get(index);
    }

    /**
     * Returns -1 when cancelling is not allowed. Otherwise it scans in order: a device that can
     * supply the user ID first gives -1, and a device that requires one first gives its position.
     * Example: [requires, supplies] gives 0. If no device does either, it throws.
     */
    public static int getUserIdDeviceIndex(final ArrayList<AuthenticationDevice> devices, final boolean canCancel)
    {
        if (!canCancel)
        {
            return -1;
        }

        for (int i = 0; i < devices.size(); i++)
        {
            AuthenticationDevice device = devices.get(i);
            if (device.getDeviceType().canSupplyUserID)
            {
                return -1;
            }
            else if (device.getDeviceType().requiresUserID)
            {
                return i;
            }
        }

        throw new IllegalStateException("Couldn't determine if we should add the User ID device.");
    }

    /**
     * Checks the plan with no exclusions and no preselected devices.
     */
    public static boolean canComplete(final AuthenticationPlan authList)
    {
        return canCompleteExcluding(authList, new HashSet<String>(), new ArrayList<Integer>());
    }

    public int getOrdinal()
    {
        return this.ordinal;
    }

    public AuthenticationDeviceType getConfig()
    {
        return config;
    }

    public boolean isFallbackAllowed()
    {
        return fallbackAllowed;
    }
}
