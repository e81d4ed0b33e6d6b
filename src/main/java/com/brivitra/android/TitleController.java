/*
 * Receives title and subtitle changes, each with the fragment that sent it.
 */
package com.brivitra.android;

import androidx.fragment.app.Fragment;

public interface TitleController
{
    void updateSubtitle(Fragment decoratedFragment, TitleValue subtitle);
    
    void updateTitle(Fragment child, TitleValue title);
}
