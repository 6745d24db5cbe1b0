/*
 * Extends Gallery so a fling moves by half the view width, and lets the selected ImageView be
 * dragged and pinch-zoomed in place through its image matrix. onTouchEvent runs a small state
 * machine on mode: down captures the selected ImageView and enters DRAG, a second finger enters
 * ZOOM, lifting one finger enters POINTERUP and limits the scale to between 1 and 2 times the
 * original, and up returns to NONE. During a drag, movement either scrolls the Gallery until the
 * image view lines up with viewRect or pans the image inside it. currRectF holds the image's
 * current bounds and is refreshed by updatebounds after every matrix change. origMatrix and
 * origRectF keep the state init records the first time an image is touched. A release with little
 * movement that did not follow a pinch fires the single-tap listener.
 */
package com.taobao.etaoshopping.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 慢慢滚动的Gallery
 * 
 */
public class SlowGallery extends Gallery {

    /**
     * One of NONE, DRAG, ZOOM or POINTERUP; it picks how ACTION_MOVE is handled.
     */
    private int mode = NONE;

    private Matrix currMatrix = new Matrix();
    private Matrix origMatrix = new Matrix();
    private RectF currRectF = new RectF();
    private RectF origRectF = new RectF();
    /**
     * The image view's local visible rectangle, captured in init; every pan and zoom bound is
     * checked against it.
     */
    private Rect viewRect = new Rect();
    private float[] values = new float[9];
    /**
     * Intrinsic drawable size, 0 when there is no drawable; updatebounds scales it to compute
     * currRectF.
     */
    private int drawableHeight = 0;
    private int drawableWidth = 0;

    /**
     * Only replaced when the selected view is an ImageView, so a later touch on a different view
     * reuses the previous image.
     */
    private ImageView touchView;
    /**
     * Where the gesture began, used only for single-tap detection; moving holds the last position
     * for per-move deltas.
     */
    private PointF startPoint = new PointF();
    private PointF moving = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance at the previous zoom step; each step scales by the ratio to the new
     * distance.
     */
    private float oldDist = 1f;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    static final int POINTERUP = 3;

    public SlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    private OnSingleTapListener mOnSingleTapListener;

