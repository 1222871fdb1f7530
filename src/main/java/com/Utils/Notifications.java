/*
 * Holds string constants used as setting keys and values, and builds the ongoing custom
 * notification that shows download and upload speed and, optionally, a usage total. The two
 * builders differ only in the layout they inflate. Both post under id 1, so each call replaces the
 * notification from any earlier call of either method. Tapping the notification opens MainActivity
 * through the same PendingIntent.
 */
package com.Utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.internetspeedtest.MainActivity;
import com.internetspeedtest.R;

// notifications class.... In this class i m applying multi notifications things
public class Notifications {
	/**
	 * None of these public, non-final strings is read inside this class.
	 */
	public static String KeY_bold_switch1 = "bold_switch1";
	public static String KeY_idle_switch1 = "idle_switch1";
	public static String KeY_italic_switch1 = "italic_switch1";
	public static String KeY_corner_switchh1 = "corner_switchh1";
	// hide Notifiying
	public static String HIDENOTIFYING = "hide1";
	// val of timerInter
	public static String AUTOREFRESH_DATA = "autodata1";
	public static String TIMEINTERVAL_DATA = "timeinter1";
	// header counting for automatic data interval
	public static String AUTOREFRESH_HEADER = "autoheader1";
	public static String TIMEINTERVAL_HEADER = "teimeheader1";
	public static String KEY_SHOWUPLOAD_VALUE = "showupload";
	public static String SHOWUPLOAD_VALUE = "upload";
	public static String KEY_VALUE = "Settingdata1";
	public static String KEY_CHECK_VALUE = "Switchonoff1";
	public static String KEY_HIDETOTALFROM_STATUS_VALUE = "hidestatus";
	public static String HIDETOTALFROM_STATUS_VALUE = "statusvalue";
	public static String KeY_Widgetonoff = "Widgetonoff";
	public static String KeY_kbswitch1 = "kbswitch1";
	public static String HIDEDATA = "checkedData1";

	// notification
	public static void notificationDefault(String usedMb, int downloadspeed,
			int uploadspeed, Context context, NotificationManager mnotificationManager,
			boolean hidetotal) {
		NotificationCompat.Builder mnotificationBuilder = new NotificationCompat.Builder(
				context);

		// The second argument is the icon level, so the download speed selects which level of the
		// small icon's drawable is displayed.
		mnotificationBuilder
				.setSmallIcon(R.drawable.not_ic_kb_s_9900, downloadspeed);
		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		mnotificationBuilder.setOngoing(true);
		// Speeds are appended as given with a "kb/sec" label and no unit conversion; textView1
		// holds download and textView2 holds upload.
		contentViewSmall.setTextViewText(R.id.textView2, uploadspeed + "kb/sec");
		contentViewSmall.setTextViewText(R.id.textView1, downloadspeed
				+ "kb/sec");
		// When hidetotal is true, textView3 and textView4 are shown, textView3 holding the total.
		// When it is false, both are set to GONE and take no space.
		if (hidetotal) {
			contentViewSmall.setViewVisibility(R.id.textView3, View.VISIBLE);
			contentViewSmall.setViewVisibility(R.id.textView4, View.VISIBLE);
			// usedMb is shown as passed, with "Mb" appended and no conversion here.
			contentViewSmall.setTextViewText(R.id.textView3, usedMb + "Mb");
		} else {
			contentViewSmall.setViewVisibility(R.id.textView3, View.GONE);
			contentViewSmall.setViewVisibility(R.id.textView4, View.GONE);
		}

		contentViewSmall.setImageViewResource(R.id.imageView1,
				R.drawable.download);
		contentViewSmall.setImageViewResource(R.id.imageView2,
				R.drawable.upload);
		mnotificationBuilder.setContent(contentViewSmall);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Request code 0 with flags 0 returns the same PendingIntent on every call for this
		// intent, rather than a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		mnotificationBuilder.setContentIntent(contentIntent);
		// Id 1 is shared with notificationUploadFirst, so posting here replaces whatever that
		// method showed.
		mnotificationManager.notify(1, mnotificationBuilder.build());

	}
// NOTIFICATION WITH UPLOAD-FIRST LAYOUT

	public static void notificationUploadFirst(String usedMb, int downloadspeed,
			int uploadspeed, Context context, NotificationManager mnotificationManager,
			boolean hidetotal) {
		NotificationCompat.Builder mnotificationBuilder = new NotificationCompat.Builder(
				context);

		mnotificationBuilder
				.setSmallIcon(R.drawable.not_ic_kb_s_9900, downloadspeed);
		RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification_uploda_first);
		mnotificationBuilder.setOngoing(true);
		contentViewSmall.setTextViewText(R.id.textView1, downloadspeed
				+ "kb/sec");
		contentViewSmall.setTextViewText(R.id.textView2, uploadspeed + "kb/sec");
		if (hidetotal) {
			contentViewSmall.setViewVisibility(R.id.textView3, View.VISIBLE);
			contentViewSmall.setViewVisibility(R.id.textView4, View.VISIBLE);
			contentViewSmall.setTextViewText(R.id.textView3, usedMb + "Mb");
		} else {
			contentViewSmall.setViewVisibility(R.id.textView4, View.GONE);
			contentViewSmall.setViewVisibility(R.id.textView3, View.GONE);
		}
		contentViewSmall.setImageViewResource(R.id.imageView1,
				R.drawable.download);
		contentViewSmall.setImageViewResource(R.id.imageView2,
				R.drawable.upload);
		mnotificationBuilder.setContent(contentViewSmall);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		mnotificationBuilder.setContentIntent(contentIntent);
		// Posting under id 1 also replaces a notification from notificationDefault.
		mnotificationManager.notify(1, mnotificationBuilder.build());

	}

}
