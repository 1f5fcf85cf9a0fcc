/*
 * Stand-in for com.orhanobut.dialogplus.DialogPlus from the DialogPlus library, which cannot be
 * had here: when created it inflates the holder's layout (inside a padded frame) into a plain
 * android.app.Dialog that spans the screen width, sits at the requested gravity and is
 * cancelable or not as requested. show and dismiss show and dismiss that dialog.
 */
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class DialogPlus {

    private final Dialog dialog;
    private final View holderView;

    public static DialogPlusBuilder newDialog(Context context) {
        return new DialogPlusBuilder(context);
    }

    DialogPlus(DialogPlusBuilder builder) {
        FrameLayout frame = new FrameLayout(builder.context);
        frame.setPadding(builder.padding[0], builder.padding[1], builder.padding[2],
                builder.padding[3]);
        holderView = LayoutInflater.from(builder.context)
                .inflate(builder.contentHolder.layoutId, frame, false);
        frame.addView(holderView);

        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(frame, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, builder.contentHeight));
        dialog.setCancelable(builder.cancelable);
        Window window = dialog.getWindow();
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, builder.contentHeight);
    }

    /** Finds a view in the content layout; the result is typed to suit the caller. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) holderView.findViewById(id);
    }

    /** The inflated content layout. */
    public View getHolderView() {
        return holderView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
