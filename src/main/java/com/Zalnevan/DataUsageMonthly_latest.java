/*
 * Shows daily mobile, wifi and total usage read from DataBaseManager, plus a summary bar of
 * overall sums formatted by Constant.DoWorkToConvert. onCreateView may show a rating dialog, then
 * iniit binds the views, the database manager and the listeners. onResume loads the data through
 * fetchFromDataBase and registers a local receiver for "com.intent.datapass". Each broadcast
 * reloads the lists and keeps the scroll position; onPause unregisters the receiver. The floating
 * button also reloads the data. Scrolling down hides the summary bar, and scrolling up shows it
 * and recomputes the sums. The list fields and sums are shared by all of these paths.
 */
package com.Zalnevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Meldeto.DatabaseDataAdapter;
import com.Utils.Constant;
import com.Utils.DataBaseManager;
import com.Utils.Notifications;
import com.internetspeedtest.OnRatingListener;
import com.internetspeedtest.R;
import com.internetspeedtest.RateMeDialog;
import com.internetspeedtest.RateMeDialogTimer;

import java.util.List;

public class DataUsageMonthly_latest extends Fragment {

    public ListView list_view;
    public DatabaseDataAdapter adapter;
    public DataBaseManager dataBaseManager;

    public List<String> datesDB;
    public List<Double> mobileDB_array;
    public List<Double> wifiDB_array;
    public List<Double> Total_array;


    /**
     * Static and set again from the view's context on every onCreateView; fetchFromDataBase passes
     * it to the adapter as its context.
     */
    public static Activity activity;

    public SharedPreferences preferences;
    private FloatingActionButton fab;

    private LinearLayout snackbar;
    private CoordinatorLayout Clayout;
    /**
     * Overall sums, written both by fetchFromDataBase and by the scroll listener.
     */
    public double sumofmobilevariable;
    public double sumofwifivariable;
    public double sumoftotalvariable;
    public TextView mobdata_snackbar_;
    public TextView wif_snackbar;
    public TextView total_snackbar;