    public void setOnSingleTapListener(OnSingleTapListener l) {
        mOnSingleTapListener = l;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling of any speed becomes a scroll of half the width against its direction: with
        // width 480, a rightward fling (velocityX > 0) scrolls by -240 and a leftward one by 240.
        super.onScroll(e1, e2, velocityX > 0 ? -getWidth() / 2 : getWidth() / 2, 0);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touched = false;
        // Masking drops the pointer index, so multi-touch down and up events match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                View v = getSelectedView();
                if (v instanceof ImageView) {
                    touchView = (ImageView) v;
                }

                if (touchView != null) {
                    // On the first touch of an image, its current matrix is recorded as the
                    // original before the scale type switches to MATRIX; later touches just reload
                    // the view's current matrix into currMatrix and currRectF.
                    if (!ImageView.ScaleType.MATRIX.equals(touchView.getScaleType())) {
                        init(touchView);
                        touchView.setScaleType(ImageView.ScaleType.MATRIX);
                    } else {
                        currMatrix.set(touchView.getImageMatrix());
                        updatebounds(currMatrix);
                    }
                    startPoint.set(event.getX(), event.getY());
                    moving.set(event.getX(), event.getY());
                    mode = DRAG;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                moving.set(event.getX(), event.getY());
                mode = POINTERUP;
                // Scale relative to the original width: at original width 200, a current width of
                // 150 resets to the original matrix, 300 (1.5) is kept, and 500 (2.5) is scaled by
                // 0.8 about mid back to 2.0.
                float sc = currRectF.width() / origRectF.width();
                if (sc < 1.0f) {
                    currMatrix.set(origMatrix);
                    touchView.setImageMatrix(currMatrix);
                    updatebounds(currMatrix);
                } else if (sc > 2.0f) {
                    currMatrix.postScale(2.0f / sc, 2.0f / sc, mid.x, mid.y);
                    touchView.setImageMatrix(currMatrix);
                    updatebounds(currMatrix);
                }
                return true;

            case MotionEvent.ACTION_UP:
                // A tap needs movement of at most 10 px on each axis and no finger lifted during
                // the gesture, so releasing after a pinch never counts as a tap.
                if (mOnSingleTapListener != null && POINTERUP != mode) {
                    float distanceX = event.getX() - startPoint.x;
                    float distanceY = event.getY() - startPoint.y;

                    if (10 >= Math.abs(distanceX) && 10 >= Math.abs(distanceY)) {
                        mOnSingleTapListener.onSingleTap();
                    }
                }

                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom starts only when the image view's left is at or before viewRect.left and
                // its right at or after viewRect.right.
                if (touchView != null && touchView.getLeft() <= viewRect.left
                        && touchView.getRight() >= viewRect.right) {
                    oldDist = spacing(event);
                    mode = ZOOM;

                    // With fingers 10 px apart or closer, the previous mid point is kept as the
                    // pivot.
                    if (oldDist > 10f) {
                        midPoint(mid, event);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float disX = event.getX() - moving.x;
                    float disY = event.getY() - moving.y;
                    moving.set(event.getX(), event.getY());
                    touched = false;
                    int view_left = touchView.getLeft();
                    int view_right = touchView.getRight();

                    // gallery v.s. imageview
                    if (view_left > viewRect.left) {
                        if (view_left + disX < viewRect.left) {
                            disX -= viewRect.left - view_left;
                            super.onScroll(null, null, view_left - viewRect.left, 0);
                        } else {
                            return super.onTouchEvent(event);
                        }
                    }
                    if (view_right < viewRect.right) {
                        if (view_right + disX > viewRect.right) {
                            disX -= viewRect.right - view_right;
                            super.onScroll(null, null, view_right - viewRect.right, 0);
                        } else {
                            return super.onTouchEvent(event);
                        }
                    }

                    // imageview left & right
                    if (((currRectF.left < viewRect.left && disX >= 0) || (currRectF.right > viewRect.right && disX <= 0))) {
                        if (currRectF.left + disX > viewRect.left) {
                            disX = viewRect.left - currRectF.left;
                        } else if (currRectF.right + disX < viewRect.right) {
                            disX = viewRect.right - currRectF.right;
                        }
                        currMatrix.postTranslate(disX, 0);
                        touched = true;
                    }

                    // imageview top & bottom
                    if (currRectF.top < viewRect.top && disY >= 0
                            || currRectF.bottom > viewRect.bottom && disY <= 0) {
                        if (currRectF.top + disY > viewRect.top) {
                            disY = viewRect.top - currRectF.top;
                        } else if (currRectF.bottom + disY < viewRect.bottom) {
                            disY = viewRect.bottom - currRectF.bottom;
                        }
                        currMatrix.postTranslate(0, disY);
                    }

                    touchView.setImageMatrix(currMatrix);
                    updatebounds(currMatrix);

                    // With no horizontal image pan, the event also goes to the Gallery so it can
                    // scroll between items.
                    if (!touched) {
                        touched = super.onTouchEvent(event);
                    }
                    return touched;

                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Steps with fingers 10 px apart or closer are skipped, and oldDist is not
                    // updated.
                    if (newDist > 10f) {
                        float scale = newDist / oldDist;
                        oldDist = newDist;

                        if (1.0f > scale) {
                            // When shrinking, the pivot moves to viewRect's center or to an edge
                            // the image already sits inside, so the image shrinks toward that side
                            // instead of opening a gap on the overflowing side; growing always
                            // pivots on mid.
                            float SCX = mid.x;
                            float SCY = mid.y;

                            if (currRectF.left >= viewRect.left
                                    && currRectF.right <= viewRect.right) {
                                SCX = viewRect.exactCenterX();
                            } else if (currRectF.left >= viewRect.left) {
                                SCX = viewRect.left;
                            } else if (currRectF.right <= viewRect.right) {
                                SCX = viewRect.right;
                            }

                            if (currRectF.top >= viewRect.top
                                    && currRectF.bottom <= viewRect.bottom) {
                                SCY = viewRect.exactCenterY();
                            } else if (currRectF.top >= viewRect.top) {
                                SCY = viewRect.top;
                            } else if (currRectF.bottom <= viewRect.bottom) {
                                SCY = viewRect.bottom;
                            }

                            currMatrix.postScale(scale, scale, SCX, SCY);

                        } else {
                            currMatrix.postScale(scale, scale, mid.x, mid.y);
                        }

                        touchView.setImageMatrix(currMatrix);
                        updatebounds(currMatrix);
                    }
                    return true;
                } else if (mode == POINTERUP) {
                    return true;
                }
                break;

            default:
                break;
        }
        touched = super.onTouchEvent(event);
        return touched;
    }

    /**
     * 两点的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called from the two-finger paths.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void updatebounds(Matrix matrix) {
        // Only the translate entries (2 and 5) and the x scale (0) are read, and the x scale is
        // applied to both width and height, so bounds are right only for uniform scaling without
        // rotation.
        matrix.getValues(values);
        currRectF.left = values[2];
        currRectF.top = values[5];
        currRectF.right = currRectF.left + drawableWidth * values[0];
        currRectF.bottom = currRectF.top + drawableHeight * values[0];
    }

    private void init(ImageView view) {
        // Runs once per image, the first time it is touched, so viewRect and the original matrix
        // and bounds stay fixed from then on.
        view.getLocalVisibleRect(viewRect);
        Drawable d = view.getDrawable();
        drawableHeight = d == null ? 0 : d.getIntrinsicHeight();
        drawableWidth = d == null ? 0 : d.getIntrinsicWidth();
        currMatrix.set(view.getImageMatrix());
        updatebounds(currMatrix);
        origRectF.set(currRectF);
        origMatrix.set(currMatrix);
    }
}
