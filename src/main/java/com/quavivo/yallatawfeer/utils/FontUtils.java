package com.quavivo.yallatawfeer.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the assets folder once and keeps them, since views ask for them on
 * every bind.
 */
public class FontUtils {

    private static final HashMap<String, Typeface> fontCache = new HashMap<>();

    /**
     * Returns the typeface of assets/fileName, or null when it cannot be loaded.
     */
    public static Typeface getFontFromAssets(String fileName, Context context) {
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(fileName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                } catch (Exception e) {
                    return null;
                }
                fontCache.put(fileName, typeface);
            }
            return typeface;
        }
    }
}
