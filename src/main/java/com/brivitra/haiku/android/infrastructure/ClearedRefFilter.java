/*
 * Kotlin one-argument predicate that reports whether a weak reference to a resource server has
 * been cleared; the shared INSTANCE is passed to removeAll to drop dead entries.
 */
package com.brivitra.haiku.android.infrastructure;

import com.brivitra.switchboard.resources.server.ResourceServer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;

final class ClearedRefFilter
	extends Lambda
  	implements Function1 {
	ClearedRefFilter() {
		super(1);
	}
	
	@Override
	public Object invoke(Object p1) {
		return this.isCleared((WeakReference)p1);
	}
	
	public final boolean isCleared(WeakReference<ResourceServer> it) {
		return it.get() == null;
	}
	
	public static final ClearedRefFilter INSTANCE = new ClearedRefFilter();
}
