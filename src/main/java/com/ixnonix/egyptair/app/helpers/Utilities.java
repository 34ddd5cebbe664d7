/*
 * Static helpers that other app code calls directly: network and Play Services checks, URL and
 * text cleanup, regex validation, dp/pixel conversion, and intents that hand off to maps, the
 * browser, the store and system settings. No state is shared between methods; each one reads what
 * it needs from the Context or strings passed in. The maps, browser and store helpers check
 * resolveActivity before starting, so a missing handler app is skipped instead of throwing. The
 * two localized URL builders map a lowercased language code to a fixed page and fall back to a
 * default for unknown codes.
 */
package com.ixnonix.egyptair.app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixnonix.egyptair.app.R;
import com.ixnonix.egyptair.app.networking.ServicesHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {


	public static Boolean checkIfApplicationIsConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

		// if no network is available networkInfo will be null, otherwise check if we are connected
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();


	}

	/**
	 * Only the part after the last slash is encoded, so path separators survive; for "docs/my
	 * file.pdf" the prefix "docs/" is kept and "my file.pdf" becomes "my+file.pdf".
	 */
	public static String EncodeURL(String url) throws UnsupportedEncodingException {
		String newURl;
		int lastSlashIndex = url.lastIndexOf('/');
		newURl = url.substring(0, lastSlashIndex + 1);
		newURl += URLEncoder.encode(url.substring(lastSlashIndex + 1, url.length()), "UTF-8");

		// URLEncoder uses form encoding, which writes spaces as '+'; paths expect %20, so
		// "my+file.pdf" ends as "my%20file.pdf". A literal '+' in the name was already encoded as
		// %2B and is untouched.
		newURl = newURl.replace("+", "%20"); /*replace plus with %20*/

		return newURl;
	}

	public static boolean isEmailValid(String email) {
		// Null or empty input is rejected before the pattern runs.
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Android's baseline density is 160 dpi; on a 480 dpi screen the factor is 3, so 10 dp
		// gives 30 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel: 30 px at 480 dpi divides by 3 to give 10 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static void hideKeyboard(Context context) {

		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View view = ((Activity) context).getCurrentFocus();
		// Hiding needs the focused view's window token, so with nothing focused there is no
		// keyboard to hide.
		if (view == null)
			return;

		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	public static boolean hasArabicCharactersOnly(String text) {

		// Accepts Arabic-script letters, whitespace and any Unicode digit, including Arabic-Indic
		// digits through \p{N}; the + means an empty string fails.
		Pattern patern = Pattern.compile("^[\\p{Arabic}\\s\\p{N}0-9]+$", Pattern.CASE_INSENSITIVE);
		Matcher matcher = patern.matcher(text);
		if (matcher.matches())
			return true;
		else
			return false;
	}

	public static boolean hasEnglishCharactersOnly(String text) {


		// Only ASCII letters, digits and whitespace pass, so "John Smith" matches while "O'Neil"
		// or accented letters do not.
		Pattern patern = Pattern.compile("^[\\sa-zA-Z0-9]+$", Pattern.CASE_INSENSITIVE);

		Matcher matcher = patern.matcher(text);
		if (matcher.matches())
			return true;
		else
			return false;
	}

	public static void openMarkerLocationOnGoogleMapsApp(Context context, String latitude, String longitude, String markLabel) {
		try {

			// Non-numeric or null coordinates throw here, and the catch below drops the request
			// without opening anything.
			Double lat = Double.valueOf(latitude);
			Double lon = Double.valueOf(longitude);

			// The geo URI centres on the point and the q parameter places a marker there, with
			// markLabel in parentheses as its caption.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + lat + "," + lon + "?" + "q=" + lat + ","
							+ lon + "(" + markLabel + ")"));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static String getFileNameFromURl(String url) {
		// With no slash, lastIndexOf gives -1 and the start becomes 0, so the whole string is
		// returned; a trailing slash yields "".
		int lastIndex = url.lastIndexOf("/") + 1;
		int endIndex = url.length();
		String fileName = url.substring(lastIndex, endIndex);
		return fileName;

	}

	public static String getInitials(String name) {

		String initials = "";

		if (name != null && !TextUtils.isEmpty(name)) {
			String arr[] = name.split(" ");

			for (int i = 0; i < arr.length; i++) {
				// repeated or leading spaces produce empty parts
				if (!arr[i].isEmpty())
					initials += arr[i].charAt(0);
			}

		}

		return initials;
	}

	public static String removeQuotes(String word) {
		// Strips at most one leading and one trailing double quote: "\"a\"b\"" becomes "a\"b",
		// with inner quotes kept.
		return word.replaceAll("^\"|\"$", "");
	}

	public static String removeBackslashes(String word) {
		// Plain literal replace, not a regex, so every backslash is removed.
		return word.replace("\\", "");
	}

	public static void openBrowser(String url, Context context) {

		if (!TextUtils.isEmpty(url)) {
			PackageManager packageManager = context.getPackageManager();

			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			if (intent.resolveActivity(packageManager) != null) {

				context.startActivity(intent);
				return;
			}
		}
		// Reached both for an empty url and when no app can handle the view intent.
		UIUtilities.showToast(context, context.getString(R.string.somethingWrong));
	}

	/**
	 * Same as the String overload but takes parsed coordinates, so only a failed launch can reach
	 * the catch.
	 */
	public static void openMarkerLocationOnGoogleMapsApp(Context context, double latitude, double longitude, String markLabel) {
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + latitude + "," + longitude + "?" + "q=" + latitude + ","
							+ longitude + "(" + markLabel + ")"));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	public static Boolean checkPlayServicesAvailability(Context context) {
		boolean servicesAvailability = false;
		int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

		// Any status other than SUCCESS, such as an update being required, counts as unavailable.
		if (status == ConnectionResult.SUCCESS)
			servicesAvailability = true;
		else
			servicesAvailability = false;

		return servicesAvailability;

	}

	public static String getAppVersionCode(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}

		// Uses the integer versionCode field; "" is returned when the package lookup fails.
		return String.valueOf(pInfo.versionCode);
	}

	public static String getAppVersionNumber(Context context) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}

		return String.valueOf(pInfo.versionName);
	}


	public static void openAppOnPlayStore(Context context) {


		final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
			// Without a store app the web page is opened instead.
			if (intent.resolveActivity(context.getPackageManager()) == null)
				throw new ActivityNotFoundException();
		} catch (ActivityNotFoundException anfe) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
		}

		// Checked again because the web fallback may also have no handler, in which case nothing
		// starts.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);


		}


	}

	public static String getUserCountry(Context context) {
		// Returns the ISO code of the registered network's country, which can be empty with no
		// signal; "" when the service is absent.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
			return tm.getNetworkCountryIso();
		else
			return "";
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		Spanned result;
		// From API 24 the one-argument form is deprecated; legacy mode keeps the same parsing as
		// the older call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		else
			result = Html.fromHtml(html);

		return result;

	}

	public static String getTravelOptionsURL(String loc) {
		if (loc == null)
			return "";

		// Lowercasing makes "ZH-Hans" match "zh-hans". Codes without a case, including "en" and
		// "de", fall through to the worldwide page below; null gives "".
		switch (loc.toLowerCase()) {

			case "en":
				return "https://egyptair.optiontown.com/Worldwide_Sites.do?process";
			case "ar":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=19&cId=10&cl=10;19;0&p=0";

			case "de":
				return "https://egyptair.optiontown.com/Worldwide_Sites.do?process";

			case "es":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=4&cId=206&cl=206;4;0&p=0";
			case "fr":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=2&cId=76&cl=76;2;0&p=0";
			case "it":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=21&cId=106&cl=106;21;0&p=0";
			case "zh":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=10&cId=47&cl=47;10;0&p=0";
			case "zh-hans":
				return "https://egyptair.optiontown.com/home_page.do?processAction=countryLanguageChange&languageId=10&cId=47&cl=47;10;0&p=0";


		}
		return "https://egyptair.optiontown.com/Worldwide_Sites.do?process";
	}

	public static String getMultiDestinationsURL(String loc, String Country) {
		if (loc == null)
			return "";

		// Each language uses its own page-folder segment (Seiten, Paginas, Pagine, Pages), so
		// cases are not interchangeable; Country is appended as given and unknown codes get the
		// English page.
		switch (loc.toLowerCase()) {
			case "de":
				return ServicesHelper.staticContentURL1 + "de/Book/Seiten/book-flight.aspx?View=Multi&lang=de&Country=" + Country;

			case "en":
				return ServicesHelper.staticContentURL1 + "en/Book/Pages/book-flight.aspx?View=Multi&lang=en&Country=" + Country;

			case "es":
				return ServicesHelper.staticContentURL1 + "es/Book/Paginas/book-flight.aspx?View=Multi&lang=es&Country=" + Country;

			case "fr":
				return ServicesHelper.staticContentURL1 + "fr/Book/Pages/book-flight.aspx?View=Multi&lang=fr&Country=" + Country;

			case "it":
				return ServicesHelper.staticContentURL1 + "it/Book/Pagine/book-flight.aspx?View=Multi&lang=it&Country=" + Country;

			case "ar":
				return ServicesHelper.staticContentURL1 + "ar/Book/Pages/book-flight.aspx?View=Multi&lang=ar&Country=" + Country;
			case "zh":
				return ServicesHelper.staticContentURL1 + "zh/Book/Pages/book-flight.aspx?View=Multi&lang=zh&Country=" + Country;

			case "zh-hans":
				return ServicesHelper.staticContentURL1 + "zh/Book/Pages/book-flight.aspx?View=Multi&lang=zh&Country=" + Country;
			default:
				return ServicesHelper.staticContentURL1 + "en/Book/Pages/book-flight.aspx?View=Multi&lang=en&Country=" + Country;


		}
	}

	public static void openAppSettings(Context context, ActivityResultLauncher<Intent> activityLauncher) {
		// Opens this app's system details screen, where the user can change permissions.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);

		// Goes through the launcher so the caller's result callback runs when the user returns;
		// the launcher must already be registered by the caller.
		activityLauncher.launch(intent);

	}




}
