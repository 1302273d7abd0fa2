/*
 * Abstract Closeable ElementBuffer base; class loading reads ElementBuffer.DEFAULT once.
 */
package unnamed;

import java.io.Closeable;

public abstract class CloseableDataStore extends ElementBuffer implements Closeable {

  public CloseableDataStore() {}

  static {
    ElementBuffer.DEFAULT.getClass();
  }
}
