/*
 * Stand-in for android.support.v7.widget.RecyclerView from recyclerview-v7, which cannot be had
 * here: a vertical LinearLayout that, whenever an adapter is set, creates (view type 0) and
 * binds one real child view for every item the adapter reports. No scrolling, no recycling.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Accepted for compatibility; every item is a fixed child view anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Kept only so callers can set one; items are always stacked vertically. */
    public void setLayoutManager(LayoutManager layout) {
    }

    /** Shows every item of the given adapter, or nothing when it is null. */
    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter != null) {
            addItems(adapter);
        }
    }

    private <VH extends ViewHolder> void addItems(Adapter<VH> items) {
        int count = items.getItemCount();
        for (int position = 0; position < count; position++) {
            // The view type is always 0 here; the library asks the adapter's getItemViewType for
            // each position.
            VH holder = items.onCreateViewHolder(this, 0);
            items.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
