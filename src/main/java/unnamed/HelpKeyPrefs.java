/*
 * One static lock, so every user of the help-key preference shares the same instance.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Guards the help-key preference ("OnHelpKeyHandler", key "helpKey").
 */
public final class HelpKeyPrefs {
    public static final ReentrantLock lock = new ReentrantLock();
}
