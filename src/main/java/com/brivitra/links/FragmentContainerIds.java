/*
 * Gives the view ids used by the links screens short constant names, copied from the generated
 * R.id class. Each value is a build-generated id, so it can change between builds and should not
 * be stored across them.
 */
package com.brivitra.links;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (id).
 */
public final class FragmentContainerIds {
    /**
     * The child, group, list and empty ids are separate resources, so swapping one for another
     * finds a different view.
     */
    public static final int childDescriptionViewId = R.id.child_description_view_id;
    public static final int childNameViewId = R.id.child_name_view_id;
    public static final int emptyViewId = R.id.empty_view_id;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int groupNameViewId = R.id.group_name_view_id;
    public static final int listViewId = R.id.list_view_id;
    public static final int patientLinksFlags = R.id.patient_links_flags;
    public static final int userLinksFlags = R.id.user_links_flags;
}
