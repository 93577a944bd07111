/*
 * A vertical RecyclerView that gives its first three adapter positions special roles: how far
 * position 1 has scrolled decides where touches start to be handled and when a separate handle
 * view is drawn. A scroll listener keeps mHandleTop at position 1's bottom edge.
 * dispatchTouchEvent passes through touches above that line unless a gesture is already under way.
 * draw paints a white background from position 2's top downward before the children draw, and
 * dispatchDraw paints the handle over them once position 1 has scrolled out. When the height
 * changes, the handle is re-measured and a NewListRecyclerViewAdapter is told the new size, and
 * the first layout with more than three items jumps to position 1.
 */
package com.melrorel.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.melrorel.adapters.mapwithlistpackages.NewListRecyclerViewAdapter
import com.melrorel.utils.ChangeHeightPositionInterface
import kotlin.math.min

class DreamMapRecycler : RecyclerView {

    /**
     * The handle is not added as a child; this class measures, lays out and draws it itself in
     * onMeasure, onLayout, setHandleView and dispatchDraw.
     */
    private var mHandleView: View? = null
    /**
     * Y coordinate in this view above which touches pass through; HomeItemScrollListener keeps it
     * updated.
     */
    private var mHandleTop = 0
    /**
     * 20dp in pixels, computed on first use; for example, 40 px at density 2.0.
     */
    private val mHandleHeight by lazy { resources.displayMetrics.density.times(20).toInt() }
    /**
     * 100dp in pixels, added by getListTop; for example, 300 px at density 3.0.
     */
    private val mRecyclerTopMargin by lazy { resources.displayMetrics.density.times(100).toInt() }
    private var mChangeHeightPositionInterface: ChangeHeightPositionInterface? = null

    /**
     * Set once the superclass accepts an event, so later events of the same gesture are still
     * dispatched even when they are above mHandleTop.
     */
    private var mIsScrolling = false
    private var mShouldCancelTouch = false

    private val mHomeItemScrollListener : HomeItemScrollListener = HomeItemScrollListener()
    /**
     * Makes the jump to position 1 in onLayout happen only once for each view instance.
     */
    private var mPositionUpdatedAfterAddingItems = false

