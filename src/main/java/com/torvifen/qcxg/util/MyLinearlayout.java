/*
 * Reports soft-keyboard changes by watching its own height. After the first layout, each height
 * change calls the registered listener with true when the view got shorter and false when it got
 * taller.
 */
package com.torvifen.qcxg.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvifen.qcxg.interfaces.IKeyBoardChangeListener;

/**
 * 根布局：高度变小视为软键盘弹出，变大视为收起，并通知监听者
 */
public class MyLinearlayout extends LinearLayout {
    private IKeyBoardChangeListener listener;

    public MyLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKerBoardChangeLitener(IKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is no keyboard change.
        if (listener != null && oldh != 0 && h != oldh) {
            // Only the direction counts, not the amount; for example 1800 to 1100 passes true.
            listener.keyBoardStateChange(h < oldh);
        }
    }
}
