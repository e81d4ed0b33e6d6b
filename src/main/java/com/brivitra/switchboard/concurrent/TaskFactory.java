/*
 * Builds a follow-up task from a prior result, as SerialTask does.
 */
package com.brivitra.switchboard.concurrent;

import com.brivitra.switchboard.support.Function;

public interface TaskFactory<R, S> extends Function<R, Task<S>> {
}
