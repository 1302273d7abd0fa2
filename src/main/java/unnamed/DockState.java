/*
 * Three display modes of a ViewDock; declaration order fixes each constant's ordinal.
 */
package unnamed;

/**
 * What a ViewDock shows: its content (NORMAL), a message (MESSAGE), or progress (IN_PROGRESS).
 */
public enum DockState {
    NORMAL,
    MESSAGE,
    IN_PROGRESS
}
