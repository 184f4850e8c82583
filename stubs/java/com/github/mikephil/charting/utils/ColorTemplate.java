// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** An opaque colour from a hex string such as "ff9100". */
    public static int rgb(String hex) {
        // Here "ff9100" must come without "#", while the library removes any "#".
        return Color.parseColor("#" + hex);
    }
}
