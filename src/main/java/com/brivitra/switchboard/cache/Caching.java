package com.brivitra.switchboard.cache;

/**
 * Implemented by any type capable of variable retention
 *
 * @param <TagType> The type capable of indexing objects in the cache
 * @param <ValueType> The type of objects to cache
 */
public interface Caching<TagType, ValueType> {

    /** Obtains an item managed by this cache */
    public ValueType get(TagType tag);

    /** Obtains an authoritative copy of the item */
    public ValueType getAuthoritative(TagType tag);

    /** Marks this item as reverting to the data source on next access */
    public void invalidate(TagType tag);

    /** Immediately drops this item from volatile memory, rather than waiting for the cache to timeout */
    public void purge(TagType tag);

    /** Overwrites an item managed by this cache */
    public void put(TagType tag, ValueType item);

    /**
     * Updates the base content associated with this item.
     * <b>Non-authoritative puts should only be used internally in the caching layer.</b>
     */
    public void putAuthoritative(TagType tag, ValueType item);

}
