/*
 * Extends the platform TextView with a font taken from assets, defaulting to the lato_regular
 * string. When inflated from XML outside the layout editor, init reads the first Generic
 * attribute, setCustomTypeface resolves it to a font name or that default, and the Typeface from
 * FontUtils replaces the current one.
 */
package com.quavivo.yallatawfeer.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavivo.yallatawfeer.R;
import com.quavivo.yallatawfeer.utils.FontUtils;

/**
 * TextView supporting lato_regular
 */
public class TextViewNormal extends android.widget.TextView {

    /**
     * Create a new TextView
     */
    public TextViewNormal(Context context) {
	super(context);
	// With no attributes from code, init returns before touching the font.
	init(null, 0);
    }

    /**
     * Create a new TextView
     */
    public TextViewNormal(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(attrs, 0);
    }

    /**
     * Create a new TextView
     */
    public TextViewNormal(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init(attrs, defStyle);
    }

    /**
     * Nothing happens in the layout editor or without attributes; the TypedArray is recycled after
     * use.
     */
    private void init(AttributeSet attrs, int defStyle) {
	if (isInEditMode()) {
	    // don't do anything in the rendering tool
	    return;
	}
	if (attrs == null) {
	    return;
	}
	// Load attributes
	final TypedArray a = getContext().obtainStyledAttributes(attrs,
		R.styleable.Generic, defStyle, 0);
	setCustomTypeface(a);
	a.recycle();
    }

    private void setCustomTypeface(TypedArray a) {

	// A value of -1 means no resource reference was given, so the attribute's literal text is
	// taken.
	final int attr = a.getResourceId(0, -1);
	final String typefaceValue;
	if (attr < 0) {
	    // use direct value
	    typefaceValue = a.getString(0);
	} else {
	    // use resource id
	    typefaceValue = getContext().getString(attr);
	}
	String ttfName = null;
	if (TextUtils.isEmpty(typefaceValue)) {
	    ttfName = getContext().getString(R.string.lato_regular);
	} else {
	    ttfName = typefaceValue;
	}
	// An empty lato_regular string leaves the font unchanged.
	if (TextUtils.isEmpty(ttfName)) {
	    return;
	}
	final Typeface customTf = FontUtils.getFontFromAssets(ttfName,
		getContext());
	// The typeface is only replaced when FontUtils returns a non-null Typeface.
	if (customTf == null) {
	    return;
	}
	setTypeface(customTf);
    }

}