    private val mBgPaint: Paint

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        addOnScrollListener(mHomeItemScrollListener)
        // background paint
        mBgPaint = Paint()
        mBgPaint.color = Color.WHITE
        mBgPaint.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Read before super.onMeasure overwrites measuredHeight, so the follow-up work runs only
        // when the height actually changes, such as going from 0 to 1600 on the first pass.
        val previousHeight = measuredHeight

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if(previousHeight != measuredHeight){
            (adapter as? NewListRecyclerViewAdapter)?.refreshTopItem(measuredHeight, mHandleHeight, measuredHeight)
            // The handle takes the incoming width spec and exactly mHandleHeight pixels of height.
            mHandleView?.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(mHandleHeight, MeasureSpec.EXACTLY)
            )
            scrollToFirstPositionIfNeeded()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        mHandleView?.layout(l, 0, r, mHandleHeight)
        val layoutManager = layoutManager as? LinearLayoutManager
        layoutManager?.let {
            // Posting defers the scroll until after this layout pass has returned.
            if (it.itemCount >3 && !mPositionUpdatedAfterAddingItems) {
                mPositionUpdatedAfterAddingItems = true
                postDelayed({
                    scrollToPosition(1)
                },100)
            }
        }
    }

    /**
     * After a height change, moves past position 0 if it is the first row showing.
     */
    private fun scrollToFirstPositionIfNeeded() {
        (layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                scrollToPosition(1)
            }
        }
    }

    /**
     * Unlike scrollToPosition, this puts position 1's top exactly at the list's top edge.
     */
    fun scrollToFirstPosition() {
        (layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            layoutManager.scrollToPositionWithOffset(1, 0)
        }
    }

    fun setHandleView(handleView: View) {
        mHandleView = handleView
        // Once measured, the handle is laid out right away; before that, onLayout lays it out.
        if(mHandleView!=null && measuredWidth>0)
            mHandleView?.layout(0,0,measuredWidth,mHandleHeight)

    }
    fun setChangeHeightPositionInterface(listener: ChangeHeightPositionInterface) {
        mChangeHeightPositionInterface = listener
    }

    /**
     * If the first visible position is 0, 1 or 2, returns position 2's bottom plus
     * mRecyclerTopMargin, counting a missing view's bottom as 0: a bottom of 800 with a margin of
     * 300 gives 1100. In all other cases, including another layout manager or a thrown exception,
     * it returns the margin alone.
     */
    fun getListTop(): Int {
        var top = -2
        try {
            val linearLayoutManager = layoutManager as? LinearLayoutManager
            if (linearLayoutManager != null) {
                if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                    val view = linearLayoutManager.findViewByPosition(2)
                    top = view?.bottom ?: 0
                    top += mRecyclerTopMargin
                } else if (linearLayoutManager.findFirstVisibleItemPosition() == 1) {
                    val view = linearLayoutManager.findViewByPosition(2)
                    top = view?.bottom ?: 0
                    top += mRecyclerTopMargin
                } else if (linearLayoutManager.findFirstVisibleItemPosition() == 2) {
                    val view = linearLayoutManager.findViewByPosition(2)
                    top = view?.bottom ?: 0
                    top += mRecyclerTopMargin
                }
                else{
                    top = mRecyclerTopMargin
                }
            }else {
                top = mRecyclerTopMargin
            }
        }catch (ex: Exception) {
            top = mRecyclerTopMargin
        }
        return top
    }
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without dispatching lets the event reach views behind this one; a null
        // event counts as y 0.
        if ((ev?.y ?: 0f) < mHandleTop && !mIsScrolling) {
            mShouldCancelTouch = false
            return false
        } else if (mShouldCancelTouch) {
            mShouldCancelTouch = false
            ev?.action = MotionEvent.ACTION_CANCEL
        }

        val dispatch = super.dispatchTouchEvent(ev)
        if (dispatch) mIsScrolling = true
        // UP or CANCEL ends the gesture, so the next touch that starts above mHandleTop passes
        // through again.
        if (ev != null && ev.action == MotionEvent.ACTION_UP || ev != null && ev.action == MotionEvent.ACTION_CANCEL) mIsScrolling = false

        return dispatch
    }


    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        val layoutManager = layoutManager as? LinearLayoutManager

        layoutManager?.let {
            val firstVisibleItemPos = it.findFirstVisibleItemPosition()

            // For position 1 with a height of 300, a top of -350 shows the handle and a top of
            // -200 hides it; with fewer than two items it is never shown.
            val isVisible = when {
                firstVisibleItemPos > 1 -> true
                it.itemCount < 2          -> false
                firstVisibleItemPos != 1  -> false
                else                      -> {
                    val view: View? = it.findViewByPosition(1)
                    view != null && -view.top > view.measuredHeight
                }
            }
            val handle = mHandleView
            // Drawn after super.dispatchDraw, so it paints over the children.
            if (handle != null && isVisible) drawChild(canvas, handle, drawingTime)
        }
    }

    override fun draw(c: Canvas?) {

        val layoutManager = layoutManager as? LinearLayoutManager
        layoutManager?.let {
            // With position 0 or 1 first, the white starts at position 2's top, or at the view
            // height if that view is not laid out, whichever is smaller. For a height of 1600 and
            // a top of 900, the area from 900 to 1600 is filled and the area above is left
            // unpainted.
            val mapItemBottom = if(it.findFirstVisibleItemPosition() < 2) {
                val recyclerHeight = measuredHeight
                val view = it.findViewByPosition(2)
                val itemTop = view?.top?: recyclerHeight
                min(recyclerHeight, itemTop)
            } else 0

            c?.drawRect(0f, mapItemBottom.toFloat(), measuredWidth.toFloat(), measuredHeight.toFloat(), mBgPaint)

            // The background is painted first so the children paint over it; this call sits inside
            // the let, so it runs only with a LinearLayoutManager.
            super.draw(c)

        }
    }


    private class HomeItemScrollListener : OnScrollListener() {

        private var mForcedAnimation: Boolean = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
            val dreamMapRecycler = recyclerView as? DreamMapRecycler
            layoutManager?.let {
                val items = it.itemCount
                // With fewer than two items, mHandleTop keeps its last value.
                if (items < 2) return

                val pos = it.findFirstVisibleItemPosition()
                if (pos == NO_POSITION) {

                    // With nothing visible, the line moves to the bottom, so every touch that
                    // starts when no gesture is under way passes through.
                    dreamMapRecycler?.mHandleTop = recyclerView.measuredHeight

                } else {
                    dreamMapRecycler?.let {
                        it.mHandleTop = when(pos) {
                            // For positions 0 and 1, the line is position 1's bottom edge, or 0 if
                            // that view is not laid out; past that, it is 0, so every touch is
                            // dispatched.
                            0, 1 -> with (layoutManager?.findViewByPosition(1)) { this?.run { top + height } ?: 0 }
                            else -> 0
                        }
                    }

                }
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Starting a drag clears mForcedAnimation; settling returns without other work.
            if(newState == SCROLL_STATE_DRAGGING){
                mForcedAnimation = false
                return
            }
            if(newState == SCROLL_STATE_SETTLING){
                return
            }
            if (mForcedAnimation) return
            val layoutManager = recyclerView.layoutManager as? SnappingLinearLayoutManager
        }
    }

    /**
     * Smooth scrolls end with the target's top aligned to the list's top, rather than at whichever
     * edge is nearest.
     */
    class SnappingLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean)
        : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: State?, position: Int) {
            val topSnapping = TopSnappedSmoothScroller(recyclerView.context)
            topSnapping.targetPosition = position
            startSmoothScroll(topSnapping)
        }

        private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {

            override fun getVerticalSnapPreference() = SNAP_TO_START

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                // Delegates to the outer manager, which tells the scroller whether the target lies
                // above or below.
                return this@SnappingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)
            }
        }
    }
}
