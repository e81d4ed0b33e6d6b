/*
 * Lists three swipe states: nothing revealed, right side visible, left side visible.
 */
package com.brivitra.haiku.android.cart;

enum SwipeState {
    GONE, RIGHT_VISIBLE, LEFT_VISIBLE
}
