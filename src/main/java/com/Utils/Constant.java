/*
 * Turns three usage figures into text for three TextViews, choosing a "kb" or "mb" suffix for
 * each, and sums the mobile, wifi and total columns that DataBaseManager reads from storage. It
 * also checks whether a given service class appears among the running services. All state is
 * static: each DoWorkToConvert call overwrites the rounded inputs, display numbers and unit flags,
 * and each sum call replaces its list field with the rows it just read.
 */
package com.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Meldeto.DatabaseDataAdapter;

import java.util.List;

public class Constant {
	private LayoutInflater mInflater;
	private CoordinatorLayout Clayout;
	private LinearLayout snackbar;
	/**
	 * Each list holds the rows fetched by the latest matching sum call, and is null until that
	 * call runs.
	 */
	public static List<Double> mobileDB_array;
	public static List<Double> wifiDB_array;
	public static List<Double> Total_array;
	private static double total_kb;
	private static double wifi_kb;
	private static double mobile_kb;
	private static double total_mb;
	private static double wifi_mb;
	private static double mobile_mb;
	private static String flag_total = "kb";
	private static String flag_wifi = "kb";
	private static String flag_mobile = "kb";
	public static double wif;
	public static double mobb;
	public static double Total;
	/**
	 * These are the displayed numbers from the last DoWorkToConvert call, each already divided by
	 * 1024 when its unit became mb.
	 */
	public static double w;
	public static double m;
	public static double t;
	public static double wifiUsedperdayData;
	public static double mobileUsedperdayData;
	public static double totalDataUsed;




	// FOR convert function
	public static void DoWorkToConvert(double mobile, double wifi , double total, TextView mobileText,TextView wifiText,TextView totalText)
	{




		wif = DatabaseDataAdapter.round(wifi,2);
		mobb = DatabaseDataAdapter.round(mobile,2);
		Total = DatabaseDataAdapter.round(total,2);



		// The threshold is tested on the rounded value. A total of 2048 becomes 2048 / 1024 = 2
		// and is shown with "mb", while 1023 stays unchanged with "kb". Wifi and mobile below
		// follow the same rule.
		if (Total >= 1024) {
			total_mb = Total / 1024;
			t = DatabaseDataAdapter.round(total_mb, 2);
			flag_total = "mb";
		} else {
			total_kb = Total;
			t = DatabaseDataAdapter.round(total_kb, 2);
			flag_total = "kb";
		}
		if (wif >= 1024) {
			wifi_mb = wif / 1024;
			w = DatabaseDataAdapter.round(wifi_mb, 2);
			flag_wifi = "mb";
		} else {
			wifi_kb = wif;
			w = DatabaseDataAdapter.round(wifi_kb, 2);
			flag_wifi = "kb";
		}
		if (mobb >= 1024) {
			mobile_mb = mobb/1024;
			m = DatabaseDataAdapter.round(mobile_mb,2);
			flag_mobile = "mb";

		} else {
			mobile_kb = mobb;
			m = DatabaseDataAdapter.round(mobile_kb,2);
			flag_mobile = "kb";
		}


		// The double is concatenated directly, so the text carries Java's default double
		// formatting, such as 2.0mb.
		mobileText.setText(m + flag_mobile);
		wifiText.setText(w + flag_wifi);
		totalText.setText(t + flag_total);
	}

	// here we get  sum of mobile data used
	public static double sumofmobile(DataBaseManager UserDB) {
		double sum =0;
		// The table read always yields a list, empty when there are no rows, so the sum is then 0
		// rather than a failure.
		mobileDB_array = UserDB.getmobiledata();
		for (int i = 0 ; i < mobileDB_array.size(); i++) {
			sum += mobileDB_array.get(i);
		}


		return sum;
	}
	public static double sumofwifis(DataBaseManager UserDB) {
		double sum =0;
		wifiDB_array = UserDB.getwifiData();
		for (int i = 0 ; i < wifiDB_array.size(); i++) {
			sum += wifiDB_array.get(i);
		}


		return sum;
	}

	public static double sumofTottal(DataBaseManager UserDB) {
		double sum =0;
		Total_array = UserDB.getTotal();
		for (int i = 0 ; i < Total_array.size(); i++) {
			sum += Total_array.get(i);
		}


		return sum;
	}

	// CHECK SERVICE RUNNING OR NOT
	public static boolean isUpdateServiceRunning(Context ctx, Class<?> svc) {
		ActivityManager mngr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> servList = mngr.getRunningServices(Integer.MAX_VALUE);

		for (int i = 0; i < servList.size(); i++) {
			if (servList.get(i).service.getClassName().equals(svc.getName())) {
				return true;
			}
		}
		return false;
	}
}
