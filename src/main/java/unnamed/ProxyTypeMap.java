/*
 * Indexed by Proxy.Type ordinal: DIRECT maps to 1, HTTP to 2, and every other type, or one whose
 * constant is missing at run time, stays 0.
 */
package unnamed;

import java.net.Proxy;

// Switch table mapping Proxy.Type ordinals to case numbers
public abstract class ProxyTypeMap {
   public static final int[] TYPE_INDICES;

   static {
      int[] cases = new int[Proxy.Type.values().length];
      try {
         cases[Proxy.Type.DIRECT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         cases[Proxy.Type.HTTP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      TYPE_INDICES = cases;
   }
}
