/*
 * Shows a vertical picker: seven item views (the current item and three on each side) sit in an
 * unattached LinearLayout. That layout is measured to the view's width and drawn shifted, so the
 * current item lands in a centre band marked by two lines. Drags go straight to doScroll, which
 * turns pixels into a current item plus a sub-item offset. Flings and snaps run through the
 * Scroller, and computeScroll feeds its positions back into doScroll. Each change of current item
 * rebuilds the views and notifies the listeners in the order they were added.
 */
package com.torvifen.qcxg.page.base.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.torvifen.qcxg.page.base.common.wheeladapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It draws the adapter's item views around the current item (empty items
 * beyond both ends), scrolls by drag and fling, settles on the item nearest the centre and tells
 * the changing listeners whenever the current item changes.
 */
public class WheelView extends View {

    /**
     * Rows the view asks height for; buildItems adds one more row beyond each end, so rows
     * scrolling in already exist.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * Pixels the items are moved down from their resting place, always less than one item.
     */
    private int scrollingOffset = 0;
    /**
     * Total height of the built rows divided by their count; zero before any rows are built, which
     * onDraw and doScroll check.
     */
    private int itemHeight = 0;
    /**
     * Holds the item views from currentItem - VISIBLE_ITEMS / 2 - 1 to currentItem +
     * VISIBLE_ITEMS / 2 + 1; it is measured and drawn by this view, never attached.
     */
    private LinearLayout itemsLayout;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        linePaint.setColor(0xff999999);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The limits are nearly unbounded; doScroll, not the Scroller, stops the wheel at
                // its first and last item.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * An unchanged index does nothing; otherwise the rows are rebuilt before the listeners get the
     * old and new index.
     */
    private void changeItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void buildItems() {
        if (viewAdapter == null) {
            return;
        }
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        // There are always seven positions, so child 3 is the current item, as onDraw assumes;
        // positions outside the adapter get empty views.
        for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
            if (i >= 0 && i < viewAdapter.getItemsCount()) {
                itemsLayout.addView(viewAdapter.getItem(i, null, itemsLayout));
            } else {
                itemsLayout.addView(viewAdapter.getEmptyItem(null, itemsLayout));
            }
        }
        layoutItems(getWidth());
    }

    private void layoutItems(int width) {
        // A width of 0 means none is known yet, so the rows take their natural width; the height
        // is always the rows' own.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        itemHeight = itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemsLayout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        layoutItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec));
        setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (itemsLayout != null) {
            layoutItems(right - left);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemsLayout == null || itemHeight == 0) {
            return;
        }
        // Example: height 250 and itemHeight 50 give 100; the shift is 100 - 3 × 50 + offset, so
        // at offset 0 child 0 is drawn at -50 and child 3 at 100.
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        canvas.translate(0, centerTop - (VISIBLE_ITEMS / 2 + 1) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels; lastTouchY moves by the same amount, so the dropped
                // fraction carries into the next move.
                int delta = (int) (event.getY() - lastTouchY);
                lastTouchY += delta;
                doScroll(delta);
                break;
        }
        // Runs before the up check, so a fling started by this up is already running and the snap
        // waits for computeScroll.
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels; whole items passed change the current item. The wheel
     * stops at its first and last item.
     */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Division truncates toward zero. Example: itemHeight 50, currentItem 5, offset 0: delta
        // 120 gives pos 3 and offset 20; delta -70 gives pos 6 and offset -20. Dragging down
        // lowers the index.
        int pos = currentItem - scrollingOffset / itemHeight;
        int offset = scrollingOffset % itemHeight;
        // Reaching before item 0, or showing space above it, pins the wheel on item 0 at offset 0;
        // the next test mirrors this at the last item.
        if (pos < 0 || pos == 0 && offset > 0) {
            pos = 0;
            offset = 0;
        }
        if (pos > count - 1 || pos == count - 1 && offset < 0) {
            pos = count - 1;
            offset = 0;
        }
        scrollingOffset = offset;
        changeItem(pos);
        invalidate();
    }

    /**
     * Scrolls the rest of the way to the item nearest the centre.
     */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        int delta = -scrollingOffset;
        // Past half a row it snaps forward instead of back. Example: itemHeight 50 and offset 30
        // give delta 20, which doScroll turns into the previous item at offset 0; offset 20 gives
        // delta -20.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            delta += scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, delta, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // A finished fling is followed by a snap; a finished snap leaves offset 0, so justify
            // returns and the chain stops.
            if (scroller.isFinished()) {
                justify();
            } else {
                invalidate();
            }
        }
    }
}
