/*
 * A links screen that reports User as its source activity and titles itself with the link title
 * string once the base fragment is created.
 */
package com.brivitra.links;

import android.os.Bundle;

public class UserLinkFragment extends BaseLinksFragment {

    @Override
    public SourceActivityType getSourceActivity() {
        return SourceActivityType.User;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize the fragment title
        setTitle(LinkStringIds.linkTitle);
    }
}
