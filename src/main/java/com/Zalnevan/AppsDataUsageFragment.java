/*
 * Lists apps that have used the network, with their traffic in megabytes. onCreateView calls init,
 * which loads a banner ad and starts LoadingPackageInformation. That task shows a progress dialog,
 * then runs Updatelist off the UI thread. Updatelist reads the uid entries of /proc/uid_stat,
 * keeps uids in set ranges that resolve to an app label, and sums each uid's received and sent
 * bytes from TrafficStats. Only uids with at least one whole megabyte go into uids, which
 * onPostExecute hands to a TotalDataAdapter. onStop cancels the task, and onDestroyView closes the
 * dialog.
 */
package com.Zalnevan;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Meldeto.TotalDataAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.internetspeedtest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppsDataUsageFragment extends Fragment  {

    private TotalDataAdapter adapter;
    private ListView listv;
    private List<long[]> uids=new ArrayList<>();
    /**
     * The directory is listed once, when the fragment is built; if the listing is null, Updatelist
     * leaves the list empty.
     */
    private final File dir=new File("/proc/uid_stat/");
    private final String[] children=dir.list();
    private PackageManager pm;
    private ProgressDialog dialog;
    LoadingPackageInformation infoclaass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(com.internetspeedtest.R.layout.activity_app_data_use, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(Color.parseColor("#FF4747FF"));
        }
        getActivity().setTitle(getString(R.string.app_name));
        init(view);
        return  view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained fragment keeps its fields across configuration changes, but onCreateView
        // still calls init and starts a fresh load each time.
        this.setRetainInstance(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs, and only when the fragment is already visible on screen.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (!isVisibleToUser) {
                Log.d("MyFragment", "Not visible anymore.  Stopping audio.");
            }
            else {
                Log.e("VISIIBLEEEEEEEEE","");
            }
        }
    }

    boolean isrunning;
    @Override
    public void onStop() {
        // Cancels the task and clears the flag; doInBackground checks the flag once before
        // scanning, so a scan already under way still runs to its end.
        if (infoclaass!=null){
            infoclaass.cancel(true);

        }
        isrunning=false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A task cancelled in onStop skips onPostExecute, so its progress dialog is closed here.
        // onCreateView started the task, whose onPreExecute made the dialog.
        dialog.dismiss();
        super.onDestroyView();
    }

    public void init(View view){
        listv=(ListView)view.findViewById(R.id.listv);
        pm=getActivity().getPackageManager();

        AdView mAdView = (AdView) view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


         infoclaass=new LoadingPackageInformation();
        infoclaass.execute();

    }

    private void Updatelist(){
        // A new list on each run, so the adapter built after this scan never shares a list with an
        // earlier one.
        uids=new ArrayList<long[]>();
        if(children!=null) {
            for (String child : children) {
                int uid = Integer.parseInt(child);

                // Only uids from 0 to 1999 and from 10000 up are examined; uids between them are
                // skipped.
                if ((uid >= 0 && uid < 2000) || uid >= 10000) {

                    // "0" marks a uid with no app info, and such uids are left out of the list.
                    String empty = "0";

                    String name = pm.getNameForUid(uid);
                    ApplicationInfo ai = null;
                    try {
                        ai = pm.getApplicationInfo(name, 0);
                    } catch (Exception e) {

                    }
                    String label;
                    if (ai != null)
                        label = (String) pm.getApplicationLabel(ai);
                    else
                        label = empty;


                    if (!label.equals(empty)) {

                        long rx = TrafficStats.getUidRxBytes(uid);
                        long tx = TrafficStats.getUidTxBytes(uid);
                        // Integer division gives whole mebibytes, e.g. 3,500,000 bytes becomes 3
                        // and is kept, while 1,000,000 becomes 0 and is dropped; two -1 results
                        // from TrafficStats also sum to 0 and are dropped.
                        long all = (rx + tx) / (1024 * 1024);
                        if (all > 0) {
                            long[] arr = new long[2];
                            arr[0] = uid;
                            arr[1] = all;
                            uids.add(arr);
                        }
                    }
                }
            }
        }
    }

    public class LoadingPackageInformation extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Please wait..");
            dialog.setCancelable(true);
            dialog.show();

            isrunning=true;
            super.onPreExecute();



        }

        @Override
        protected Void doInBackground(Void... params) {

            // isrunning is set in onPreExecute, on the UI thread, before this method runs.
            if(isrunning) {
                Updatelist();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            dialog.dismiss();
            // The adapter wraps the list this run of Updatelist just built.
            adapter=new TotalDataAdapter(getActivity(),uids);
            listv.setAdapter(adapter);
            super.onPostExecute(aVoid);
        }
    }

}
