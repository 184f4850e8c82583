// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /**
     * Ignored here, while the library stores it.
     */
    public void setPosition(XAxisPosition position) { }
}
