/*
 * Binds four per-day series (date strings, mobile, wifi and total amounts) to the rows of a
 * ListView. Each row shows the three amounts rounded to two decimal places with a kb or mb suffix.
 * A row whose date matches today's date shows "Today" and gets its own background. getView reads
 * all four lists at the same position and uses the fields below as scratch space for that row. A
 * ViewHolder stored in each row view's tag keeps its child views, so recycled rows skip the
 * lookups. The static round helper does all the rounding.
 */
package com.Meldeto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.internetspeedtest.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseDataAdapter extends BaseAdapter {

    /**
     * The four lists are read at the same position, so mobile, wifi and the totals need at least
     * as many entries as date, whose size sets the row count.
     */
    private List<String> date;
    private List<Double> mobile;
    private List<Double> wifi;
    private List<Double> Total_DataUsed_Array;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * These and the later fields hold one row's intermediate numbers; every getView call
     * overwrites them, so they carry no meaning between calls.
     */
    private double mobileUsedperdayData;
    private double wifiUsedperdayData;
    private double totalDataUsed;

    private double totalTemp;


    public DatabaseDataAdapter(Context context, List<String> date, List<Double> mobile, List<Double> wifi, List<Double> total_DataUsed_Array) {
        this.context = context;
        this.date = date;
        this.mobile = mobile;
        this.wifi = wifi;
        this.Total_DataUsed_Array = total_DataUsed_Array;
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int position) {
        return date.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A new view gets its holder through the ViewHolder constructor, which stores itself as
        // the view's tag; a recycled view already carries one, and getTag reads it back in both
        // cases.
        if (view==null){
            view=mInflater.inflate(R.layout.database_items,parent,false);
            new ViewHolder(view);
        }
        holder=(ViewHolder)view.getTag();


        Date dt = new Date();


        //date format
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM", Locale.US); // Locale.US for regular numerals
        // Today's date in the same pattern; a row shows Today only when its stored date string
        // equals this text exactly.
        String currentdate = formatter.format(dt);


        wifiUsedperdayData =  wifi.get(position);
        mobileUsedperdayData = mobile.get(position);
        totalDataUsed = Total_DataUsed_Array.get(position);


        wifiRounded = round(wifiUsedperdayData,2);
        mobileRounded = round(mobileUsedperdayData,2);
        totalRounded = round(totalDataUsed,2);

        // Values of 1024 or more are divided by 1024 and marked mb, e.g. 2048.46 gives 2.0004,
        // which rounds to 2.0mb; smaller ones round the raw value and keep kb, e.g. 512.5 gives
        // 512.5kb.
        if (totalRounded >=1024){
            total_mb = (totalRounded/1024);
            totalDisplay = round(total_mb,2);
            flag_total = "mb";
        }

        else{
            total_kb = totalDataUsed;
            totalDisplay = round(total_kb,2);
            flag_total = "kb";

        }

        if (wifiRounded >= 1024) {
            wifi_mb = (wifiRounded / 1024);
            wifiDisplay = round(wifi_mb, 2);
            flag_wifi = "mb";
        }

        else{

            wifi_kb = wifiUsedperdayData;
            wifiDisplay = round(wifi_kb,2);

            flag_wifi = "kb";
        }


        if (mobileRounded >=1024){
            mobile_mb = (mobileRounded/1024);
            mobileDisplay = round(mobile_mb,2);
            flag_mobile = "mb";
        }

        else{
            mobile_kb = mobileUsedperdayData;
            mobileDisplay = round(mobile_kb,2);
            flag_mobile = "kb";
        }

        holder.wif.setText( wifiDisplay + flag_wifi );
        holder.total.setText(totalDisplay + flag_total );
        holder.mob.setText(mobileDisplay+flag_mobile);


        // Today's row and the other rows get different background colors, set on every call
        // because a recycled view keeps the color of its previous row.
        if (date.get(position).equals(currentdate)) {
            holder.date.setText("Today");
            holder.selected_layout.setBackgroundColor(Color.parseColor("#6b2e2e"));
        }

        else{
            holder.date.setText(""+date.get(position));
            holder.selected_layout.setBackgroundColor(Color.parseColor("#513050"));
       }


        return view;
    }

    private static class ViewHolder{
        public LinearLayout selected_layout;
        public TextView date;
        public TextView mob;
        public TextView wif;
        public TextView total;

        public ViewHolder(View root){
            date= (TextView) root.findViewById(R.id.dates);
            mob=(TextView)root.findViewById(R.id.mobiledata);
            wif=(TextView)root.findViewById(R.id.wifidata);
            total=(TextView)root.findViewById(R.id.textView13);
            selected_layout=(LinearLayout) root.findViewById(R.id.selected_layout);
            root.setTag(this);
        }
    }

    private String flag_wifi="kb";
    private String flag_mobile="kb";
    private String flag_total="kb";
    private double wifiRounded;
    private double wifi_mb;
    private double wifi_kb;
    private double mobileRounded;
    private double mobile_mb;
    private double mobile_kb;
    private double totalRounded;
    private double total_mb;
    private double total_kb;



    /**
     * Scales by 10 to the power places, rounds half up with Math.round and scales back, e.g.
     * round(1.236, 2) gives 123.6, then 124, then 1.24; a negative places throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }



    private double wifiDisplay;
    private double mobileDisplay;
    private double totalDisplay;

}
