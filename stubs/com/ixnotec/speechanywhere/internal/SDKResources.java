// Stand-in for the speech-anywhere SDK's resource table (SDK code that can't be had): the SDK's
// resources ship with the app, and their ids are looked up by name in the app's package.
package com.ixnotec.speechanywhere.internal;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Fills four tables of public int fields with resource ids found by reflection. The constructor
 * walks each table's public fields and sets every one to the id that Resources.getIdentifier gives
 * for the field's name, under the table's resource type and in the app's package; that id is 0
 * where no such resource exists. getInstance builds the single shared object lazily, under a lock
 * and from the application context, so later calls with other contexts get the same ids.
 */
public class SDKResources {
    private static SDKResources instance;

    public final Ids id = new Ids();
    public final Drawables drawable = new Drawables();
    public final Layouts layout = new Layouts();
    public final Strings string = new Strings();

    public static synchronized SDKResources getInstance(Context context) {
        if (instance == null) {
            instance = new SDKResources(context.getApplicationContext());
        }
        return instance;
    }

    private SDKResources(Context context) {
        lookUp(id, "id", context);
        lookUp(drawable, "drawable", context);
        lookUp(layout, "layout", context);
        lookUp(string, "string", context);
    }

    private static void lookUp(Object table, String type, Context context) {
        try {
            for (Field field : table.getClass().getFields()) {
                field.setInt(table, context.getResources().getIdentifier(field.getName(), type, context.getPackageName()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Ids {
        public int com_ixnotec_speechanywhere_correction_alternatives_layout_wrapper,
                com_ixnotec_speechanywhere_correction_layout_alternatives_left,
                com_ixnotec_speechanywhere_correction_layout_alternatives_right,
                com_ixnotec_speechanywhere_correction_layout_commands,
                com_ixnotec_speechanywhere_correction_layout_done_button,
                com_ixnotec_speechanywhere_correction_layout_pager,
                com_ixnotec_speechanywhere_correction_layout_separator,
                com_ixnotec_speechanywhere_correction_layout_viewPagerIndicator,
                com_ixnotec_speechanywhere_correction_layout_viewPagerCountDots,
                com_ixnotec_speechanywhere_correction_title,
                com_ixnotec_speechanywhere_wcis_web_view,
                com_ixnotec_speechanywhere_volumemeter_0_grey,
                com_ixnotec_speechanywhere_volumemeter_1_grey,
                com_ixnotec_speechanywhere_volumemeter_2_grey,
                com_ixnotec_speechanywhere_volumemeter_3_grey,
                com_ixnotec_speechanywhere_volumemeter_4_grey,
                com_ixnotec_speechanywhere_volumemeter_5_grey,
                com_ixnotec_speechanywhere_volumemeter_6_grey,
                com_ixnotec_speechanywhere_volumemeter_7_grey,
                com_ixnotec_speechanywhere_volumemeter_8_grey,
                com_ixnotec_speechanywhere_volumemeter_9_grey,
                com_ixnotec_speechanywhere_volumemeter_0_green,
                com_ixnotec_speechanywhere_volumemeter_1_green,
                com_ixnotec_speechanywhere_volumemeter_2_green,
                com_ixnotec_speechanywhere_volumemeter_3_green,
                com_ixnotec_speechanywhere_volumemeter_4_green,
                com_ixnotec_speechanywhere_volumemeter_5_green,
                com_ixnotec_speechanywhere_volumemeter_6_green,
                com_ixnotec_speechanywhere_volumemeter_7_green,
                com_ixnotec_speechanywhere_volumemeter_8_green,
                com_ixnotec_speechanywhere_volumemeter_9_green,
                com_ixnotec_speechanywhere_volumemeter_0_yellow,
                com_ixnotec_speechanywhere_volumemeter_1_yellow,
                com_ixnotec_speechanywhere_volumemeter_2_yellow,
                com_ixnotec_speechanywhere_volumemeter_3_yellow,
                com_ixnotec_speechanywhere_volumemeter_4_yellow,
                com_ixnotec_speechanywhere_volumemeter_5_yellow,
                com_ixnotec_speechanywhere_volumemeter_6_yellow,
                com_ixnotec_speechanywhere_volumemeter_7_yellow,
                com_ixnotec_speechanywhere_volumemeter_8_yellow,
                com_ixnotec_speechanywhere_volumemeter_9_yellow,
                com_ixnotec_speechanywhere_volumemeter_0_red,
                com_ixnotec_speechanywhere_volumemeter_1_red,
                com_ixnotec_speechanywhere_volumemeter_2_red,
                com_ixnotec_speechanywhere_volumemeter_3_red,
                com_ixnotec_speechanywhere_volumemeter_4_red,
                com_ixnotec_speechanywhere_volumemeter_5_red,
                com_ixnotec_speechanywhere_volumemeter_6_red,
                com_ixnotec_speechanywhere_volumemeter_7_red,
                com_ixnotec_speechanywhere_volumemeter_8_red,
                com_ixnotec_speechanywhere_volumemeter_9_red;
    }

    public static class Drawables {
        public int com_ixnotec_speechanywhere_flame,
                com_ixnotec_speechanywhere_flameanimationdrawable_text,
                com_ixnotec_speechanywhere_volumesegment,
                com_ixnotec_speechanywhere_volumesegment_green,
                com_ixnotec_speechanywhere_volumesegment_yellow,
                com_ixnotec_speechanywhere_volumesegment_red,
                com_ixnotec_speechanywhere_correction_layout_active_dot,
                com_ixnotec_speechanywhere_correction_layout_inactive_dot;
    }

    public static class Layouts {
        public int com_ixnotec_speechanywhere_correction_layout,
                com_ixnotec_speechanywhere_correction_layout_item,
                com_ixnotec_speechanywhere_correction_alternatives_layout,
                com_ixnotec_speechanywhere_correction_command_layout,
                com_ixnotec_speechanywhere_correction_alternatives_with_command_layout;
    }

    public static class Strings {
        public int com_ixnotec_speechanywhere_correction_layout_cancel,
                com_ixnotec_speechanywhere_correction_layout_hint,
                com_ixnotec_speechanywhere_correction_layout_hint_no_alternatives;
    }
}
