// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.data;

public class BarData {
    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) { this.dataSet = dataSet; }

    public BarDataSet getDataSetByIndex(int index) { return index == 0 ? dataSet : null; }
}
