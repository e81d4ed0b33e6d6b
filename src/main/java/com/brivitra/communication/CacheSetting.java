package com.brivitra.communication;

import com.brivitra.util.ValueHolder;

public class CacheSetting {
	private final String name;
	private final CacheMode mode;
	
	/**
	 * When caching a named response there are two options.
	 * */
	public static enum CacheMode implements ValueHolder<Integer> {
		/**
		 * These integer values are what getValue() exposes for each mode.
		 */
		Refresh(0), 
		OneTime(1);
		
		private final int _value;
		CacheMode(int value) {_value = value;};
		@Override
		public Integer getValue() {return _value;}
	}
	
	/**
	 * @param cacheId The name associated with the cached data
	 * @param mode The caching method
	 * */
	public CacheSetting(String cacheId, CacheMode mode) {
		// Neither argument is checked, so null is stored as given.
		this.name = cacheId;
		this.mode = mode;
	}
	
	public CacheMode getMode() {
		return mode;
	}
	public String getName() {
		return name;
	}
}
