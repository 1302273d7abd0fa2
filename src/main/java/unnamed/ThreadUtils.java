/*
 * Holds one shared Handler on the main looper; class loading also compiles a pattern.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public abstract class ThreadUtils {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  static {
    Pattern.compile("[^\\p{L}\\p{N}]+", 0);
  }
}
