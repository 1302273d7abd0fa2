package unnamed;

/**
 * The host of a FilePickerDialog: validateFolder returns a message when the chosen location may
 * not be used (else null), invokeCallback is told when the picker is shown, notifyEvent gets the
 * chosen location, onReady is told when the picker is dismissed.
 */
public interface JsBridge extends LookupListener {
    String validateFolder(String tag, String path, String label);

    void invokeCallback(String name, FilePickerDialog dialog, boolean flag);

    void notifyEvent(String tag, String path, String label);

    void onClose();

    void onReady();
}
