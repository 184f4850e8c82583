// Stand-in for MPAndroidChart 3.0.x, not served here.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Only inflates here, while the library also measures the view and lays it out.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void refreshContent(Entry e, Highlight highlight) { }
}
