/*
 * Static, stateless helpers for Android views and device details. They cover view animations
 * (blink, a single fade in and out, repeated fades, a scale pulse) and walking up the view tree to
 * a RelativeLayout, ListView or GridViewBase. They also format dates and times, using the default
 * zone or a Locale built from SettingDataManager's languageCode and countryCode values. The rest
 * convert units through display density, load drawables across API levels and look up fields by
 * reflection.
 */
package com.cytanor.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.uibase.GridViewBase;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class UtilityAndroid {
	/**
	 * Scans the public fields of cls for an Integer equal to the view's id and returns that
	 * field's name, or "" when none match; f.get(null) reads static fields, and an instance field
	 * among them makes it throw to the caller.
	 */
	public static String getIDName(View view, Class<?> cls) throws Exception {
		Integer id = view.getId();
		
		Field[] fields = cls.getFields();
		
		
		for(int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			Object val = f.get(null);
			
			if (val!=null && val instanceof Integer){
				Integer nVal = (Integer) val;
				if (nVal.intValue() == id.intValue() ) {
					return f.getName();
				}
			}
		}
		
		return "";
	}

	public static void blinkView(View view, boolean doBlink) {
		if(doBlink) {
			// Fades from 0 to 1 over 500 ms after a 20 ms offset; REVERSE with INFINITE repeats
			// makes the view pulse in and out until the else branch cancels it.
			Animation startAnimation = new AlphaAnimation(0.0f, 1.0f);
			startAnimation.setDuration(500); 
			startAnimation.setStartOffset(20); 
			startAnimation.setRepeatMode(Animation.REVERSE); 
			startAnimation.setRepeatCount(Animation.INFINITE);
			
			view.startAnimation(startAnimation);
		} else {
			if(view.getAnimation() != null) {
				// stop the running blink animation
				view.getAnimation().setDuration(0);
				view.getAnimation().setRepeatCount(0);
				view.getAnimation().cancel();
			}
		}
	}

	public static void blinkOnceView(View view, long nResidentTime) {

		view.setVisibility(View.VISIBLE);
		// Visible but transparent, so the fade-in below is what makes it appear; after the set
		// ends, alpha is 0 again while visibility stays VISIBLE.
		view.setAlpha(0.0f);


		ObjectAnimator animator = ObjectAnimator.ofFloat
				(
						view, "alpha", 1.0f
				);
		animator.setRepeatCount(0);
		animator.setDuration(200);

		ObjectAnimator animator2 = ObjectAnimator.ofFloat
				(
						view, "alpha", 0.0f
				);

		animator2.setRepeatCount(0);
		// The delay counts from when the set starts animator2, which is after the 200 ms fade-in,
		// so with nResidentTime 1000 the view is fully shown for 1 s and has faded out by 1400 ms.
		animator2.setStartDelay(nResidentTime);
		animator2.setDuration(200);

		AnimatorSet set = new AnimatorSet();
		set.play(animator).before(animator2);

		set.start();

	}

	public static void blinkRepeatView(View view, int repeat) {
		view.setVisibility(View.VISIBLE);

		AlphaAnimation blinkanimation= new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		blinkanimation.setDuration(300);
		blinkanimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		// With REVERSE, each repeat plays the 300 ms fade the other way, so the total is
		// 300*(repeat+1) ms; repeat 3 gives out, in, out, in over 1200 ms.
		blinkanimation.setRepeatCount(repeat);
		blinkanimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in

		view.startAnimation(blinkanimation);
 	}

	/**
	 * text is a string resource id, and time is how many milliseconds it stays shown before being
	 * hidden.
	 */
	public static void displayTextForTime(final TextView view, int text, final int time) {
		// Bound to the calling thread's Looper, so call this from the UI thread or another Looper
		// thread; the hide is posted back to that thread.
		final Handler handler = new Handler();

		view.setText(text);
		view.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			public void run() {
				try {
					// The sleep runs on a separate thread so the caller is not blocked; an
					// interrupt ends the wait early and the view is hidden at once.
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {

						view.setVisibility(View.INVISIBLE);
					}
				});
			}
		}).start();

	}

	public static void scaleAniView(View view, boolean doDo) {
		if(doDo) {
			// Scales between 80% and 70% around the view's centre, 750 ms each way, repeating
			// without end; passing false does not stop an animation already running.
			Animation startAnimation = new ScaleAnimation(0.8f,0.7f , 0.8f,0.7f ,
					Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f);

			startAnimation.setDuration(750);
			startAnimation.setStartOffset(0);
			startAnimation.setRepeatMode(Animation.REVERSE);
			startAnimation.setRepeatCount(Animation.INFINITE);

			view.startAnimation(startAnimation);
		}

	}
	
	@TargetApi(16)
	public static void setRelativeLayoutBackground(Resources resources, RelativeLayout rl, int resId) {
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            rl.setBackground(resources.getDrawable(resId));
        } else {
            rl.setBackgroundDrawable(resources.getDrawable(resId));
        }
	}

	@TargetApi(16)
	public static void setRelativeLayoutBackground(Resources resources, RelativeLayout rl, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= 16) {
			rl.setBackground(drawable);
		} else {
			rl.setBackgroundDrawable(drawable);
		}
	}

	public static View findParentRelativeLayout(View v) {
		
		View viewParent = v;
		// Checks at most 100 ancestors and returns the nearest RelativeLayout, or null if none is
		// found within that depth.
		for(int i = 0; i < 100; i++ ) {
			viewParent = (View) viewParent.getParent();
			if(viewParent instanceof RelativeLayout) {
				return viewParent;
			} 
		}
		
		return null;
	}
	
	public static int findListViewPosition(View v) {
		View viewParent;
		View viewCurrent;
		
		viewParent = v;

		// Climbs until an ancestor is a ListView, then asks it for the position of the child just
		// below it; v must sit inside a ListView.
		while(true) {
			viewCurrent = viewParent;
			viewParent = (View) viewParent.getParent();
			
			if(viewParent instanceof ListView) {
				ListView listView = (ListView) viewParent;
				return listView.getPositionForView(viewCurrent);
			}
		}
	}
	
	public static int findGridViewPosition(View v) {
		View viewParent;
		View viewCurrent;
		
		viewParent = v;

		// Same climb as findListViewPosition, stopping at a GridViewBase.
		while(true) {
			viewCurrent = viewParent;
			viewParent = (View) viewParent.getParent();
			
			if(viewParent instanceof GridViewBase) {
				GridViewBase gridView = (GridViewBase) viewParent;
				return gridView.getPositionForView(viewCurrent);
			}
		}
	}
	
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Case-sensitive prefix test: when the model already starts with the manufacturer, the
		// manufacturer is not repeated.
		if (model.startsWith(manufacturer)) {
			return UtilityString.capitalize(model);
		} else {
			return UtilityString.capitalize(manufacturer) + " " + model;
		}
	}
	
	/*
	 * Return 'true' for tablet and 'false' for phone
	 */
	public static boolean isDeviceTablet(Resources resources) {
		// The shorter side is used, so the result is the same in portrait and landscape.
		int portrait_width_pixel = Math.min(resources.getDisplayMetrics().widthPixels,resources.getDisplayMetrics().heightPixels);
		int dots_per_virtual_inch = resources.getDisplayMetrics().densityDpi;
		// Integer division truncates before the float conversion: 1080 px at 420 dpi gives 2, and
		// 1600 px at 320 dpi gives 5.
		float virtual_width_inches = portrait_width_pixel / dots_per_virtual_inch;
		float scale_factor = 2;
		// Rounds to the nearest multiple of 2 inches: 2 gives floor(1.5)*2 = 2, so a phone; 5
		// gives floor(3.0)*2 = 6, so a tablet.
		float virtual_width_smoothed_inches = (float)(Math.floor((float)(virtual_width_inches / scale_factor) + 0.5f ) * scale_factor);
		
		return virtual_width_smoothed_inches > 2;
	}
	
	public static long getTimeMilliFromString(String dateFormat, String dateString) {
		// Uses the default locale and time zone; returns 0 when dateString does not match
		// dateFormat.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date mDate;
		long timeInMilliseconds = 0;
		try {
			mDate = sdf.parse(dateString);
			timeInMilliseconds = mDate.getTime();
			return timeInMilliseconds;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getLocalDateFormatString(String dateFormat, long datetimeMilli) {
		//----------------------------------------------------------------------------------
		// languageCode, countryCode 기반으로 언어설정을 합니다.
		//----------------------------------------------------------------------------------
		String languageCode	= SettingDataManager.getSettingData("languageCode");
		String countryCode	= SettingDataManager.getSettingData("countryCode");

		Locale locale = new Locale(languageCode, countryCode);

		// Only the locale comes from the settings; the time zone is the JVM default.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);

		Date startDate = new Date(datetimeMilli);
		String startLocalTime = sdf.format(startDate);

		return startLocalTime;
	}

	public static String getLocalTimeString(long datetimeMilli) {
		Calendar cal = Calendar.getInstance();            // 현재날자, 시간구하기
		TimeZone tz = cal.getTimeZone();

		// 24-hour hours and minutes in the device's current zone: 0 ms in a UTC+9 zone prints
		// "09:00".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		sdf.setTimeZone(tz);

		Date startDate = new Date(datetimeMilli);
		String startLocalTime = sdf.format(startDate);

		return startLocalTime;
	}
	
	
	public static String getLocalDateStringByLocale(long datetimeMilli) {
		//----------------------------------------------------------------------------------
		// languageCode, countryCode 기반으로 언어설정을 합니다.
		//----------------------------------------------------------------------------------
		String languageCode	= SettingDataManager.getSettingData("languageCode");
		String countryCode	= SettingDataManager.getSettingData("countryCode");
		
		Locale locale = new Locale(languageCode, countryCode);
		
		DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);

		Date startDate = new Date(datetimeMilli);
		String startLocalTime = df.format(startDate);
		
		return startLocalTime;
	}

	public static float getPixels(float dp)
	{
		// Stays 0 when reading the density throws.
		float px = 0.0f;
		try
		{
			final float scale = GlobalApplication.getGlobalApplicationContext().getResources().getDisplayMetrics().density; 
			// The +0.5 makes a later cast to int round to the nearest value: 10 dp at density
			// 2.625 gives 26.75, which casts to 26.
			px = ( dp * scale + 0.5f );
		}
		catch(Exception ex)
		{
			Log.e("getPixels", ex.getMessage(), ex);
		}
		
		return px;
	}
	
	
	public static float pixelToSp(float pe)
	{
		float sp = 0.0f;
		try
		{
			final float scale = GlobalApplication.getGlobalApplicationContext().getResources().getDisplayMetrics().scaledDensity; 
			// scaledDensity includes the user's font scale: 42 px at 3.0 gives 14 sp; the result
			// stays 0 if the lookup throws.
			sp = pe / scale;
		}
		catch(Exception ex)
		{
			Log.e("pixelToSp", ex.getMessage(), ex);
		}
		
		return sp;
	}
	
	public static Drawable getAndroidDrawable(Resources r, String ResDrawableName, String bPackageName){
		// Looks the drawable up by name in bPackageName; getIdentifier returns 0 when no such
		// resource exists, and the method then returns null, as it also does when loading throws.
		int resId = r.getIdentifier(ResDrawableName, "drawable", bPackageName);
		Drawable d = null;

		if (resId == 0) {

		} else {

			try{
				d = r.getDrawable(resId);

			}catch (Exception  e){

			}
		}
		return d;
	}

	public static Drawable getDrawable(Context context, int id) {
		final int version = Build.VERSION.SDK_INT;
		// Context.getDrawable exists from API 21; earlier versions use Resources.getDrawable.
		if (version >= 21) {
			return (Drawable)context.getDrawable(id);
		} else {
			return (Drawable)context.getResources().getDrawable(id);
		}
	}
	
	public static String getLocalCountryNameForCode(Context context, String countryCode) {
		Resources res		= context.getResources();
		String countryCode2 = countryCode.toUpperCase();

		String countryName = null;
		
		// The codes EN, CT, WA and ND, compared after upper-casing, map to the app's own string
		// resources, and every other code goes to Locale.
		if(countryCode2.equals("EN")) {
			int resID 		= res.getIdentifier("str_England", "string", context.getPackageName());
			countryName 	= res.getString(resID);
		} else if(countryCode2.equals("CT")) {
			int resID 		= res.getIdentifier("str_Scotland", "string", context.getPackageName());
			countryName 	= res.getString(resID);
		} else if(countryCode2.equals("WA")) {
			int resID 		= res.getIdentifier("str_Wales", "string", context.getPackageName());
			countryName 	= res.getString(resID);
		} else if(countryCode2.equals("ND")) {
			int resID 		= res.getIdentifier("str_Northern_Ireland", "string", context.getPackageName());
			countryName 	= res.getString(resID);
		} else {
			//----------------------------------------------------------------------------------
			// languageCode, countryCode 기반으로 언어설정을 합니다.
			//----------------------------------------------------------------------------------
			String languageCode	= SettingDataManager.getSettingData("languageCode");
			// The country is named in the language taken from the settings, so "de" with "FR"
			// gives "Frankreich".
			Locale locale = new Locale(languageCode, countryCode);

			countryName = locale.getDisplayCountry(locale);
		}


		return countryName;
	}
	
	public static void setGrayScale(ImageView imageView, boolean bGrayScale) 
	{
		if ( bGrayScale ) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all colour and alpha is halved; false clears the filter and
            // restores full opacity.
            matrix.setSaturation(0);
            ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(cf);
            imageView.setAlpha(0.5f);   // 128 = 0.5
        } else {
        	imageView.setColorFilter(null);
            imageView.setAlpha(1f);
        }
	}
	
	public static boolean isEmulator() {
		// Returns true when any of these build strings matches an emulator or SDK image pattern.
		return Build.FINGERPRINT.startsWith("generic")
		        || Build.FINGERPRINT.startsWith("unknown")
		        || Build.MODEL.contains("google_sdk")
		        || Build.MODEL.contains("Emulator")
		        || Build.MODEL.contains("Android SDK built for x86")
		        || Build.MANUFACTURER.contains("Genymotion")
		        || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
		        || "google_sdk".equals(Build.PRODUCT);
	}
	
	public static boolean isDateToday(long milliSeconds) {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
        Date getDate = calendar.getTime();
        
        // start of the current day
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0); 
        calendar.set(Calendar.MINUTE, 0); 
        calendar.set(Calendar.SECOND, 0);
        Date startDate = calendar.getTime();
		
		// Any time strictly later than the start of today counts, so a time later today or on a
		// later day returns true.
		if(getDate.compareTo(startDate) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public static JSONArray removeJSONArray(JSONArray jarray, int pos)  {               
		JSONArray Njarray=new JSONArray();
		try {
			// Builds a new array without index pos and leaves jarray unchanged: [a,b,c] with pos 1
			// gives [a,c], and a pos outside the range copies every element.
			for(int i=0 ; i  < jarray.length() ; i++) {
				if(i!=pos) Njarray.put(jarray.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return Njarray;
	}
	
	public static View getNavButtonView(Toolbar toolbar) {
        View navButtonView;
        try {
        	// Reads the support Toolbar's private mNavButtonView field by reflection; the result
        	// is null if the field is absent, not yet set, or cannot be read.
        	Field field = Toolbar.class.getDeclaredField("mNavButtonView");
        	field.setAccessible(true);
			navButtonView = (View) field.get(toolbar);
        } catch (Exception e) {
			navButtonView = null;
			e.printStackTrace();
        }
        
        return navButtonView;
    }
}
