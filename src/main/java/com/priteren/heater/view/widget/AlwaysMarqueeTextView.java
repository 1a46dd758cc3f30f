/*
 * Every constructor passes its arguments straight to TextView. The one override makes any focus
 * check, including the one TextView's marquee scrolling depends on, see a focused view whatever
 * the real focus state.
 */
package com.priteren.heater.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports itself as focused, so a marquee keeps scrolling.
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
