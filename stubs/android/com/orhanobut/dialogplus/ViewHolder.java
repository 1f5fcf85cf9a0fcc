/*
 * Stand-in for com.orhanobut.dialogplus.ViewHolder from the DialogPlus library, which cannot be
 * had here: names the layout a DialogPlus shows as its content.
 */
package com.orhanobut.dialogplus;

public class ViewHolder {

    final int layoutId;

    public ViewHolder(int layoutId) {
        this.layoutId = layoutId;
    }
}
