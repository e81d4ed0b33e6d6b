/*
 * Exposes one literal integer id and three aliases of R.layout ids under shorter names.
 */
package com.brivitra.haiku.android;

public final class ResourceIds {
  public static final int resourceId = 2131034120;

    public static final int dialogCustomTitle = R.layout.dialog_custom_title;
    public static final int headerLayout = R.layout.header_layout;
    public static final int spinnerItem = R.layout.spinner_item;


}
