/*
 * CoordinatorLayout behavior that shrinks and moves a RelativeLayout as an AppBarLayout collapses.
 * On the first change it records the child's size and position and the bar's height. On every
 * change it turns the bar's collapse into a percentage and applies that share of the move toward
 * the final size and position read from XML attributes. Width and height are set at once, while
 * the new X and Y are applied from a Handler 100 ms later.
 */
package com.valvoto.cannon_auction.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.valvoto.cannon_auction.R;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {
    private static final String TAG = "json";

    private float finalHeight;
    private float finalXPosition;
    private float finalYPosition;
    private float finalToolbarHeight;

    private int startYPositionImage;
    private int startXPositionImage;
    private int startToolbarHeight;
    private int startHeight;
    private float amountOfToolbarToMove;
    private float newXPosition;

    private boolean initialised = false;
    private float amountOfImageToReduce;
    private float amountToMoveXPosition;
    private float amountToMoveYPosition;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {

        // Without attributes, all four final values stay 0, so the child shrinks toward zero size
        // at position 0,0 as the bar collapses.
        if (attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            finalXPosition = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_finalXPosition, 0);
            finalYPosition = styledAttributes.getDimension(R.styleable.AvatarImageBehavior_finalYPosition, 0);
            finalHeight= styledAttributes.getDimension(R.styleable.AvatarImageBehavior_finalHeight, 0);
            finalToolbarHeight= styledAttributes.getDimension(R.styleable.AvatarImageBehavior_finalToolbarHeight, 0);
            styledAttributes.recycle();
        }

        Log.d(TAG, "AvatarImageBehavior: ");
    }


@Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }


    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final RelativeLayout child, View dependency) {

        initProperties(child, dependency);

        float currentToolbarHeight = startToolbarHeight + dependency.getY();

        // Clamping keeps the percentage at 100 or below once the bar has collapsed past its final
        // height.
        if (currentToolbarHeight < finalToolbarHeight) {
            currentToolbarHeight = finalToolbarHeight;
        }

        // Example: a bar of height 200 with a final height of 56 has 144 to move, so at Y -72 the
        // bar is 128 tall and (72*100)/144 gives 50 percent. With a start size of 100 and a final
        // size of 40, half of the 60 to reduce is 30, so the child becomes 70 by 70.
        float heightToSubtract = ((startToolbarHeight - currentToolbarHeight) * 100) /
                amountOfToolbarToMove;

        float heightJustForCalculation = (amountOfImageToReduce * heightToSubtract) / 100;

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Height is used for both sides, so the child stays square whatever its starting width.
        params.width = (int) (startHeight - heightJustForCalculation);
        params.height = (int) (startHeight - heightJustForCalculation);

        child.setLayoutParams(params);

        float distanceXToSubtract = ((amountToMoveXPosition * heightToSubtract) / 100);
        float distanceYToSubtract = ((amountToMoveYPosition * heightToSubtract) / 100);

        newXPosition = startXPositionImage - distanceXToSubtract;

        // Every change posts a new delayed Runnable. Y uses the distance captured by that call,
        // while X is read from the shared newXPosition field when the post runs, so X takes the
        // latest value computed.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                child.setX(newXPosition);
                child.setY(startYPositionImage - distanceYToSubtract);
            }
        }, 100);


        return true;
    }

    private void initProperties(RelativeLayout child, View dependency) {

        // Start values are captured once, on the first change, and never refreshed, so later
        // changes to the child's or the bar's size do not reach the calculation.
        if (!initialised){

            startHeight = child.getHeight();
            startXPositionImage = (int)child.getX();
            startYPositionImage= (int) child.getY();
            startToolbarHeight = dependency.getHeight();
            amountOfToolbarToMove = startToolbarHeight - finalToolbarHeight;
            amountOfImageToReduce = startHeight - finalHeight;
            amountToMoveXPosition = startXPositionImage - finalXPosition;
            amountToMoveYPosition = startYPositionImage - finalYPosition;
            initialised = true;
        }
    }

}
