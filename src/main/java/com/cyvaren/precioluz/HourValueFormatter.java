package com.cyvaren.precioluz;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Formats x-axis values as whole hours; the cast truncates, so 13.7 becomes "13h".
 */
class HourValueFormatter implements IAxisValueFormatter {

    /**
     * Called when a value from an axis is to be formatted
     * before being drawn.
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return (int)value + "h";
    }
}
