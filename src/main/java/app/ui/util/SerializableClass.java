/*
 * Holds a ContentFragment subclass in a Serializable wrapper. The constructor rejects null with
 * IllegalArgumentException, so getClazz never returns null.
 */
package app.ui.util;

import java.io.Serializable;

import app.ui.fragment.ContentFragment;

public class SerializableClass implements Serializable {

  private Class<? extends ContentFragment> clazz;

  public SerializableClass(Class<? extends ContentFragment> clazz) {
    if (clazz == null) {
      throw new IllegalArgumentException("clazz cannot be null");
    }
    this.clazz = clazz;
  }

  public Class<? extends ContentFragment> getClazz() {
    return clazz;
  }

}
