/*
 * A GridView whose layout height is WRAP_CONTENT measures with a huge AT_MOST height, so it
 * reports the full height of all its rows.
 */
package com.quavivo.yallatawfeer.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The value is shifted by 2 because MeasureSpec keeps its mode in the top two bits, so
            // the size must fit the remaining 30.
            h = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        } else {
            h = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, h);
    }
}
