/*
 * Turns horizontal drags and flings on DrawingCachePager into page moves. A drag first asks
 * requestMove to prepare the neighbouring page, and scroll events are dropped while locked waits
 * for that to be drawn. Once PagePreDrawListener sets settling, the drag moves the child, or in
 * mode 1 the damped animOffset. On release, on a fling, or when the drag reaches a full width,
 * animateToPage completes or cancels the move. All state is reset at down and at up.
 */
package com.torvonix.android.calendartable.view;

import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import com.torvonix.android.calendartable.util.GestureListener;

final class PagerGestureListener extends GestureListener {
    final DrawingCachePager pager;
    /**
     * settling means the child has been placed for a move and follows the drag, and locked means a
     * requested move waits for the next draw. startDirection and startPage hold that move's
     * direction and the child's left. lastX and startOffset hold the previous distanceX and the
     * offset reached so far.
     */
    boolean settling = false;
    boolean locked = false;
    int startDirection = 0;
    int startPage = 0;
    private float lastX;
    private float startOffset;

    PagerGestureListener(DrawingCachePager pager) {
        this.pager = pager;
    }


    private void resetGestureState() {
        settling = false;
        locked = false;
        startDirection = 0;
        startPage = 0;
        lastX = 0;
        startOffset = 0;
    }

    @Override
    public final boolean onUp(MotionEvent e) {
        if (!pager.dragging) {
            resetGestureState();
            return false;
        }

        // A move requested in this gesture is not positioned yet, so the settle waits for the next
        // pre-draw.
        if (locked) {
            ViewTreeObserver observer = pager.getViewTreeObserver();
            observer.addOnPreDrawListener(new SettlePreDrawListener(this, observer));

        } else if (settling) {
            int direction = 0;
            if (pager.scroller.isFinished()) {
                if (pager.direction == 1) {
                    if (!pager.switchPending) {
                        if (pager.animOffset > 0) {
                            direction = -1;
                        } else if (pager.animOffset != 0) {
                            direction = 1;
                        }
                    }
                } else {
                    int page = pager.currentView.getLeft();
                    int width = pager.getWidth();
                    int widthHalf = width / 2;

                    // The switch completes only when the child covers more than half the width.
                    // With width 1000, left -400 gives -1, while left -600 gives 0 and sends the
                    // child back off screen. In mode 1 the sign of animOffset decides instead,
                    // unless the move is an overscroll.
                    if (page > -widthHalf && page < 0) {
                        direction = -1;
                    } else if (page > 0 && page < widthHalf) {
                        direction = 1;
                    }
                }

                pager.animateToPage(direction, -1);
            }
        }

        resetGestureState();
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        resetGestureState();
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are ignored while a settle runs or during an overscroll.
        if (!pager.dragging || pager.scrolling || pager.switchPending) return false;

        // ignore flings that are more vertical than horizontal
        if (Math.abs(velocityX) < Math.abs(velocityY)) return false;

        // A rightward fling, with positive velocityX, goes to the previous page. A move already
        // started in this gesture is reused; otherwise requestMove must return 1, so an overscroll
        // result of 2 does not fling.
        int direction = velocityX > 0? -1 : 1;
        if (startDirection != 0 || pager.requestMove(direction, true) == 1) {
            // check inconsistent directions
            if (startDirection != 0 && startDirection != direction) return false;
            // Clearing settling stops onScroll from moving the child during the settle.
            settling = false;

            // The next onLayout puts the child back at 0, so with a layout pending the animation
            // starts after that draw.
            if (pager.isLayoutRequested()) {
                pager.scrollWhenDrawn(direction);

            } else {
                pager.animateToPage(direction, -1);
            }

            return true;
        }

        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (pager.scrolling || pager.animatingBack) return true;
        if (!pager.dragging || locked) return true;
        // distanceX may change by at most 7 from the previous call, which limits the jump per
        // event.
        float maxDistance = 7.0f, distance = distanceX - lastX;
        if (Math.abs(distance) > maxDistance) {
            distanceX = lastX + (distance > 0? maxDistance : -maxDistance);
        }

        float offset = startOffset - distanceX;
        int currentOffset = (int) offset;
        if (currentOffset == 0) return true;

        // A positive offset pulls the content right and asks for the previous page.
        int direction = currentOffset > 0? -1 : 1;
        if (startDirection != direction) {
            // Only the first request in a gesture paints the cache. A change of direction keeps
            // the snapshot taken of the page shown before the gesture.
            int result = pager.requestMove(direction, startDirection == 0);
            if (result == 0) {
                settling = false;
                // No move is possible, so any offset already made is returned at once with zero
                // duration.
                if (startOffset != 0) {
                    pager.animateToPage(0, 0);
                }

                return true;
            }

            pager.switchPending = result == 2;
        }

        if (settling) {
            if (pager.direction == 1) {
                // In mode 1 the child stays put and the drag only changes animOffset through
                // dampen. A step that would reach a full width ends the drag below.
                int dampen = pager.dampen((int) startOffset, -(int) distanceX);
                if (Math.abs(dampen) < pager.getWidth()) {
                    if (dampen != startOffset) {
                        startOffset = dampen;
                        pager.invalidate();
                    }

                    pager.animOffset = (int) startOffset;
                    lastX = distanceX;
                    return true;
                }
            } else {
                if (Math.abs(currentOffset) < pager.getWidth()) {
                    startOffset = offset;
                    lastX = distanceX;
                    // The child follows the drag from the left it got when the move was placed.
                    pager.offsetPage(startPage + currentOffset);
                    pager.invalidate();
                    pager.notifyScroll();
                    return true;
                }
            }

            // The drag has reached a full width, so it settles as on release.
            int toDirection = 0;
            if (pager.scroller.isFinished()) {
                if (pager.direction == 1) {
                    if (!pager.switchPending) {
                        if (pager.animOffset > 0) {
                            toDirection = -1;
                        } else if (pager.animOffset != 0) {
                            toDirection = 1;
                        }
                    }
                } else {
                    int page = pager.currentView.getLeft();
                    int width = pager.getWidth();
                    int widthHalf = width / 2;

                    if (page > -widthHalf && page < 0) {
                        toDirection = -1;
                    } else if (page > 0 && page < widthHalf) {
                        toDirection = 1;
                    }
                }

                pager.animateToPage(toDirection, -1);
            }
        }

        return true;
    }



}
