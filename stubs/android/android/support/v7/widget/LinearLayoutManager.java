/*
 * Stand-in for android.support.v7.widget.LinearLayoutManager from recyclerview-v7, which cannot
 * be had here. The stand-in RecyclerView always lays its items out vertically, so this only
 * has to exist and be accepted by setLayoutManager.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
