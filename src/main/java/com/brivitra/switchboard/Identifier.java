package com.brivitra.switchboard;

import com.brivitra.switchboard.annotations.IdentifierAnnotation;
import com.brivitra.util.Copyable;
import com.brivitra.util.serialization.ClassNameChecker;
import com.brivitra.util.serialization.TypedSerializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Immutable identifier for any switchboard location.
 */
@IdentifierAnnotation
public abstract class Identifier implements Serializable, Cloneable, Copyable {

  /**
   * The url separator.
   */
  public final static char SEPARATOR = '/';

  /**
   * The cached hash code.
   */
  private final int hashCode;

  /**
   * The ID values for this identifier.
   */
  private final Object[] values;

  /**
   * Creates a new identifier from the given values.
   */
  protected Identifier(Object... values) {
    Class clazz = this.getClass();
    // The array is kept as passed. Changing it afterwards leaves the cached hash stale and alters
    // equality.
    this.values = values;
    // Computed once here, so subclasses must pass every distinguishing value to this constructor.
    this.hashCode = makeHashCode(clazz, values);
  }

  /**
   * <p>
   * Attempts to create a hash code that out of serialization will be consistent for Enumerations and Classes. Normally,
   * enums and classes return the same hashCode within a JVM, but there's no reason to expect those to be the same from
   * run to run.
   * </p>
   * Very similar to Arrays.deepHashCode(), but replaces Enum.hashCode() with canonicalName.hashCode().
   * 
   */
  private static int makeHashCode(Class clazz, Object[] values) {

    // return hardcoded hashcode for ids without values
    if (values == null)
      return clazz.getCanonicalName().hashCode();

    // process each value, getting the canonical hashcode for enums and classes
    Object[] deepHashes = new Object[values.length];
    for (int i = 0; i < values.length; i++) {
      Object value = values[i];

      // replace enum hash codes with pre-calculated type canonical and value name
      if (value instanceof Enum) {
        Enum e = (Enum) value;
        // For example, IndexType.All becomes "com.brivitra.switchboard.IndexType.All", whose String
        // hash is the same on every run.
        deepHashes[i] = e.getClass().getCanonicalName() + "." + e.name();
      }

      // replace class hash codes with pre-calculated class canonical value
      else if (value instanceof Class) {
        Class c = (Class) value;
        // A class with no canonical name, such as an anonymous one, gives null here, which hashes
        // as 0.
        deepHashes[i] = c.getCanonicalName();
      }

      // normal values go through unharmed
      else {
        deepHashes[i] = value;
      }
    }

    // return xor of the class name hashcode and deep hash array
    int hc = clazz.getCanonicalName().hashCode();

    // Mixing in the class name keeps subclasses with equal values apart.
    return hc ^ Arrays.deepHashCode(deepHashes);
  }

  /**
   * Checks if the identifier is equal to the given identifier.
   */
  public final boolean equals(Identifier i) {
    // The subclass must match exactly. A null argument throws, which equals(Object) screens out.
    return i.getClass().equals(this.getClass()) && Arrays.deepEquals(this.values, i.values);
  }

  /**
   * Returns the hash code of this identifier.
   */
  @Override
  public final int hashCode() {
    return this.hashCode;
  }

  /**
   * Checks if the o is equal to this identifier.
   */
  @Override
  public final boolean equals(Object o) {
    return o == this || (o != null && o instanceof Identifier && this.equals((Identifier) o));
  }

  /**
   * Gets the URI for this identifer.
   */
  public abstract String getURI();

  /**
   * Returns a copy of this identifier.
   */
  @Override
  public abstract Copyable copy();

  /**
   * Serializer for Identifiers that handles untyped deserialization and requires a field class name checker.
   * 
   */
  public static class OfflineSerializer extends TypedSerializer<Identifier> {

    /**
     * Creates a new OfflineSerializer with the given field class name checker.
     */
    public OfflineSerializer(ClassNameChecker fieldClassNameChecker) {
      super(fieldClassNameChecker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Identifier deserializeObject(JsonElement source, Class<?> ofType, JsonDeserializationContext ctx) {

      // copy() goes through the constructor, so the cached hash is recomputed from the decoded
      // values.
      Identifier decoded = super.deserializeObject(source, ofType, ctx);

      // copy the identifier so we get proper hashcode
      return (Identifier) decoded.copy();
    }

  }

}
