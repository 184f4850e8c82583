/*
 * Launches MainActivity once with downloads sent through a local HTTP proxy on port 8089 and waits
 * for the chart to get data. It then prints the header texts, each list row, and every bar as its
 * x-axis label and price, using the helpers of MainActivityTest.
 */
package com.cyvaren.precioluz;

import static com.cyvaren.precioluz.MainActivityTest.*;

import android.widget.ListAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start (see the README), left out of the plain test run: prints what MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws InterruptedException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8089");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BarChart chart = chart(activity);
        // No executor override is set here, so the download runs off the main thread. The loop
        // idles the main looper up to 100 times, about 10 s, until onPostExecute has set the chart
        // data.
        for (int i = 0; i < 100 && chart.getData() == null; i++) {
            Thread.sleep(100);
            idle(activity);
        }
        System.out.println((chart.getData() == null ? "No page came: " + chart.getNoDataText() + "\n" : "") + screen(activity));
        ListAdapter rows = rows(activity);
        for (int i = 0; rows != null && i < rows.getCount(); i++) System.out.println(row(rows, i));
        for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetByIndex(0).getEntryCount(); i++) {
            BarEntry bar = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            System.out.println(chart.getXAxis().getValueFormatter().getFormattedValue(bar.getX(), null) + " " + bar.getY());
        }
    }
}
