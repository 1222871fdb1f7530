/*
 * Binds a list of {uid, megabytes} pairs to ListView rows, each showing an app's icon, label and
 * megabyte count. getView turns the uid into a name through PackageManager and looks up that app's
 * info, label and icon. If no app info is found, it builds an empty ApplicationInfo holding only
 * the name, so the row still gets a label and the default icon. Rows alternate between two
 * background colors by position. A ViewHolder stored in each row view's tag caches the child
 * views.
 */
package com.Meldeto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.internetspeedtest.R;

import java.util.List;

public class TotalDataAdapter extends BaseAdapter {


    private Context context;
    /**
     * Each entry is {uid, megabytes}; getView reads index 0 as the uid and index 1 as the amount.
     */
    List<long[]> list;
    LayoutInflater mInflater;


    PackageManager pm;

    /**
     * Shared by every getView call and replaced on each one, so it only describes the row being
     * built.
     */
    ApplicationInfo app = null;

    public TotalDataAdapter(Context context, List<long[]> list) {
        this.context = context;
        this.list = list;
        pm = context.getPackageManager();
        mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // The ViewHolder constructor sets itself as the view's tag, so getTag below finds a holder
        // for both new and recycled views.
        if (view==null){
            view=mInflater.inflate(R.layout.items,parent,false);
            new ViewHolder(view);
        }
        holder=(ViewHolder)view.getTag();

        String packageName = pm.getNameForUid((int)list.get(position)[0]);
        try {
            app = pm.getApplicationInfo(packageName, 0);

           } catch (Exception e) {
            e.printStackTrace();
            // An app that can't be found shows its name and the default icon, not the last row's.
            app = new ApplicationInfo();
            app.packageName = packageName;
        }

        // Icon and label come from the found app info or from the fallback built in the catch
        // block.
        Drawable icon = pm.getApplicationIcon(app);


        String applabel = (String) pm.getApplicationLabel(app);


        holder.name_of_application.setText(applabel);
        // The count is shown exactly as stored, with no unit conversion, followed by MB.
        holder.Totaldatause.setText(list.get(position)[1]  + "MB");

        // icon setting
        holder.app_icon.setImageDrawable(icon);


        // Even positions get one color and odd positions the other; both branches set a color, so
        // recycled rows never keep a stale one.
        if (position%2==0){
            Log.e("by 2",""+position);

            holder.list_position_view_reltve_layout.setBackgroundColor(Color.parseColor("#6aa0ce"));
        }

        else {
            Log.e("by 1",""+position);
            holder.list_position_view_reltve_layout.setBackgroundColor(Color.parseColor("#568dbc"));

        }



        return view;
    }

    private static class ViewHolder{

        public ImageView app_icon;
        public TextView name_of_application;
        public TextView Totaldatause;
        RelativeLayout list_position_view_reltve_layout;

        public ViewHolder(View root){

            list_position_view_reltve_layout=(RelativeLayout) root.findViewById(R.id.list_position_view_reltve_layout);
            app_icon=(ImageView) root.findViewById(R.id.app_icon);
            name_of_application=(TextView)root.findViewById(R.id.name_of_application);
            Totaldatause=(TextView)root.findViewById(R.id.Totaldatause);
            root.setTag(this);

        }

    }
}
