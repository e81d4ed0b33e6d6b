/*
 * Keeps a component's command context alive across Android's instance-state save and restore. On
 * save, the holder is parked in a static registry under an integer key that is written into the
 * Bundle. On restore, the new component takes that holder back out, adopts its connection and
 * CommandDeferrer, and becomes the deferrer's owner. Keys are also grouped by container ID, so
 * cleanUp can cancel every parked context a departing container left behind. restore must run
 * before suspend, resume or getEpicContext, because the deferrer is only created there.
 */
package com.brivitra.android;

import android.os.Bundle;
import android.util.SparseArray;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandDeferrer;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

import java.util.HashSet;
import java.util.Random;

class ContextHolder {

	/**
	 * Implemented by components that own a holder. A null container ID leaves their saved keys
	 * ungrouped, and cleanUp then does nothing for them.
	 */
	public interface ContextContainer extends EpicContextual, CommandOwner {
		Integer getAndroidContextKeyContainerId();
		boolean shouldCleanUpAndroidContexts();
	}

	static void clearAll()
	{
		registry.clear();
		containerSets.clear();
	}

	/**
	 * Allocates a context key that is not yet used by any container set.
	 * @return the allocated key
	 */
	int allocateKey()
	{
		// Starts at a random int and probes upward to the first unused key: a draw of 7 with 7 and
		// 8 taken gives 9. Past Integer.MAX_VALUE the increment wraps to negative values. The key
		// is reserved with an empty set before it is returned.
		Random r = new Random();
		int contextKeyItem = r.nextInt();
		while (null != containerSets.get(contextKeyItem)) {
			++contextKeyItem;
		}
		containerSets.put(contextKeyItem, new HashSet<Integer>());
		return contextKeyItem;
	}

	void suspend() {
		context.startCapturing();
	}

	void resume() {
		context.stopCapturing();
	}

	void save(ContextContainer component, Bundle icicle) {

		if (null == icicle || null == component) {
			return;
		}
		// The first save draws a new registry key and later saves reuse the stored one, so the
		// Bundle always carries the same key for this holder.
		contextKey = registry.put(contextKey, this);
		icicle.putInt("EPIC_CONTEXT_KEY", contextKey);
		if (null != component.getAndroidContextKeyContainerId()) {
			getContainerSet(component.getAndroidContextKeyContainerId()).add(contextKey);
		}
	}

	void restore(ContextContainer component, Bundle savedInstanceState) {
		if (null != savedInstanceState && savedInstanceState.containsKey("EPIC_CONTEXT_KEY")) {
			int id = savedInstanceState.getInt("EPIC_CONTEXT_KEY");
			// take removes the entry, so a key restores at most once. A second restore with the
			// same key finds nothing and starts a fresh deferrer.
			ContextHolder other = registry.take(id);
			if (null != other) {
				connection = other.connection;
				context = other.context;
				// Commands started under the previous component now report to the restored one.
				context.setOwner(component);
			}
		}
		if (null == context) {
			context = new CommandDeferrer(component);
		}
	}

	/**
	 * Cancels the contexts saved for the given container,
	 * if the container is ready to be removed from memory.
	 * @param removedComponent ContextContainer to be removed
	 */
	void cleanUp(ContextContainer removedComponent) {
		if (null == removedComponent) {
			return;
		}
		// Cleans up only a container that reports it should be cleaned and has a container ID; any
		// other container keeps its parked holders.
		if (removedComponent.shouldCleanUpAndroidContexts() && null != removedComponent.getAndroidContextKeyContainerId()) {
			HashSet<Integer> contextSet = getContainerSet(removedComponent.getAndroidContextKeyContainerId());
			for (int contextKeyItem : contextSet) {
				ContextHolder tmp = registry.take(contextKeyItem);
				if (null != tmp) {
					tmp.getEpicContext().cancelAll();
				}
			}
			containerSets.remove(removedComponent.getAndroidContextKeyContainerId());
		}
	}

	final EpicApplicationContext resolveApplicationContext(ContextContainer component)
	{
		// The holder's own application context wins, then the parent's. The result is null when
		// neither exists.
		EpicApplicationContext ctx = app;
		if (null == ctx)
		{
			EpicContextual parent = component.getParentEpicContextual();
			if (null != parent) {
				ctx = parent.getEpicApplicationContext();
			}
		}
		return ctx;
	}
	/**
	 * Set the applicationContext to be the given value.
	 */
	final void setApplicationContext(EpicApplicationContext ctx) {
		app = ctx;
	}

	final CommandCollection getEpicContext() {
		return context;
	}

	final Connection getConnection(ContextContainer component) {
		EpicApplicationContext ctx = resolveApplicationContext(component);
		if (null == ctx) return null;
		return ctx.getConnection();
	}

	final EpicSettings getSettings(ContextContainer component) {
		EpicApplicationContext ctx = resolveApplicationContext(component);
		if (null == ctx) return null;
		return ctx.getSettings();
	}

	private HashSet<Integer> getContainerSet(int containerID)
	{
		HashSet<Integer> set = containerSets.get(containerID);
		if (null == set) {
			set = new HashSet<>();
			containerSets.put(containerID, set);
		}
		return set;
	}

	private CommandDeferrer context = null;
	private EpicApplicationContext app;
	private Connection connection;
	private Integer contextKey;

	private static final SparseArray<HashSet<Integer>> containerSets = new SparseArray<>();

	private static class ObjectRegistry<T> {

		/**
		 * A null index picks a random free slot by probing upward, while a given index overwrites
		 * whatever is stored there. A null obj stores nothing and returns the index unchanged.
		 */
		public synchronized int put(Integer index, T obj) {
			if (null != obj) {
				if (null == index) {
					int i = new Random().nextInt();
					while (null != items.get(i))
					{
						i = i + 1;
					}
					index = i;
				}
				items.put(index, obj);
			}
			return index;
		}

		synchronized void clear()
		{
			items.clear();
		}

		/**
		 * Removes the entry as it returns it; an unknown key gives null.
		 */
		public synchronized T take(Integer index)
		{
			if (null == index)
			{
				return null;
			}
			T obj = items.get(index);
			items.delete(index);
			return obj;
		}
		private final SparseArray<T> items = new SparseArray<>();
	}

	private static final ObjectRegistry<ContextHolder> registry = new ObjectRegistry<>();
}
