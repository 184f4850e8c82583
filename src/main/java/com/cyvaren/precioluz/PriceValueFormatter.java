package com.cyvaren.precioluz;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

class PriceValueFormatter implements IValueFormatter {

    /**
     * Called when a value (from labels inside the chart) is formatted
     * before being drawn.
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Two decimals in the default locale, so 0.1234 shows as "0.12" or "0,12".
        return String.format("%.2f", value);
    }
}
