/*
 * Runs MainActivity under Robolectric against a local PriceServer process, started once per class,
 * whose port is read from its first output line. Downloads go through http.proxyHost and
 * http.proxyPort to that server, which ignores the URL and serves the table built from a temp
 * file. Before every test, firstLaunch rewrites that file, clears MainActivity's static caches by
 * reflection and makes AsyncTasks run synchronously. Tests then drive the activity through launch,
 * click and idle, and read the screen, chart and list back as strings and floats. Pointing the
 * proxy at port 1 makes downloads fail.
 */
package com.cyvaren.precioluz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app's jobs, with the price page stand-in serving the file that prices() writes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The server reads this file on every request, so rewriting it changes what the next download
     * returns without restarting the process.
     */
    private static File file;
    private static Process server;
    private static String port;

    @BeforeClass
    public static void startServer() throws Exception {
        file = File.createTempFile("prices", ".txt");
        // Runs PriceServer.java as a single-file source program with the current JDK, so the
        // relative path needs the project root as working directory. Port "0" lets the system
        // choose a free port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PriceServer.java",
                file.getPath(), "0").start();
        // The server's first line is "listening on N", so word 2 is the port ("listening on 50123"
        // gives "50123"). readLine blocks until that line is printed, so no test starts before the
        // socket is open.
        port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[2];
    }

    @AfterClass
    public static void stopServer() { server.destroy(); }

    /** General prices tie in pairs, 0.10 at 0 and 1 up to 0.21 at 22 and 23; night ones go from 0.05 at 12 to 0.28 at 11. */
    private static void prices(int shift) throws Exception {
        String lines = "";
        // Locale.ROOT keeps the decimal point a dot whatever the default locale, so with shift 0
        // hour 0 becomes "0;0.10;0.17".
        for (int h = 0; h < 24; h++) lines += String.format(Locale.ROOT, "%d;%.2f;%.2f\n", h, general(h + shift), 0.05 + (h + 12) % 24 / 100.0);
        Files.writeString(file.toPath(), lines);
    }

    /**
     * Integer division pairs the hours and % 24 wraps shifted ones: 13 gives 13/2 = 6 and 0.16,
     * while 24 gives 0 and 0.10.
     */
    private static double general(int hour) { return 0.10 + hour % 24 / 2 / 100.0; }

    /** A first launch: no cached prices, and the download run where it starts. */
    @Before
    public void firstLaunch() throws Exception {
        prices(0);
        // Runs each AsyncTask's background work inside execute, so the download ends before the
        // activity is returned. onPostExecute is still posted to the main looper and waits for
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // These static caches outlive the activity. If left set, they would hand an earlier test's
        // page to the next launch instead of downloading.
        for (String cache : new String[]{"doc", "preciosDelDia"}) {
            java.lang.reflect.Field field = MainActivity.class.getDeclaredField(cache);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static MainActivity idle(MainActivity activity) {
        // Runs everything queued on the paused main looper, including onPostExecute of a finished
        // download.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainActivity launch() { return idle(Robolectric.buildActivity(MainActivity.class).setup().get()); }

    /**
     * A fresh menu is filled through the activity's own onCreateOptionsMenu so that findItem knows
     * the id. Idling afterwards lets a refresh's result reach the views.
     */
    private static MainActivity click(MainActivity activity, int item) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(item));
        return idle(activity);
    }

    /**
     * Each text is followed by ";", as in "0:00 - 1:00;0.1 €/kwh;". A view that is not a TextView
     * throws ClassCastException.
     */
    static String text(View view, int... ids) {
        String text = "";
        for (int id : ids) text += ((TextView) view.findViewById(id)).getText() + ";";
        return text;
    }

    static String screen(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.fechaActual, R.id.mejorPrecioHora, R.id.mejorPrecioValor,
                R.id.peorPrecioHora, R.id.peorPrecioValor);
    }

    static BarChart chart(MainActivity activity) { return activity.findViewById(R.id.chartBar); }

    private static float bar(MainActivity activity, int index) {
        return chart(activity).getData().getDataSetByIndex(0).getEntryForIndex(index).getY();
    }

    static ListAdapter rows(MainActivity activity) { return activity.<ListView>findViewById(R.id.listView).getAdapter(); }

    static String row(ListAdapter rows, int i) { return text(rows.getView(i, null, null), R.id.titleTime, R.id.timePeriod, R.id.price); }

    @Test
    public void startShowsTheGeneralPricesOfToday() {
        MainActivity activity = launch();
        Calendar today = Calendar.getInstance();
        // Ties keep the earliest hour.
        assertEquals("Tarifa general      " + today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/"
                + today.get(Calendar.YEAR) + ";0:00 - 1:00;0.1 €/kwh;22:00 - 23:00;0.21 €/kwh;", screen(activity));
        // One bar per listed hour, with x the hour and y its general price.
        assertEquals(24, chart(activity).getData().getDataSetByIndex(0).getEntryCount());
        for (int h = 0; h < 24; h++) {
            assertEquals(h, chart(activity).getData().getDataSetByIndex(0).getEntryForIndex(h).getX(), 0);
            assertEquals(general(h), bar(activity, h), 1e-6);
        }
    }

    /** 2:00 missing, or there twice. */
    @Test
    public void clockChangeDaysDrawEachListedHour() throws Exception {
        // An empty replacement drops the hour-2 line, leaving 23 bars. "$0$0" writes the matched
        // line "\n2;0.11;0.19" twice, giving 25 bars. The leading \n keeps "12;" and "22;" from
        // matching.
        for (String hour2 : new String[]{"", "$0$0"}) {
            firstLaunch();
            Files.writeString(file.toPath(), Files.readString(file.toPath()).replaceFirst("\n2;.*", hour2));
            assertEquals(hour2.isEmpty() ? 23 : 25, chart(launch()).getData().getDataSetByIndex(0).getEntryCount());
        }
    }

    @Test
    public void failedDownloadDrawsNothingAndKeepsTheShownPrices() throws Exception {
        MainActivity shown = launch();
        BarData data = chart(shown).getData();
        // Nothing listens on port 1, so the refresh download fails, and the very same BarData
        // object must stay on the chart.
        System.setProperty("http.proxyPort", "1");
        assertSame(data, chart(click(shown, R.id.refresh)).getData());

        // Second case: no cache and a failing download on the first launch.
        firstLaunch();
        System.setProperty("http.proxyPort", "1");
        MainActivity none = launch();
        assertNull(chart(none).getData());
        // The four price fields come back empty: the date text's own ";" plus four empty fields
        // make the last five characters ";;;;;".
        assertTrue(screen(none).endsWith(";;;;;"));
        assertNull(rows(none));
    }

    @Test
    public void refreshShowsTheChangedPage() throws Exception {
        MainActivity activity = launch();
        // Shifts general prices by two hours. Hour 0 now gets general(2) = 0.11, the cheapest
        // period becomes 22:00 at general(24) = 0.10, and the dearest becomes 20:00 at general(22)
        // = 0.21.
        prices(2);
        assertEquals(general(2), bar(click(activity, R.id.refresh), 0), 1e-6);
        assertTrue(screen(activity).contains(";22:00 - 23:00;0.1 €/kwh;20:00"));
    }

    @Test
    public void nightTariffShowsTheNightPricesAndIsKept() {
        MainActivity activity = click(launch(), R.id.tarifaNocturna);
        assertTrue(screen(activity).startsWith("Tarifa nocturna"));
        assertTrue(screen(activity).endsWith(";12:00 - 13:00;0.05 €/kwh;11:00 - 12:00;0.28 €/kwh;"));
        // Hour 0's night price is 0.05 + 12/100 = 0.17.
        assertEquals(0.17, bar(activity, 0), 1e-6);
        BarData data = chart(activity).getData();
        // Choosing the tariff already shown keeps the same BarData, and a later launch still draws
        // the night price.
        assertSame(data, chart(click(activity, R.id.tarifaNocturna)).getData());
        assertEquals(0.17, bar(launch(), 0), 1e-6);
    }

    @Test
    public void rateOpensTheStore() {
        Intent intent = shadowOf(click(launch(), R.id.valorarAplicacion)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.cyvaren.precioluz", intent.getDataString());
    }

    @Test
    public void tapShowsTheBarsPrice() {
        BarChart chart = chart(launch());
        // x = width × 21.5/24 falls in the middle of bar 21, whose price general(21) = 0.20 the
        // marker shows with two decimals.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chart.getWidth() * 21.5f / 24, 1, 0));
        assertEquals("0.20;", text(chart.getMarker(), R.id.markerContent));
    }

    @Test
    public void recreatedActivityRedrawsWithoutDownloading() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(controller.get());
        System.setProperty("http.proxyPort", "1");
        // Downloads fail after recreate, so bar 23 = general(23) = 0.21 can only come from the
        // cached prices.
        assertEquals(general(23), bar(idle(controller.recreate().get()), 23), 1e-6);
    }

    @Test
    public void xAxisLabelsWholeHours() {
        // 13.7 is cut to the whole hour 13.
        assertEquals("13h", chart(launch()).getXAxis().getValueFormatter().getFormattedValue(13.7f, null));
    }

    @Test
    public void listShowsTheCheapestAndDearestPeriods() {
        ListAdapter rows = rows(launch());
        assertEquals("Período más barato;0-1;0.1 €/kwh;Período más caro;22-23;0.21 €/kwh;", row(rows, 0) + row(rows, 1));
        // Only two rows exist, so position 2 has no item.
        assertNull(rows.getItem(2));
    }
}
