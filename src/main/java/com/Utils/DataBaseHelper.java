/*
 * Creates the single MonthlyDataSaved table at version 1 and rebuilds it on upgrade.
 */
package com.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

	private static int version = 1;
	private static String name = "DataBaseWah.db";

	public DataBaseHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase dbb) {
		// The column order id, date_of_month, mobile, wifi, total gives positions 0 to 4, which
		// DataBaseManager's cursor reads use by index. Usage values are stored as text.
		dbb.execSQL("create table "
				+ "MonthlyDataSaved"
				+ " ( id integer primary key autoincrement, date_of_month text, " + "Mobile_data_used"
				+ " text, " + "Wifi_data_used"
				+ " text ,  " + "total_data_used"
				+ " text  );");


	}

	@Override
	public void onUpgrade(SQLiteDatabase dbb, int oldVersion, int newVersion) {
		// Dropping before recreating discards every stored row on a version change.
		dbb.execSQL("Drop Table IF EXISTS " + "MonthlyDataSaved");
		onCreate(dbb);
	}

}
