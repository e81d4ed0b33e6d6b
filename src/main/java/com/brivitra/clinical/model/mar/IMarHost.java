/*
 * Lets an implementing host hand its MAR session to callers.
 */
package com.brivitra.clinical.model.mar;

public interface IMarHost
{
    MARSession getSession();
}
