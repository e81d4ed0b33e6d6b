/*
 * Keeps items in insertion order together with a current key, and searches through the items'
 * child containers. put with setAsCurrent moves the key to the end and selects it. currentKey
 * falls back to the first key, and remove clears the selection when the current key is removed.
 */
package com.brivitra.util.nested

class NestedMap<K, V : NestedItem<V>>() {
    private val map = LinkedHashMap<K, V>()

    fun put(key: K, value: V, setAsCurrent: Boolean) {
        if (setAsCurrent) {
            _currentKey = key
            // Removing first makes a re-put key move to the end of the insertion order.
            if (map.containsKey(key)) {
                map.remove(key)
            }
        }

        map.put(key, value)
    }

    /**
     * Checks each item before its children, depth-first, and returns the first match in insertion
     * order, or null if nothing matches.
     */
    fun findFirst(condition: (V) -> Boolean): V? {
        return map.values
            .asSequence()
            .map { if (condition.invoke(it)) it else it.childContainer?.findFirst(condition) }
            .filterNotNull()
            .firstOrNull()
    }

    fun forEach(operation: (K, V) -> Unit) {
        map.forEach {
            operation.invoke(it.key, it.value)
        }
    }

    val current: V?
        @Suppress("UNCHECKED_CAST")
        get() = get(currentKey as K)

    private var _currentKey: K? = null

    // Falls back to the first key in insertion order when none has been selected yet.
    val currentKey: K?
        get() {
            if (_currentKey == null) {
                val keys = map.keys
                val k = keys.firstOrNull() ?: return null
                _currentKey = k
            }

            return _currentKey
        }

    operator fun get(key: K) = map[key]

    fun remove(key: K): V? {
        if (_currentKey == key) {
            _currentKey = null
        }

        return map.remove(key)
    }
}
