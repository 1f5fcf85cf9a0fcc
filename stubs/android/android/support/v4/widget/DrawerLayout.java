/*
 * Stand-in for android.support.v4.widget.DrawerLayout from a later support-v4 than the r7 jar
 * available here, which lacks it: a FrameLayout whose drawer is the child laid out with
 * layout_gravity start/left (or end/right), drawn over the content when it is the last child.
 * The drawer is hidden (GONE) after inflation; openDrawer shows it and closeDrawer hides it
 * again, at once (no sliding), telling the listeners.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)) {
                child.setVisibility(GONE);
            }
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = requireDrawer(gravity);
        if (drawer.getVisibility() == VISIBLE) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        // onDrawerStateChanged is never called here, unlike the library, which reports each drag
        // and settle state.
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = requireDrawer(gravity);
        if (drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
        }
    }

    private View requireDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
        }
        return drawer;
    }

    private View findDrawer(int gravity) {
        int wanted = horizontal(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && horizontal(childGravity(child)) == wanted) {
                return child;
            }
        }
        return null;
    }

    /** Drawers are the children laid out against the left or right edge. */
    private boolean isDrawer(View child) {
        int gravity = childGravity(child);
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int side = horizontal(gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private static int childGravity(View child) {
        return ((LayoutParams) child.getLayoutParams()).gravity;
    }

    /** The absolute horizontal part of a gravity (START becomes LEFT or RIGHT by direction). */
    private int horizontal(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
