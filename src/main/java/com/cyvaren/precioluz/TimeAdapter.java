/*
 * Backs a list that always has two rows: position 0 shows the cheapest hour and position 1 the
 * dearest, each with a title, an hour range and a price. getView inflates a fresh row on every
 * call instead of reusing the recycled view, then fills three text views from the matching Precio.
 * Both rows display tarifaGeneral.
 */
package com.cyvaren.precioluz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TimeAdapter extends BaseAdapter {
    private Context context;
    private int layout;
    private Precio bestTime;
    private Precio worstTime;
    public TimeAdapter(Context context,int layout,Precio bestTime,Precio worstTime,boolean best){
        this.context = context;
        this.layout = layout;
        this.bestTime = bestTime;
        this.worstTime = worstTime;
    }

    @Override
    public int getCount(){
        return 2;
    }

    @Override
    public Object getItem(int i) {
        // Any position other than 0 or 1 returns null.
        return i == 0 ? bestTime : i == 1 ? worstTime : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View v = layoutInflater.inflate(R.layout.time, null);

        String titulo = "";
        String periodo = "";
        String precio = "";

        if(i == 0){
            titulo = "Período más barato";
            // The period has no minutes, so hora 7 gives "7-8".
            periodo = bestTime.hora + "-" + (bestTime.hora + 1);
            precio = bestTime.tarifaGeneral + " €/kwh";
        }else if(i == 1){
            titulo = "Período más caro";
            periodo = worstTime.hora + "-" + (worstTime.hora + 1);
            precio = worstTime.tarifaGeneral + " €/kwh";
        }

        TextView title = v.findViewById(R.id.titleTime);
        TextView timePeriod = v.findViewById(R.id.timePeriod);
        TextView price = v.findViewById(R.id.price);

        title.setText(titulo);
        timePeriod.setText(periodo);
        price.setText(precio);

        return v;
    }
}
