/*
 * Shows text that folds to four lines, with a toggle below once it runs longer. setText and toggle
 * clicks set a relayout flag. The next onMeasure measures the full text to count its lines, then
 * limits the lines and shows the toggle as the state needs. The state is read from and written to
 * the caller's array by position.
 */
package com.torvifen.qcxg.util.CustomView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：超过 MAX_COLLAPSED_LINES 行时先折叠，下方“全文/收起”切换。
 * 列表中按 position 把折叠状态存进调用者的 SparseBooleanArray，行复用后保持
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mTv;
    private TextView mToggle;
    private boolean mCollapsed = true;
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        mTv.setTextColor(Color.parseColor("#333333"));
        addView(mTv);
        mToggle = new TextView(context);
        mToggle.setTextColor(Color.parseColor("#3366CC"));
        mToggle.setOnClickListener(this);
        addView(mToggle);
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // Positions not yet in the array start collapsed.
        mCollapsed = collapsedStatus.get(position, true);
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            // Before the first setText there is no array, so the change stays local.
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a text or state change, the line limit and toggle stay as last set.
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measures the full text first to learn its line count.
        mToggle.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Four lines or fewer: the full text shows and the toggle stays gone, whatever mCollapsed
        // says.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mToggle.setText(mCollapsed ? "全文" : "收起");
        mToggle.setVisibility(VISIBLE);
        // Second pass with the line limit and toggle in place; expanded text keeps all its lines.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
