/*
 * Wraps framework constructors and calls that only exist from a given Android API level onward, so
 * each use sits behind one static method whose annotation tells lint which SDK check the caller
 * needs.
 */
package com.ixnonix.egyptair.app.helpers;

import android.app.NotificationChannel;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import com.ixnonix.egyptair.app.ui.activities.MainActivity;

import java.util.Locale;

public final class ApiModelHelper {

	public static void prepare()
	{

	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance)
	{
		return new NotificationChannel(id,name,importance);
	}

	@RequiresApi(api = Build.VERSION_CODES.N)
	public static LocaleList createLocaleList(Locale[] locales)
	{
		return new LocaleList(locales);
	}

	/**
	 * Callers must gate this on API 23 or later; the annotation only drives lint and adds no
	 * runtime check.
	 */
	@RequiresApi(api = Build.VERSION_CODES.M)
	public static boolean shouldShowPermissionRationale(MainActivity mainActivity, String permission) {
		return mainActivity.shouldShowRequestPermissionRationale(permission);
	}

}
