/*
 * One callback method, so a host can forward any dialog's choice through a single path.
 */
package unnamed;

/**
 * Told of a choice made in a choice dialog (ChoiceDialog): the dialog's instance id as key, the
 * chosen index, its value and its label. Hosts hand it on to the view or dialog that asked.
 */
public interface LookupListener {
    void onSettingChanged(String key, int index, String value, String label);
}
