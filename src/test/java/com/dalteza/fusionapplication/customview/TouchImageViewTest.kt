/*
 * Feeds synthetic MotionEvents straight into TouchImageView's onTouch and reads its image matrix
 * back to check the zoom limits and the pan bounds. Each test starts from a 2000 x 1000 drawable
 * laid out in a 1000 x 1000 view. pinch and drag each build a full gesture (down, moves, up).
 * touch hands every event to the view and then recycles it. All event times are offsets from the
 * shared start, so every gesture's moves come after its down.
 */
package com.dalteza.fusionapplication.customview

import android.graphics.Matrix
import android.graphics.drawable.ShapeDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TouchImageViewTest {

    private val view = TouchImageView(ApplicationProvider.getApplicationContext()).apply {
        // A 2000 x 1000 image in a 1000 x 1000 view fits at half size: 1000 x 500, centred vertically.
        setImageDrawable(ShapeDrawable().apply {
            intrinsicWidth = 2000
            intrinsicHeight = 1000
        })
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        layout(0, 0, 1000, 1000)
    }
    /**
     * The down time shared by every synthetic event. Event times add small offsets to it, from 10
     * to 40 ms.
     */
    private val start = SystemClock.uptimeMillis()

    @Test
    fun zoomStopsAtFourTimesTheFittedSizeAndPanningKeepsTheEdgesOut() {
        // A spread from span 200 to 900 asks for 4.5x, so even one pinch passes the cap. The
        // second pinch checks that the scale stays held at the cap.
        pinch(from = 200f, to = 900f)
        pinch(from = 200f, to = 900f)
        // 0.5 fitted scale times the largest zoom.
        assertEquals(2f, values()[Matrix.MSCALE_X], 0.001f)

        // The image is dragged far right and down. It is clamped so its left and top edges stay on
        // the view's, which leaves translation 0.
        drag(dx = 5000f, dy = 5000f)
        assertEquals(0f, values()[Matrix.MTRANS_X], 0.001f)
        assertEquals(0f, values()[Matrix.MTRANS_Y], 0.001f)
        // At scale 2 the image is 4000 x 2000, so the furthest pan is 1000 - 4000 = -3000 across
        // and 1000 - 2000 = -1000 down.
        drag(dx = -10000f, dy = -10000f)
        // 4000 x 2000 image: its right and bottom edges meet the view's.
        assertEquals(-3000f, values()[Matrix.MTRANS_X], 0.001f)
        assertEquals(-1000f, values()[Matrix.MTRANS_Y], 0.001f)
    }

    @Test
    fun zoomingOutStopsAtTheFittedSizeCentred() {
        // There is one pinch in (ratio 4.5) and then two pinches out (ratio 200 / 900 each). The
        // second pinch out would drop below the fitted size, so it is clamped there.
        pinch(from = 200f, to = 900f)
        pinch(from = 900f, to = 200f)
        pinch(from = 900f, to = 200f)
        assertEquals(0.5f, values()[Matrix.MSCALE_X], 0.001f)
        assertEquals(0f, values()[Matrix.MTRANS_X], 0.001f)
        // At the fitted 0.5 scale the image is 1000 x 500, centred vertically: (1000 - 500) / 2 =
        // 250.
        assertEquals(250f, values()[Matrix.MTRANS_Y], 0.001f)
    }

    private fun values() = FloatArray(9).also { view.imageMatrix.getValues(it) }

    private fun drag(dx: Float, dy: Float) {
        touch(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        touch(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, 500f + dx, 500f + dy, 0))
        touch(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, 500f + dx, 500f + dy, 0))
    }

    /** Two fingers on a horizontal line through the centre, moving from span [from] to span [to]. */
    private fun pinch(from: Float, to: Float) {
        touch(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 500f - from / 2, 500f, 0))
        // The second pointer goes down as index 1, encoded in the action's pointer-index bits.
        touch(twoFingers(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), from, 10))
        // Four moves step the span linearly. From 200 to 900 they give 375, 550, 725 and 900, at
        // times 21 to 24 ms.
        for (step in 1..4) touch(twoFingers(MotionEvent.ACTION_MOVE, from + (to - from) * step / 4, 20L + step))
        touch(twoFingers(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), to, 30))
        // After pointer 1 lifts, only the first finger remains, and it goes up at its last
        // position.
        touch(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, 500f - to / 2, 500f, 0))
    }

    private fun twoFingers(action: Int, span: Float, time: Long): MotionEvent {
        val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(2) {
            MotionEvent.PointerCoords().apply {
                // The fingers sit symmetrically about x = 500, so the span equals the distance
                // between them and the focus stays at the view centre.
                x = if (it == 0) 500f - span / 2 else 500f + span / 2
                y = 500f
                pressure = 1f
                size = 1f
            }
        }
        return MotionEvent.obtain(start, start + time, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    private fun touch(event: MotionEvent) {
        view.onTouch(view, event)
        // Each event is recycled right after onTouch returns, so no event is reused across calls.
        event.recycle()
    }
}
