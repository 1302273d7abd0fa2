/*
 * Callbacks for the start, cancellation and end of a load.
 */
package unnamed;

public interface LoadCallbacks {
	void onBegin();
	void onCancel();
	void onEnd();
}
