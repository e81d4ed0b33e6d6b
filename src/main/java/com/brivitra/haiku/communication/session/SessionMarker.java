/*
 * Package-private class with no members; it declares nothing beyond its name.
 */
package com.brivitra.haiku.communication.session;

class SessionMarker
{
}
