package unnamed;

/** The type SettingsRowView.setOnCheckBoxToggleListener takes; the row keeps no such listener. */
public interface CheckBoxToggleListener {
}
