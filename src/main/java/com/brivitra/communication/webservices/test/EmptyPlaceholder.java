/*
 * Declares a package-private class with no fields, methods or annotation.
 */
package com.brivitra.communication.webservices.test;

class EmptyPlaceholder
{
}
