/*
 * Turns a queue of child resources into follow-up operations of type O, with a flag saying whether
 * to interleave them with the current queue.
 */
package com.brivitra.switchboard.resources.sync.processor;

import com.brivitra.switchboard.resources.sync.BasicSynchronizableResource;

import java.util.Queue;

public interface FollowUpOperationsBuilder<O> {
    Queue<O> getFollowUpOperations(Queue<BasicSynchronizableResource> resourcesToInclude, boolean shouldInterleaveWithCurrentQueue);
}
