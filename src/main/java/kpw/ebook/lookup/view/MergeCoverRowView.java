/*
 * Shows a "current" cover and a "lookup" cover side by side in an editable settings row, with a
 * "more covers" indicator next to the lookup side. Each side gets its image from either a Bitmap
 * or a drawable resource id. Every setter stores one of the two and clears the other, then calls
 * refreshImage for that side. The Bundle from the superclass's saved state also carries both
 * sources for both sides and the indicator flag, and restoring redraws both images.
 */
package kpw.ebook.lookup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import kpw.ebook.lookup.R;

import unnamed.EditableSettingsRowView;
import unnamed.ParcelCompat;

public final class MergeCoverRowView extends EditableSettingsRowView {
  public final ImageView mMoreCovers;
  public Bitmap mCurrentBitmap;
  public Bitmap mLookupBitmap;
  public int mCurrentImageId;
  public int mLookupImageId;

  @Override public void setEnabled(final boolean enabled) {
    // The enabled state is ignored
  }

  public MergeCoverRowView(final Context context) {
    this(context, null);
  }

  public MergeCoverRowView(final Context context, final AttributeSet attrs) {
    super(R.layout.kpw_ebook_lookup_internal_merge_cover_row, context, attrs);

    mMoreCovers = (ImageView) findViewById(R.id.moreCovers);
  }

  public void setCurrentValue(final Bitmap newValue) {
    mCurrentBitmap = newValue;
    // Zeroing the id matters when newValue is null: refreshImage then clears the image instead of
    // falling back to an earlier resource.
    mCurrentImageId = 0;

    // Update the view
    refreshImage(true);
  }

  public void setCurrentValue(final int newValueResource) {
    // Release any previous bitmap
    mCurrentBitmap = null;

    // Store the new value
    mCurrentImageId = newValueResource;

    // Update the view
    refreshImage(true);
  }

  private void setMoreCovers(final boolean moreCovers) {
    mMoreCovers.setVisibility(moreCovers ? View.VISIBLE : View.GONE);
  }

  /**
   * Pass true for the current side and false for the lookup side. A non-null bitmap wins over the
   * resource id, and a positive id wins over clearing, so bitmap null with id 0 leaves the view
   * empty.
   */
  public void refreshImage(final boolean current) {
    final ImageView cover = (ImageView) (current ? getMCurrentValue() : getMLookupValue());
    final Bitmap bitmap = current ? mCurrentBitmap : mLookupBitmap;
    final int resourceId = current ? mCurrentImageId : mLookupImageId;

    if (bitmap != null) {
      cover.setImageBitmap(bitmap);
    } else if (resourceId > 0) {
      cover.setImageDrawable(getContext().getDrawable(resourceId));
    } else {
      // Wipe any existing imagery
      cover.setImageBitmap(null);
      cover.setImageDrawable(null);
    }
  }

  public void setLookupBitmap(final Bitmap bitmap, final boolean moreCovers) {
    // The indicator is updated along with the image on every lookup change, so a stale "more
    // covers" flag cannot outlive its image.
    setMoreCovers(moreCovers);
    mLookupBitmap = bitmap;
    mLookupImageId = 0;
    refreshImage(false);
  }

  public void setLookupImage(final int resource, final boolean moreCovers) {
    setMoreCovers(moreCovers);
    mLookupBitmap = null;
    mLookupImageId = resource;
    refreshImage(false);
  }

  @Override public void onRestoreInstanceState(final Parcelable state) {
    super.onRestoreInstanceState(state);

    // The cast assumes the state is the Bundle that onSaveInstanceState builds from the superclass
    // state.
    final Bundle states = (Bundle) state;

    // Read the "more covers" flag
    setMoreCovers(states.getBoolean("moreCovers"));

    // Read the two bitmaps
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // From API 33 the bitmaps are read through the ParcelCompat helpers, and older versions use
      // the untyped getParcelable.
      mCurrentBitmap = (Bitmap) ParcelCompat.getCurrentBitmap(states);
      mLookupBitmap = (Bitmap) ParcelCompat.getLookupBitmap(states);
    } else {
      mCurrentBitmap = states.getParcelable("currentBitmap");
      mLookupBitmap = states.getParcelable("lookupBitmap");
    }
    // A missing key yields 0, which refreshImage treats as having no resource.
    mCurrentImageId = states.getInt("currentImageId");
    mLookupImageId = states.getInt("lookupImageId");

    // Both sides are redrawn because restoring replaces the sources of both.
    refreshImage(true);
    refreshImage(false);
  }

  @Override public Parcelable onSaveInstanceState() {
    final Bundle state = (Bundle) super.onSaveInstanceState();

    state.putParcelable("lookupBitmap", mLookupBitmap);
    state.putParcelable("currentBitmap", mCurrentBitmap);
    state.putInt("lookupImageId", mLookupImageId);
    state.putInt("currentImageId", mCurrentImageId);
    // The flag is taken from the indicator's current visibility, since the setters keep no
    // separate field for it.
    state.putBoolean("moreCovers", mMoreCovers.getVisibility() == View.VISIBLE);

    return (state);
  }
}
