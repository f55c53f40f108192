/*
 * Static helpers for the reader app: text and charset checks, URL classification and placeholder
 * substitution, stream and file copying, HTTP GET and POST, hashing, device identifier derivation,
 * and launching apps, dialogs and toasts. Many methods reach shared app state through the
 * PPApplication singleton (its state JSON, current user, package manager and resources), so that
 * instance must exist before they run. getDeviceId2 keeps its result in a static cache guarded by
 * the application object's lock. replaceParameters chains replaceParameter, getJsonString and
 * urlEncode over each placeholder, and postRequest and fetchUrlContent hand their response stream
 * to readStreamAsString, which closes it.
 */
package com.ralsavia.reader.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.common.c;
import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPPreferenceActivity;
import com.ralsavia.reader.billing.BillingServiceFactory;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PPUtilities {

	/**
	 * The string is encoded with the platform default charset, then decoded by a fresh US-ASCII
	 * decoder, which reports bad input by throwing instead of substituting. Any byte above 0x7F
	 * makes the result false: "abc" gives true and "café" gives false. The decoded text is
	 * discarded, and a null v throws NullPointerException.
	 */
	public static boolean isAscii(String v){
	    CharsetDecoder asciiDecoder = Charset.forName("US-ASCII").newDecoder();
	    try {
	        asciiDecoder.decode(ByteBuffer.wrap(v.getBytes())).toString();
	        return true;
	    } catch (CharacterCodingException e) {
	        return false;
	    }
	}
	
	/**
	 * The drawable is painted into a 1x1 ARGB_8888 bitmap and that single pixel is read back, so
	 * the result is the ARGB int as drawn, alpha included. The bitmap is recycled before returning
	 * because it is only needed for this one read.
	 */
	public static int getDrawableColor(ColorDrawable drawable){
	    Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    drawable.draw(canvas);
	    int color = bitmap.getPixel(0, 0);
	    bitmap.recycle();
	    return color;
	}
	
	/**
	 * Converts an implicit service intent into an explicit one, but only when exactly one
	 * installed service matches. Zero matches or several ambiguous ones return null, so callers
	 * must handle null before binding or starting.
	 */
	public static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
	    // Retrieve all services that can match the given intent
	    List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
	        
	    // Make sure only one match was found
	    if (resolveInfo == null || resolveInfo.size() != 1) {
	        return null;
	    }
	    
	    // Get component info and create ComponentName
	    ResolveInfo serviceInfo = resolveInfo.get(0);
	    String packageName = serviceInfo.serviceInfo.packageName;
	    String className = serviceInfo.serviceInfo.name;
	    ComponentName component = new ComponentName(packageName, className);
	
	    // Create a new intent. Use the old one for extras and such reuse
	    Intent explicitIntent = new Intent(implicitIntent);
	    // The copy keeps the action, data and extras of the original, and pinning the component
	    // makes it target only the single resolved service.
	    explicitIntent.setComponent(component);
	
	    return explicitIntent;
	}

	/**
	 * Cache shared by every getDeviceId2 call and written only inside its lock on the
	 * PPApplication instance. Once it is non-null the lookup chain is skipped, but when hashed ids
	 * are enabled it is overwritten on every call.
	 */
	private static String cachedDeviceId = null;

    /**
     * Returns a device id from the first source that yields a value, in this order: the configured
     * hash, the telephony id, the wifi MAC address, ANDROID_ID, and finally the constant
     * "android-noid". Each non-hash source gets a tag letter (t, w or a) followed by md5Hex of the
     * raw value, giving "android-t-" plus 32 hex characters, for example. Locking on the app
     * object keeps concurrent first calls from racing on the cache.
     */
    public static String getDeviceId2() {
        PPApplication app = PPApplication.getInstance();
        synchronized (app) {
        	/* When enabled by configuration, use the hash computed from the device-specific data */
        	if(isHashedDeviceIdEnabled(app))
        		cachedDeviceId = computeDeviceHash(app);
        	
        	// The fallback chain below runs only while the cache is still null, so a value from a
        	// hash or an earlier call is returned as is.
        	if (cachedDeviceId == null) {
	        	/* 1. try with device id */
	            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
				// The null check keeps md5Hex from receiving null, because md5Hex calls getBytes
				// on its argument.
				if (tm != null && tm.getDeviceId() != null) {
	            	cachedDeviceId = "android-t-" + md5Hex(tm.getDeviceId());
	            	Log.d("Ralsavia", "PPUtilities.getDeviceId - " + cachedDeviceId + " (telephony)");
	            }
	            
	        	/* 2. try with mac address */
	            if (cachedDeviceId == null) {
		            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		            if (wm != null) {
		            	WifiInfo wi = wm.getConnectionInfo();
		            	if (wi != null) {
		            		String macAddress = wi.getMacAddress();
		            		if (macAddress != null) {
		            			cachedDeviceId = "android-w-" + md5Hex(macAddress);
		            			Log.d("Ralsavia", "PPUtilities.getDeviceId - " + cachedDeviceId + " (wifi)");
		            		}
		            	}
		            }
	            }
	            
	        	/* 3. try with android id */
	            if (cachedDeviceId == null) {
		            String androidId = android.provider.Settings.Secure.getString(PPApplication.getInstance().getContentResolver(),
		                    android.provider.Settings.Secure.ANDROID_ID);
	                if (androidId != null) {
	                	cachedDeviceId = "android-a-" + md5Hex(androidId);
	            		Log.d("Ralsavia", "PPUtilities.getDeviceId - " + cachedDeviceId + " (androidid)");
	            	}
	            }
	            
	        	/* otherwise */
	        	if (cachedDeviceId == null) {
	        		// Every device with no usable source shares this same constant, so the value
	        		// is not unique in that case.
	        		cachedDeviceId = "android-noid";
	        		Log.e("Ralsavia", "PPUtilities.getDeviceId - " + cachedDeviceId + " (unknown)");
	        	}
        	}
		}
        return cachedDeviceId;
    }
    
    /**
     * Computes the device hash from the device-specific data
     */
    public static String computeDeviceHash(Application context) {
    	
		/* Device details access key */
		MessageDigest messageDigest = null;

		/* Get the telephony service */
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		/* Get the device ID */
		String imei = telephonyManager.getDeviceId();

		/* The device ID alone is used only if it is valid */
		String longID;
		// The telephony id is used on its own only if it is longer than 12 characters and has no
		// run of thirteen zeros. For example, "000000000000000" is rejected and falls through to
		// the combined string.
		if (imei != null && imei.length() > 12 && imei.indexOf("0000000000000") < 0) {
			longID = imei;
		} else {
			longID = null;
		}

		/*
		 * Generate an ID with a 35 prefix followed by the last digit of the
		 * length of each device detail string
		 */
		String id = "35" +
					Build.BOARD.length()%10 +
					Build.BRAND.length()%10 +
					Build.CPU_ABI.length()%10 +
					Build.DEVICE.length()%10 +
					Build.DISPLAY.length()%10 +
					Build.HOST.length()%10 +
					Build.ID.length()%10 +
					Build.MANUFACTURER.length()%10 +
					Build.MODEL.length()%10 +
					Build.PRODUCT.length()%10 +
					Build.TAGS.length()%10 +
					Build.TYPE.length()%10 +
					Build.USER.length()%10 ;
		
		/* Get the AndroidId number */
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		/* Get the mac Address */
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The MAC address read here goes into the combined string and also serves as a fallback
		// return value further down.
		WifiInfo wi = manager.getConnectionInfo();
		String serial = wi.getMacAddress();
		
		/* If the device ID is not valid, combine all the device details */
		if (longID == null) {
			// String concatenation turns null parts into the text "null". The build part is "35"
			// followed by 13 digits, one per Build field, each digit being that field's length mod
			// 10: a BOARD of "msm8960" (length 7) contributes 7, giving 15 characters in all.
			longID = imei + id + androidId + serial;
		}

		/* Create a digester */
		try {

			/* Use md5 */
			messageDigest = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException ne) {
		}

		/* Do some checks */
		if (messageDigest == null) {

			if (serial != null) {

				return serial;

			} else if (androidId != null) {

				return id;

			} else if (id != null) {

				return androidId;
			}
		}

		/* Make a digest for the long string */
		messageDigest.update(longID.getBytes(), 0, longID.length());

		/* Make the digest */
		byte[] md5Data = messageDigest.digest();

		/* Start to write the result string */
		String result = new String();

		/* Format the resulted digest*/
		for (int i = 0; i < md5Data.length; i++) {

			/* Convert the byte in unsigned value */
			int b = (0xFF & md5Data[i]);

			/* Single hex digit values get a leading zero */
			if (b <= 0xF) {

				/* Add a 0 before the number */
				result += "0";
			}

			/* Append the number with HEX format */
			result += Integer.toHexString(b);
		}

		/* Return the string in lower case */
		return result.toLowerCase();
	}
    
    /**
     * Reads to end of stream in 32 KB chunks held in memory, then decodes the bytes with the named
     * charset, or with the platform default when charsetName is null. Any IOException is logged
     * and yields null. That includes UnsupportedEncodingException for an unknown charset name,
     * since it is an IOException subclass.
     */
    public static String readStreamAsString(InputStream is, String charsetName) {
    	String out = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 32];
			int read = 0;
			while ((read = is.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}
			// The caller's stream is closed here on success, which the HTTP methods below rely on
			// for cleanup.
			is.close();
			if (charsetName != null) {
				out = baos.toString(charsetName);
			} else {
				out = baos.toString();
			}
		} catch (IOException e) {
			Log.e("Ralsavia", "PPUtilities.getStreamContentsAsString exception converting to string", e);
		}
		return out;
	}

    /**
     * Strings without "{" are returned untouched. Otherwise the whole string is URL-decoded first,
     * then every known {placeholder} is replaced with its value from the app state JSON, and keys
     * missing from the state become "". Because each step reassigns string, an exception part-way
     * through returns the text as far as it had been processed.
     */
    public static String replaceParameters(String string) {
    	if (string != null && string.contains("{")) {
    		Log.v("Ralsavia", "PPUtilities.replaceParameters - before: " + string);

			boolean asUrl = (string.contains("http://") || string.contains("https://")) ? true : false;

    		try {				
    			JSONObject state = PPApplication.getInstance().getState();

    			// Decoding turns "+" into a space and %7B into "{", so encoded placeholders are
    			// also replaced. A malformed "%" sequence throws IllegalArgumentException, which
    			// is caught below and leaves the original string unchanged.
    			string = URLDecoder.decode(string, "utf-8");
    			string = replaceParameter(string, "{uniqueIdentifier}", getJsonString(state, "uniqueIdentifier"), asUrl);
    			string = replaceParameter(string, "{deviceId}", getJsonString(state, "deviceId"), asUrl);
    			string = replaceParameter(string, "{name}", getJsonString(state, "name"), asUrl);
    			string = replaceParameter(string, "{systemName}", getJsonString(state, "systemName"), asUrl);
    			string = replaceParameter(string, "{systemVersion}", getJsonString(state, "systemVersion"), asUrl);
    			string = replaceParameter(string, "{model}", getJsonString(state, "model"), asUrl);
    			string = replaceParameter(string, "{deviceType}", getJsonString(state, "deviceType"), asUrl);
    			string = replaceParameter(string, "{drm}", getJsonString(state, "drm"), asUrl);
    			string = replaceParameter(string, "{fingerprint}", getJsonString(state, "fingerprint"), asUrl);
    			string = replaceParameter(string, "{manufacturer}", getJsonString(state, "manufacturer"), asUrl);
    			string = replaceParameter(string, "{screenWidth}", getJsonString(state, "screenWidth"), asUrl);
    			string = replaceParameter(string, "{screenHeight}", getJsonString(state, "screenHeight"), asUrl);
    			string = replaceParameter(string, "{timestamp}", getJsonString(state, "timestamp"), asUrl);
    			string = replaceParameter(string, "{bundleId}", getJsonString(state, "bundleId"), asUrl);
    			string = replaceParameter(string, "{bundleVersion}", getJsonString(state, "bundleVersion"), asUrl);
    			string = replaceParameter(string, "{bundleCode}", getJsonString(state, "bundleCode"), asUrl);
    			string = replaceParameter(string, "{hash}", getJsonString(state, "hash"), asUrl);
    			/* alternative parameter names */
    			string = replaceParameter(string, "{lang}", getJsonString(state, "language"), asUrl);
    			string = replaceParameter(string, "{time_zone}", getJsonString(state, "timeZone"), asUrl);
    			string = replaceParameter(string, "{connection_type}", getJsonString(state, "connectionType"), asUrl);

    			string = replaceParameter(string, "{language}", getJsonString(state, "language"), asUrl);
    			string = replaceParameter(string, "{timeZone}", getJsonString(state, "timeZone"), asUrl);
    			string = replaceParameter(string, "{connectionType}", getJsonString(state, "connectionType"), asUrl);
    			string = replaceParameter(string, "{publicationId}", getJsonString(state, "publicationId"), asUrl);
    			string = replaceParameter(string, "{issueId}", getJsonString(state, "issueId"), asUrl);
    			string = replaceParameter(string, "{pageId}", getJsonString(state, "pageId"), asUrl);
    			string = replaceParameter(string, "{issueName}", getJsonString(state, "issueName"), asUrl);
    			string = replaceParameter(string, "{email}", getJsonString(state, "email"), asUrl);

    			UserInfo userInfo = PPApplication.getInstance().getCurrentUser(); 
    			if (userInfo != null) {
    				String userId = userInfo.getUserId();
    				String userEmail = userInfo.getUserEmail();
    				// The user fields are always URL-encoded, whatever asUrl says. A null userId
    				// goes through String.valueOf and is inserted as the text "null", while a null
    				// email becomes "".
    				string = replaceParameter(string, "{userId}", String.valueOf(userId), true);
    				string = replaceParameter(string, "{userEmail}", userEmail, true);
    			}
    			
    			string = replaceParameter(string, "{folioVersion}", getJsonString(state, "folioVersion"), asUrl);
    			string = replaceParameter(string, "{screenDpi}", getJsonString(state, "screenDpi"), asUrl);
    			string = replaceParameter(string, "{screenScale}", getJsonString(state, "screenScale"), asUrl);

    			// PUSH TOKEN
    			String pushToken = PPPreferenceActivity.getStringPref("registrationId", null);
    			// When no push registration id is stored the preference lookup returns null, and
    			// replaceParameter turns that into an empty string.
    			string = replaceParameter(string, "{pushToken}", pushToken, asUrl);

    			// CURRENT DATE
    			string = replaceParameter(string, "{date}", new SimpleDateFormat("yyyyMMdd").format(new Date()), asUrl);

    			Log.v("Ralsavia", "PPUtilities.replaceParameters - after: " + string);

    		} catch (Exception e) {
    			Log.w("Ralsavia", "PPUtilities.replaceParameters - Error replacing parameters for string: " + string, e);
    		}
    	} else {
    		Log.v("Ralsavia", "PPUtilities.replaceParameters - unchanged: " + string);
    	}
    	
    	return string;
    }
    
    /**
     * Only Kindle-package builds whose URL already contains "userId=" are changed. The {userId}
     * placeholder is filled with the URL-encoded user agent, and every other URL is returned as
     * is.
     */
    public static String addUserIdParameter(String url, PPApplication application) {
    	if (BillingServiceFactory.isKindlePackage(application.getAppPackageName())
    			&& url != null && url.contains("userId=")) {
            url = replaceParameter(url, "{userId}", application.getUserAgent(), true);
    	}
    	return url;
    }
    
	/**
	 * @return - the decoded content of the url parameter, or null if it is missing
	 */
	public static final String getQueryParameter(String url, String name) {
		// Matching is a plain search for the first "name=" in the whole URL, and the value ends at
		// the next "&", else "#", else the end of the string. For example, url "a?x=1&y=b%20c#f"
		// with name "y" yields "b%20c", decoded to "b c". A missing key or null url gives null.
		String value = null;
		if (url != null) {
			String searchKey = name.concat("=");
			int start = url.indexOf(searchKey);
			if (start != -1) {
				int end = url.indexOf("&", start);
				if (end == -1) {
					end = url.indexOf("#", start);
					if (end == -1) {
						end = url.length();
					}
				}
				value = url.substring(start + searchKey.length(), end);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					value = null;
				}
			}
		}
		return value;
	}
    
    /**
     * A null value becomes "", and String.replace substitutes every literal occurrence of key. A
     * null string throws NullPointerException.
     */
    public static final String replaceParameter(String string, String key, String value, boolean asUrl) {
    	if (value == null) {
    		value = "";
    	}
    	return string.replace(key, asUrl ? urlEncode(value) : value);
    }

    /**
     * Uses form encoding, so a space becomes "+" and non-ASCII characters become UTF-8 percent
     * escapes. A null input is returned as null.
     */
    public static final String urlEncode(String string) {
    	if (string != null) {
    		try {
    			string = URLEncoder.encode(string, "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	return string;
    }

    /**
     * JSONObject.getString converts numbers and booleans to text. A missing key gives "" instead
     * of an exception, but a null jo throws NullPointerException.
     */
    public static String getJsonString(JSONObject jo, String key) {
    	String result;
		try {
			result = jo.getString(key);
		} catch (JSONException e1) {
			result = "";
		}
    	return result;
    }

	/**
	 * A missing file yields "", while a read or decode failure inside readStreamAsString yields
	 * null, so callers can see two different empty results.
	 */
	public static String readFileAsString(String path, String charsetName) {
		String out = "";
		try {
			out = PPUtilities.readStreamAsString(new FileInputStream(path), charsetName);
		} catch (FileNotFoundException e) {
			// Do nothing
		}
    	return out;
	}
	
	/**
	 * Values that are already ASCII pass through. Other values are URL-encoded with the US-ASCII
	 * charset, where characters it cannot represent become "?" and are then escaped as "%3F":
	 * "café" becomes "caf%3F".
	 */
	public static String getEncodedJsonString(JSONObject jo, String key) {
		String out = PPUtilities.getJsonString(jo, key);
		if(!isAscii(out)){
			try {
				out = URLEncoder.encode(out, "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				out = "";
			}
		}
    	return out;
	}
	
    /**
     * Static synchronized, so it shares the class lock with readFileContents and any two such
     * calls run one at a time. Parent folders are created, then the input is copied in 1 KB
     * chunks. The input stream is not closed here. On IOException the error is logged and
     * rethrown.
     */
    public static synchronized void writeStreamToFile(InputStream input, String path) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        boolean success = false;
        try {
            final int BUFFER_SIZE = 1024;
        	
        	// ensure the containing folders exist
            File file = new File(path);
            File parent = file.getParentFile();
            parent.mkdirs();
            
    		/* write the file */
            in = new BufferedInputStream(input);
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            byte[] buffer = new byte[BUFFER_SIZE];
            // read returns -1 only at end of stream, so a zero-length read just loops again.
            while ((read = in.read(buffer, 0, BUFFER_SIZE)) >= 0) {
            	out.write(buffer, 0, read);
            }
            
            out.flush();
            out.close();

            success = true;

        } catch (IOException e) {
            Log.e("Ralsavia", "PPUtilities.writeStreamContentsToFile - " + e.getMessage());
            throw e;
        } finally {
            // The partial file is deleted only if the output stream had been opened, so a failure
            // before the file was created leaves any existing file alone.
            if (out != null && !success) {
                new File(path).delete();
            }
        }
    }
    
    /**
     * Wraps the string resource id and duration in a ToastRunnable and hands it to
     * PPApplication.post instead of showing it directly.
     */
    public static void postMessage(int resString, int duration){
		PPApplication.post(new ToastRunnable(resString, duration));
    }
    
    /**
     * The dialog cannot be cancelled with back or an outside tap, so its single button, wired to
     * FinishOnClickListener for this activity, is the only way out.
     */
    public static void showAlertDialog(Activity activity, int resMessage, int resOKButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(resMessage))
		       .setCancelable(false).setPositiveButton(
		    		   activity.getString(resOKButton),
		    		   new FinishOnClickListener(activity));
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    /**
     * Same non-cancellable dialog, but with a null listener, so the button only dismisses it and
     * leaves the context as it is.
     */
    public static void showAlertMessage(Context c, int resMessage, int resButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(c.getString(resMessage))
		       .setCancelable(false)
		       .setPositiveButton(
		    		   c.getString(resButton), null);
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
	/**
	 * Lists every launcher activity and starts the first whose package equals packageName,
	 * ignoring case. If nothing matches, nothing happens. A failed start is logged instead of
	 * thrown.
	 */
	public static void launchAppByPackage(String packageName, Context context) {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_MAIN);
			intent.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	            Iterator<ResolveInfo> i = context.getPackageManager().queryIntentActivities(intent, 0).iterator();
	            while (i.hasNext()) {
	        		ResolveInfo info = (ResolveInfo) i.next();
	    			if (info.activityInfo.packageName.equalsIgnoreCase(packageName)) {
						startLauncherActivity(info.activityInfo.packageName, info.activityInfo.name, context);
	        			break;
	        		}
	        	}
		} catch (ActivityNotFoundException no){
			Log.e("Ralsavia", "Activity not found excception: ", no);
		}
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, and here it also
	 * starts the app in its own task.
	 */
	private static void startLauncherActivity(String sPackageName,
			String sActivityName, Context context) {
		// create a new intent to launch the application
		Intent mLaunch = new Intent(android.content.Intent.ACTION_MAIN);
		mLaunch.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
		mLaunch.setComponent(new ComponentName(sPackageName, sActivityName));
		mLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// launch the application
		context.startActivity(mLaunch);
	}
	
	/**
	 * When the flag is false, packages whose versionName is null are left out of the list. When it
	 * is true, every installed package is returned.
	 */
	private static ArrayList<PackageInfo> getInstalledPackages(boolean bReturnSystemPackages) {
        ArrayList<PackageInfo> packageArrayList = new ArrayList<PackageInfo>(); 
		List<PackageInfo> packageList = PPApplication.getInstance().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo pk = packageList.get(i);
			if (bReturnSystemPackages || pk.versionName != null)
				packageArrayList.add(pk);
		}
		return packageArrayList;
	}
    
    /**
     * Tells if the provided URL is an audio reference
     */
    public static boolean isAudioUrl(String url) {
    	// The prefix check is case-sensitive, unlike most URL checks here, which lowercase first.
    	return (url != null) ? url.startsWith("PPAUDIO:") : false;
    }
	
	public static boolean isVideoUrl(String url) {
		boolean isVideoUrl = false;
		try{
			String lastSegment = Uri.parse(url.toLowerCase()).getLastPathSegment();
			if (lastSegment != null) {
				if(lastSegment.endsWith(".mp4") || lastSegment.endsWith(".3gp")){
					return true;
				} else if(lastSegment.endsWith(".mpv")){//Check video stream
					return true;
				}
			}
		} catch (Exception e) {
            Log.w("Ralsavia", String.format("PPUtilities.isVideoUrl - something went wrong checking the following url: %s", url), e);
		}

		return isVideoUrl;
	}
	
	/**
	 * Tells if the provided URL is considered as an old gallery application URL
	 */
	public static final boolean isGalleryUrl(String url) {
		// The "gallery:" scheme is matched in any case, but the ".json" and "json.html" suffixes
		// are case-sensitive.
		return (url == null) ? false : (
				url.toLowerCase().startsWith("gallery:")
				|| url.endsWith(".json") || url.endsWith("json.html"));
	}
	
	/**
	 * Tells if the provided URL is a native gallery URL
	 */
	public static final boolean isNativeGalleryUrl(String url) {
		// check that the gallery page url contains the native marker, or that it is an inline gallery post
		return (url == null) ? false : (
				url.toLowerCase().contains("gallery.html") && url.toLowerCase().contains("native=true")
				|| url.contains("pubsgallery-post.php"));
	}

	/**
	 * Checks if the link is a reference to a GAP
	 */
	public static boolean isGapUrl(String url) {
		return (url != null) ? url.toLowerCase().startsWith("ralsavia://gap/") : false;
	}

	/**
	 * Performs a blocking network request, so it must not run on the main thread, where Android
	 * throws NetworkOnMainThreadException. Only HTTP 200 counts as valid. Any other code is
	 * logged, and any exception, including a non-HTTP URL failing the cast, gives false.
	 */
	public static boolean isValidUrl(String url) {
		boolean isValid = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestProperty("Accept-Encoding", "");
			connection.setRequestMethod("GET");
			
			// Check return code
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				isValid = true;
			} else {
				Log.w("Ralsavia", String.format("PPUtilities.isValidUrl - %s returns message: %s", url, connection.getResponseMessage()));
			}
			
			// Close connection
			connection.disconnect();
         
		} catch (Exception e){
			Log.e("Ralsavia","PPUtilities.isValidUrl exception: " + e + " and the error message is: " + e.getMessage());
		}
		return isValid;
	}
	
	/**
	 * Tells if the provided URL points to a Google Maps app page
	 */
	public static final boolean isGoogleMapsUrl(String url) {
		return (url != null) && url.toLowerCase().startsWith("http://maps.google.com");
	}

	/**
	 * Tells if the provided URL points to a Google Play page
	 */
	public static final boolean isMarketUrl(String url) {
		return (url != null) && url.toLowerCase().startsWith("market:");
	}

	public static final boolean isSamsungAppsUrl(String url) {
		return (url != null) && url.toLowerCase().startsWith("samsungapps:");
	}
	
	/**
	 * Tells if the provided URL is a phone URL. It should have the tel URL scheme.
	 */
	public static final boolean isTelUrl(String url) {
		return (url != null) && url.toLowerCase().startsWith("tel:");
	}

	/**
	 * Tells if the provided URL is special
	 */
	public static final boolean isSpecialUrl(String url) {
		// Combines the scheme and suffix checks. A null url passes through isVideoUrl, which logs
		// a warning before returning false. Audio, GAP and Samsung checks are not called directly
		// here, but GAP links still match because their "ralsavia:" prefix satisfies
		// isRalsaviaUrl.
		return isRalsaviaUrl(url) || isNitfUrl(url) || isMailtoUrl(url) || isVideoUrl(url) || isGalleryUrl(url)
				|| isGoogleMapsUrl(url) || isMarketUrl(url) || isTelUrl(url)
				|| isLocalFileUrl(url);
	}
	
	public static boolean isLocalFileUrl(String url) {
		boolean isLocal = false;
		if ((url!= null) && url.toLowerCase().startsWith("file:")) {
			String path = url
					.replace("file://", "")
					.replace("file:", "");
			isLocal = !path.startsWith("/");
		}
		return isLocal;
	}
	
	/**
	 * Strips fragment part from url, for instance
	 * http://example.net/page.html#lol strips into => http://example.net/page.html
	 * 
	 * @return stripped version of url, null if url is null
	 */
	public static final String stripFragment(String url) {
		String result = url;
		if(url != null){
			int pos = url.indexOf('#');
			// A "#" at index 0 is not stripped, because the check requires pos > 0.
			if (pos > 0) {
				result = url.substring(0, pos);
			}
		}
		return result;
	}

	/**
	 * Strips query part from url.
	 * 
	 * @return stripped version of url, null if url is null
	 */
	public static final String stripQuery(String url) {
		String safe = url;
		if (url != null) {
			// split keeps the text before the first "?", and a URL that starts with "?" gives an
			// empty string.
			String[] splitter = url.split("\\?");
			safe = splitter[0];
		}
		return safe;
	}
	
	/**
	 * Is url compatible with folio url scheme.
	 * 
	 * @return true if is valid folio url
	 */
	public static final boolean isRalsaviaUrl(String url) {
		return url != null && url.toLowerCase().startsWith("ralsavia:");
	}
	
	/**
	 * Compare two version numbers.<br>
	 * Usage example: {@code compareVersions("2.10.3.23", "2.11") }<br>
	 * Results:
	 * <pre>
	 *     1    -> ver1 > ver2
	 *     0    -> ver1 = ver2, or error in input strings
	 *    -1    -> ver1 < ver2
	 * </pre>
	 * 
	 * @return integer with the result of the comparison
	 */
	public static int compareVersions(String ver1, String ver2) {
		int result = -1;

		try {
			String[] first = ver1.split("\\.");
			String[] second = ver2.split("\\.");
			
			int pos = 0;
			while (pos < first.length && pos < second.length && first[pos].equals(second[pos])) {
				pos++;
			}
			
			if (pos < first.length && pos < second.length) {
				// Segments that differ only textually can still be numerically equal, as with "01"
				// and "1", and those give 0.
				int diff = Integer.valueOf(first[pos]).compareTo(Integer.valueOf(second[pos]));
				if (diff >= 0) {
					result = (diff == 0 ? 0 : 1);
				} // else ver1 < ver2
			} else if (first.length >= second.length) {
				result = (first.length == second.length ? 0 : 1);
			}
		} catch (Exception e) {
			DebugUtils.debugLogWithException("Ralsavia", "PPIssue.compareVersions - error comparing folio versions: ", e);
			result = 0;
		}

		return result;
	}

	/**
	 * Tells if the provided URL is a NITF reference page URL
	 */
	public static final boolean isNitfUrl(String url) {
		// Both the "nitf:" and "nift:" spellings are accepted.
		return (url != null) ? (url.toLowerCase().startsWith("nitf:") || url.toLowerCase().startsWith("nift:")) : false;
	}

	/**
	 * Tells if the provided URL points to an email address
	 */
	public static boolean isMailtoUrl(String url) {
		return (url != null) ? url.toLowerCase().startsWith("mailto:") : false;
	}
	
	/**
	 * Performs a POST request to an URL
	 * 
	 * @return plain text content of the response
	 */
	public static String postRequest(String stringUrl, String postData) throws IOException {
		// openConnection does not contact the server, so this only checks the URL type before the
		// real connection is made. A malformed URL throws MalformedURLException before the try
		// block.
		if (!(new URL(stringUrl).openConnection() instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}
		try {
			// HttpConnectionHelper builds the connection and later opens the response stream and
			// stores cookies. Cookies are saved only after a 200 response.
			HttpConnectionHelper connectionHelper = new HttpConnectionHelper();
			HttpURLConnection connection = connectionHelper.createConnection(stringUrl);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setInstanceFollowRedirects(true); 
			connection.setRequestMethod("POST");
			connection.connect();
			
			// write the post data
			OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
			// The writer encodes postData with the platform default charset.
			wr.write(postData);
			wr.flush();
			
			// read the response and check its HTTP return code
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Error opening " + stringUrl + ", http code: " + code);
			}

			// collect the contents of the response
			InputStream inputStream = connectionHelper.openResponseStream(connection);
			
			connectionHelper.saveCookies(connection);
			return PPUtilities.readStreamAsString(inputStream, "UTF-8"); // this closes the input stream
		} catch (Exception e) {
			// Every failure inside the try, including the non-200 IOException above, is rethrown
			// as a plain IOException that keeps only the message text.
			throw new IOException("Error connecting: " + e.getMessage());
		}
	}
	
	/**
	 * Static synchronized on the same class lock as writeStreamToFile, so a read waits for any
	 * write in progress and never sees a half-written file.
	 */
	public static synchronized String readFileContents(String path) {
		return readFileAsString(path, "UTF-8");
    }	
	
	/**
	 * Same flow as postRequest but with a GET and no request body. The response is decoded as
	 * UTF-8, and all errors are rethrown as IOException.
	 */
	public static String fetchUrlContent(String stringUrl) throws IOException {
		if (!(new URL(stringUrl).openConnection() instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}
		try {
			HttpConnectionHelper connectionHelper = new HttpConnectionHelper();
			HttpURLConnection connection = connectionHelper.createConnection(stringUrl);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.connect();
			
			// read the response and check its HTTP return code
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Error opening " + stringUrl + ", http code: " + code);
			}

			// collect the contents of the response
			InputStream inputStream = connectionHelper.openResponseStream(connection);
			
			connectionHelper.saveCookies(connection);
			return PPUtilities.readStreamAsString(inputStream, "UTF-8"); // this closes the input stream
		} catch (Exception e) {
			throw new IOException("Error connecting: " + e.getMessage());
		}
	}
	
	public static String computeSaltedHash(String username) {
		String digest = null;
		try {
			// The username is followed by ":" and a fixed salt string. A null username becomes the
			// text "null" here.
			String input = username + ":" + "YOUR_SALT";
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(input.getBytes());
			byte[] digestB = messageDigest.digest();
			// The MD5 digest is Base64-encoded through Base642 with option 2, and any failure is
			// printed and returns null.
			digest = new String(Base642.encodeBytes(digestB, 2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
	
	public static String md5Hex(String string) {
		try {

	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(string.getBytes());

	        // The digest is read as a signed number, and its magnitude is printed in hex and
	        // left-padded with zeros to 32 characters. If MD5 is unavailable, the input string is
	        // returned unchanged.
	        BigInteger number = new BigInteger(md.digest());
	        string = number.abs().toString(16);

	        while (string.length() < 32) {
	                string = "0" + string;
	        }

		} catch (NoSuchAlgorithmException e) {
			Log.e("Ralsavia", "PPUtilities.getHash - MD5 not supported", e);
		}
        return string;
	}
	
	public static boolean isPackageInstalled(String packageName) {
		boolean isPkAvailable = false;
		// Searches the list filtered by getInstalledPackages(false), so packages with a null
		// versionName never count. Names are compared ignoring case.
		List<PackageInfo> packageList = PPUtilities.getInstalledPackages(false); 
		for (int i = 0; i < packageList.size(); i++) {
			PackageInfo pk = (PackageInfo) packageList.get(i);
			if (pk.packageName.compareToIgnoreCase(packageName) == 0) {
				isPkAvailable = true;
				break;
			}
		}
		return isPkAvailable;
	}	

	public static boolean isGooglePlayServicesAvailable(Context context) {
		return c.a(context) == 0;
	}

	/**
	 * Loads a test page in a hidden WebView; the page reports XPath support to the listener
	 */
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public static void checkXPathSupport(Context context) {
		// The listener is exposed to page script under the name "XPathSupportListener", and the
		// bundled test page reports its result through it asynchronously, after this method
		// returns. WebView must be created and used on the UI thread.
		XPathSupportListener listener = new XPathSupportListener(context);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(listener, "XPathSupportListener");
		webView.loadUrl("file:///android_asset/test_xpath.htm");
	}
	
	public static String getHomeFolderPath() {
		String folderName = PPApplication.getInstance().getSharedPreferences("HOME_PREFERENCES", Context.MODE_PRIVATE)
				.getString("HOME_FOLDER", "");
    	// A non-empty HOME_FOLDER preference gets a "/" prefix. For example, "issues" yields base
    	// + "/issues", while an empty value leaves the base home folder from HtmlCache unchanged.
    	String relativeFolderPath = (!TextUtils.isEmpty(folderName)) ? ("/" + folderName) : folderName;
		return HtmlCache.getHomeFolder(AppConfiguration.getInstance().getConfigUrl()) + relativeFolderPath;
	}

	/**
	 * Builds a file URL for the given path inside the home folder
	 */
	public static String toHomeFileUrl(String path) {
		String relativePath = path.replace("file://", "");
		String absolutePath = !relativePath.startsWith("/") ? "/" + relativePath : relativePath;
		return String.format("file://%s%s", getHomeFolderPath(), absolutePath);
	}

	/**
	 * Tells if the provided date string (e.g. "Mon Jan 01 10:00:00 GMT 2000") falls on the current day
	 */
	public static boolean isToday(String dateString) {
		// Parses text in the Date.toString layout with US month and day names, then compares year
		// and day-of-year in the default time zone. Unparseable text returns false.
		DateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
		Calendar today = Calendar.getInstance();
		try {
			Date date = format.parse(dateString);
			Calendar calendar = Calendar.getInstance(Locale.US);
			calendar.setTime(date);
			return today.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean isFolioArchive(String url) {
		// The suffix checks are case-sensitive, and a null url throws.
		return url.endsWith(".zip") || url.endsWith(".pp5")
				|| url.endsWith(".folio");
	}
	
	public static String getLastPathSegment(String path) { 
		// Without any "/", lastIndexOf gives -1 and the whole string is returned. A trailing "/"
		// yields "".
		return path.substring(path.lastIndexOf("/") + 1);
	}
	
	public static String getTestConfigurationUrl() {
		Application app = PPApplication.getInstance();

		String url = app.getString(R.string.configuration_url);
		String out = null;
		
		try {
			String[] segments = url.split("/");
			out = "";
			for (int i = 0; i < segments.length; i++) {
				if (i == (segments.length - 2)) { // domain
					out += segments[i] + ".test/";
				} else if (i == (segments.length - 1)) { // filename
					out += segments[i];
				} else {
					out += segments[i] + "/";
				}
			}
			Log.d("Ralsavia", "PPUtilities.getTestConfigurationUrl - " + out);
		} catch (Exception e) {
			Log.e("Ralsavia", "PPUtilities.getTestConfigurationUrl - ", e);
			out = null;
		}

		return out;
	}

	public static boolean isHashedDeviceIdEnabled(Context context) {
		// Only the exact, case-sensitive resource text "true" enables hashed device ids.
		return TextUtils.equals(context.getString(R.string.use_rcs_device_id), "true");
	}
	
	public static byte[] getXorKey(int num) {
		byte[] config = ("delay=50;pv=300;").getBytes();

		byte[] key = null;
		
		// Only num 1 or 2 allocates a 16-byte key. Any other value leaves key null, and the loop
		// below then throws NullPointerException.
		if (num == 1) {
			key = new byte[16];
		}
		
		if (num == 2) {
			key = new byte[16];
		}

		// Each key byte is XORed with the byte at the same index of the config string, which must
		// therefore be at least 16 bytes long.
		for (int i=0; i<key.length; i++) {
			// XOR for each byte
			key[i] = (byte)(key[i] ^ (config[i] & 0xFF));
		}
				
		return key;
	}
	
}
