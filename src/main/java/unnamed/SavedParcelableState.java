/*
 * Saved view state that carries one nested Parcelable after the base state, writing and reading it
 * in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedParcelableState extends SavedStateBase {
    public static final Parcelable.Creator<SavedParcelableState> CREATOR = new SavedStateCreator((byte) 5);
    public Parcelable parcelable;

    public SavedParcelableState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Without a supplied loader, the nested Parcelable is read with the loader of
        // ListLayoutManager's class.
        if (classLoader == null) {
            classLoader = ListLayoutManager.class.getClassLoader();
        }
        this.parcelable = parcel.readParcelable(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(this.parcelable, 0);
    }

    /**
     * Here parcelable starts as null until the owner assigns it.
     */
    public SavedParcelableState(Parcelable superState) {
        super(superState);
    }
}
