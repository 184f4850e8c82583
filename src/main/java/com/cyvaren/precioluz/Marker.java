/*
 * Keeps the TextView of the inflated marker layout, found once after the base constructor inflates
 * it. On each chart refresh it writes the touched entry's y into that view through
 * PriceValueFormatter (0.2 becomes "0.20") before the base refresh runs.
 */
package com.cyvaren.precioluz;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Shows the price of the tapped bar.
 */
class Marker extends MarkerView {
    private TextView markerContent;

    public Marker(Context context, int layoutResource){
        super(context, layoutResource);
        markerContent = findViewById(R.id.markerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerContent.setText(new PriceValueFormatter().getFormattedValue(e.getY(), e, 0, null));
        super.refreshContent(e, highlight);
    }
}
