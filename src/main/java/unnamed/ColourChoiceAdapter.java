/*
 * Feeds the picker's list of hue Bundles to a RecyclerView of plain coloured views. Each swatch
 * drawable is built at bind time from the picker's current saturation and value. A click writes
 * the swatch's hue back to the picker and calls refresh(false). The adapter keeps no state of its
 * own, so changes to the picker's fields show once rows are bound again.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kpw.util.view.ColourPicker;

/**
 * The hue swatches of a ColourPicker, one per bundle of mHueBundles, each painted at the picker's
 * saturation and value. The current hue is outlined; a click makes a swatch's hue the current one.
 */
public final class ColourChoiceAdapter extends RecyclerView.Adapter<ColourChoiceAdapter.Holder> {
    public final ColourPicker picker;

    public ColourChoiceAdapter(ColourPicker picker) {
        this.picker = picker;
    }

    @Override
    public int getItemCount() {
        return picker.mHueBundles.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View swatch = new View(parent.getContext());
        // The height is 32 dp in pixels, so 64 px at density 2; the width fills the list.
        final int size = (int) (32 * parent.getResources().getDisplayMetrics().density);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        swatch.setClickable(true);
        return new Holder(swatch);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Bundle hue = picker.mHueBundles.get(position);
        // Each bundle holds its hue as a float under "hue"; a missing entry reads as 0.
        final float h = hue.getFloat("hue");
        final GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(Color.HSVToColor(new float[] {h, picker.mSaturation, picker.mValue}));
        // This is exact float equality: a swatch is outlined only when mHue holds this same value,
        // as the click handler sets it.
        final boolean selected = h == picker.mHue;
        if (selected) {
            // A dark outline on light colours and a light one on dark colours.
            swatch.setStroke((int) (3 * holder.itemView.getResources().getDisplayMetrics().density),
                    picker.mValue > 0.5F ? Color.BLACK : Color.WHITE);
        }
        holder.itemView.setBackground(swatch);
        holder.itemView.setSelected(selected);
        // The description is the hue cut to whole degrees, so 210.7 reads as "210".
        holder.itemView.setContentDescription(String.valueOf((int) h));
        // A new listener is made on every bind so that it captures this row's hue rather than the
        // hue a recycled view last showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                picker.mHue = h;
                picker.refresh(false);
            }
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
