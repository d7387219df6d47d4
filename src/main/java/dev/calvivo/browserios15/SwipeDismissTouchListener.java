package dev.calvivo.browserios15;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

/**
 * A {@link View.OnTouchListener} that makes a single view dismissable by swiping it
 * to the left or to the right. The {@link DismissCallbacks} are asked whether the view
 * may be dismissed and are notified once it has been dismissed.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        /**
         * Called to determine whether the view with the given token can be dismissed.
         */
        boolean canDismiss(Object token);

        /**
         * Called when the user has dismissed the view.
         *
         * @param listView               The originating {@link View}.
         * @param token
         */
        void onDismiss(View listView, Object token);
    }


    // Cached ViewConfiguration and system-wide constant values
    private int mSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private long mAnimationTime;

    // Fixed properties
    private View mView;
    private int index;
    private Object mToken;
    private DismissCallbacks mCallbacks;
    private int mViewWidth = 1; // 1 and not 0 to prevent dividing by zero

    // Transient properties
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private float mTranslationX;
    private int mSwipingSlop;
    private int mActivePointerId = -1;

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view        The view that should be dismissable.
     * @param token       The token to pass back to {@link DismissCallbacks}.
     * @param callbacks   The callbacks to ask and notify about dismissing the view.
     * @param index       The index stored with this listener.
     */
    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks,int index) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        mSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum fling speed, so only a hard fling dismisses without
        // dragging past half the width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mView = view;
        this.index = index;
        mToken = token;
        mCallbacks = callbacks;


    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // Shifts the event by the current drag offset. Raw coordinates, which the deltas below
        // use, are not changed by this.
        event.offsetLocation(mTranslationX, 0);

        // Width is re-read until layout gives a real value (2 or more). The starting value of 1
        // keeps the alpha division below finite until then.
        if (mViewWidth < 2) {
            mViewWidth = mView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                if (mCallbacks.canDismiss(mToken)) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(event);
                }
                // Returning false on DOWN lets the view keep its own press and click handling. The
                // tracker is only created when the callbacks allow dismissing.
                return false;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }

                mView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTranslationX = 0;
                mDownX = 0;
                mDownY = 0;
                mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = event.getRawX() - mDownX;
                mVelocityTracker.addMovement(event);
                // Velocity is in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                // Distance rule: the drag must pass half the width. For example, with a 1080 px
                // view the finger must travel more than 540 px.
                if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity && absVelocityY < absVelocityX && absVelocityY < absVelocityX && mSwiping) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = mVelocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    performDismiss();

                    // One-millisecond slide-out. performDismiss, started just above, collapses the
                    // height and fires onDismiss.
                    mView.animate()
                        .translationX(dismissRight ? mViewWidth : -mViewWidth)
                        .alpha(0)
                        .setDuration(1)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                } else if (mSwiping) {

                        // A swipe that did not meet either rule springs back with an overshoot
                        // over 500 ms.
                        mView.animate()
                                .alpha(1)
                                .setInterpolator(new OvershootInterpolator())
                                .translationX(0).setDuration(500).setListener(null);

                }
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    mTranslationX = 0;
                    mDownX = 0;
                    mDownY = 0;
                    mSwiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null) {
                    break;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                float   deltaY = event.getRawY() - mDownY;
                 // A swipe starts when horizontal travel passes the slop and vertical travel stays
                 // under half of it. For example, with slop 24, dx 30 needs |dy| < 15.
                 if (Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {


                    mSwiping = true;
                    // The slop is subtracted from the translation so the view does not jump by the
                    // slop distance when the swipe starts.
                    mSwipingSlop = (deltaX > 0 ? mSlop : -mSlop);
                    // Stops the parent, such as a scrolling list, from taking the gesture once a
                    // horizontal swipe is detected.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // A synthetic CANCEL ends the view's own press and long-press tracking, so the
                    // swipe does not also count as a click.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }





                if (mSwiping) {
                    mTranslationX = deltaX;
                    mView.setTranslationX(deltaX - mSwipingSlop);

                    // Fades out twice as fast as the drag. Width 1000 with dx 250 gives alpha 0.5,
                    // and dx 500 or more gives 0.
                    mView.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / mViewWidth)));
                    // Consumes moves while swiping. Otherwise MOVE returns false.
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * Picks the other pointer when the active one lifts, and clears velocity so it does not mix
     * both fingers.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = event.getPointerId(newPointerIndex);
            if (mVelocityTracker != null) {
                mVelocityTracker.clear();
            }
        }
    }

    /**
     * Collapses the height over 1 ms, calls onDismiss, then puts the original height back on the
     * same LayoutParams.
     */
    private void performDismiss() {
        // Animate the view's height to zero, then fire the dismiss callback and
        // restore the original height.

        final ViewGroup.LayoutParams lp = mView.getLayoutParams();
        final int originalHeight = mView.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 0).setDuration(
        1);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mCallbacks.onDismiss(mView, mToken);
                    // Reset mView properties so it can be recycled.
                    lp.height = originalHeight;
                    mView.setLayoutParams(lp);
                }
            });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                lp.height = (Integer) valueAnimator.getAnimatedValue();
                mView.setLayoutParams(lp);

            }
        });

        animator.start();


    }
}
