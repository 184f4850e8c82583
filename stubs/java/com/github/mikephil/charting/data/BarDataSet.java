// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;

    public BarDataSet(List<BarEntry> entries, String label) { this.entries = entries; }

    /**
     * Colours and the value-drawing flag are dropped here, while the library keeps them.
     */
    public void setColors(int... colors) { }
    public void setDrawValues(boolean enabled) { }
    public int getEntryCount() { return entries.size(); }
    public BarEntry getEntryForIndex(int index) { return entries.get(index); }
}
