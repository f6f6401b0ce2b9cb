/*
 * Keeps its own Matrix, current, and a zoom level measured against the fitted size. The first
 * touch copies the matrix the current scale type produced and switches to MATRIX, so zoom 1 is the
 * fitted image. Each event goes to the ScaleGestureDetector, whose onScale calls zoomBy, while
 * one-finger moves translate. Both paths end in keepInView, which shifts the matrix back into
 * bounds and assigns it as the image matrix.
 */
package com.dalteza.fusionapplication.customview

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that pinches to zoom, between its fitted size and [MAX_ZOOM] times that, and drags to
 * pan. The image never leaves the view: an image narrower (or shorter) than the view stays centred,
 * a larger one keeps its edges at or beyond the view's.
 */
class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs), View.OnTouchListener {

    companion object {
        /**
         * The upper bound for zoom, as a multiple of the fitted size.
         */
        const val MAX_ZOOM = 4f
    }

    private val current = Matrix()
    /**
     * 1 means the size the image had when the matrix was captured on the first touch.
     */
    private var zoom = 1f
    private val last = PointF()
    /**
     * True from the first finger down until a second finger lands or the gesture ends. While
     * false, moves are ignored.
     */
    private var dragging = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // With no drawable there is nothing to move, and returning false leaves the touch
        // unconsumed.
        if (drawable == null) return false
        if (scaleType != ScaleType.MATRIX) {
            // The matrix is captured before the scale type changes, so the fitted position carries
            // over. This runs only once.
            current.set(imageMatrix)
            zoom = 1f
            scaleType = ScaleType.MATRIX
            imageMatrix = current
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                last.set(event.x, event.y)
                dragging = true
            }
            // Pans only with one finger and no pinch in progress.
            MotionEvent.ACTION_MOVE -> if (dragging && !scaleDetector.isInProgress && event.pointerCount == 1) {
                current.postTranslate(event.x - last.x, event.y - last.y)
                // Storing the new point makes each move a delta from the previous event, not from
                // ACTION_DOWN.
                last.set(event.x, event.y)
                keepInView()
            }
            // A second finger stops dragging until the next ACTION_DOWN, so lifting back to one
            // finger after a pinch does not pan.
            MotionEvent.ACTION_POINTER_DOWN -> dragging = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }

    private fun zoomBy(factor: Float, focusX: Float, focusY: Float) {
        // Clamped to the range: at zoom 3.5, a factor of 1.5 targets 5.25, which is capped at 4,
        // so the step applied is 4/3.5, about 1.143.
        val target = (zoom * factor).coerceIn(1f, MAX_ZOOM)
        val applied = target / zoom
        zoom = target
        // Scaling about the focus point keeps the point between the fingers in place.
        current.postScale(applied, applied, focusX, focusY)
        keepInView()
    }

    private fun keepInView() {
        val image = drawable ?: return
        // The drawable's intrinsic rectangle is mapped through the matrix to find its on-screen
        // edges.
        val bounds = RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat())
        current.mapRect(bounds)
        current.postTranslate(
            shift(bounds.left, bounds.right, width.toFloat()),
            shift(bounds.top, bounds.bottom, height.toFloat())
        )
        imageMatrix = current
    }

    /**
     * Returns the offset for one axis. In a 400 px view, an image 300 wide starting at 50 gets
     * (400-300)/2-50 = 0. One 800 wide starting at 20 gets -20. One spanning -400 to 380 gets 20.
     */
    private fun shift(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2 - start
        start > 0 -> -start
        end < size -> size - end
        else -> 0f
    }
}
