/*
 * Stand-in for android.support.design.widget.NavigationView from the design library, which
 * cannot be had here: a vertical LinearLayout whose children come from the layout; the header
 * (an included layout) is expected as its first child and the drawer items after it.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NavigationView extends LinearLayout {

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The header at this index; headers are the leading children of this view. */
    public View getHeaderView(int index) {
        // Any child counts here, drawer items included; the library's index counts headers only.
        return getChildAt(index);
    }
}
