/*
 * Static helpers for an Android client: they check connectivity, hash strings, measure distances,
 * build dialogs, reshape bitmaps and send requests to the app's backend. Most request helpers
 * follow one path. They build a URL from getCurentApiLocationString(), pack form fields as
 * NameValuePairs and start a UniversalPostUserData, UniversalGetDataAsinqTask or
 * RegistrationPickAirportPostUserData task, which reports back through a listener. Shared state
 * lives in two places: the private "hitlistdata" SharedPreferences, where a non-empty "token"
 * means the user is logged in, and static fields on Constants such as citiesSeenScroled, USER_DATA
 * and SERVICE_STAGING_URL, which these helpers read and change. A few instance methods use the
 * Context given to the constructor instead of a parameter.
 */
package com.solvilia.hitlist.utilities.optim;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solvilia.hitlist.R;
import com.solvilia.hitlist.async.RegistrationPickAirportPostUserData;
import com.solvilia.hitlist.async.UniversalGetDataAsinqTask;
import com.solvilia.hitlist.async.UniversalGetDataTaskListener;
import com.solvilia.hitlist.async.UniversalPostUserData;
import com.solvilia.hitlist.async.UniversalPostUserDataTaskListener;
import com.solvilia.hitlist.helpers.ShPrefsHelper;
import com.solvilia.hitlist.ui.LandingActivity;
import com.solvilia.hitlist.ui.SlideMainActivityMenu;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Utilities {

	/**
	 * Image options for ordinary images. RGB_565 uses two bytes per pixel instead of four and
	 * drops alpha. Images are cached on disk only. Because resetViewBeforeLoading is false, the
	 * view keeps its previous image until the new one arrives.
	 */
	public static final DisplayImageOptions displayOptions =  new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(false)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.build();


	/**
	 * Higher-quality options. ARGB_8888 keeps alpha and full colour depth. The imagebg drawable is
	 * shown while loading, for an empty URI and on failure, and the view is cleared before each
	 * load.
	 */
	public static final DisplayImageOptions displayOptionsQuality =  new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.showImageOnLoading(R.drawable.imagebg)
	.showImageForEmptyUri(R.drawable.imagebg)
	.showImageOnFail(R.drawable.imagebg)
	.build();

	/**
	 * Avatar options. user_no_img replaces a missing URI or a failed load. No loading placeholder
	 * is set, so the cleared view stays blank while the image downloads.
	 */
	public static final DisplayImageOptions displayUserAvatarOptions =  new DisplayImageOptions.Builder()
	.resetViewBeforeLoading(true)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.showImageForEmptyUri(R.drawable.user_no_img)
	.showImageOnFail(R.drawable.user_no_img)
	.build();


	/**
	 * Crouton style with a dark gray background, meant to be paired with the infinite-duration
	 * configuration below.
	 */
	public static final Style INFINITE = new Style.Builder()
    .setBackgroundColorValue(Color.DKGRAY).build();
	/**
	 * DURATION_INFINITE keeps a crouton on screen until it is hidden explicitly rather than after
	 * a timeout.
	 */
	public static final Configuration CONFIGURATION_INFINITE_C =
    new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE)
    .build();

	private final static Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();

	/**
	 * Context used only by the instance methods createGpsDisabledAlert, showGpsOptions and
	 * showNetOptions(); static helpers take their own Context instead.
	 */
	Context ctx;

	public Utilities(Context context){
		this.ctx = context;
	}

	/**
	 * Scans every network the system reports and returns true once any network of type WIFI or
	 * MOBILE is connected; networks of other type names never make it true. The matching is
	 * case-insensitive on the type name, and the annotation is there because getAllNetworkInfo is
	 * deprecated.
	 */
	@SuppressWarnings("deprecation")
	public static boolean HaveNetworkConnection(Context ctx) {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}

	/**
	 * Hashes the UTF-8 bytes of the input with SHA-1 and returns 40 uppercase hex characters. If
	 * SHA-1 or UTF-8 is unavailable the exception is swallowed and null is returned, so callers
	 * must handle null.
	 */
	public static String sha1Hash( String toHash ) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance( "SHA-1" );
			byte[] bytes = toHash.getBytes("UTF-8");
			digest.update(bytes, 0, bytes.length);
			bytes = digest.digest();

			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// %02X pads to two digits and prints a negative byte as its unsigned value, so
				// byte 10 becomes "0A" and byte -1 becomes "FF".
				sb.append(String.format("%02X", b));
			}
			hash = sb.toString();

        }
        catch( NoSuchAlgorithmException e ) {
        }
        catch( UnsupportedEncodingException e ){
        }
        return hash;
    }


    /**
     * Location.distanceBetween writes the distance in meters into result[0], so dividing by 1000.0
     * gives kilometers; 2500 m becomes 2.5.
     */
    public static double CalculateDistanceInKM(double latA, double lngA,double latB, double lngB){
    	float[] result = new float[1];

    	Location.distanceBetween(latA, lngA, latB, lngB, result);
    	double dist = result[0] / 1000.0;
    	return dist;
    }

    /**
     * Unlike the other helpers this returns meters, not kilometers or miles. The boxed Double
     * arguments are unboxed by setLatitude/setLongitude, so a null throws NullPointerException.
     * The provider strings "start" and "end" are only labels.
     */
    public static double CalculateDistanceFromTo(Double latA, Double lngA,Double latB, Double lngB) {
        Location locationA = new Location("start");
        locationA.setLatitude(latA);
        locationA.setLongitude(lngA);

        Location locationB = new Location("end");
        locationB.setLatitude(latB);
        locationB.setLongitude(lngB);

        double distance = locationA.distanceTo(locationB);

        return distance;
    }



    /**
     * Meters are divided by 1000 in float to get kilometers, then by 1.6 to approximate miles:
     * 16000 m gives 16 km, then 10.0 miles.
     */
    public static double CalculateDistanceInMil(double latA, double lngA,double latB, double lngB){
    	float[] result = new float[1];

    	Location.distanceBetween(latA, lngA, latB, lngB, result);
    	double dist = (result[0] / 1000)/1.6;
    	return dist;
    }

    /**
     * Haversine distance on a sphere of radius 3958.75 miles, then converted to meters by
     * multiplying by 1609. The parameters are ordered longitude first, then latitude, which
     * differs from the other distance helpers. Identical points give dLat = dLon = 0, so a = 0, c
     * = 0 and the result is 0.
     */
    public static double distance(double lon1, double lat1, double lon2,double lat2) {
    	double R = 3958.75; // miles
    	double dLat=Math.toRadians(lat2-lat1);
    	double dLon=Math.toRadians(lon2-lon1);
    	// a is the haversine of the central angle: sin²(dLat/2) plus
    	// cos(lat1)·cos(lat2)·sin²(dLon/2), always between 0 and 1.
    	double a = Math.pow(Math.sin(dLat/2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon/2), 2);
    	// atan2(√a, √(1−a)) doubled gives the central angle in radians; the atan2 form stays
    	// numerically stable for very small and near-antipodal distances.
    	double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    	double d = R * c;

    	return d * 1609;//in meters
    }

    /**
     * Hashes the input's bytes in the platform default charset and returns 32 lowercase hex
     * characters. If MD5 is unavailable it returns an empty string, whereas sha1Hash returns null
     * and uses uppercase.
     */
    public final static String md5(final String s) {
    	final String MD5 = "MD5";
    	try {
            // Create MD5 Hash
    		MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
    		digest.update(s.getBytes());
    		byte messageDigest[] = digest.digest();

            // Create Hex String
    		StringBuilder hexString = new StringBuilder();
    		for (byte aMessageDigest : messageDigest) {
    			// Masking with 0xFF turns the signed byte into 0..255, so -1 becomes "ff"; the
    			// following loop pads a single digit such as "a" to "0a".
    			String h = Integer.toHexString(0xFF & aMessageDigest);
    			while (h.length() < 2) h = "0" + h;
    			hexString.append(h);
    		}
    		return hexString.toString();

    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    	}
    	return "";
    }

    /**
     * Reads the stream line by line in the default charset and appends "\n" after every line,
     * including the last. CRLF endings therefore come back as LF, and non-empty input always ends
     * with a newline. On an IOException the text read so far is returned, and the stream is closed
     * in every case.
     */
    public static String convertStreamToString(InputStream is) {
    	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    	StringBuilder sb = new StringBuilder();
    	String line;
    	try {
    		while ((line = reader.readLine()) != null) {
    			sb.append(line + "\n");
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		try {
    			is.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	return sb.toString();
    }

    /**
     * A non-static inner class, so building one requires a Utilities instance. It orders maps by
     * the String stored under key using natural String ordering. Each value must be a String, or
     * the cast throws ClassCastException, and must be non-null, or compareTo throws
     * NullPointerException.
     */
    public class MapComparator implements Comparator<Map<String, ?>> {
    	private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        @Override
        public int compare(Map<String, ?> first, Map<String, ?> second) {
                        // TODO: Null checking, both for maps and values
        	String firstValue = (String) first.get(key);
        	String secondValue = (String) second.get(key);
        	return firstValue.compareTo(secondValue);
        }
    }


    /**
     * Null-safe email check that returns false for null; isEmailValid below throws on null
     * instead.
     */
    public static final boolean isValidEmail(CharSequence target) {
    	return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Html.fromHtml parses tags and decodes entities into a Spanned, and toString keeps only the
     * visible text.
     */
    public static String stripHtml(String html) {
          return Html.fromHtml(html).toString();
    }



    /**
     * One-button alert whose button opens the wireless settings screen; back dismisses it because
     * it is cancelable.
     */
    public static void createInternetDisabledAlert(final Context ctx) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(R.string.internet_disabled_alert)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true)
    	.setPositiveButton(R.string.internet_options,
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			Utilities.showNetOptions(ctx);
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }

    /**
     * Shows the caller's error text. The positive button opens wireless settings, and the negative
     * button just dismisses.
     */
    public static void createHttpConectionErrorAlert(final Context ctx, String errortoShow) {

    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(errortoShow)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true)
    	.setPositiveButton("Check your internet settings",
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			Utilities.showNetOptions(ctx);
    		}
    	}).setNegativeButton("Cancel",
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }

    /**
     * Confirmation dialog for logging out. The positive slot is labeled "NO" and only dismisses,
     * while the negative slot is labeled "YES" and performs the logout. ctx must be an Activity
     * because of the cast before show.
     */
    public static void createLogOut(final Context ctx, String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(message)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true)
    	.setPositiveButton("NO",
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	}).setNegativeButton("YES",
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Local credentials are cleared immediately; logoutUser then contacts the server
    			// and clears them again when the response arrives.
    			SharedPreferences prefs =getSharedPreferences(ctx);
    			SharedPreferences.Editor editor=prefs.edit();
    			cleanUserPreferences(editor, prefs);
    			Utilities.logoutUser(ctx);
    		}
    	});
    	AlertDialog alert = builder.create();
    	// Showing a dialog on a finishing Activity raises a window error, so the dialog is simply
    	// not shown in that case.
    	if (!((Activity) ctx).isFinishing()) {
    		alert.show();
			}

    }

    /**
     * Message-only dialog with no buttons; the user closes it with back.
     */
    public static void createEmptyPrompt(final Context ctx, String message) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(message)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true);
    	AlertDialog alert = builder.create();
    	alert.show();
    }


    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so ctx needs to be an Activity context for startActivity
     * to work.
     */
    public static void showNetOptions(Context ctx){
    	Intent netOptionsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    	ctx.startActivity(netOptionsIntent);
    }




    public static final boolean isEmailValid(CharSequence email) {
    	return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Throws NullPointerException on null, and returns true for any non-empty text, including
     * whitespace such as " ".
     */
    public static final boolean isNotEmptyValid(CharSequence str) {
    	return (str.length() > 0);
    }


    /**
     * Every preference helper in this class goes through this one private file, which holds keys
     * such as "token", "name", "email" and "hasExploreChange".
     */
    public static final SharedPreferences getSharedPreferences(Context context) {
    	SharedPreferences prefs =context.getSharedPreferences("hitlistdata", Context.MODE_PRIVATE);
    	return prefs;
    }

    /**
     * The API base is SERVICE_STAGING_URL with "2" appended and no separator added. Callers then
     * append paths such as "/me/settings/". Because createCustomApiDialog can overwrite
     * SERVICE_STAGING_URL, each call picks up the current value.
     */
    public static String getCurentApiLocationString(){
    	String urlString=Constants.SERVICE_STAGING_URL+"2";
    	return urlString;

    }

    /**
     * A missing token defaults to "", so an absent key and a token blanked by cleanUserPreferences
     * both count as logged out.
     */
    public static boolean IsLogedIn(Context context){
    	SharedPreferences userPrefs =getSharedPreferences(context);
    	if(userPrefs.getString("token", "").equals("")){
    		return false;
    	}else {
    		return true;
    	}

    }




    /**
     * Overwrites name, email and token with empty strings instead of removing them, which
     * IsLogedIn reads as logged out. commit writes synchronously before returning.
     */
    public static void cleanUserPreferences(SharedPreferences.Editor editor, SharedPreferences prefs) {
    	editor.putString("name","");
    	editor.putString("email", "");
    	editor.putString("token", "");
    	editor.commit();

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size. A rounded rectangle with 500 px corner
     * radii is painted as a mask, and the source is then drawn through that mask, so only the
     * mask's shape shows the image. The mask colour's RGB never appears; only its opaque alpha
     * matters.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
    			.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);

    	final int color = 0xff424242;
    	final Paint paint = new Paint();
    	final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	final RectF rectF = new RectF(rect);
    	final float roundPx = 500;

    	paint.setAntiAlias(true);
    	// Clears the new canvas to fully transparent so everything outside the mask stays
    	// see-through.
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(color);
    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

    	// SRC_IN draws source pixels only where the destination already has alpha, scaled by it.
    	// The antialiased mask edge therefore gives the image a smooth rounded edge.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(bitmap, rect, rect, paint);

    	return output;
    }


    /**
     * The HTML is rendered into spans, and SPANNABLE asks the TextView to keep the text as a
     * Spannable.
     */
    public static void addHtmlTextToTextView(String text, TextView descTextView){
    	descTextView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    /**
     * POSTs the Facebook access token together with platform "android" and the version string from
     * resources, and the caller's listener handles the response. Only Resources.NotFoundException
     * is caught, which happens when app_version is missing, and then no request is sent.
     */
    public static void facebookSendSession(final Context context,String accessToken,UniversalPostUserDataTaskListener listener){
    	try {
    		String url = Utilities.getCurentApiLocationString() + "/login/facebook/";
    		final BasicNameValuePair pair=new BasicNameValuePair("access_token", accessToken);
    		final BasicNameValuePair platformPair=new BasicNameValuePair("platform", "android");
    		BasicNameValuePair versionPair=new BasicNameValuePair("version", context.getResources().getString(R.string.app_version));
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		postValuePairs.add(platformPair);
    		postValuePairs.add(versionPair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener);
    		httpReq.execute("");
    	}catch (Resources.NotFoundException e) {
    		e.printStackTrace();
    	}
    }



    /**
     * POSTs the currency setting. On success it sets hasExploreChange in preferences and pops the
     * fragment's back stack, so the fragment must still be attached when the response arrives or
     * getActivity() is null. Errors are ignored silently.
     */
    public static void sendCurrency(final Context context,String currency,final Fragment fragment){
    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("currency", currency);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,new UniversalPostUserDataTaskListener() {

    			@Override
    			public void onUnivesalPostTaskComplete(String result,
    					String functionName) {
    				SharedPreferences.Editor editor = Utilities.getSharedPreferences(context).edit();
    				editor.putBoolean("hasExploreChange", true);
    				editor.commit();
    				fragment.getActivity().getSupportFragmentManager().popBackStack();

				}

    			@Override
    			public void onHttpResponceError() {
				}
    		});
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * POSTs the airport IATA code to the settings endpoint, with a caller-supplied listener and
     * the tag "sendAirportChoice" passed to the task.
     */
    public static void sendAirportChoice(final Context context,String iata_code, View v,UniversalPostUserDataTaskListener listener){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("airport", iata_code);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener,"sendAirportChoice");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Same request as sendAirportChoice, but the response is handled inside
     * RegistrationPickAirportPostUserData using the given fragment instead of a listener.
     */
    public static void sendRegistrationAirportChoice(final Context context,String iata_code, View v, final Fragment fragment){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("airport", iata_code);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		RegistrationPickAirportPostUserData httpReq = new RegistrationPickAirportPostUserData(context,url,postValuePairs,fragment,"sendAirportChoice");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Variant of sendRegistrationAirportChoice that passes the caller's tag and the view v on to
     * the registration task.
     */
    public static void sendRegistrationAirportWithViewChoice(final Context context,String iata_code, View v, final Fragment fragment, String functionName){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("airport", iata_code);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		RegistrationPickAirportPostUserData httpReq = new RegistrationPickAirportPostUserData(context,url,postValuePairs,fragment,functionName,v);
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Sends the caller's choice string as "send_emails" unchanged; any formatting is up to the
     * caller.
     */
    public static void sendEmailNotifications(final Context context,String choice,UniversalPostUserDataTaskListener listener){
    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("send_emails", choice);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener,"sendEmailNotifications");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Sends price_threshold as the raw string given; nothing here checks that it is numeric.
     */
    public static void sendPriceTreshold(final Context context,String price_threshold,UniversalPostUserDataTaskListener listener){

    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("price_threshold", price_threshold);
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener,"sendPriceTreshold");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Boolean.toString sends "true" or "false". The local Constants.USER_DATA setting is updated
     * before the request starts, so it changes even if the server call later fails.
     */
    public static void sendPubilcHitlist(final Context context,boolean isPublicProfile, UniversalPostUserDataTaskListener listener){

    	try {
    		String url = Utilities.getCurentApiLocationString() + "/me/settings/";
    		final BasicNameValuePair pair=new BasicNameValuePair("hitlist_public", Boolean.toString(isPublicProfile));
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		Constants.USER_DATA.getSettings().setHitlistPublic(isPublicProfile);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener,"sendPubilcHitlist");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Marks a city with status "w" at a path built from canonical, which is inserted without URL
     * encoding. Success is ignored, and an error shows the connection alert, so context must be
     * able to host a dialog.
     */
    public static void setIwantToGo(final Context context,String canonical){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/cities/"+canonical+"/user/";
    		final BasicNameValuePair pair=new BasicNameValuePair("status", "w");
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);

    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,new UniversalPostUserDataTaskListener() {

    			@Override
    			public void onUnivesalPostTaskComplete(String result,
    					String functionName) {
				}

    			@Override
    			public void onHttpResponceError() {
    				Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

				}
    		},"setIwantToGo");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Same request as setIwantToGo but with status "n".
     */
    public static void setIDontwantToGo(final Context context,String canonical){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/cities/"+canonical+"/user/";
    		final BasicNameValuePair pair=new BasicNameValuePair("status", "n");
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);

    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,new UniversalPostUserDataTaskListener() {

    			@Override
    			public void onUnivesalPostTaskComplete(String result,
    					String functionName) {
				}

    			@Override
    			public void onHttpResponceError() {
    				Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

				}
    		},"setIDontwantToGo");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }
    /**
     * Sets been_there to "1" for the city. Success is ignored, and an error shows the connection
     * alert.
     */
    public static void setIBeenThere(final Context context,String canonical, final Fragment fragment){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/cities/"+canonical+"/user/";
    		final BasicNameValuePair pair=new BasicNameValuePair("been_there", "1");
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);

    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,new UniversalPostUserDataTaskListener() {

    			@Override
    			public void onUnivesalPostTaskComplete(String result,
    					String functionName) {
				}

    			@Override
    			public void onHttpResponceError() {
    				Utilities.createHttpConectionErrorAlert(context, "We are unable to load the data in this time");

				}
    		},"setIBeenThere");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Sets been_there to "0"; the caller's listener handles the result under the tag
     * "setINeverBeenThere".
     */
    public static void setINeverBeenThere(final Context context,String canonical,UniversalPostUserDataTaskListener listener){


    	try {
    		String url = Utilities.getCurentApiLocationString() + "/cities/"+canonical+"/user/";
    		final BasicNameValuePair pair=new BasicNameValuePair("been_there", "0");
    		ArrayList<NameValuePair> postValuePairs=new ArrayList<NameValuePair>();
    		postValuePairs.add(pair);
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,postValuePairs,listener,"setINeverBeenThere");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}

    }

    /**
     * Scales so that the longer side becomes maxSize while keeping the aspect ratio, and it also
     * enlarges images smaller than maxSize. A 400x200 image with maxSize 100 has ratio 2, giving
     * 100x50. A 200x400 image has ratio 0.5, giving 50x100. A square takes the else branch and
     * becomes maxSize by maxSize. Int casts truncate fractional sizes.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
    	int width = image.getWidth();
    	int height = image.getHeight();

    	float bitmapRatio = (float)width / (float) height;
    	if (bitmapRatio > 1) {
    		width = maxSize;
    		height = (int) (width / bitmapRatio);
    	} else {
    		height = maxSize;
    		width = (int) (height * bitmapRatio);
    	}
    	return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static void displayPromptForEnablingGPS(final Activity activity)
    {
    	final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
    	final String message = "Enable either GPS or any other location "
    			+ "service to find current location.  Click OK to go to"
    			+ " location services settings to let you do so.";

    	builder.setMessage(message)
    	.setPositiveButton("OK",
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface d, int id) {
    			// Request code 1 is what the Activity's onActivityResult will see when the user
    			// returns from location settings.
    			activity.startActivityForResult(new Intent(action), 1);
    			d.dismiss();
    		}
    	})
    	.setNegativeButton("Cancel",
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface d, int id) {
    			d.cancel();
    		}
    	});
    	builder.create().show();
    }

    /**
     * Shows an indeterminate, cancelable progress dialog and returns it so the caller can dismiss
     * it early. A background thread dismisses it after 10 seconds regardless.
     */
    public static ProgressDialog launchGpsProgressDialog(Activity activity) {

    	final ProgressDialog ringProgressDialog = ProgressDialog.show(activity, "Please wait ...", "Hitlist loking for your location ...", true);
    	ringProgressDialog.setCancelable(true);
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			try {
                    // Interruption is swallowed so the dismiss below still runs.
                    Thread.sleep(10000);//10 sec
                } catch (Exception e) {
                }
                ringProgressDialog.dismiss();
            }
        }).start();
    	return ringProgressDialog;

    }

    /**
     * Deletes the app cache directory, including the directory itself; any exception is ignored.
     */
    public static void trimCache(Context context) {
          try {
                File dir = context.getCacheDir();
                if (dir!= null && dir.isDirectory()) {
                      deleteDir(dir);
                }
          } catch (Exception e) {}
    }

    /**
     * Depth-first delete: children are removed before their directory. The first failed deletion
     * makes it return false at once, leaving the remaining entries in place. A plain file goes
     * straight to delete().
     */
    public static boolean deleteDir(File dir) {
          if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                      boolean success = deleteDir(new File(dir, children[i]));
                      if (!success) {
                            return false;
                      }
                }
          }

          // The directory is now empty so delete it
          return dir.delete();
    }

    /**
     * Scales by densityDpi / 160 and truncates. At 480 dpi, 16 dp becomes 48 px. At 240 dpi, 10 dp
     * becomes 15 px. At 120 dpi, 1 dp becomes 0.75 and truncates to 0.
     */
    public static int convertDpToPixel(Context context,float dp) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return (int) px;
	}

    /**
     * Closes the Facebook session right away, then sends a GET to the logout endpoint. When the
     * response arrives it clears stored credentials and opens LandingActivity. If there is no
     * active session the call throws before the request is built, the catch logs it, and the
     * method still returns true, as it does on every path.
     */
    public static boolean logoutUserFromFrontend(final Context context) {

    	try {
    		String url = Utilities.getCurentApiLocationString() + "/logout/";
    		Session.getActiveSession().closeAndClearTokenInformation();
    		UniversalGetDataAsinqTask httpReq = new UniversalGetDataAsinqTask(context, url, new UniversalGetDataTaskListener() {

    			@Override
    			public void onUnivesalGetTaskComplete(String result, String type) {

    				SharedPreferences prefs =getSharedPreferences(context);
    				SharedPreferences.Editor editor=prefs.edit();
    				cleanUserPreferences(editor, prefs);
    				Log.d("logoutUserProblem", result);
    				Intent i = new Intent(context,LandingActivity.class);
   					context.startActivity(i);


    			}
    		},"logoutUser");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }
    
    /**
     * Same flow as logoutUserFromFrontend, except that the completion handler also finishes the
     * Activity held in SlideMainActivityMenu.SlideMainActivityMenu_this, so that static field must
     * be set.
     */
    public static boolean logoutUser(final Context context) {
    	
    	try {
    		String url = Utilities.getCurentApiLocationString() + "/logout/";
    		Session.getActiveSession().closeAndClearTokenInformation();
    		UniversalGetDataAsinqTask httpReq = new UniversalGetDataAsinqTask(context, url, new UniversalGetDataTaskListener() {

    			@Override
    			public void onUnivesalGetTaskComplete(String result, String type) {

    				SharedPreferences prefs =getSharedPreferences(context);
    				SharedPreferences.Editor editor=prefs.edit();
    				cleanUserPreferences(editor, prefs);
    				Log.d("logoutUserProblem", result);
    				Intent i = new Intent(context,LandingActivity.class);
   					context.startActivity(i);
   					SlideMainActivityMenu.SlideMainActivityMenu_this
					.finish();
    			}
    		},"logoutUser");
    		httpReq.execute("");
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    	return true;
    }

    /**
     * Unlike deleteDir, this keeps going past failed child deletions. The result reports only
     * whether path itself was deleted, which is false when it does not exist or when an exception
     * occurs.
     */
    public static boolean deleteDirectory(File path) {
    	try {
    		if (path.exists()) {
    			File[] files = path.listFiles();
    			if (files != null) {
    				for (int i = 0; i < files.length; i++) {
    					if (files[i].isDirectory()) {
    						deleteDirectory(files[i]);
    					} else {
    						files[i].delete();
    					}
    				}
    			}
    		}
    		return (path.delete());

    	}catch (Exception e) {
		}
    	return false;
    }



    /**
     * Replaces any existing click listener on view with one that starts LandingActivity.
     */
    public static void registrationBack(final Context context,View view,ArrayList<Fragment> fragmentStack){

    	view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,
	   					LandingActivity.class);
	 					context.startActivity(i);
				}
		});

    }

    public static String getUsersFriendsText(int livecount,int wantcount, int beencount){
    	String live_here_str="";
    	String want_to_go_str="";
    	String have_been_here_str="";
    	boolean addFriendWord=true;
		String friends="";
		// Only the first non-zero count gets the word " friend(s)", because addFriendWord is cleared
		// after it is used once. For example, (2, 1, 0) gives "2 friends live here. 1 wants to go.
		// " and (0, 0, 1) gives "1 friend has been here. ".
		if(livecount>0){
			if(livecount==1){
				if(addFriendWord){
					friends=" friend";
					addFriendWord=false;
				}
				live_here_str=livecount+friends+" lives here. ";
			}else {
				if(addFriendWord){
					friends=" friends";
					addFriendWord=false;
				}
				live_here_str=livecount+friends+" live here. ";
			}
			// Resets the word so a later clause never reuses it; once addFriendWord is false,
			// friends stays empty for the remaining clauses.
			friends="";
		}
		if(wantcount>0){
			if(wantcount==1){
				if(addFriendWord){
					friends=" friend";
					addFriendWord=false;
				}
				want_to_go_str=wantcount+friends+" wants to go. ";
			}else {
				if(addFriendWord){
					friends=" friends";
					addFriendWord=false;
				}
				want_to_go_str=wantcount+friends+" want to go. ";
			}
			friends="";
		}
		if(beencount>0){
			if(beencount==1){
				if(addFriendWord){
					friends=" friend";
				}
				have_been_here_str=beencount+friends+" has been here. ";
			}else {
				if(addFriendWord){
					friends=" friends";
				}
				have_been_here_str=beencount+friends+" have been here. ";
			}
		}
    	// Returns an empty string when every count is zero or negative.
    	return live_here_str+want_to_go_str+have_been_here_str;
    }

	/**
	 * Builds a share dialog with Facebook, Twitter and email options. The view's context must be
	 * an Activity because the Facebook branch casts it. Any exception from the Facebook share
	 * builder or present() is swallowed, so that option then does nothing.
	 */
	public static void onShareClick(View v,final String fbDesc,final String fbTitle, final String fbUrl,final String fbImage ,final String twitterText,final String twitterUrl,final String emailBody,final String emailSubject) {
		final Context context = v.getContext();
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.share_diaolg);
		dialog.setTitle("Share...");

		LinearLayout shareFb = (LinearLayout) dialog.findViewById(R.id.fbShare);
		LinearLayout shareTwitter = (LinearLayout) dialog.findViewById(R.id.twitterShare);
		LinearLayout shareEmail = (LinearLayout) dialog.findViewById(R.id.emailShare);

		shareFb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder((Activity) context)
					 .setLink(fbUrl)
					 .setDescription(fbDesc)
					 .setPicture(fbImage)
					 .setCaption(fbTitle)
					 .build();
					// Registers the pending Facebook dialog call with the helper held in
					// Constants.uiFacebookHelper.
					Constants.uiFacebookHelper.trackPendingDialogCall(shareDialog.present());
				}catch (Exception e){

				}
			}
		});

		shareEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent email = new Intent(Intent.ACTION_SEND);
				// An empty recipient array leaves the To field for the user to fill in.
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{});
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(Intent.EXTRA_TEXT,emailBody );

				//need this to prompts email client only
				email.setType("message/rfc822");
				context.startActivity(Intent.createChooser(email, "Choose an Email client :"));
			}
		});

		shareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uri.encode percent-encodes both values, so characters such as & or spaces in the
				// text or link cannot break the query string.
				String tweetUrl = "https://twitter.com/intent/tweet?text="+Uri.encode(twitterText)+"&url="+Uri.encode(twitterUrl);
				Uri uri = Uri.parse(tweetUrl);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});

		dialog.show();
	}


    /**
     * Removes duplicates from the caller's list in place through a HashSet, so the original order
     * is lost, then passes the deduplicated list on.
     */
    public static void fillTempSeenCities(ArrayList<String> scrolledCities) {
    	HashSet<String> hs = new HashSet<String>();
    	hs.addAll(scrolledCities);
    	scrolledCities.clear();
    	scrolledCities.addAll(hs);
    	addToSeenCitiesByInteres(scrolledCities);
    }

    public static void addToSeenCitiesByInteres(ArrayList<String> seen_temp){

    	// Only batches of fewer than 4 cities are added to the shared list. A batch of 3 is
    	// appended, while a batch of 5 is skipped entirely. The shared list is then deduplicated
    	// whichever branch ran.
    	if(seen_temp.size() < 4){
    		for(String city: seen_temp){
    			Constants.citiesSeenScroled.add(city);
    		}
    	}
    	HashSet<String> hs = new HashSet<String>();
        hs.addAll(Constants.citiesSeenScroled);
        Constants.citiesSeenScroled.clear();
        Constants.citiesSeenScroled.addAll(hs);
    }



    /**
     * Sends one "cities[]" pair per city so the server receives an array. The shared list is
     * cleared right after execute; the request keeps its own sendList, so clearing does not change
     * what is sent. Both callbacks ignore the outcome.
     */
    public static void sendSeenCities(final Context context,Fragment f) {

    	try {
    		ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
    		for(String city :Constants.citiesSeenScroled){
    			sendList.add(new BasicNameValuePair("cities[]", city));
    			Log.d("addToSeenCitiesByInteres","sended list"+city);

    		}
    		String url = Utilities.getCurentApiLocationString() + "/cities/seen/";

    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

				@Override
				public void onUnivesalPostTaskComplete(String result,
						String functionName) {


				}

				@Override
				public void onHttpResponceError() {


				}
    		});
    		httpReq.execute("");
    		Constants.citiesSeenScroled.clear();
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * POSTs an empty body to the delete endpoint. Neither callback acts, and no local preferences
     * are cleared here.
     */
    public static void DeleteAccount(final Context context) {


    		final ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
    		String url = Utilities.getCurentApiLocationString() + "/me/delete/";

    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

				@Override
				public void onUnivesalPostTaskComplete(String result,
						String functionName) {


				}

				@Override
				public void onHttpResponceError() {


				}
    		});
    		httpReq.execute("");

    }


    /**
     * POSTs to the internal reset endpoint. On success it shows a completion prompt and clears the
     * saveprofile and saved flags on the shared user objects; on error it shows the connection
     * alert.
     */
    public static void resetCitySatus(final Context context){
    	final ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
		String url = Utilities.getCurentApiLocationString() + "/internal/reset/";

		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

			@Override
			public void onUnivesalPostTaskComplete(String result,
					String functionName) {
				createEmptyPrompt(context,"Your action is complete");
				Constants.USER_DATA.saveprofile = false;
				Constants.USER_SCORES.saved = false;
			}

			@Override
			public void onHttpResponceError() {
				Utilities.createHttpConectionErrorAlert(context, "Sorry, we are unable to load the data in this time");

			}
		});
		httpReq.execute("");

    }

    /**
     * Same pattern as resetCitySatus but against the prune endpoint.
     */
    public static void resetPruneCityStatus(final Context context){
    	final ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
		String url = Utilities.getCurentApiLocationString() + "/internal/prune/";

		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

			@Override
			public void onUnivesalPostTaskComplete(String result,
					String functionName) {
				createEmptyPrompt(context,"Your action is complete");
				Constants.USER_DATA.saveprofile = false;
				Constants.USER_SCORES.saved = false;
			}

			@Override
			public void onHttpResponceError() {
				Utilities.createHttpConectionErrorAlert(context, "Sorry, we are unable to load the data in this time");

			}
		});
		httpReq.execute("");
    }

    /**
     * Same pattern as resetCitySatus but against the wantall endpoint.
     */
    public static void resetAddAllCityStatus(final Context context){
    	final ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
		String url = Utilities.getCurentApiLocationString() + "/internal/wantall/";

		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

			@Override
			public void onUnivesalPostTaskComplete(String result,
					String functionName) {
				createEmptyPrompt(context,"Your action is complete");
				Constants.USER_DATA.saveprofile = false;
				Constants.USER_SCORES.saved = false;
			}

			@Override
			public void onHttpResponceError() {
				Utilities.createHttpConectionErrorAlert(context, "Sorry, we are unable to load the data in this time");

			}
		});
		httpReq.execute("");
    }


    /**
     * Lets the user type a new API base. Save writes it both to Constants.SERVICE_STAGING_URL, so
     * getCurentApiLocationString uses it immediately, and to stored preferences through
     * ShPrefsHelper. The text is not checked, so even an empty value is accepted. Both buttons
     * hide the soft keyboard.
     */
    public static void createCustomApiDialog(final Context context) {

        LayoutInflater factory = LayoutInflater.from(context);
           final View textEntryView = factory.inflate(R.layout.dialog_entry, null);

            final EditText apiUrlInput = (EditText) textEntryView.findViewById(R.id.editText1);
            apiUrlInput.setText("",TextView.BufferType.EDITABLE);
            AlertDialog.Builder alert = new AlertDialog.Builder(context);

            alert.setIcon(R.drawable.ic_launcher).setTitle("Enter your API url").setView(textEntryView).setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                	   Constants.SERVICE_STAGING_URL = apiUrlInput.getText().toString();
                	   ShPrefsHelper.setApiUrl(context, apiUrlInput.getText().toString());
                	   KeyboardUtils.hideSoftKeyboard(apiUrlInput);
                   }
               }).setNegativeButton("Cancel",
               new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int whichButton) {
                	   KeyboardUtils.hideSoftKeyboard(apiUrlInput);

                   }
               });
            alert.show();


    }



    /**
     * Hits the same reset endpoint as resetCitySatus, but shows no prompt and changes no local
     * flags.
     */
    public static void sendRestAcountRequest(final Context context, Fragment f) {

    	try {
    		ArrayList<NameValuePair> sendList=new ArrayList<NameValuePair>();
    		String url = Utilities.getCurentApiLocationString() + "/internal/reset/";
    		UniversalPostUserData httpReq = new UniversalPostUserData(context,url,sendList,new UniversalPostUserDataTaskListener() {

				@Override
				public void onUnivesalPostTaskComplete(String result,
						String functionName) {

				}

				@Override
				public void onHttpResponceError() {

				}
    		});
    		httpReq.execute("");

    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * The positive button continues into the landing view. The negative button clears stored
     * credentials, starts logoutUserFromFrontend, which clears them again and opens
     * LandingActivity when the server replies, and shows a confirmation whose button only closes
     * it.
     */
    public static void createLoggedInPrompt(final Context ctx, String message,final LandingActivity landing) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(message)
    	.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true)
    	.setPositiveButton("OK get me in",
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			landing.initializeLandingView();
    		}
    	}).setNegativeButton("Please Logout me",
    			new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			SharedPreferences prefs =getSharedPreferences(ctx);
    			SharedPreferences.Editor editor=prefs.edit();
    			cleanUserPreferences(editor, prefs);
    			logoutUserFromFrontend(ctx);
    			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    			builder.setMessage("You are logged out")
    			.setIcon(R.drawable.ic_launcher)
    			.setTitle(R.string.app_name)
    			.setCancelable(true);
    			builder.setPositiveButton("Let me try again", new DialogInterface.OnClickListener() {

    				@Override
    				public void onClick(DialogInterface dialog, int id) {

    				}
    			});
    			builder.create().show();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }

	/**
	 * Instance method that depends on the Context passed to the constructor; its button leads to
	 * the location settings screen.
	 */
	public void createGpsDisabledAlert(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    	builder.setMessage(R.string.gsp_disabled_alert)
		.setIcon(R.drawable.ic_launcher)
    	.setTitle(R.string.app_name)
    	.setCancelable(true)
    	.setPositiveButton(R.string.enable_gps,
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			showGpsOptions();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}

    private void showGpsOptions() {
    	Intent gpsOptionsIntent = new Intent(
    			android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    	ctx.startActivity(gpsOptionsIntent);
    }
	/**
	 * Instance counterpart of the static showNetOptions, using the constructor's Context.
	 */
	public void showNetOptions(){
    	Intent netOptionsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    	ctx.startActivity(netOptionsIntent);
    }

    /**
     * From Honeycomb on, plain execute() runs tasks one at a time on a single background thread.
     * Using THREAD_POOL_EXECUTOR lets several tasks run in parallel there. Older versions keep
     * execute(), which already ran on a pool.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    	} else {

    		asyncTask.execute(params);
    	}
    }

}
