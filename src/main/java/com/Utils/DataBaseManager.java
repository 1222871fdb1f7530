/*
 * Reads and writes per-date rows of mobile, wifi and total usage in the MonthlyDataSaved table
 * built by DataBaseHelper. Every public method opens a writable database into the shared db field,
 * runs one statement or query, and closes it in finally, so no connection is kept between calls.
 * Values go in as strings and come back through getDouble, which converts the stored text. Rows
 * are matched by date_of_month, so updates change nothing unless insertNumber has already created
 * a row for that date.
 */
package com.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataBaseManager {
	private Context context;
	private DataBaseHelper helper;
	private SQLiteDatabase db;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public DataBaseManager(Context context) {
		this.context = context;
		helper = new DataBaseHelper(this.context);
	}

	/**
	 * Any exception is discarded, leaving db with whatever it held before, and the caller then
	 * uses that value.
	 */
	private void openDataBase() {
		try {
			db = helper.getWritableDatabase();

		} catch (Exception ex) {

		}

	}

	private void closeDataBase() {
		try {
			db.close();
		} catch (Exception ex) {
		}
	}

	// OUR TABLE UPADTE METHOD
	public void UpdateDB(String dateofmonth, String mobile, String wifi,
						 String total) {
		openDataBase();
		try {
			ContentValues con = new ContentValues();
			con.put("Mobile_data_used", mobile);
			con.put("Wifi_data_used", wifi);
			con.put("total_data_used", total);
			// Updates every row whose date_of_month equals the argument. When no such row exists,
			// nothing changes and no row is added.
			db.update("MonthlyDataSaved", con, "date_of_month = ?",
					new String[]{String.valueOf(dateofmonth)});
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}
	}


	/**
	 * Only total_data_used changes; the mobile and wifi columns of the matching rows keep their
	 * values.
	 */
	public void UpdateTotalDB(String date,   String total) {
		openDataBase();
		try {
			ContentValues con = new ContentValues();
			con.put("total_data_used", total);
			db.update("MonthlyDataSaved", con, "date_of_month = ?",
					new String[]{String.valueOf(date)});
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}
	}
	// OUR TABLE INSERT METHOD
	public void insertNumber(String monthofdate, String mobile, String wifi, String total) {
		openDataBase();
		try {
			ContentValues values = new ContentValues();
			values.put("date_of_month", monthofdate);
			values.put("Mobile_data_used", mobile);
			values.put("Wifi_data_used", wifi);
			values.put("total_data_used", total);
			db.insert("MonthlyDataSaved", null, values);
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}
	}
  // DELETE TABLE
	public boolean deleteTable(Context context) {
		openDataBase();
		// The preference SSS/keyscheck is set to INSERT and committed before the delete runs, so
		// it changes even if the delete then throws.
		preferences = context.getSharedPreferences("SSS", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.putString("keyscheck", "INSERT").commit();
		try {
			// There is no catch here, so a failure reaches the caller after finally closes the
			// database.
			db.execSQL("delete from " + "MonthlyDataSaved");
			return true;
		} finally {
			closeDataBase();
		}
	}

	// The schema has no timeDataSaved table, so this answers false.
	public boolean deleteTimeTable(Context context) {
		openDataBase();
		try {
			db.execSQL("delete from " + "timeDataSaved");
			return true;
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
			return false;
		} finally {
			closeDataBase();
		}
	}
	// ALL DAYS

	public List<String> getAllDays() {
		openDataBase();
		List<String> days = new ArrayList<String>();
		try {
			String selectQuery = "select * from MonthlyDataSaved";
			Cursor cursor = db.rawQuery(selectQuery, null);
			// moveToFirst followed by exactly getCount steps visits each row once. On an empty
			// table the loop does not run and the list stays empty.
			cursor.moveToFirst();
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				// Index 1 is date_of_month in the schema's column order.
				days.add(cursor.getString(1));
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return days;

	}

	// GET MOBILE DATA
	public List<Double> getmobiledata() {
		openDataBase();
		List<Double> values = new ArrayList<Double>();
		try {
			String selectQuery = "select * from MonthlyDataSaved";
			Cursor cursor = db.rawQuery(selectQuery, null);
			cursor.moveToFirst();
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				// Index 2 is Mobile_data_used, and getDouble converts its stored text.
				values.add(cursor.getDouble(2));
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return values;

	}
	// GET TOTAL DATA
	public List<Double> getTotal() {
		openDataBase();
		List<Double> values = new ArrayList<Double>();
		try {
			String selectQuery = "select * from MonthlyDataSaved";
			Cursor cursor = db.rawQuery(selectQuery, null);
			cursor.moveToFirst();
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				// Index 4 is total_data_used.
				values.add(cursor.getDouble(4));
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return values;

	}
	//GET WIFI DATA
	public List<Double> getwifiData() {
		openDataBase();
		List<Double> values = new ArrayList<Double>();
		try {
			String selectQuery = "select * from MonthlyDataSaved";
			Cursor cursor = db.rawQuery(selectQuery, null);
			cursor.moveToFirst();
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				// Index 3 is Wifi_data_used.
				values.add(cursor.getDouble(3));
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return values;

	}



	public Double getwifiDatafromcurrentdate(String date) {
		openDataBase();
		double wifi = 0;
		try {
			String selectQuery = "SELECT * from MonthlyDataSaved WHERE date_of_month  = ?";
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
			cursor.moveToFirst();
			// If several rows share the date, the value from the last row visited is kept. With no
			// matching row the result stays 0.
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				wifi = cursor.getDouble(3);
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return wifi;

	}

	public Double getmobileDatafromcurrentdate(String date) {
		openDataBase();
		double mobile = 0;
		try {
			String selectQuery = "SELECT * from MonthlyDataSaved WHERE date_of_month  = ?";
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
			cursor.moveToFirst();
			for (int cc = 0; cc < cursor.getCount(); cc++) {
				// This follows the same scheme as the wifi lookup, reading index 2 for mobile
				// usage.
				mobile = cursor.getDouble(2);
				cursor.moveToNext();

			}
			cursor.close();
		} catch (Exception ex) {
			Log.e("exception", ex.getMessage());
		} finally {
			closeDataBase();
		}

		return mobile;

	}


}
