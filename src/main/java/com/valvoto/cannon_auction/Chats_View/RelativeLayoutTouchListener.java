/*
 * Turns a touch gesture into one of four swipe callbacks by comparing where the finger went down
 * with where it lifted. The callbacks do nothing here, so subclasses give them behaviour by
 * overriding them. A horizontal movement is checked before a vertical one. Only the release
 * decides whether the gesture counts as a swipe.
 */
package com.valvoto.cannon_auction.Chats_View;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public class RelativeLayoutTouchListener implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private FragmentActivity activity;
    /**
     * Measured in the coordinates returned by getX and getY. A movement must exceed this value, so
     * exactly 100 does not count as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, downY, upX, upY;

    public RelativeLayoutTouchListener(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * These are empty hooks for subclasses. onTouch calls at most one of them per gesture.
     */
    public void onRightToLeftSwipe() {

    }

    public void onLeftToRightSwipe() {

    }

    public void onTopToBottomSwipe() {

    }

    public void onBottomToTopSwipe() {

    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Consuming the down event keeps the gesture directed at this view so that the
                // matching up event arrives.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are down minus up. A down at x 300 and an up at x 150 gives deltaX 150,
                // which exceeds 100 and counts as right-to-left.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        this.onLeftToRightSwipe();
                        return true;
                    }
                    if (deltaX > 0) {
                        this.onRightToLeftSwipe();
                        return true;
                    }
                }

                // vertical swipe detection
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    // top or down
                    if (deltaY < 0) {
                        // Screen y grows downward, so a negative deltaY means the finger moved
                        // down.
                        this.onTopToBottomSwipe();
                        return true;
                    }
                    if (deltaY > 0) {
                        this.onBottomToTopSwipe();
                        return true;
                    }
                } else {
					return false; // We don't consume the event
                }

            }
        }
        // Reached only by actions other than down and up, such as move, which are left unconsumed.
        return false;
    }

}
