/*
 * Empty final subclass of BaseComponent that adds no members.
 */
package unnamed;

public final class FileSourceStub extends BaseComponent {}
