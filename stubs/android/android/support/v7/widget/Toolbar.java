/*
 * Stand-in for android.support.v7.widget.Toolbar from appcompat-v7, which cannot be had here:
 * the framework android.widget.Toolbar under the old name, so layouts can inflate it and
 * AppCompatActivity.setSupportActionBar can hand it to Activity.setActionBar.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
