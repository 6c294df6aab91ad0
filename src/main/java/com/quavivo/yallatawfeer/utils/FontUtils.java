package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads typefaces from the assets folder.
 */
public class FontUtils {

    /**
     * Returns the typeface of assets/fileName, or null when it cannot be loaded.
     */
    public static Typeface getFontFromAssets(String fileName, Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), fileName);
        } catch (Exception e) {
            return null;
        }
    }
}
