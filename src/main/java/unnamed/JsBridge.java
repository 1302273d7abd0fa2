package unnamed;

/**
 * Bridge between a script page and the host, with query, callback, event and lifecycle hooks.
 */
public interface JsBridge extends LookupListener {
    String query(String name, String type, String data);

    void invokeCallback(String name, FilePickerDialog dialog, boolean flag);

    void notifyEvent(String name, String type, String data);

    void onClose();

    void onReady();
}
