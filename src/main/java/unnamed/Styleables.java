/*
 * Republishes the generated R.styleable attribute arrays of the app's custom views as static
 * fields of one class. Each field refers to the same array object as its R field, so the entries
 * are the attribute ids the views read.
 */
package unnamed;

import kpw.ebook.lookup.R;

/** The attribute arrays (R.styleable) the app's views read. */
public final class Styleables {
    public static final int[] actionSpinner = R.styleable.actionSpinner;
    public static final int[] breadcrumbBar = R.styleable.breadcrumbBar;
    public static final int[] durationPicker = R.styleable.durationPicker;
    public static final int[] numberPicker = R.styleable.numberPicker;
    public static final int[] settingsRowView = R.styleable.settingsRowView;
    public static final int[] systemBarInsetFrameLayout = R.styleable.systemBarInsetFrameLayout;
    public static final int[] SlushBucket = R.styleable.slushBucket;
    public static final int[] mergeRowView = R.styleable.mergeRowView;
}
