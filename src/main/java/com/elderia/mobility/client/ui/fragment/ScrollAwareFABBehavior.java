package com.elderia.mobility.client.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * 
 * A class to represent FloatingActionButton behavior.
 *
 * - Hide FloatingActionButton when scrolling down. 
 * - Reveal FloatingActionButton when scrolling up.
 *
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
 
    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
     * it is named in a layout attribute.
     */
    public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs) {
   
    }

    @Override
    public boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child,
            final View directTargetChild,
            final View target, final int nestedScrollAxes, int type) {
        // Ensure we react to vertical scrolling
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                        nestedScrollAxes, type);
    }
    
    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout,
            final FloatingActionButton child, final View target, final int dxConsumed,
            final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                type, consumed);
        // Positive dyConsumed means a downward scroll. The visibility checks stop hide or show
        // from being repeated on every scroll step.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(final FloatingActionButton fab) {
                    super.onShown(fab);
                    // INVISIBLE rather than GONE: CoordinatorLayout skips GONE children for nested
                    // scroll events, so an upward scroll could not show the button again.
                    fab.setVisibility(View.INVISIBLE);        
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            child.show();
        }
    }
}
