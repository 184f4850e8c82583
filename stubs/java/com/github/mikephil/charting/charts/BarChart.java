// Stand-in for MPAndroidChart 3.0.x, not served here: keeps what it is given and draws nothing; a touch
// refreshes the marker with the bar under the finger.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private MarkerView marker;
    private BarData data;
    private boolean touchEnabled;
    private String noDataText;

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMarker(MarkerView marker) { this.marker = marker; }
    public MarkerView getMarker() { return marker; }
    /**
     * Each call returns a new object, so settings made on it are lost. The library returns the
     * chart's own component.
     */
    public AxisBase getAxisLeft() { return new AxisBase(); }
    public AxisBase getAxisRight() { return new AxisBase(); }
    public XAxis getXAxis() { return xAxis; }
    public ComponentBase getLegend() { return new ComponentBase(); }
    public ComponentBase getDescription() { return new ComponentBase(); }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    public void setData(BarData data) { this.data = data; }
    public BarData getData() { return data; }
    public void animateXY(int durationMillisX, int durationMillisY) { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && marker != null) {
            BarDataSet set = data.getDataSetByIndex(0);
            // Picks the bar by splitting the width evenly among entries, not by the library's
            // value-to-pixel mapping.
            int i = Math.min((int) (event.getX() * set.getEntryCount() / getWidth()), set.getEntryCount() - 1);
            marker.refreshContent(set.getEntryForIndex(Math.max(0, i)), new Highlight());
        }
        return true;
    }
}
