/*
 * Parses and sorts string-encoded data, shows dialogs, and computes dates. Reports use
 * "$"-separated "key:[value]" entries and queries use "key:value" pairs. Confirmation dialogs can
 * clear stored login fields in the "LoginDetail" preferences and route to a login screen. Most
 * methods stand alone: sortHashtableKey sorts the list from getKeyList, the copy button reuses
 * showToast, and two year-to-date helpers call getPreviousYear. Each date helper reads the current
 * calendar on its own call and returns dd/MM/yyyy text for a month, calendar quarter or financial
 * year starting 1 April.
 */
package com.norbetix.xmw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.norbetix.selrator.sitisfa.activities.LoginScreenWebView;
import com.norbetix.selrator.sitisfa.services.ServiceGetLocation;
import com.norbetix.selrator.sitisfa.utilsiti.SharedPrefMedi;
import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.constants.ClientVariable;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.customcomponents.XMWDialog;
import com.norbetix.xmw.customcomponents.XMWToast;
import com.norbetix.xmw.viewDraw.LoginScreen;
import com.selrator.mysiti.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class XmwUtils {

	/**
	 * Indexed by Calendar.MONTH, which runs 0 to 11, so index 0 is January in getDefaultMonth.
	 */
	static String[] months = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	/**
	 * Bubble sorts the keys of the map: ascDesc 1 compares numerically,
	 * ascDesc 2 compares as strings.
	 */
	public ArrayList<?> sortHashtableKey(HashMap<?, ?> hashTable, int ascDesc) {
		// test is only reassigned by a matching branch; with an ascDesc other than 1 or 2 it stays
		// false and no pair is ever swapped.
		boolean test = false;
		System.out.println("XmwUtils: hashTable size: " + hashTable.size());
		ArrayList<Object> arrayList = getKeyList(hashTable);
		System.out.println("XmwUtils: arrayList size: " + arrayList.size());
		// After pass number bound, the largest bound keys sit at the end, so the inner loop stops
		// short of them; keys 3,1,2 become 1,3,2 then 1,2,3 on the first pass.
		for (int bound = 0; bound < arrayList.size(); bound++) {
			for (int i = 0; i < arrayList.size() - bound - 1; i++) {
				if (ascDesc == 1) {
					if (arrayList.get(i) instanceof Integer
							&& arrayList.get(i + 1) instanceof Integer) {
						test = (((Integer) arrayList.get(i)) > ((Integer) arrayList
								.get(i + 1)));
					} else if (arrayList.get(i) instanceof String) {
						// String keys are parsed as integers here, so "10" sorts after "9"; a key
						// that is not a number throws NumberFormatException.
						test = (Integer.parseInt(((String) arrayList.get(i)))) > (Integer
								.parseInt((String) arrayList.get(i + 1)));
					}
				} else if (ascDesc == 2) {
					// Plain string order, unlike mode 1: "10" sorts before "9" because '1' is less
					// than '9'.
					test = (((String) arrayList.get(i))
							.compareTo(((String) arrayList.get(i + 1)))) > 0;
				}
				if (test) {
					Object mem = arrayList.get(i);
					arrayList.set(i, arrayList.get(i + 1));
					arrayList.set(i + 1, mem);
				}
			}
		}

		return arrayList;
	}

	/**
	 * Splits on each occurrence of token, keeping empty pieces: "a,b,,c" with "," gives a, b,
	 * empty, c, and "a," gives a and an empty piece. An empty input gives an empty list, not a
	 * list holding one empty string.
	 */
	public static ArrayList<Object> breakStringTokenAsArrayList(
			String tokenString, String token) {
		ArrayList<Object> tokenStringArray = new ArrayList<Object>();
		if (tokenString.equals("")) {
			return tokenStringArray;
		}
		while ((tokenString.indexOf(token)) != -1) {
			tokenStringArray.add(tokenString.substring(0,
					tokenString.indexOf(token)));
			// The cut advances only one character past the match, so a token longer than one
			// character leaves its tail at the front of the next piece.
			tokenString = tokenString.substring(tokenString.indexOf(token) + 1);
		}
		tokenStringArray.add(tokenString);
		return tokenStringArray;
	}

	public static String getPropertyValue(String reportString, String key) {
		String value = "";
		// Prefixing "$" lets a key at the very start match like any later key, and requiring ":["
		// stops key "a" from matching "ab:[". The found index is one past the real "$", so start
		// lands on the key itself in reportString.
		int start = ("$" + reportString).indexOf("$" + key + ":[");
		if (start >= 0) {
			// Trace "a:[1]$b:[22]" with key "b": start is 6, 6+1+2 is 9, the text from 9 is "22]",
			// and the cut gives "22". An absent key returns "", and a missing "]" throws
			// StringIndexOutOfBoundsException.
			value = reportString.substring(start
					+ key.length() + (2));
			value = value.substring(0, value.indexOf("]"));
		}
		return value;
	}

	public static ArrayList<Object> getKeyList(HashMap<?, ?> hashMap) {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		for (Object key : hashMap.keySet()) {
			arrayList.add(key);
		}
		return arrayList;
	}

	/**
	 * Consumes one "key:[value]" entry per iteration until the text is used up: "x:[1]$y:[2]"
	 * yields x=1 and y=2. A repeated key keeps its last value, and leftover text without ":["
	 * makes substring throw.
	 */
	public static HashMap getExtendedPropertyMap(String extendedPropertyReport) {
		HashMap propretyMap = new HashMap();
		while (extendedPropertyReport.length() > 0) {
			String propertyKey = extendedPropertyReport.substring(0,
					extendedPropertyReport.indexOf(":["));
			System.out.println("propertyKey:===>" + propertyKey
					+ "--extendedPropertyReport:==>"
					+ extendedPropertyReport);
			// The value runs from the first "[" to the first "]", so a value that contains "]" is
			// cut short there.
			String propertyValue = extendedPropertyReport.substring(
					extendedPropertyReport.indexOf("[") + 1,
					extendedPropertyReport.indexOf("]"));
			extendedPropertyReport = extendedPropertyReport
					.substring(extendedPropertyReport.indexOf("]") + 1);

			// Drops the "$" separator so the next pass starts on a key.
			if (extendedPropertyReport.startsWith("$")) {
				extendedPropertyReport = extendedPropertyReport.substring(1);
			}

			System.out.println("propertyValue:===>" + propertyValue
					+ ":==extendedPropertyReport" + extendedPropertyReport);

			propretyMap.put(propertyKey, propertyValue);
		}

		return propretyMap;
	}

	/**
	 * Returns "" for an absent key or a null value; a non-String value throws ClassCastException
	 * at the cast.
	 */
	public static String getPropertyFromMap(HashMap hashMap, String key) {
		if (hashMap.get(key) != null) {
			return (String) hashMap.get(key);
		} else {
			return "";
		}
	}

	/**
	 * Splits on "$" and then each pair on ":": "a:1$b$c:2:3" gives a=1 and b=b. A bare word maps
	 * to itself, and a pair with more than one ":" is dropped. Any exception, such as a null
	 * input, is printed and the map built so far is returned.
	 */
	public static HashMap getXmwNameValuePair(String xmwQueryString) {
		HashMap map = new HashMap();
		try {
			// "$" is escaped because split takes a regular expression, where a bare "$" is the
			// end-of-input anchor.
			String[] pairs = xmwQueryString.split("\\$");
			if (pairs != null && pairs.length > 0) {
				for (int i = 0; i < pairs.length; i++) {
					String pair = pairs[i];
					String[] keyValue = pair.split(":");
					if (keyValue != null) {
						if (keyValue.length == 1) {
							map.put(keyValue[0], keyValue[0]);

						} else if (keyValue.length == 2) {
							map.put(keyValue[0], keyValue[1]);
						}
					} else {
						map.put(pair, pair);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Got Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * Bubble sorts listPosition numerically in place and repeats every swap on listData, so
	 * entries stay paired. Positions "3","1","2" with data c,a,b end as "1","2","3" with a,b,c.
	 * Both lists must hold Strings and listData must be at least as long as listPosition.
	 */
	public static void sortListOnPosition(ArrayList listData,
			ArrayList listPosition) {
		String tempData;
		for (int i = 0; i < listPosition.size(); i++) {
			for (int j = 0; j < listPosition.size() - i - 1; j++) {
				if (Integer.parseInt(listPosition.get(j).toString()) > Integer
						.parseInt(listPosition.get(j + 1).toString())) {
					tempData = (String) listData.get(j);
					listData.set(j, listData.get(j + 1));
					listData.set(j + 1, tempData);

					tempData = (String) listPosition.get(j);
					listPosition.set(j, listPosition.get(j + 1));
					listPosition.set(j + 1, tempData);

				}
			}
		}
	}

	public void showToast(Context c, String message) {
		XMWToast.makeText(c, message, Toast.LENGTH_SHORT).show(); 
	}

	/**
	 * method to show dialogue
	 * */
	public void showDialog(final Activity activity, final String error,
			final boolean finishActivity, final boolean canCancel,
			final String title) {

		// OK goes in the negative slot. The Copy button is added only when canCancel is true, and
		// that same branch makes the dialog non-cancelable, so it can then only be closed by a
		// button.
		XMWDialog builder = new XMWDialog(activity);

		if (title != null) {
			builder.setTitle(title);
		}

		OnClickListener okClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closing goes through onBackPressed, so the activity's own back handling decides
				// what happens next.
				if (finishActivity) {
					activity.onBackPressed();
				}
			}
		};
		OnClickListener copyClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
						.setText(error);
				// Copy puts the message on the clipboard, echoes it in a toast, then closes like
				// OK.
				showToast(activity, error);

				if (finishActivity) {
					activity.onBackPressed();
				}
			}
		};
		builder.setMessage(error);
		builder.setButton(DialogInterface.BUTTON_NEGATIVE,
				activity.getResources().getString(R.string.ok),
				okClickListener);

		if (canCancel) {
			builder.setButton(DialogInterface.BUTTON_POSITIVE,
					activity.getResources().getString(R.string.copy),
					copyClickListener);
			builder.setCancelable(false);
		}
		builder.show();
	}

	public void showDialog(String message, XMWActivity activity,
			String callfrom) {
		final String from = callfrom;
		final XMWActivity unCheckedactivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.create();
		// Yes with "logout" clears the stored password and sign-in flags, stops the location
		// service, clears SharedPrefMedi and opens a login screen. Yes with "onback" finishes the
		// activity, and any other value calls onBackPressed. No only dismisses. callfrom must not
		// be null.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						SharedPreferences settings = unCheckedactivity
								.getSharedPreferences("LoginDetail",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// The user name is read on every Yes click, whatever callfrom is, even
						// though only the logout branch uses it.
						String loginUserName = ClientVariable
								.getInstance(
										ClientVariable.currentModuleContext())
								.getCLIENT_USER_LOGIN().getUserName();
						if (from.equals("logout")) {
							editor.putString("pwd", "");
							editor.putString("Last_Login", "00");
							editor.putString("Keep_Signin", "NO");
							// commit writes synchronously, so the cleared fields are stored before
							// the next screen starts.
							editor.commit();
							unCheckedactivity.stopService(new Intent(
									unCheckedactivity,
									ServiceGetLocation.class));
							SharedPrefMedi.getInstance().clearPreferences(
									AppController.getContext());
							// User names starting with "L" go to the native LoginScreen; all
							// others go to LoginScreenWebView.
							if (loginUserName.startsWith("L")) {
								XMWActivity startClass = unCheckedactivity;
								Intent notifIntent = new Intent(
										unCheckedactivity,
										LoginScreen.class);
								unCheckedactivity.startActivity(notifIntent);
								unCheckedactivity.finish();

							} else {
								XMWActivity startClass = unCheckedactivity;
								Intent notifIntent = new Intent(
										unCheckedactivity,
										LoginScreenWebView.class);
								unCheckedactivity.startActivity(notifIntent);
								unCheckedactivity.finish();
							}

						} else if (from.equals("onback")) {
							unCheckedactivity.finish();
						} else {
							unCheckedactivity.onBackPressed();
						}

					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	public void showDialog(String message, XMWActivity activity) {
		final XMWActivity unCheckedactivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.create();			
		// Non-cancelable with one button, so OK is the only way out; it dismisses first and then
		// runs the activity's back handling.
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						unCheckedactivity.onBackPressed();
					}
				});
		builder.show();
	}

	/**
	 * method to show dialogue
	 * */
	public void showChangePasswordConfirmationDialog(final Activity activity,
			final String message, final String title, final boolean logout) {
		XMWDialog builder = new XMWDialog(activity);
		if (title != null) {
			builder.setTitle(title);
		}

		// With logout it clears the same three login fields as the logout path of showDialog, but
		// leaves the location service and SharedPrefMedi alone and always opens LoginScreen.
		// Without logout, OK only closes the dialog.
		OnClickListener okClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (logout) {
					SharedPreferences settings = activity
							.getSharedPreferences("LoginDetail",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("pwd", "");
					editor.putString("Last_Login", "00");
					editor.putString("Keep_Signin", "NO");
					editor.commit();
					Intent notifIntent = new Intent(activity,
							LoginScreen.class);
					activity.startActivity(notifIntent);
					activity.finish();
				}
			}
		};
		OnClickListener copyClickListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		builder.setMessage(message);
		builder.setButton(DialogInterface.BUTTON_NEGATIVE,
				activity.getResources().getString(R.string.ok),
				okClickListener);
		builder.setCancelable(false);
		builder.show();
	}

	public String getContrastYIQ(String hexcolor) {
		// Expects six hex digits without "#"; the first two are red. A leading "#" would make
		// parseInt throw.
		int r = Integer.parseInt(hexcolor.substring(0, 2), 16);
		int g = Integer.parseInt(hexcolor.substring(2, 4), 16);
		int b = Integer.parseInt(hexcolor.substring(4, 6), 16);
		// Weighted brightness from 0 to 255: "FFFF00" gives (76245+149685+0)/1000 = 225, so black
		// text; "000080" gives 14592/1000 = 14, so white text.
		int yiq = ((r * 299) + (g * 587) + (b * 114)) / 1000;
		return (yiq >= 128) ? "#000000" : "#FFFFFF";
	}

	public static StateListDrawable getBackgroundDrawable(Context ctx,
			String backgroundColor) {
		StateListDrawable listDrawable = new StateListDrawable();
		// The pressed state is added before the catch-all empty state because StateListDrawable
		// uses the first matching entry; in the other order, pressing would show no change.
		listDrawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(Color.BLACK));

		if (backgroundColor == null) {
			String bgColor = ctx.getResources().getString(
					R.string.lite_bg_color);

			// A "#RRGGBB" resource is 7 characters, so "#ff" replaces its "#" to give an opaque
			// "#ffRRGGBB".
			if (bgColor.length() < 9)
				bgColor = "#ff" + bgColor.substring(1);
			listDrawable.addState(new int[] {}, new ColorDrawable(
					Color.parseColor(bgColor)));
		} else {
			// The argument must be bare hex "RRGGBB", which gains "#ff", or a full "#AARRGGBB"; a
			// "#RRGGBB" value becomes "#ff#RRGGBB" and Color.parseColor throws.
			if (backgroundColor.length() < 8)
				backgroundColor = "#ff" + backgroundColor;
			listDrawable.addState(new int[] {}, new ColorDrawable(
					Color.parseColor(backgroundColor)));
		}
		return listDrawable;
	}

	/**
	 * Weights 0, 1 and 2 pick thin, condensed bold and light; any other weight returns null. Each
	 * call loads the font file from assets again.
	 */
	public static Typeface getFont(Context context, int weight) {
		Typeface typeface = null;
		if (weight == 0) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"RobotoThin.ttf");
		} else if (weight == 1) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"RobotoCondensedBold.ttf");
		} else if (weight == 2) {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"RobotoLight.ttf");
		}
		return typeface;
	}

	/**
	 * Returns today's full date as dd/MM/yyyy, not only a month.
	 */
	public static String currentMonth() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
		return simpledateformat.format(date);
	}

	/**
	 * The financial year ends on 31 March: in May of year Y this gives 31/03/(Y+1), and in
	 * February it gives 31/03/Y.
	 */
	public static String lastDayOfFinancialYear() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR), period = calendar
				.get(Calendar.MONTH) + 1;
		StringBuffer buffer = new StringBuffer();

		if (period > 3) {
			buffer.append("31");
			buffer.append("/");
			buffer.append("03");
			buffer.append("/");
			buffer.append(year + 1);
		} else {
			buffer.append("31");
			buffer.append("/");
			buffer.append("03");
			buffer.append("/");
			buffer.append(year);
		}

		return buffer.toString();
	}

	public static String fromMonthForYTD() {
		Calendar calendar = Calendar.getInstance();
		int year=calendar.get(Calendar.YEAR),monthNo = calendar.get(Calendar.MONTH) + 1;
		StringBuffer buffer = new StringBuffer();
		// January to March still belong to the financial year that began on 1 April of the
		// previous calendar year.
		if (monthNo < 4) { 
			buffer.append("01");
			buffer.append("/");
			buffer.append("04");
			buffer.append("/");
			buffer.append(getPreviousYear());
		} else {  
			buffer.append("01");
			buffer.append("/");
			buffer.append("04");
			buffer.append("/");
			buffer.append(year);
		}
		return buffer.toString();
	}

	/**
	 * Moves today to day 1 of the same month and year.
	 */
	public static String fromMonthForMTD() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * The current calendar year minus one.
	 */
	private static int getPreviousYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		int lastyear = calendar.get(Calendar.YEAR);
		return lastyear;

	}

	/**
	 * Start of the previous financial year: in February of year Y it gives 01/04/(Y-2), and in May
	 * it gives 01/04/(Y-1).
	 */
	public static String fromDateForLastYTD() {

		StringBuffer buffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		int monthNo = calendar.get(Calendar.MONTH) + 1, year = getPreviousYear();

		if (monthNo < 4) {

			buffer.append("01");
			buffer.append("/");
			buffer.append("04");
			buffer.append("/");
			buffer.append(getPreviousYear() - 1);
		} else {

			buffer.append("01");
			buffer.append("/");
			buffer.append("04");
			buffer.append("/");
			buffer.append(year);

		}
		return buffer.toString();

	}

	/**
	 * Today one year back; Calendar.add turns 29 February into 28 February of the year before.
	 */
	public static String toDateForLastYTD() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return dateFormat.format(calendar.getTime());

	}

	/**
	 * Day 1 of the current month, one year back.
	 */
	public static String fromDateForLastMTD() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.YEAR, -1);
		return dateFormat.format(calendar.getTime());
	}

	public static String toDateForLastMDT() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Start of the current calendar quarter, January to March giving 01/01; these are calendar
	 * quarters, not financial-year ones.
	 */
	public static String getQuarterDate() {

		StringBuffer buffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR), month = calendar
				.get(Calendar.MONTH) + 1;
		if (month <= 3) {

			buffer.append("01");
			buffer.append("/");
			buffer.append("01");
			buffer.append("/");
			buffer.append(year);
		} else if (month <= 6) {

			buffer.append("01");
			buffer.append("/");
			buffer.append("04");
			buffer.append("/");
			buffer.append(year);
		} else if (month <= 9) {

			buffer.append("01");
			buffer.append("/");
			buffer.append("07");
			buffer.append("/");
			buffer.append(year);
		} else if (month <= 12) {

			buffer.append("01");
			buffer.append("/");
			buffer.append("10");
			buffer.append("/");
			buffer.append(year);
		}

		return buffer.toString();
	}

	   /**
	    * Last day of the current month; February gets 29 whenever the year divides by 4.
	    */
	   public static String monthlyIncentives() {

	        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	        Calendar calendar = Calendar.getInstance();
	        int year = calendar.get(Calendar.YEAR);
	        int month = calendar.get(Calendar.MONTH) + 1;

	        if (month == 1 || month == 3 || month == 5 || month == 7
	                || month == 8 || month == 10 || month == 12) {

	            calendar.set(Calendar.DAY_OF_MONTH, 31);
	            return dateFormat.format(calendar.getTime());

	        } else if (month == 2) {

	            if ((year % 4 == 0)) {

	                calendar.set(Calendar.DAY_OF_MONTH, 29);
	                return dateFormat.format(calendar.getTime());

	            } else if (!(year % 4 == 0)) {

	                calendar.set(Calendar.DAY_OF_MONTH, 28);
	                return dateFormat.format(calendar.getTime());

	            }
	        } else {

	            calendar.set(Calendar.DAY_OF_MONTH, 30);
	            return dateFormat.format(calendar.getTime());

	        }
	        return null;

	    }

	/**
	 * Last day of the current calendar quarter: month 5 gives 30/06 of this year, and month 11
	 * gives 31/12.
	 */
	public static String quarterlyIncentive() {
		StringBuffer buffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR), period = calendar
				.get(Calendar.MONTH) + 1;
		if (period == 1 || period == 2 || period == 3) {
			buffer.append("31");
			buffer.append("/");
			buffer.append("03");
			buffer.append("/");
			buffer.append(year);
		} else if (period == 4 || period == 5 || period == 6) {

			buffer.append("30");
			buffer.append("/");
			buffer.append("06");
			buffer.append("/");
			buffer.append(year);
		} else if (period == 7 || period == 8 || period == 9) {

			buffer.append("30");
			buffer.append("/");
			buffer.append("09");
			buffer.append("/");
			buffer.append(year);
		} else if (period == 10 || period == 11 || period == 12) {

			buffer.append("31");
			buffer.append("/");
			buffer.append("12");
			buffer.append("/");
			buffer.append(year);
		}
		return buffer.toString();
	}

	/**
	 * Gives the same result as lastDayOfFinancialYear: 31/03 of this year until March, otherwise
	 * 31/03 of next year.
	 */
	public static String yearlyIncentive() {
		Calendar calendar = Calendar.getInstance();
		StringBuffer buffer = new StringBuffer();
		int monthNo = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR) + 1;

		if (monthNo < 4) {

			buffer.append("31");
			buffer.append("/");
			buffer.append("03");
			buffer.append("/");
			buffer.append(calendar.get(Calendar.YEAR));
		} else {

			buffer.append("31");
			buffer.append("/");
			buffer.append("03");
			buffer.append("/");
			buffer.append(year);

		}
		return buffer.toString();
	}

	public static String currentFinancialYear() {
		String fromMonth;
		Calendar calendars = Calendar.getInstance();
		int year = calendars.get(Calendar.YEAR), month = calendars
				.get(Calendar.MONTH);
		// Calendar.MONTH counts from 0, so 0 to 2 are January to March: in February of year Y this
		// returns "(Y-1)-Y", and from April it returns "Y-(Y+1)".
		if (month >= 0 && month < 3) {
			fromMonth = ((year - 1) + "-" + (year));

		} else {
			fromMonth = (year + "-" + (year + 1));
		}
		return fromMonth;
	}

	public static JSONArray convertStringArrayToJSONArray(String stringArray[]) {
		JSONArray jsonArray = new JSONArray();
		// A null or empty array gives an empty JSONArray.
		if (stringArray != null && stringArray.length > 0) {
			for (String value : stringArray) {
				jsonArray.put(value);
			}
		}
		return jsonArray;
	}

	public static String unescapeJsonString(String escapedString) {
		// Order matters: doubled backslashes, escaped quotes and escaped apostrophes are reduced
		// first, then every backslash still present is removed. A text of say \"hi\" becomes say
		// "hi".
		return escapedString.replace("\\\\", "\\").replace("\\\"", "\"")
				.replace("\\'", "'").replace("\\", "");
	}

	public static String getDefaultMonth() {
		Calendar cal = Calendar.getInstance();
		return months[cal.get(Calendar.MONTH)];
	}

	public static String getDefaultYear() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR) + "";
	}

	/**
	 * Tries the telephony device ID, then ANDROID_ID, then the Wi-Fi MAC address, moving on when a
	 * source yields null or empty text. An exception from getDeviceId, such as a missing
	 * permission, is swallowed. The result can still be null or empty when every source fails.
	 */
	public static String getSomeDeviceId(Context ctx) {
		String deviceId = "";
		TelephonyManager tm = null;
		WifiManager manager = null;
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm != null) {
			try {
				deviceId = tm.getDeviceId();
			} catch (Exception e) {

			}
		}
		if (deviceId == null || deviceId.equals("")) {
			deviceId = Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (deviceId == null || deviceId.equals("")) {
				manager = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);

				if (manager != null) {
					deviceId = manager.getConnectionInfo().getMacAddress();
				}
			}
		}

		return deviceId;
	}
}
