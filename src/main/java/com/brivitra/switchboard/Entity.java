package com.brivitra.switchboard;

import com.brivitra.switchboard.annotations.EntityAnnotation;
import com.brivitra.util.Copyable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The data of a resource: public fields, stored and sent as JSON.
 */
@EntityAnnotation
public abstract class Entity implements Serializable, Cloneable, Copyable {

  /**
   * Returns a deep copy of this entity, so changes to the copy don't reach the original.
   */
  @Override
  public Entity copy() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(this);
      out.close();
      return (Entity) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    } catch (IOException | ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
}
