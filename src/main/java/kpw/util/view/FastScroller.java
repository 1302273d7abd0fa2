package kpw.util.view;

/**
 * The key-press interval used when no other is set.
 */
public final class FastScroller {
    /** Milliseconds between repeated key presses. */
    public static int defaultInterval = 400;
}
