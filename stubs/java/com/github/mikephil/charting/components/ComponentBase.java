// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.components;

public class ComponentBase {
    /**
     * Ignored here, while the library stores the flag.
     */
    public void setEnabled(boolean enabled) { }
}
