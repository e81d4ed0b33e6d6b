/*
 * Native-backed collection of AsyncResult objects; the constructor is protected, so the public way
 * to create one is construct().
 */
package com.talmezo.cds.interactive;

import com.jalmevan.xcalibur.itf.RefObject;

public class AsyncResultSet extends RefObject {
  protected AsyncResultSet(long nativeHandle) {
    super(nativeHandle);
  }

  public native static AsyncResultSet construct();

  public native void addResult(AsyncResult result);

  public native AsyncResult[] getResults();

  public native AsyncResult getLastAddedResult();

}
