// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }
    public IAxisValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * Both settings are dropped here, while the library keeps them.
     */
    public void setDrawGridLines(boolean enabled) { }
    public void setLabelCount(int count) { }
}
