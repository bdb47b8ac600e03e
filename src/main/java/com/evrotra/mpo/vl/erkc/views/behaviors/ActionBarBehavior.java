/*
 * CoordinatorLayout behavior for an ActionBarLargeView that reacts whenever a view it depends on
 * changes. The constructor reads the action bar height in pixels, and each dependency change is
 * logged alongside that height. A separate one-time initialiser records the back button's starting
 * size and position and the action bar's height, then stores how far each differs from its final
 * counterpart.
 */
package com.evrotra.mpo.vl.erkc.views.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evrotra.mpo.vl.erkc.R;
import com.evrotra.mpo.vl.erkc.common.Logger;
import com.evrotra.mpo.vl.erkc.views.ActionBarLargeView;

public class ActionBarBehavior extends CoordinatorLayout.Behavior<ActionBarLargeView> {

    private int startHeight;
    private int startToolbarHeight;
    private int startXPositionImage;
    private int startYPositionImage;

    private float finalHeight;
    private float amountOfToolbarToMove;
    private float amountOfImageToReduce;
    private float amountToMoveXPosition;
    private float amountToMoveYPosition;
    private float finalToolbarHeight;
    private float finalXPosition;
    private float finalYPosition;

    private boolean initialised = false;
    private float actionBarSize;

    public ActionBarBehavior(Context context, AttributeSet attrs) {
        // The dimension is read as whole pixels, so it can be compared directly with view heights
        // and Y coordinates from the dependency.
        actionBarSize = context.getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ActionBarLargeView child, View dependency)
    {
        Logger.LogDebug("progress " + dependency.getY() + "    " + dependency.getHeight() +"     "+ actionBarSize);
        // Returning true tells CoordinatorLayout that the child's size or position changed on this
        // call.
        return true;
    }

    private void initProperties(AppCompatImageButton backButton, View actionBar) {
        // The guard means the start values are taken only once, and later calls keep them even if
        // the views have since moved. It has to run after layout, because getHeight, getX and getY
        // report 0 before the views are measured and placed.
        if (!initialised) {
            startHeight = backButton.getHeight();
            startXPositionImage = (int) backButton.getX();
            startYPositionImage = (int) backButton.getY();

            startToolbarHeight = actionBar.getHeight();

            // Each amount is the start value minus the final one. For example, a 56-pixel toolbar
            // with a final height of 20 gives 36 pixels to move.
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight;
            amountOfImageToReduce = startHeight - finalHeight;
            amountToMoveXPosition = startXPositionImage - finalXPosition;
            amountToMoveYPosition = startYPositionImage - finalYPosition;

            initialised = true;
        }
    }
}
