/*
 * Shows the day's hourly electricity prices. A background task downloads a web page, ProcessData
 * parses its price table into the static preciosDelDia array, and RefrescarGrafica draws one bar
 * per hour for the tariff stored in shared preferences. It then marks the cheapest and dearest
 * hour. The parsed document and prices are static, so a recreated activity in the same process
 * redraws from them instead of downloading again. The options menu starts a new download, switches
 * tariff (redrawing only on change) or opens the app's market listing.
 */
package com.cyvaren.precioluz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {

    private final String URL = "http://www.tarifadeluz.com";
    private final String SP_TARIFA = "tarifa";
    private final String URL_APP = "market://details?id=com.cyvaren.precioluz";

    /**
     * Static so it outlives this activity instance; onCreate treats a non-null value as already
     * downloaded.
     */
    private static Document doc;
    private BarChart chartBar;
    /**
     * Filled only by ProcessData, one Precio per data row in page order, and null until the first
     * successful parse.
     */
    private static Precio[] preciosDelDia;
    private TextView fechaActual;
    private AdView adView;
    private TextView mejorHora;
    private TextView mejorPrecio;
    private TextView peorHora;
    private TextView peorPrecio;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        chartBar = findViewById(R.id.chartBar);
        fechaActual = findViewById(R.id.fechaActual);
        adView = findViewById(R.id.adView);
        mejorHora = findViewById(R.id.mejorPrecioHora);
        mejorPrecio = findViewById(R.id.mejorPrecioValor);
        peorHora = findViewById(R.id.peorPrecioHora);
        peorPrecio = findViewById(R.id.peorPrecioValor);
        listView = findViewById(R.id.listView);
        LoadBanner();
        ActualizarFecha();
        ConfigChart();
        // On a first launch the prices are downloaded; a recreated activity reuses the static
        // prices and only redraws.
        if(doc == null){
            ActualizarDatos();
        }else{
            RefrescarGrafica();
        }
    }

    void LoadBanner(){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Each call builds a new task object and starts it with the page address, so a refresh always
     * fetches the page again.
     */
    void ActualizarDatos(){
        new GetHTMLTask(this).execute(URL);
    }

    void ActualizarFecha(){
        // The label follows the stored preference, which defaults to the general tariff when
        // nothing has been saved.
        String tarifa = (TarifaGeneralEstaSeleccionada()) ? "Tarifa general" : "Tarifa nocturna";
        String fecha = GetFechaActual();
        fechaActual.setText(tarifa + "      " + fecha);
    }

    String GetFechaActual(){
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so index 2 is shown as 3; no field is zero-padded.
        int mes = calendar.get(Calendar.MONTH) + 1;
        int anno = calendar.get(Calendar.YEAR);
        return dia + "/" + mes + "/" + anno;
    }

    /**
     * A null document is ignored, leaving the previous prices and chart untouched.
     */
    public void OnHTMLReceived(Document doc){
        if(doc != null){
            // Saved before parsing so that a later onCreate skips the download.
            MainActivity.doc = doc;
            ProcessData(doc);
            RefrescarGrafica();
        }
    }

    boolean TarifaGeneralEstaSeleccionada(){
        // SetTarifaSeleccionada uses the same file and key; the default true means the general
        // tariff until the user picks otherwise.
        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        return prefs.getBoolean(SP_TARIFA, true);
    }

    void SetTarifaSeleccionada(boolean tarifaGeneral){
        SharedPreferences prefs = getSharedPreferences("preferences", MODE_PRIVATE);
        boolean anterior = prefs.getBoolean(SP_TARIFA, true);
        // Picking the tariff that is already active does nothing, which avoids a redundant write
        // and a replayed chart animation.
        if(anterior != tarifaGeneral){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(SP_TARIFA, tarifaGeneral);
            editor.commit();
            RefrescarGrafica();
        }
    }

    void RefrescarGrafica(){
        // Prices may not have been downloaded yet
        if(preciosDelDia != null){
            boolean general = TarifaGeneralEstaSeleccionada();
            if(general)
                LoadPreciosGenerales();
            else
                LoadPreciosNocturna();
            ActualizarMejorYPeorHora();
        }
        // Runs even without prices so the header always names the chosen tariff.
        ActualizarFecha();
    }

    void ActualizarMejorYPeorHora(){
        boolean general = TarifaGeneralEstaSeleccionada();
        int mejorHora = 0;
        int peorHora = 0;
        // -1 means no price has been seen yet, so the first hour sets both extremes.
        float mejorPrecio = -1;
        float peorPrecio = -1;
        Precio mejor = null;
        Precio peor = null;
        for (Precio p: preciosDelDia) {
            int hora = p.hora;
            float precio = (float)((general) ? p.tarifaGeneral : p.tarifaNocturna);
            // Strict comparisons keep the earliest hour on ties: prices 0.10, 0.08, 0.08 at hours
            // 0, 1, 2 give hour 1 as the cheapest.
            if(mejorPrecio == -1 || mejorPrecio > precio){
                mejorPrecio = precio;
                mejorHora = hora;
                mejor = p;
            }
            if(peorPrecio == -1 || peorPrecio < precio){
                peorPrecio = precio;
                peorHora = hora;
                peor = p;
            }
        }
        // The range ends one hour later, so hour 23 displays as 23:00 - 24:00.
        this.mejorHora.setText(mejorHora + ":00 - " + (mejorHora + 1) + ":00");
        this.mejorPrecio.setText(mejorPrecio + " €/kwh");

        this.peorHora.setText(peorHora + ":00 - " + (peorHora + 1) + ":00");
        this.peorPrecio.setText(peorPrecio + " €/kwh");
        // The adapter gets the whole Precio objects, not the tariff-specific prices computed in
        // this loop.
        listView.setAdapter(new TimeAdapter(this, R.layout.time, mejor, peor, true));
    }

    /**
     * Walks from the element with id xr_xri to the first div matched under it, then to the first
     * tbody among its tables, then to every tr inside; if any step finds nothing, the next call
     * throws NullPointerException.
     */
    void ProcessData(Document doc){
        Element body = doc.body();
        Element mainPrices = body.getElementById("xr_xri");
        Elements divs = mainPrices.select("div");
        Element divPrincipal = divs.first();

        Elements childs = divPrincipal.select("table");
        Element tablePrices = childs.select("tbody").first();
        Elements rows = tablePrices.select("tr");

        // One slot per data row (23 or 25 on a clock-change day), filled in page order.
        preciosDelDia = new Precio[rows.size() - 1];
        boolean primeravez = true;
        int i = 0;
        for (Element row: rows) {
            // The first row holds the column titles
            if(primeravez){
                primeravez = false;
                continue;
            }
            Element trTime = row.select("tr").first();

            // Columns are read by position: hour, general price, nocturna price.
            Element hora = trTime.child(0);
            Element precioG = trTime.child(1);
            Element precioN = trTime.child(2);

            String cadena = hora.text();
            // Only the text before the first space is parsed as the hour.
            String horaStr[] = cadena.split(" ");
            // Each price is the text of the first b element in its cell and must use a dot decimal
            // point, or parseDouble throws NumberFormatException.
            String precioGStr = precioG.select("b").first().text();
            String precioNStr = precioN.select("b").first().text();

            preciosDelDia[i] = new Precio(
                    Integer.parseInt(horaStr[0]),
                    Double.parseDouble(precioGStr),
                    Double.parseDouble(precioNStr));

            ++i;
        }
    }

    /**
     * Only the bottom x axis is shown, labelled through HourValueFormatter; touch stays on for the
     * marker popup while drag and scale are off.
     */
    void ConfigChart(){
        Marker markerView = new Marker(this, R.layout.custom_marker_view);
        chartBar.setMarker(markerView);
        chartBar.getAxisLeft().setEnabled(false);
        chartBar.getAxisRight().setEnabled(false);
        chartBar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chartBar.getXAxis().setValueFormatter(new HourValueFormatter());
        chartBar.getXAxis().setDrawGridLines(false);
        // Asks for about 12 labels across the day's bars, roughly one every second hour.
        chartBar.getXAxis().setLabelCount(12);
        chartBar.getLegend().setEnabled(false);
        chartBar.getDescription().setEnabled(false);
        chartBar.setTouchEnabled(true);
        chartBar.setDragEnabled(false);
        chartBar.setScaleEnabled(false);
        chartBar.setNoDataText("No hay datos disponibles");
    }

    /**
     * Bar x positions are the parsed hours, so a repeated or missing hour on a clock-change day
     * shows as overlapping or missing bars.
     */
    void LoadPreciosGenerales (){
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (Precio p: preciosDelDia) {
            BarEntry barEntry = new BarEntry(p.hora, (float)p.tarifaGeneral);
            barEntries.add(barEntry);
        }
        int color1 = ColorTemplate.rgb("ff9100");
        BarDataSet setBar = new BarDataSet(barEntries, "");
        setBar.setColors(new int[]{color1});
        setBar.setDrawValues(false);
        BarData dataBar = new BarData(setBar);
        chartBar.setData(dataBar);
        // A 2-second animation on both axes replays on every redraw.
        chartBar.animateXY(2000, 2000);
    }

    /**
     * Same as LoadPreciosGenerales, except that the bar heights come from tarifaNocturna.
     */
    void LoadPreciosNocturna(){
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (Precio p: preciosDelDia) {
            BarEntry barEntry = new BarEntry(p.hora, (float)p.tarifaNocturna);
            barEntries.add(barEntry);
        }
        int color1 = ColorTemplate.rgb("ff9100");
        BarDataSet setBar = new BarDataSet(barEntries, "");
        setBar.setColors(new int[]{color1});
        setBar.setDrawValues(false);
        BarData dataBar = new BarData(setBar);
        chartBar.setData(dataBar);
        chartBar.animateXY(2000, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.refresh:
                ActualizarDatos();
                break;
            case R.id.tarifaGeneral:
                SetTarifaSeleccionada(true);
                break;
            case R.id.tarifaNocturna:
                SetTarifaSeleccionada(false);
                break;
            case R.id.valorarAplicacion:
                PuntuarApp();
                break;
        }
        // Always defers to the superclass, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    void PuntuarApp(){
        // The market URI needs an installed store app; without one, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL_APP));
        startActivity(intent);
    }
}