    /**
     * Both thresholds are passed to RateMeDialogTimer.shouldShowRateDialog.
     */
    int installDate=7,launchTimes=7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(com.internetspeedtest.R.layout.activity_data_usage_monthly_latest, container, false);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#125688"));
        }
        activity=(Activity)view.getContext();

        // RateMeDialogTimer.onStart runs before the check, on every view creation.
        RateMeDialogTimer.onStart(getActivity());
        if (RateMeDialogTimer.shouldShowRateDialog(getActivity(), installDate, launchTimes)) {
            rateUs();

        }

        // iniit creates dataBaseManager and finds the views; onResume's fetchFromDataBase needs
        // both, so this must run first.
        iniit(view);
        return  view;
    }

    private void iniit(View view){

        getActivity().setTitle(getString(R.string.app_name));

        dataBaseManager = new DataBaseManager(getActivity());
        list_view = (ListView) view.findViewById(R.id.list_v);


        mobdata_snackbar_ = (TextView)view.findViewById(R.id.mobdata_snackbar);
        wif_snackbar = (TextView)view.findViewById(R.id.wif_snackbar);
        total_snackbar = (TextView)view.findViewById(R.id.textView13_snackbar);
        snackbar = (LinearLayout)view.findViewById(R.id.snackbar);

        Clayout=(CoordinatorLayout)view.findViewById(R.id.cordinate);


         preferences = getActivity().getSharedPreferences(Notifications.KEY_VALUE, getActivity().MODE_PRIVATE);

        fab=(FloatingActionButton)view.findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception is printed and the list keeps its current adapter.
                try {
                    fetchFromDataBase();
                }

                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Starts at 0 and holds the last first-visible row; e.g. 3 to 5 hides the bar, 5 to 4
            // shows it, and an unchanged index does nothing.
            private int mLastFirstVisibleItem;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(mLastFirstVisibleItem<firstVisibleItem)
                {
                    Log.i("SCROLLING DOWN","TRUE");
                    snackbar.setVisibility(View.GONE);
                }
                if(mLastFirstVisibleItem>firstVisibleItem)
                {
                    Log.i("SCROLLING UP","TRUE");
                    snackbar.setVisibility(View.VISIBLE);


                    // Three database sums are read again on every upward change of the first
                    // visible row.
                    sumofmobilevariable = Constant.sumofmobile(dataBaseManager);
                    sumofwifivariable = Constant.sumofwifis(dataBaseManager);
                    sumoftotalvariable = Constant.sumofTottal(dataBaseManager);
                    Constant.DoWorkToConvert(sumofmobilevariable, sumofwifivariable, sumoftotalvariable, mobdata_snackbar_, wif_snackbar, total_snackbar);

                }
                mLastFirstVisibleItem=firstVisibleItem;
            }
        });


    }

    /**
     * Loads the four parallel lists and the three sums, writes the summary bar, then puts in a new
     * adapter; dataBaseManager and the views must already be set.
     */
    public void fetchFromDataBase(){
        datesDB = dataBaseManager.getAllDays();
        mobileDB_array = dataBaseManager.getmobiledata();
        wifiDB_array = dataBaseManager.getwifiData();
        Total_array = dataBaseManager.getTotal();

        sumofmobilevariable = Constant.sumofmobile(dataBaseManager);
        sumofwifivariable = Constant.sumofwifis(dataBaseManager);
        sumoftotalvariable = Constant.sumofTottal(dataBaseManager);
        Constant.DoWorkToConvert(sumofmobilevariable, sumofwifivariable, sumoftotalvariable, mobdata_snackbar_, wif_snackbar, total_snackbar);


        adapter = new DatabaseDataAdapter(activity, datesDB, mobileDB_array, wifiDB_array, Total_array);
        list_view.setAdapter(adapter);
    }


    /**
     * Runs only between onResume and onPause, when it is registered; it rebuilds the adapter from
     * the database.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The position is kept before the adapter is swapped, because a new adapter puts the
            // list back at its top; setSelection(y) restores it.
            int y=list_view.getFirstVisiblePosition();


            try {
                datesDB = dataBaseManager.getAllDays();
                mobileDB_array = dataBaseManager.getmobiledata();
                wifiDB_array = dataBaseManager.getwifiData();
                Total_array = dataBaseManager.getTotal();
                adapter = new DatabaseDataAdapter(getActivity(), datesDB, mobileDB_array, wifiDB_array, Total_array);
                list_view.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // If the reload threw, these calls act on the previous adapter.
            adapter.notifyDataSetChanged();
            list_view.invalidateViews();
            list_view.setSelection(y);

        }

    };


    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts arrive only while the fragment is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The data is loaded before the receiver is registered, which picks up changes made while
        // the fragment was paused.
        fetchFromDataBase();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver),
                new IntentFilter("com.intent.datapass")
        );

        super.onResume();
    }


    /**
     * Builds the rating dialog with theme colors, feedback, the app icon and a share button, then
     * shows it through the fragment manager.
     */
    private void rateUs(){
        FragmentManager fm = getFragmentManager();
        RateMeDialog rateMeDialog = new RateMeDialog.Builder(getActivity().getPackageName(), getString(R.string.app_name))
                .setHeaderBackgroundColor(getResources().getColor(R.color.dialog_primary))
                .setBodyBackgroundColor(getResources().getColor(R.color.dialog_primary_light))
                .setBodyTextColor(getResources().getColor(R.color.dialog_text_foreground))
                .enableFeedbackByEmail("feedback@app.example")
                .showAppIcon(R.drawable.icon_net)
                .setShowShareButton(true)
                .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark))
                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(OnRatingListener.RatingAction rating, float value) {
                        // Every rating action shows the same toast, whatever the value.
                        Toast.makeText(getActivity(), "Tnx For Rating", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public int describeContents() {
                        // The parceling methods write no state for this listener.
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel parcel, int i) {

                    }
                })
                .build();
        rateMeDialog.show(fm, "custom-dialog");
    }


}
