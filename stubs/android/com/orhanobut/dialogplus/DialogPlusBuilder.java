/*
 * Stand-in for com.orhanobut.dialogplus.DialogPlusBuilder from the DialogPlus library, which
 * cannot be had here: collects the settings the app chains after DialogPlus.newDialog.
 */
package com.orhanobut.dialogplus;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public class DialogPlusBuilder {

    final Context context;
    ViewHolder contentHolder;
    int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravity = Gravity.BOTTOM;
    final int[] padding = new int[4];
    boolean cancelable = true;

    DialogPlusBuilder(Context context) {
        this.context = context;
    }

    public DialogPlusBuilder setContentHolder(ViewHolder holder) {
        contentHolder = holder;
        return this;
    }

    public DialogPlusBuilder setContentHeight(int height) {
        contentHeight = height;
        return this;
    }

    public DialogPlusBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogPlusBuilder setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        return this;
    }

    public DialogPlusBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Without a holder this stub throws; DialogPlus itself falls back to a list holder.
     */
    public DialogPlus create() {
        if (contentHolder == null) {
            throw new IllegalStateException("setContentHolder was not called");
        }
        return new DialogPlus(this);
    }
}
