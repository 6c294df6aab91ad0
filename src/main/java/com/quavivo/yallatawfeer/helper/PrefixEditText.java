/*
 * An edit text that draws the String in its view tag as a fixed prefix before the typed text.
 * After the first measure, the left padding is widened by the prefix's pixel width, and each draw
 * paints the prefix in that gap.
 */
package com.quavivo.yallatawfeer.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.quavivo.yallatawfeer.R;

public class PrefixEditText extends AppCompatEditText {

    /**
     * -1 means the padding has not been adjusted yet. Afterwards this holds the compound left
     * padding at which the prefix is drawn.
     */
    float mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }
    private void calculatePrefix() {

        // This runs only once, because setPadding causes another measure and the sentinel stops
        // the width from being added twice. For example, a 30 px prefix with 16 px compound
        // padding gives padding 46 and a prefix at x = 16. The tag must be a String.
        if (mOriginalLeftPadding == -1) {
            String prefix = (String)getTag();
            float[] widths = new float[prefix.length()];
            getPaint().getTextWidths(prefix, widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding),
                    getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        String prefix = (String)getTag();
        Paint paint = getPaint();
        paint.setColor(getResources().getColor(R.color.primary_text));
        canvas.drawText(prefix, mOriginalLeftPadding,
                getLineBounds(0, null), paint);
    }
}
