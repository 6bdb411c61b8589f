/*
 * Plays the device and the user around the app under Robolectric. exec parses one command line and
 * acts on the top dialog or the activity's window, then settle runs the main looper until network
 * and background work are over. It returns the logged events, any command output and a text dump
 * of the screen. follow keeps a back stack of Screens from what the shadow application recorded:
 * activities and services started, services stopped, activities finishing. It drives each
 * controller's lifecycle and delivers results. Finding, tapping and printing share one view walk
 * that skips covered fragments, closed drawers and pager pages off screen.
 */
package com.selrator.mysiti.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a session (what Android and the device do), for the start runner and for tests:
 * follows the activities and services the app starts, prints the current screen as text, runs line
 * commands (user input and device events) and, after each, runs the main looper until the network
 * replies are in. Holds no app logic.
 */
public class Host {
	/**
	 * Used when the package manager resolves no launcher activity for the package.
	 */
	static final String LAUNCHER_DEFAULT = "com.norbetix.selrator.sitisfa.activities.SplashScreen";
	static final String PUSH_SERVICE = "com.norbetix.xmw.firebase.XMWFirebaseMessagingService";
	static final String REMOTE_MESSAGE = "com.google.firebase.messaging.RemoteMessage";
	static final String TOKEN_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
	/** The zxing scanner: declared in the manifest (the library's CaptureActivity) but, for the host, the device's camera app. */
	static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN", SCANNER_PACKAGE = "com.journeyapps.";
	/** Classes whose static fields hold the app's Volley RequestQueue, or an instance that does (to see requests in flight). */
	public static String[] volleyHolders = {"com.norbetix.xmw.volley.VolleySingleton"};
	/**
	 * settle waits for QUIET_MS of continuous idleness before skipping simulated time. It may skip
	 * at most AUTO_ADVANCE_MS per call and gives up after TIMEOUT_MS of real time.
	 */
	static final long QUIET_MS = 400, TIMEOUT_MS = 15000, AUTO_ADVANCE_MS = 5000;
	/**
	 * Rows printed per list; longer lists end with a count of the rest.
	 */
	static final int MAX_ROWS = 100;

	/** One activity on the back stack. */
	static class Screen {
		/**
		 * requestCode is -1 when nothing waits for a result. from is the activity below, which
		 * gets the result when this one finishes. stopped marks a screen stopped under a newer
		 * one, which must be restarted before it resumes.
		 */
		ActivityController<? extends Activity> ctl;
		Activity act;
		Intent intent;
		int requestCode;
		Activity from;
		boolean stopped;
	}

	/** An intent that left the app (browser, e-mail, camera, scanner...), kept to answer with `result`. */
	public static class Out {
		public final Intent intent;
		public final int requestCode;
		public final Activity from;

		Out(Intent intent, int requestCode, Activity from) {
			this.intent = intent;
			this.requestCode = requestCode;
			this.from = from;
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * The back stack; the last element is the top activity.
	 */
	final List<Screen> stack = new ArrayList<>();
	/**
	 * Intents that left the app, oldest first; `result` answers the newest one that waits.
	 */
	final List<Out> outside = new ArrayList<>();
	/**
	 * One controller per service class, keyed by class name; insertion order is kept.
	 */
	final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	final StringBuilder log = new StringBuilder();
	/**
	 * Notifications already posted when the current command began. It is an identity set, so
	 * notes() prints only new objects.
	 */
	final Set<Notification> notesSeen = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	/**
	 * The open permission request, or null once it has been answered.
	 */
	Out permissionAsk;
	/**
	 * toastsSeen is the toast count at the start of the current command. startId grows with each
	 * startCommand.
	 */
	int toastsSeen, startId;
	Menu menu;

	/**
	 * The location providers are switched on so the app finds location available. network(true)
	 * restores the proxy selector if an earlier Host left the network off, because that state is
	 * static.
	 */
	public Host() {
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// a device's shared storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(true);
	}

	/** Starts the app's launcher activity, as the device's home screen does. */
	public static Host launch() {
		Host host = new Host();
		// The token comes first, so the app already has one when the launcher activity starts.
		host.issuePushToken();
		host.start(host.launcherIntent());
		return host;
	}

	/**
	 * The token is issued once per Application instance: a new instance, as a fresh test gets, is
	 * issued one again.
	 */
	static Application tokenIssued;

	/** Firebase's first token for this device: the app's INSTANCE_ID_EVENT service gets onTokenRefresh, once. */
	void issuePushToken() {
		if (tokenIssued == app) return;
		tokenIssued = app;
		// The service that handles INSTANCE_ID_EVENT inside the app; with none, no token is
		// issued.
		Class<? extends Service> k = appClass(new Intent(TOKEN_EVENT).setPackage(app.getPackageName()), Service.class);
		if (k == null) return;
		ServiceController<? extends Service> c = Robolectric.buildService(k).create();
		// Called by reflection on a created service, then the service is destroyed; life logs a
		// crash and goes on.
		life(() -> k.getMethod("onTokenRefresh").invoke(c.get()));
		life(c::destroy);
	}

	public Intent launcherIntent() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		String name = found.isEmpty() ? LAUNCHER_DEFAULT : found.get(0).activityInfo.name;
		// The package is replaced by an explicit class, so open() and appClass() resolve it
		// directly.
		return main.setPackage(null).setClassName(app.getPackageName(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public Host start(Intent intent) {
		event("[activity] " + describe(intent));
		// -1 because nothing waits for the launcher's result.
		open(intent, -1);
		settle(TIMEOUT_MS);
		return this;
	}

	// ---------------------------------------------------------------- accessors for tests

	public Activity activity() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).act;
	}

	public List<Out> outsideIntents() {
		return outside;
	}

	/** Returns and clears the events (activities started, intents out, crashes...) since the last call. */
	public String takeLog() {
		// Events are cleared, so each exec prints only what its own command caused.
		String s = log.toString();
		log.setLength(0);
		return s;
	}

	// ---------------------------------------------------------------- commands

	public String type(String id, String text) { return exec("type " + quote(id) + " " + text); }
	public String click(String idOrText) { return exec("click " + quote(idOrText)); }
	public String select(String id, String item) { return exec("select " + quote(id) + " " + item); }
	public String item(String id, String item) { return exec("item " + quote(id) + " " + item); }

	static String quote(String s) {
		// Quotes a word that holds a space or is empty, so split keeps it as one word: Add Lead
		// becomes "Add Lead".
		return s.indexOf(' ') >= 0 || s.isEmpty() ? "\"" + s + "\"" : s;
	}

	/** Runs one command line and returns what it printed: events, then the new screen. */
	public String exec(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) return "";
		List<String> a = split(line);
		String cmd = a.get(0).toLowerCase();
		// rest is everything after the command word; commands that take free text read it instead
		// of the split words.
		String rest = line.substring(a.get(0).length()).trim();
		// Snapshots taken before acting, so notes() lists only toasts and notifications this
		// command caused.
		toastsSeen = shadowApp.getShownToasts().size();
		notesSeen.addAll(notifications());
		String extra = "";
		try {
			switch (cmd) {
				case "screen": break;
				case "type": {
					// Among views that match alike, a text field or a view holding one is
					// preferred.
					View v = need(a, 1, x -> x instanceof EditText || first(x, EditText.class) != null);
					List<String> t = split(rest);
					// The text is what follows the view word. For `type X "a b"` it is `"a b"`,
					// and the quotes are stripped, giving a b. With no text word it stays empty.
					String text = rest.substring(rawLength(rest)).trim();
					if (t.size() > 1 && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) text = text.substring(1, text.length() - 1);
					EditText e = v instanceof EditText ? (EditText) v : first(v, EditText.class);
					if (e == null) return "? not a text field: " + a.get(1) + "\n";
					if (!e.isEnabled()) return "? disabled: " + a.get(1) + "\n";
					// Focus, set, and cursor at the end, as typing leaves it.
					e.requestFocus();
					e.setText(text);
					e.setSelection(e.getText().length());
					break;
				}
				case "click": case "longclick": {
					boolean lng = cmd.equals("longclick");
					if (arg(a, 1).isEmpty()) return "? which view?\n";
					// A matched view whose tap reaches something is tapped. Otherwise a list row
					// showing the text, laid out or not, is clicked. Otherwise the matched view is
					// tapped anyway, and only no match at all is reported.
					View v = find(arg(a, 1), lng ? Host::longReaches : Host::reaches);
					// a view whose tap reaches nothing: a list row not laid out yet may show the text
					if (v != null && (lng ? longReaches(v) : reaches(v))) extra = lng ? longTap(v) : tap(v);
					else if (clickRow(arg(a, 1), lng)) break;
					else if (v != null) extra = lng ? longTap(v) : tap(v);
					else return "? " + noView(arg(a, 1)) + "\n";
					break;
				}
				case "check": {
					View v = need(a, 1);
					// A view that is not checkable may hold a checkbox or switch.
					if (!(v instanceof Checkable)) v = first(v, CompoundButton.class);
					if (v == null) return "? not checkable: " + a.get(1) + "\n";
					String want = arg(a, 2).toLowerCase();
					boolean on = ((Checkable) v).isChecked();
					// With no on or off the box toggles. With one, it is tapped only when its
					// state differs, so repeating `check X on` leaves it on.
					if (want.isEmpty() || (want.equals("on") != on)) extra = tap(v);
					break;
				}
				case "select": {
					View v = need(a, 1);
					AbsSpinner sp = v instanceof AbsSpinner ? (AbsSpinner) v : first(v, AbsSpinner.class);
					if (sp == null) return "? no spinner in " + a.get(1) + "\n";
					// The item is an index or row text; the spinner word itself is skipped.
					int pos = findRow(sp, rest.substring(rawLength(rest)).trim());
					if (pos < 0) return "? no item '" + rest.substring(rawLength(rest)).trim() + "' in " + a.get(1) + "\n";
					sp.setSelection(pos);
					break;
				}
				case "item": case "dialogitem": {
					AdapterView<?> av;
					String which;
					// `item` names its list and then the row; `dialogitem` uses the top dialog's
					// first list and takes the whole rest as the row.
					if (cmd.equals("item")) {
						View v = need(a, 1);
						av = v instanceof AdapterView ? (AdapterView<?>) v : first(v, AdapterView.class);
						which = rest.substring(rawLength(rest)).trim();
					} else {
						Dialog d = topDialog();
						av = d == null ? null : first(d.getWindow().getDecorView(), AdapterView.class);
						which = rest;
					}
					if (av == null) return "? no list\n";
					if (!itemClick(av, which)) return "? no item '" + which + "'\n";
					break;
				}
				case "menu": {
					Activity act = activity();
					if (act == null) return "? no activity\n";
					if (rest.isEmpty()) {
						menu = buildMenu(act);
						extra = "menu:\n" + menuText(menu, "  ");
						break;
					}
					// home or up builds the home item the framework sends for the action bar's up
					// button. Any other word searches a freshly built menu.
					MenuItem it = rest.equalsIgnoreCase("home") || rest.equalsIgnoreCase("up") ? new RoboMenuItem(android.R.id.home) : findMenuItem(buildMenu(act), rest);
					if (it == null) return "? no menu item: " + rest + "\n";
					if (!it.isEnabled()) return "? menu item disabled: " + rest + "\n";
					act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it);
					break;
				}
				case "drawer": {
					DrawerLayout dl = activity() == null ? null : first(activity().getWindow().getDecorView(), DrawerLayout.class);
					View c = null;
					// The drawer is the first DrawerLayout child with a gravity set; the content
					// child has none.
					for (int i = 0; dl != null && i < dl.getChildCount() && c == null; i++) if (isDrawer(dl.getChildAt(i))) c = dl.getChildAt(i);
					if (c == null) return "? no drawer\n";
					// a locked drawer moves for no swipe or button, as on a device
					if (dl.getDrawerLockMode(c) != DrawerLayout.LOCK_MODE_UNLOCKED)
						return "? the drawer is locked " + (dl.isDrawerOpen(c) ? "open" : "closed") + ": no swipe or button moves it\n";
					// Opened or closed without animation, so the state holds at once.
					if (dl.isDrawerOpen(c)) dl.closeDrawer(c, false);
					else dl.openDrawer(c, false);
					break;
				}
				case "dialog": {
					Dialog d = topDialog();
					if (d == null) return "? no dialog\n";
					String w = rest.toLowerCase();
					// positive, negative and neutral map to the standard dialog buttons 1 to 3.
					// Any other word finds a view in the dialog by exact text that a tap can
					// reach.
					int id = w.equals("positive") ? android.R.id.button1 : w.equals("negative") ? android.R.id.button2 : w.equals("neutral") ? android.R.id.button3 : 0;
					View b = id != 0 ? d.getWindow().getDecorView().findViewById(id) : findIn(d.getWindow().getDecorView(), unquote(rest), TEXT, Host::reaches);
					// A hidden standard button counts as missing.
					if (b == null || !b.isShown()) return "? no dialog button: " + rest + "\n";
					extra = tap(b);
					break;
				}
				case "back": {
					Dialog d = topDialog();
					DrawerLayout dl = activity() == null ? null : first(activity().getWindow().getDecorView(), DrawerLayout.class);
					// Back goes to the top dialog first, then to an open drawer, then to the
					// activity.
					if (d != null) d.onBackPressed();
					else if (dl != null && openDrawer(dl) != null) dl.closeDrawers();
					else if (activity() != null) activity().onBackPressed();
					break;
				}
				case "wait": {
					// wait runs in slices of up to 100 ms. For each slice the looper idles,
					// simulated time moves by the slice, started activities are taken, and real
					// time passes for worker threads. wait 250 runs slices of 100, 100 and 50.
					long ms = Long.parseLong(arg(a, 1));
					for (long t = 0; t < ms; t += 100) {
						idle();
						ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(Math.min(100, ms - t)));
						follow();
						Thread.sleep(Math.min(100, ms - t));
					}
					break;
				}
				case "time": {
					// The leading + is optional: time +30 and time 30 both move the simulated
					// clock 30 minutes.
					long min = Long.parseLong(arg(a, 1).replace("+", ""));
					ShadowLooper.shadowMainLooper().idleFor(Duration.ofMinutes(min));
					break;
				}
				case "grant": case "deny": extra = permissions(cmd.equals("grant"), a.subList(1, a.size())); break;
				case "result": extra = result(a.subList(1, a.size())); break;
				case "location": location(Double.parseDouble(arg(a, 1)), Double.parseDouble(arg(a, 2))); break;
				case "push": extra = push(rest); break;
				case "navigate": extra = navigate(rest); break;
				case "alarm": extra = alarm(); break;
				case "notification": extra = tapNotification(rest); break;
				case "network": network(!rest.equalsIgnoreCase("off")); break;
				default:
					return "? unknown command: " + cmd + " (type click longclick check select item menu drawer dialog dialogitem back screen"
							+ " wait grant deny result location push navigate alarm notification time network)\n";
			}
		} catch (Missing m) {
			// A user error prints its message and returns at once, without settling or printing
			// the screen.
			return "? " + m.getMessage() + "\n";
		} catch (Throwable t) {
			// Anything else is logged as an app crash; the command still settles and prints, as
			// the session goes on.
			crash(t);
		}
		settle(TIMEOUT_MS);
		// Events first, then the command's own output, then the screen.
		return takeLog() + extra + screen();
	}

	/**
	 * Thrown for a command that names nothing usable; exec prints it as a question line.
	 */
	static class Missing extends RuntimeException {
		Missing(String m) { super(m); }
	}

	View need(List<String> a, int i) {
		return need(a, i, null);
	}

	View need(List<String> a, int i, java.util.function.Predicate<View> prefer) {
		String spec = arg(a, i);
		// A missing view argument and an unmatched one both stop the command.
		if (spec.isEmpty()) throw new Missing("which view?");
		View v = find(spec, prefer);
		if (v == null) throw new Missing(noView(spec));
		return v;
	}

	String noView(String spec) {
		// Points at the open dialog, which is modal and hides the activity's views from find().
		return "no view: " + spec + (topDialog() != null ? "  (a dialog is open: answer it with  dialog <button>  or  back)" : "");
	}

	static String arg(List<String> a, int i) {
		// An argument past the end reads as empty.
		return i < a.size() ? unquote(a.get(i)) : "";
	}

	/** Splits a line into words; "double quoted" words keep their spaces (and their quotes). */
	static List<String> split(String line) {
		// Splits on spaces; a word starting with a quote runs to the next quote, which is kept.
		// `click "Add Lead" x` gives click, "Add Lead" and x. An unclosed quote runs to the end of
		// the line.
		List<String> out = new ArrayList<>();
		int i = 0, n = line.length();
		while (i < n) {
			while (i < n && line.charAt(i) == ' ') i++;
			if (i >= n) break;
			int j;
			if (line.charAt(i) == '"') {
				j = line.indexOf('"', i + 1);
				j = j < 0 ? n : j + 1;
			} else {
				j = line.indexOf(' ', i);
				if (j < 0) j = n;
			}
			out.add(line.substring(i, j));
			i = j;
		}
		return out;
	}

	/** Length of the first word of s, with its quotes. */
	static int rawLength(String s) {
		List<String> w = split(s);
		// indexOf finds the first word where it starts after any leading spaces, so this is where
		// the second word's text begins.
		return w.isEmpty() ? 0 : s.indexOf(w.get(0)) + w.get(0).length();
	}

	static String unquote(String s) {
		// Strips one pair of surrounding double quotes; a lone quote is left as it is.
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	// ---------------------------------------------------------------- taps

	/** A tap: goes to the nearest clickable view up from v, or to the list that holds v's row. */
	String tap(View v) {
		// The walk goes up from v. A spinner refuses the tap and names `select`. A clickable view
		// is clicked unless it is disabled. A row in a list gets the list's item click. If nothing
		// up the chain takes it, v itself gets performClick.
		for (View x = v; x != null; ) {
			ViewParent p = x.getParent();
			if (x instanceof AbsSpinner) return "spinner " + name(x) + ": use  select " + name(x) + " <index|text>\n";
			if (x.isClickable()) {
				if (!x.isEnabled()) return "[disabled] " + name(x) + " not clicked\n";
				x.performClick();
				return "";
			}
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
				AdapterView<?> av = (AdapterView<?>) p;
				int pos = av.getPositionForView(x);
				if (pos >= 0) {
					av.performItemClick(x, pos, av.getItemIdAtPosition(pos));
					return "";
				}
			}
			x = p instanceof View ? (View) p : null;
		}
		v.performClick();
		return "";
	}

	/** A long press: goes to the nearest long-clickable view up from v, or to the list that holds v's row. */
	String longTap(View v) {
		// Same climb as tap, but a row's long press goes only to the list's item long-click
		// listener.
		for (View x = v; x != null; ) {
			ViewParent p = x.getParent();
			if (x.isLongClickable()) {
				x.performLongClick();
				return "";
			}
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) {
				AdapterView<?> av = (AdapterView<?>) p;
				int pos = av.getPositionForView(x);
				if (pos >= 0) {
					longClickPosition(av, pos, x);
					return "";
				}
			}
			x = p instanceof View ? (View) p : null;
		}
		return "[no long-press] " + name(v) + " has nothing that takes a long press\n";
	}

	static void longClickPosition(AdapterView<?> av, int pos, View row) {
		// With no listener set, the long press does nothing.
		if (av.getOnItemLongClickListener() != null) av.getOnItemLongClickListener().onItemLongClick(av, row, pos, av.getItemIdAtPosition(pos));
	}

	/**
	 * A tap on a list row. A clickable view inside the row takes the tap, as on a device: the innermost one
	 * with a listener around the row's view that shows `text` or, for a tap by index on a list without an
	 * item listener, the first one in the row. Else the list's item click.
	 */
	void clickPosition(AdapterView<?> av, int pos, View row, String text) {
		// The row comes from the list's laid-out children first; otherwise the adapter makes one
		// and it is laid out here, so its inner views exist.
		if (row == null) row = laidOutRow(av, pos);
		if (row == null && av.getAdapter() != null) row = layOut(av.getAdapter().getView(pos, null, av), av);
		View inner = row == null ? null : clickableIn(row, text, av.getOnItemClickListener() == null);
		// No inner clickable view means the list's own item click, with the row view or null.
		if (inner != null) inner.performClick();
		else av.performItemClick(row, pos, av.getItemIdAtPosition(pos));
	}

	/** A row view the adapter made for a list that has not laid it out: measured and laid out at the list's width. */
	static View layOut(View row, AdapterView<?> av) {
		if (row == null || row.getParent() != null) return row;
		// 1080 stands in for the width of a list not measured yet. The height is unspecified, so
		// the row takes its natural height.
		int w = av.getWidth() > 0 ? av.getWidth() : 1080;
		row.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		return row;
	}

	static View clickableIn(View row, String text, boolean anyIfNoText) {
		List<View> views = new ArrayList<>();
		collect(row, View.class, views);
		// Text of digits and dots is an index, not row text, so it falls to the any-clickable rule
		// below.
		if (text != null && !text.isEmpty() && !text.matches("[\\d.]+")) {
			String w = unquote(text).trim();
			// Pass 0 wants a view whose text equals the word, pass 1 one whose text contains it.
			// The first view that matches decides: the climb from it to the row returns the first
			// clickable view with a listener, or null so the row's item click is used.
			for (int pass = 0; pass < 2; pass++)
				for (View v : views) {
					String c = content(v);
					if (c == null || !(pass == 0 ? c.trim().equalsIgnoreCase(w) : c.toLowerCase().contains(w.toLowerCase()))) continue;
					for (View x = v; x != null; x = x == row || !(x.getParent() instanceof View) ? null : (View) x.getParent())
						if (x.isClickable() && x.hasOnClickListeners() && !(x instanceof EditText)) return x;
					return null;
				}
			return null;
		}
		// Only for a tap by index on a list without an item listener; the first clickable view in
		// the row takes it.
		if (anyIfNoText)
			for (View v : views)
				if (v.isClickable() && v.hasOnClickListeners() && !(v instanceof EditText)) return v;
		return null;
	}

	/** Taps (or long-presses) the row that shows `text` in a list of the window, rows not laid out included. */
	boolean clickRow(String text, boolean lng) {
		for (View root : roots()) {
			List<View> views = new ArrayList<>();
			walk(root, hiddenViews(), views);
			for (View l : views) {
				// Spinners and lists not on screen are skipped.
				if (!(l instanceof AdapterView) || l instanceof AbsSpinner || !l.isShown()) continue;
				AdapterView<?> av = (AdapterView<?>) l;
				if (!lng && itemClick(av, text)) return true;
				// Long press finds a plain list's row by text. Expandable lists give no position
				// here and are passed over.
				int pos = lng && !(av instanceof ExpandableListView) ? findRow(av, text) : -1;
				if (pos < 0) continue;
				View row = laidOutRow(av, pos);
				longClickPosition(av, pos, row != null ? row : layOut(av.getAdapter().getView(pos, null, av), av));
				return true;
			}
		}
		return false;
	}

	/** Clicks a list row by index ("3", or "group.child" in an expandable list) or by its text. */
	boolean itemClick(AdapterView<?> av, String which) {
		// A spinner's row is selected rather than clicked.
		if (av instanceof AbsSpinner) {
			int pos = findRow(av, which);
			if (pos >= 0) ((AbsSpinner) av).setSelection(pos);
			return pos >= 0;
		}
		if (av instanceof ExpandableListView) {
			ExpandableListView elv = (ExpandableListView) av;
			long packed = findExpandable(elv, which);
			if (packed == ExpandableListView.PACKED_POSITION_VALUE_NULL) return false;
			int g = ExpandableListView.getPackedPositionGroup(packed);
			// A child has no flat position while its group is closed, so the group is expanded
			// first.
			if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD && !elv.isGroupExpanded(g))
				elv.expandGroup(g);
			int flat = elv.getFlatListPosition(packed);
			clickPosition(elv, flat, laidOutRow(elv, flat), null);
			return true;
		}
		int pos = findRow(av, which);
		if (pos < 0) return false;
		clickPosition(av, pos, null, which);
		return true;
	}

	int findRow(AdapterView<?> av, String which) {
		Adapter ad = av.getAdapter();
		if (ad == null) return -1;
		// An index past the last row gives -1, not an error.
		if (which.matches("\\d+")) return Integer.parseInt(which) < ad.getCount() ? Integer.parseInt(which) : -1;
		which = unquote(which);
		// Pass 0 wants a cell equal to the word; pass 1 accepts a cell that contains it. Every row
		// is tried before a looser pass.
		for (int pass = 0; pass < 2; pass++)
			for (int i = 0; i < ad.getCount(); i++)
				if (matches(rowText(av, i), which, pass == 1)) return i;
		return -1;
	}

	long findExpandable(ExpandableListView elv, String which) {
		ExpandableListAdapter ea = elv.getExpandableListAdapter();
		if (ea == null) return ExpandableListView.PACKED_POSITION_VALUE_NULL;
		// A bare number is a group; "g.c" is child c of group g.
		if (which.matches("\\d+")) return ExpandableListView.getPackedPositionForGroup(Integer.parseInt(which));
		if (which.matches("\\d+\\.\\d+")) {
			String[] p = which.split("\\.");
			return ExpandableListView.getPackedPositionForChild(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
		}
		which = unquote(which);
		for (int pass = 0; pass < 2; pass++) {
			// Groups are tried before children on each pass, so a group and a child with the same
			// text resolve to the group.
			for (int g = 0; g < ea.getGroupCount(); g++)
				if (matches(groupText(elv, g), which, pass == 1)) return ExpandableListView.getPackedPositionForGroup(g);
			for (int g = 0; g < ea.getGroupCount(); g++)
				for (int c = 0; c < ea.getChildrenCount(g); c++)
					if (matches(childText(elv, g, c), which, pass == 1)) return ExpandableListView.getPackedPositionForChild(g, c);
		}
		return ExpandableListView.PACKED_POSITION_VALUE_NULL;
	}

	static boolean matches(String rowText, String which, boolean loose) {
		String w = which.trim().toLowerCase();
		// The row's cells are split at " | ", plus a copy of each without its checkbox mark. The
		// row "[x] HOT | Open" yields "[x] HOT", "Open", "HOT" and "Open", so "HOT" matches
		// exactly.
		for (String part : (rowText + " | " + rowText.replace("[x] ", "").replace("[ ] ", "")).split(" \\| "))
			if (loose ? part.toLowerCase().contains(w) : part.trim().equalsIgnoreCase(w)) return true;
		return false;
	}

	// ---------------------------------------------------------------- finding views

	/** The window a tap reaches: the open dialog on top (it is modal), else the activity's window. */
	List<View> roots() {
		List<View> r = new ArrayList<>();
		Dialog d = topDialog();
		// Only the top dialog's window, never the activity's as well, because a dialog is modal.
		if (d != null) r.add(d.getWindow().getDecorView());
		else if (activity() != null) r.add(activity().getWindow().getDecorView());
		return r;
	}

	/**
	 * A view by id name, tag, drawable name (background or image, `@name` or `name`), then text (exact, then
	 * contained); a "quoted" spec matches text only.
	 */
	public View find(String spec) {
		return find(spec, null);
	}

	/** As find(spec), but among the views that match alike, the first one that `prefer` accepts comes first. */
	View find(String spec, java.util.function.Predicate<View> prefer) {
		boolean textOnly = spec.length() >= 2 && spec.startsWith("\"") && spec.endsWith("\"");
		spec = unquote(spec);
		// Matching tries id (0), tag (1), drawable (2), exact text (3) and contained text (4),
		// each across all roots before the next. A quoted spec starts at exact text.
		for (int how = textOnly ? TEXT : 0; how <= TEXT + 1; how++)
			for (View root : roots()) {
				View v = findIn(root, spec, how, prefer);
				if (v != null) return v;
			}
		return null;
	}

	static final int TEXT = 3;

	View findIn(View root, String spec, int how, java.util.function.Predicate<View> prefer) {
		Set<View> hidden = hiddenViews();
		List<View> found = new ArrayList<>();
		walk(root, hidden, found);
		View firstMatch = null;
		for (View v : found) {
			String s;
			boolean match;
			switch (how) {
				// Both the bare id name and the android: form match.
				case 0: s = idName(v.getId()); match = s != null && (s.equals(spec) || ("android:" + s).equals(spec)); break;
				case 1: match = v.getTag() instanceof String && v.getTag().equals(spec); break;
				case 2: s = drawableName(v); match = s != null && (s.equals(spec) || ("@" + s).equals(spec)); break;
				case TEXT: s = content(v); match = s != null && s.trim().equalsIgnoreCase(spec.trim()); break;
				default: s = content(v); match = s != null && !spec.isEmpty() && s.toLowerCase().contains(spec.toLowerCase());
			}
			if (!match) continue;
			// The first match that prefer accepts wins. Otherwise the first match of this level is
			// returned, still ahead of the later levels.
			if (prefer == null || prefer.test(v)) return v;
			if (firstMatch == null) firstMatch = v;
		}
		return firstMatch;
	}

	/** Whether a tap on v reaches something: a clickable view up from it (other than a text field) or a list row. */
	static boolean reaches(View v) {
		for (View x = v; x != null; ) {
			// A clickable text field counts as reaching nothing; a spinner counts, so tap can
			// redirect it to `select`.
			if (x.isClickable() || x instanceof AbsSpinner) return !(x instanceof EditText);
			ViewParent p = x.getParent();
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) return true;
			x = p instanceof View ? (View) p : null;
		}
		return false;
	}

	/** Whether a long press on v reaches something: a long-clickable view up from it or a list row with a listener. */
	static boolean longReaches(View v) {
		for (View x = v; x != null; ) {
			if (x.isLongClickable()) return true;
			ViewParent p = x.getParent();
			// A row counts only when its list has an item long-click listener.
			if (p instanceof AdapterView && !(p instanceof AbsSpinner)) return ((AdapterView<?>) p).getOnItemLongClickListener() != null;
			x = p instanceof View ? (View) p : null;
		}
		return false;
	}

	/** The resource name of the drawable a view shows (an ImageView's image, else its background), or null. */
	String drawableName(View v) {
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
		// The shadow records the resource the drawable was inflated from; a drawable made in code
		// has none.
		return d == null ? null : idName(shadowOf(d).getCreatedFromResId());
	}

	static String content(View v) {
		// The text first, then the hint of an empty field, then the content description.
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) return t.toString();
			CharSequence h = ((TextView) v).getHint();
			if (h != null && h.length() > 0) return h.toString();
		}
		return v.getContentDescription() == null ? null : v.getContentDescription().toString();
	}

	/** Visible views in tree order, without covered fragments, closed drawers and pages a ViewPager does not show. */
	void walk(View v, Set<View> hidden, List<View> out) {
		// An invisible view and a covered fragment's view are skipped with their whole subtree.
		if (v.getVisibility() != View.VISIBLE || hidden.contains(v)) return;
		out.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				// A closed drawer's child and a pager's other pages are skipped too.
				if (g instanceof DrawerLayout && isDrawer(c) && !((DrawerLayout) g).isDrawerOpen(c) || offPage(g, c)) continue;
				walk(c, hidden, out);
			}
		}
	}

	/** A page of a ViewPager other than its current one: off screen, though the pager keeps it. */
	static boolean offPage(ViewGroup g, View c) {
		// A decor child, such as a tab strip, always shows. For other children the page position
		// is read from the layout params' position field by reflection.
		return g instanceof ViewPager && !((ViewPager.LayoutParams) c.getLayoutParams()).isDecor
				&& (int) ReflectionHelpers.getField(c.getLayoutParams(), "position") != ((ViewPager) g).getCurrentItem();
	}

	static <T> T first(View root, Class<T> type) {
		List<T> l = all(root, type);
		return l.isEmpty() ? null : l.get(0);
	}

	static <T> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(v, type, out);
		return out;
	}

	static <T> void collect(View v, Class<T> type, List<T> out) {
		// A view that is not VISIBLE is skipped with its children.
		if (v.getVisibility() != View.VISIBLE) return;
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (!offPage((ViewGroup) v, ((ViewGroup) v).getChildAt(i))) collect(((ViewGroup) v).getChildAt(i), type, out);
	}

	static boolean isDrawer(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A child with a gravity set is a drawer; the content child has NO_GRAVITY.
		return lp instanceof DrawerLayout.LayoutParams && ((DrawerLayout.LayoutParams) lp).gravity != Gravity.NO_GRAVITY;
	}

	static View openDrawer(DrawerLayout dl) {
		for (int i = 0; i < dl.getChildCount(); i++)
			if (isDrawer(dl.getChildAt(i)) && dl.isDrawerOpen(dl.getChildAt(i))) return dl.getChildAt(i);
		return null;
	}

	/** Views of fragments that another fragment's view covers in the same container. */
	Set<View> hiddenViews() {
		Set<View> hidden = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
		// Only a FragmentActivity's support fragments are checked; a plain activity hides nothing.
		if (activity() instanceof FragmentActivity) cover(((FragmentActivity) activity()).getSupportFragmentManager(), hidden);
		return hidden;
	}

	/**
	 * Among added, shown, visible fragment views under the same parent, the one with the highest
	 * child index is on top. Every other one goes into hidden. Child fragment managers are checked
	 * only while the fragment is attached to a host.
	 */
	static void cover(FragmentManager fm, Set<View> hidden) {
		Map<ViewParent, View> top = new HashMap<>();
		for (Fragment f : fm.getFragments()) {
			if (f == null || !f.isAdded()) continue;
			View v = f.getView();
			if (v != null && v.getParent() instanceof ViewGroup && !f.isHidden() && v.getVisibility() == View.VISIBLE) {
				ViewGroup p = (ViewGroup) v.getParent();
				View t = top.get(p);
				if (t == null || p.indexOfChild(v) > p.indexOfChild(t)) {
					if (t != null) hidden.add(t);
					top.put(p, v);
				} else hidden.add(v);
			}
			if (f.getHost() != null) cover(f.getChildFragmentManager(), hidden);
		}
	}

	// ---------------------------------------------------------------- running the looper

	void idle() {
		try {
			// A task that throws is logged as a crash, so one failure does not stop the loop.
			ShadowLooper.shadowMainLooper().idle();
		} catch (Throwable t) {
			crash(t);
		}
	}

	/**
	 * Runs the main looper until nothing is pending, no Volley request or AsyncTask is in flight and it
	 * stayed so for QUIET_MS; then lets up to AUTO_ADVANCE_MS of simulated time pass for delayed tasks
	 * (as time passes while a user reads the screen), and repeats; gives up after timeoutMs.
	 */
	public void settle(long timeoutMs) {
		// The quiet timer restarts whenever the looper, Volley or AsyncTask is busy. After
		// QUIET_MS of quiet, simulated time jumps to each due task while the budget lasts. With
		// 5000 ms of budget and a task 1200 ms ahead, the looper idles 1200 ms and the budget
		// drops to 3800. A task further ahead than the budget ends settle.
		long start = System.currentTimeMillis(), quiet = -1, budget = AUTO_ADVANCE_MS;
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		while (true) {
			idle();
			follow();
			long now = System.currentTimeMillis();
			if (now - start > timeoutMs) {
				event("[still busy after " + timeoutMs / 1000 + " s: " + (volleyInFlight() > 0 ? "network request in flight" : "background work") + "]");
				return;
			}
			if (!looper.isIdle() || volleyInFlight() > 0 || asyncBusy()) {
				quiet = -1;
			} else if (quiet < 0) {
				quiet = now;
			} else if (now - quiet >= QUIET_MS) {
				boolean advanced = false;
				while (budget > 0 && looper.isIdle() && volleyInFlight() == 0 && !asyncBusy()) {
					long next = looper.getNextScheduledTaskTime().toMillis();
					long delta = next - SystemClock.uptimeMillis();
					// next is 0 when nothing is scheduled.
					if (next == 0 || delta > budget) break;
					delta = Math.max(delta, 0);
					// A task already due still costs 1 ms, so the budget shrinks on every pass and
					// the loop ends.
					budget -= Math.max(delta, 1);
					try {
						looper.idleFor(Duration.ofMillis(delta));
					} catch (Throwable t) {
						crash(t);
					}
					follow();
					advanced = true;
				}
				// Nothing was due within the budget: the app has settled.
				if (!advanced) return;
				quiet = -1;
			}
			try {
				// Real time passes so network and AsyncTask threads can finish.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * Counts requests in flight. Each static RequestQueue field of a holder class counts. So does
	 * each RequestQueue field of a static instance of the holder's own type, as a singleton keeps.
	 */
	int volleyInFlight() {
		int n = 0;
		for (String holder : volleyHolders) {
			try {
				Class<?> k = Class.forName(holder);
				for (Field f : k.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers())) continue;
					f.setAccessible(true);
					if (RequestQueue.class.isAssignableFrom(f.getType())) n += inFlight(f.get(null));
					if (f.getType() != k || f.get(null) == null) continue;
					for (Field q : k.getDeclaredFields())
						if (RequestQueue.class.isAssignableFrom(q.getType())) {
							q.setAccessible(true);
							n += inFlight(q.get(f.get(null)));
						}
				}
			} catch (ClassNotFoundException e) {
				// the app has no such holder
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return n;
	}

	static int inFlight(Object queue) {
		if (queue == null) return 0;
		// The queue's set of current requests, read by field name and under its lock, as worker
		// threads change it.
		Set<?> current = ReflectionHelpers.getField(queue, "mCurrentRequests");
		synchronized (current) {
			return current.size();
		}
	}

	static boolean asyncBusy() {
		// AsyncTask's pool is busy while a thread runs a task or tasks wait in its queue.
		Executor e = AsyncTask.THREAD_POOL_EXECUTOR;
		if (!(e instanceof ThreadPoolExecutor)) return false;
		ThreadPoolExecutor t = (ThreadPoolExecutor) e;
		return t.getActiveCount() > 0 || !t.getQueue().isEmpty();
	}

	// ---------------------------------------------------------------- activities, services, results

	/** Takes the activities and services the app started or stopped and the activities that finished. */
	void follow() {
		ShadowActivity.IntentForResult r;
		// Each start is recorded in both lists, so taking the plain one too keeps them in step.
		while ((r = shadowApp.getNextStartedActivityForResult()) != null) {
			shadowApp.getNextStartedActivity();
			// While an alarm or notification starts an activity, nobody waits for its result.
			int code = external ? -1 : r.requestCode;
			// A permission request turns into the host's permission dialog. An app activity other
			// than the scanner opens on the stack. Anything else leaves the app and is kept for
			// `result`.
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction())) {
				askPermissions(new Out(r.intent, r.requestCode, activity()));
			} else if (appClass(r.intent, Activity.class) != null && !scanner(r.intent)) {
				event("[activity] " + describe(r.intent));
				open(r.intent, code);
			} else {
				outside.add(new Out(r.intent, code, activity()));
				event("[intent out] " + describe(r.intent) + (code >= 0 ? "  (awaits result)" : ""));
			}
		}
		Intent si;
		while ((si = shadowApp.getNextStartedService()) != null) startService(si);
		while ((si = shadowApp.getNextStoppedService()) != null) {
			// A stop request for a service the host runs destroys its controller; an unknown one
			// is only logged.
			ServiceController<? extends Service> c = si.getComponent() == null ? null : services.remove(si.getComponent().getClassName());
			event("[service stop] " + describe(si));
			if (c != null) life(c::destroy);
		}
		// Iterates over a copy of the keys because services is changed inside the loop.
		for (String k : new ArrayList<>(services.keySet())) {
			ServiceController<? extends Service> c = services.get(k);
			if (shadowOf(c.get()).isStoppedBySelf()) {
				services.remove(k);
				event("[service stopped itself] " + c.get().getClass().getSimpleName());
				life(c::destroy);
			}
		}
		// Finished activities are taken from the top down. The top is paused; the one below is
		// restarted if it was stopped, gets the result and resumes. Only then is the finished one
		// stopped and destroyed, in the same order as on a device.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen s = stack.get(i);
			if (!s.act.isFinishing() && !s.act.isDestroyed()) continue;
			boolean top = i == stack.size() - 1;
			stack.remove(i);
			event("[finish] " + s.act.getClass().getSimpleName());
			if (top) life(s.ctl::pause);
			Screen back = top && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
			if (back != null && back.stopped) life(back.ctl::restart);
			// A result goes back only when one was asked for and the asking activity still lives.
			if (s.requestCode >= 0 && s.from != null && !s.from.isDestroyed()) {
				ShadowActivity sa = shadowOf(s.act);
				event("[result] " + sa.getResultCode() + (sa.getResultIntent() != null ? " " + describe(sa.getResultIntent()) : "") + " to " + s.from.getClass().getSimpleName());
				life(() -> shadowOf(s.from).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent()));
			}
			if (back != null) {
				life(back.ctl::resume);
				back.stopped = false;
			}
			life(s.ctl::stop);
			life(s.ctl::destroy);
			// The task-root flag is updated after each removal, since isTaskRoot can change which
			// screen back leaves the app from.
			roots(stack);
			if (stack.isEmpty()) event("[app closed: no activity left]");
		}
	}

	static boolean scanner(Intent i) {
		return SCAN_ACTION.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().startsWith(SCANNER_PACKAGE);
	}

	void open(Intent intent, int requestCode) {
		Class<? extends Activity> k = appClass(intent, Activity.class);
		int flags = intent.getFlags();
		int existing = -1;
		// The last instance of the same class that is not finishing, for CLEAR_TOP.
		for (int i = 0; i < stack.size(); i++) if (stack.get(i).act.getClass() == k && !stack.get(i).act.isFinishing()) existing = i;
		List<Activity> cleared = new ArrayList<>();
		// NEW_TASK with CLEAR_TASK finishes every activity on the stack. CLEAR_TOP finishes those
		// above an existing instance and that instance too, unless SINGLE_TOP keeps it to receive
		// the intent.
		if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (Screen x : stack) cleared.add(x.act);
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && existing >= 0) {
			for (int i = existing + 1; i < stack.size(); i++) cleared.add(stack.get(i).act);
			if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				// the activity stays and gets the intent
				for (Activity x : cleared) x.finish();
				Screen e = stack.get(existing);
				// Removes the finished activities above before the kept one gets onNewIntent.
				follow();
				life(() -> e.ctl.newIntent(intent));
				return;
			}
			cleared.add(stack.get(existing).act);
		}
		Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The previous activity is paused before the new one is set up and stopped after, as on a
		// device.
		if (prev != null && !prev.act.isFinishing()) life(prev.ctl::pause);
		Screen s = new Screen();
		s.ctl = Robolectric.buildActivity(k, intent);
		s.act = s.ctl.get();
		s.intent = intent;
		s.requestCode = requestCode;
		s.from = prev == null ? null : prev.act;
		stack.add(s);
		roots(stack);
		try {
			// setup runs the new activity through create, start and resume. If it crashes, the
			// activity is finished so follow removes it.
			s.ctl.setup();
		} catch (Throwable t) {
			crash(t);
			if (!s.act.isFinishing()) s.act.finish();
		}
		if (prev != null && !prev.act.isFinishing()) {
			life(prev.ctl::stop);
			prev.stopped = true;
		}
		// The cleared activities finish last, so the next follow tears them down under the new
		// top.
		for (Activity x : cleared) if (!x.isFinishing()) x.finish();
	}

	static void roots(List<Screen> stack) {
		// Only the bottom Screen is the task root.
		for (int i = 0; i < stack.size(); i++) shadowOf(stack.get(i).act).setIsTaskRoot(i == 0);
	}

	void startService(Intent i) {
		Class<? extends Service> k = appClass(i, Service.class);
		if (k == null) {
			event("[service out] " + describe(i));
			return;
		}
		event("[service start] " + describe(i));
		// A second start of the same class reuses its controller with the new intent, as a running
		// service gets another onStartCommand. Each start gets the next startId.
		ServiceController<? extends Service> c = services.get(k.getName());
		try {
			if (c == null) {
				c = Robolectric.buildService(k, i).create();
				services.put(k.getName(), c);
			} else c.withIntent(i);
			c.startCommand(0, ++startId);
		} catch (Throwable t) {
			crash(t);
		}
	}

	/** The app's class for an intent: its explicit component, or what the package manager resolves in the app. */
	<T> Class<? extends T> appClass(Intent i, Class<T> type) {
		// An implicit intent is resolved through the package manager. Only a target inside the
		// app's own package counts, so outside targets return null.
		ComponentName c = i.getComponent();
		if (c == null) {
			PackageManager pm = app.getPackageManager();
			ResolveInfo ri = type == Service.class ? pm.resolveService(i, 0) : pm.resolveActivity(i, 0);
			if (ri != null) {
				String pkg = type == Service.class ? ri.serviceInfo.packageName : ri.activityInfo.packageName;
				String name = type == Service.class ? ri.serviceInfo.name : ri.activityInfo.name;
				if (pkg.equals(app.getPackageName())) c = new ComponentName(pkg, name);
			}
		}
		if (c == null) return null;
		try {
			Class<?> k = Class.forName(c.getClassName());
			// A class of the wrong kind, or one not on the test classpath, gives null.
			return type.isAssignableFrom(k) ? k.asSubclass(type) : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Any throwable from the step is logged as a crash and swallowed, so lifecycle steps go on.
	 */
	void life(Step step) {
		try {
			step.run();
		} catch (Throwable t) {
			crash(t);
		}
	}

	static final String OVERLAY = "android.permission.SYSTEM_ALERT_WINDOW";
	static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
	static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

	/** The system's permission dialog; answered at once when all are granted already (no dialog shows then). */
	void askPermissions(Out ask) {
		String[] names = ask.intent.getStringArrayExtra(PERMISSION_NAMES);
		boolean all = true;
		// The dialog is skipped only when every permission asked for is already granted.
		for (String n : names) all &= app.checkSelfPermission(n) == PackageManager.PERMISSION_GRANTED;
		event("[permission request] " + String.join(" ", names) + (all ? "  (granted already)" : "   (answer: grant | deny)"));
		permissionAsk = ask;
		if (all) answerPermissions();
	}

	String permissions(boolean grant, List<String> names) {
		String[] perms;
		if (names.isEmpty()) {
			if (permissionAsk == null) throw new Missing("no permission request open; name the permissions to " + (grant ? "grant" : "deny"));
			perms = permissionAsk.intent.getStringArrayExtra(PERMISSION_NAMES);
		} else {
			perms = new String[names.size()];
			// Short names get the android.permission. prefix: CAMERA becomes
			// android.permission.CAMERA. With no names, the open request's own list is used.
			for (int i = 0; i < perms.length; i++) perms[i] = names.get(i).contains(".") ? names.get(i) : "android.permission." + names.get(i);
		}
		if (grant) shadowApp.grantPermissions(perms);
		else shadowApp.denyPermissions(perms);
		// "Display over other apps" is a special permission, switched in the device's settings
		for (String n : perms) if (n.equals(OVERLAY)) ShadowSettings.setCanDrawOverlays(grant);
		// Naming permissions also answers an open request, with the state as it is now.
		if (permissionAsk != null) answerPermissions();
		return "";
	}

	/** The permission dialog's answer: the activity result that Activity turns into onRequestPermissionsResult. */
	void answerPermissions() {
		Out ask = permissionAsk;
		// Cleared first, so the result handler can open a new request.
		permissionAsk = null;
		if (ask.from == null || ask.from.isDestroyed()) return;
		String[] names = ask.intent.getStringArrayExtra(PERMISSION_NAMES);
		int[] results = new int[names.length];
		// Each result is the permission's current state, so a partial grant answers granted and
		// denied per permission.
		for (int i = 0; i < results.length; i++) results[i] = app.checkSelfPermission(names[i]);
		Intent data = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
		life(() -> shadowOf(ask.from).receiveResult(ask.intent, Activity.RESULT_OK, data));
	}

	String result(List<String> args) {
		Out o = null;
		// The newest outside intent that waits for a result.
		for (int i = outside.size() - 1; i >= 0 && o == null; i--)
			if (outside.get(i).requestCode >= 0) o = outside.get(i);
		if (o == null) throw new Missing("no outside intent awaits a result");
		if (o.from == null || o.from.isDestroyed()) {
			outside.remove(o);
			throw new Missing("the activity that asked is gone");
		}
		String c = args.isEmpty() ? "OK" : args.get(0);
		// ok, cancel or canceled, or a number taken as the raw result code.
		int code = c.equalsIgnoreCase("ok") ? Activity.RESULT_OK : c.equalsIgnoreCase("canceled") || c.equalsIgnoreCase("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(c);
		Intent data = null;
		// The words after the code each add to the result intent: uri= sets its data, media= sets
		// the data to a new media store picture, any other key=value becomes a string extra.
		for (String kv : args.subList(Math.min(1, args.size()), args.size())) {
			kv = unquote(kv);
			int eq = kv.indexOf('=');
			if (eq < 0) throw new Missing("expected key=value, uri=<uri> or media=<path>: " + kv);
			if (data == null) data = new Intent();
			if (kv.startsWith("uri=")) data.setData(Uri.parse(kv.substring(4)));
			else if (kv.startsWith("media=")) data.setData(addPicture(new File(kv.substring(6))));
			else data.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
		}
		outside.remove(o);
		String note = "";
		// the overlay settings screen: `result OK` means the user switched "Display over other apps" on there
		if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(o.intent.getAction()) && code == Activity.RESULT_OK) {
			ShadowSettings.setCanDrawOverlays(true);
			note = "[settings] display over other apps: on\n";
		}
		Uri output = o.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A successful camera capture that asked for a file: URI gets a 64x48 JPEG written there,
		// as the camera app would.
		if (code == Activity.RESULT_OK && MediaStore.ACTION_IMAGE_CAPTURE.equals(o.intent.getAction()) && output != null && "file".equals(output.getScheme())) {
			File f = new File(output.getPath());
			f.getParentFile().mkdirs();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fo);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			note = "[camera] photo written to " + f + "\n";
		}
		event("[result] " + code + (data != null ? " " + describe(data) : "") + " for " + describe(o.intent));
		// Delivered straight to the asking activity's onActivityResult, without a follow.
		shadowOf(o.from).receiveResult(o.intent, code, data);
		return note;
	}

	/**
	 * Adds a picture to the device's media store (Robolectric's FakeMediaProvider, authority "media"), as a camera or
	 * download does: the store names a file in shared storage's Pictures (its `_data`), the bytes go there. Its content URI.
	 */
	Uri addPicture(File f) {
		// The file must exist on the host machine.
		if (!f.isFile()) throw new Missing("no such file: " + f);
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
		row.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		Uri uri;
		try {
			uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		} catch (IllegalArgumentException e) {
			throw new Missing("the media store takes no " + f.getName() + ": " + e.getMessage());
		}
		File to;
		// The store's _data column names the path in shared storage; the file's bytes are copied
		// there.
		try (Cursor c = app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			c.moveToFirst();
			to = new File(c.getString(0));
			to.getParentFile().mkdirs();
			Files.copy(f.toPath(), to.toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		event("[media] " + f + " copied to " + to + ", " + uri);
		return uri;
	}

	void location(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager s = shadowOf(lm);
		// Both providers get the same fix at 10 m accuracy, stamped with the current wall and
		// elapsed clocks, so whichever provider the app asks reports it.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			s.setProviderEnabled(provider, true);
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAccuracy(10);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			s.simulateLocation(l);
		}
	}

	String push(String json) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Service> k = (Class<? extends Service>) Class.forName(PUSH_SERVICE);
		Class<?> rm = Class.forName(REMOTE_MESSAGE);
		Map<String, String> data = new HashMap<>();
		// The JSON goes under the message's DATA key, where the push service reads it.
		data.put("DATA", json);
		// A fresh service handles each message and is destroyed after, even if the handler throws.
		ServiceController<? extends Service> c = Robolectric.buildService(k).create();
		try {
			k.getMethod("onMessageReceived", rm).invoke(c.get(), rm.getConstructor(Map.class).newInstance(data));
		} finally {
			life(c::destroy);
		}
		return "";
	}

	String navigate(String url) {
		url = unquote(url);
		WebView wv = null;
		for (View root : roots())
			if (wv == null) wv = first(root, WebView.class);
		if (wv == null) throw new Missing("no WebView on screen");
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// Runs the client's page-load callbacks for the page already loaded before the new URL is
		// offered.
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
		final Uri uri = Uri.parse(url);
		WebResourceRequest request = new WebResourceRequest() {
			public Uri getUrl() { return uri; }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return true; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
		// WebView asks the WebResourceRequest overload; WebViewClient's default passes it to the String one.
		pageUrl(wv);
		// The client may take the URL itself; otherwise the WebView loads it.
		boolean handled = client != null && client.shouldOverrideUrlLoading(wv, request);
		if (!handled) wv.loadUrl(url);
		return "";
	}

	/** Before the device's network is turned off: the JVM's proxy selector, which `network on` puts back. */
	static ProxySelector online;

	/**
	 * The device's connection. Off: no active network, and every HTTP connection the app opens fails
	 * (it is sent to a loopback port where nothing listens). On: as before.
	 */
	void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the changes act: on restores the saved selector and a connected Wi-Fi network info,
		// off saves the selector and sends every connection to the loopback proxy. A repeated on
		// or off does nothing.
		if (on && online != null) {
			ProxySelector.setDefault(online);
			online = null;
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		} else if (!on && online == null) {
			online = ProxySelector.getDefault();
			final Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 9));
			ProxySelector.setDefault(new ProxySelector() {
				public List<Proxy> select(URI uri) { return Collections.singletonList(nowhere); }
				public void connectFailed(URI uri, SocketAddress sa, IOException e) { }
			});
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	String alarm() {
		ShadowAlarmManager s = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the earliest scheduled alarm.
		ShadowAlarmManager.ScheduledAlarm next = s.peekNextScheduledAlarm();
		if (next == null) throw new Missing("no alarm scheduled");
		event("[alarm] " + (next.operation != null ? describe(shadowOf(next.operation).getSavedIntent()) : "listener " + next.onAlarmListener));
		// Cleared in finally, so a throwing receiver does not leave later activities without their
		// results.
		external = true;
		try {
			s.fireAlarm(next);
			follow();
		} finally {
			external = false;
		}
		return "";
	}

	String tapNotification(String which) throws Exception {
		List<Notification> ns = notifications();
		// No index taps the newest notification; only one with a content intent can be tapped.
		int i = which.isEmpty() ? ns.size() - 1 : Integer.parseInt(which);
		if (i < 0 || i >= ns.size() || ns.get(i).contentIntent == null) throw new Missing("no such notification to tap");
		event("[notification tapped] " + describe(shadowOf(ns.get(i).contentIntent).getSavedIntent()));
		external = true;
		try {
			ns.get(i).contentIntent.send();
			follow();
		} finally {
			external = false;
		}
		return "";
	}

	/** Set while the system (an alarm, a notification) starts activities: nothing of the app waits for their result. */
	boolean external;

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	// ---------------------------------------------------------------- menus

	Menu buildMenu(Activity a) {
		// A fresh menu each time, created and then prepared as the framework does before showing
		// it.
		RoboMenu m = new RoboMenu(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
		return m;
	}

	String menuText(Menu m, String indent) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (!it.isVisible()) continue;
			// Indices are positions in their own menu, counting hidden items, so `menu <index>`
			// reaches the same item.
			b.append(indent).append('[').append(i).append("] ").append(it.getTitle());
			String id = idName(it.getItemId());
			if (id != null) b.append("  (").append(id).append(')');
			if (it.isCheckable()) b.append(it.isChecked() ? " [x]" : " [ ]");
			if (!it.isEnabled()) b.append(" (disabled)");
			b.append('\n');
			if (it.hasSubMenu()) b.append(menuText(it.getSubMenu(), indent + "  "));
		}
		if (b.length() == 0) b.append(indent).append("(no items)\n");
		return b.toString();
	}

	MenuItem findMenuItem(Menu m, String which) {
		which = unquote(which);
		// An index counts hidden items as well, while the text search skips them. A sub-menu is
		// searched right after its own item.
		if (which.matches("\\d+")) return Integer.parseInt(which) < m.size() ? m.getItem(Integer.parseInt(which)) : null;
		for (int i = 0; i < m.size(); i++) {
			MenuItem it = m.getItem(i);
			if (!it.isVisible()) continue;
			if (which.equalsIgnoreCase(String.valueOf(it.getTitle())) || which.equals(idName(it.getItemId()))) return it;
			SubMenu sub = it.getSubMenu();
			MenuItem found = sub == null ? null : findMenuItem(sub, which);
			if (found != null) return found;
		}
		return null;
	}

	// ---------------------------------------------------------------- printing

	/** The current screen as text. */
	public String screen() {
		StringBuilder b = new StringBuilder();
		Activity a = activity();
		// With no activity, only the notes are printed.
		if (a == null) return b.append("== (no activity)\n").append(notes()).toString();
		b.append("== ").append(a.getClass().getSimpleName());
		View custom = null;
		if (a instanceof AppCompatActivity && ((AppCompatActivity) a).getSupportActionBar() != null) {
			ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
			if (ab.isShowing()) {
				// The title is printed only when the action bar is showing and set to show it.
				if ((ab.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0 && ab.getTitle() != null) b.append("  title=").append(q(ab.getTitle()));
				if ((ab.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) custom = ab.getCustomView();
			}
		} else if (a.getActionBar() != null && a.getActionBar().isShowing()) {
			b.append("  title=").append(q(a.getActionBar().getTitle()));
			if ((a.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_SHOW_CUSTOM) != 0) custom = a.getActionBar().getCustomView();
		}
		b.append('\n');
		Set<View> hidden = hiddenViews();
		if (a instanceof FragmentActivity) {
			StringBuilder f = new StringBuilder();
			fragments(((FragmentActivity) a).getSupportFragmentManager(), f, hidden);
			if (f.length() > 0) b.append("fragments:").append(f).append('\n');
		}
		StringBuilder bar = new StringBuilder();
		if (custom != null) tree(bar, custom, 1, hidden);
		if (bar.length() > 0) b.append("actionbar:\n").append(bar).append("content:\n");
		// The content frame leaves out the window's own decor.
		View content = a.findViewById(android.R.id.content);
		tree(b, content != null ? content : a.getWindow().getDecorView(), 1, hidden);
		// Every shown dialog of this activity, bottom first, under its own marker line.
		for (Dialog d : dialogs()) {
			b.append("-- dialog ").append(d.getClass().getSimpleName()).append('\n');
			tree(b, d.getWindow().getDecorView(), 1, hidden);
		}
		return b.append(notes()).toString();
	}

	/** Toasts shown and notifications posted since the last command. */
	String notes() {
		StringBuilder b = new StringBuilder();
		List<Toast> toasts = shadowApp.getShownToasts();
		// Only toasts after the snapshot taken at the start of the command.
		for (int i = toastsSeen; i < toasts.size(); i++) b.append("toast: ").append(q(toastText(toasts.get(i)))).append('\n');
		List<Notification> ns = notifications();
		for (int i = 0; i < ns.size(); i++) {
			// The index printed is the one `notification <n>` takes.
			if (notesSeen.contains(ns.get(i))) continue;
			Bundle x = ns.get(i).extras;
			b.append("notification [").append(i).append("]: ").append(q(x.getCharSequence(Notification.EXTRA_TITLE))).append(' ')
					.append(q(x.getCharSequence(Notification.EXTRA_TEXT))).append("   (tap: notification ").append(i).append(")\n");
		}
		return b.toString();
	}

	void fragments(FragmentManager fm, StringBuilder b, Set<View> hidden) {
		for (Fragment f : fm.getFragments()) {
			if (f == null || !f.isAdded()) continue;
			b.append(' ').append(f.getClass().getSimpleName());
			if (f.getTag() != null) b.append('#').append(f.getTag());
			// A covered fragment is marked in preference to a hidden one.
			if (f.getView() != null && hidden.contains(f.getView())) b.append("(covered)");
			else if (f.isHidden()) b.append("(hidden)");
			if (f.getHost() != null && !f.getChildFragmentManager().getFragments().isEmpty()) {
				b.append(" {");
				fragments(f.getChildFragmentManager(), b, hidden);
				b.append(" }");
			}
		}
	}

	List<Dialog> dialogs() {
		List<Dialog> out = new ArrayList<>();
		Activity a = activity();
		// A dialog counts while it is showing and belongs to the current activity or to none.
		// Repeats are dropped, and the last one shown is on top.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == a) && !out.contains(d)) out.add(d);
		return out;
	}

	Dialog topDialog() {
		List<Dialog> ds = dialogs();
		return ds.isEmpty() ? null : ds.get(ds.size() - 1);
	}

	void tree(StringBuilder b, View v, int depth, Set<View> hidden) {
		if (v.getVisibility() != View.VISIBLE || hidden.contains(v)) return;
		String line = line(v);
		String ind = indent(depth);
		// A list prints its rows from the adapter instead of its child views.
		if (v instanceof AdapterView) {
			b.append(ind).append(line).append('\n');
			rows(b, (AdapterView<?>) v, depth + 1);
			return;
		}
		if (!(v instanceof ViewGroup) || v instanceof WebView) {
			if (line != null) b.append(ind).append(line).append('\n');
			return;
		}
		ViewGroup g = (ViewGroup) v;
		StringBuilder sub = new StringBuilder();
		// A layout with no line of its own does not indent its children.
		int d = line != null ? depth + 1 : depth;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (offPage(g, c)) continue;
			// A drawer prints its lock or open state, and its contents only while it is open.
			if (g instanceof DrawerLayout && isDrawer(c)) {
				boolean open = ((DrawerLayout) g).isDrawerOpen(c);
				String state = ((DrawerLayout) g).getDrawerLockMode(c) != DrawerLayout.LOCK_MODE_UNLOCKED ? " (drawer locked " + (open ? "open" : "closed") + ")\n"
						: open ? " (drawer open)\n" : " (drawer closed; `drawer` opens it)\n";
				if (c.getVisibility() != View.GONE) sub.append(indent(d)).append(name(c)).append(state);
				if (open && c instanceof ViewGroup)
					for (int j = 0; j < ((ViewGroup) c).getChildCount(); j++) tree(sub, ((ViewGroup) c).getChildAt(j), d + 1, hidden);
				else if (open) tree(sub, c, d + 1, hidden);
				continue;
			}
			tree(sub, c, d, hidden);
		}
		// A group's line is printed only above printed children or when it is clickable, so empty
		// wrapper layouts vanish.
		if (line != null && (sub.length() > 0 || v.isClickable())) b.append(ind).append(line).append('\n');
		b.append(sub);
	}

	static String indent(int depth) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < depth; i++) s.append("  ");
		return s.toString();
	}

	/** One view's line, or null for a view that shows nothing of its own (a plain layout, a divider). */
	String line(View v) {
		String id = idName(v.getId());
		boolean ownId = id != null && !isFrameworkId(v.getId());
		// A String tag of up to 60 characters is shown.
		String tag = v.getTag() instanceof String && ((String) v.getTag()).length() <= 60 ? (String) v.getTag() : null;
		boolean special = v instanceof AdapterView || v instanceof WebView;
		StringBuilder b = new StringBuilder();
		String cls = v.getClass().getSimpleName().isEmpty() ? v.getClass().getName() : v.getClass().getSimpleName();
		b.append(id != null ? id + " " + cls : cls);
		if (tag != null) b.append(" [").append(tag).append(']');
		boolean shows = false;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText() != null && (t.getText().length() > 0 || v instanceof EditText)) {
				b.append(' ').append(q(t.getText()));
				shows = t.getText().length() > 0;
			}
			if (t.getHint() != null && t.getHint().length() > 0 && (v instanceof EditText || t.getText().length() == 0)) {
				b.append(" hint=").append(q(t.getHint()));
				shows = true;
			}
			if (t.getError() != null) b.append(" error=").append(q(t.getError()));
		}
		if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
			b.append(" desc=").append(q(v.getContentDescription()));
			shows = true;
		}
		if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
		// A drawable name is shown only for a leaf view with no id, tag or text to tell it by.
		String drawable = id == null && tag == null && !shows && !(v instanceof ViewGroup) ? drawableName(v) : null;
		if (drawable != null) b.append(" @").append(drawable);
		Drawable img = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
		// An image size is printed for a picture not inflated from a resource, such as a loaded
		// bitmap.
		if (img != null && shadowOf(img).getCreatedFromResId() <= 0 && img.getIntrinsicWidth() > 0) b.append(" image=").append(img.getIntrinsicWidth()).append('x').append(img.getIntrinsicHeight());
		if (v instanceof WebView) b.append(" url=").append(pageUrl((WebView) v));
		boolean interactive = v.isClickable() || v instanceof Checkable || v instanceof EditText;
		if (v.isClickable() && !(v instanceof Button) && !(v instanceof EditText) && !special) b.append(" (clickable)");
		if (!v.isEnabled()) b.append(" (disabled)");
		// A plain layout prints only with its own id, a tag or a click.
		if (v instanceof ViewGroup && !special) return ownId || tag != null || v.isClickable() ? b.toString() : null;
		if (special || shows || interactive || tag != null) return b.toString();
		// A leaf with only its own id still prints, except a bare View or a Space.
		return ownId && !v.getClass().equals(View.class) && !v.getClass().getSimpleName().equals("Space") ? b.toString() : null;
	}

	/** The page a WebView shows (a javascript: load runs a script on the page and keeps it). */
	String pageUrl(WebView wv) {
		String url = shadowOf(wv).getLastLoadedUrl();
		// A javascript: load runs a script on the page and does not replace the remembered page.
		if (url != null && !url.startsWith("javascript:")) pages.put(wv, url);
		return pages.containsKey(wv) ? pages.get(wv) : String.valueOf(url);
	}

	/**
	 * Weak keys, so WebViews of destroyed screens can be collected.
	 */
	final Map<WebView, String> pages = new java.util.WeakHashMap<>();

	void rows(StringBuilder b, AdapterView<?> av, int depth) {
		String ind = indent(depth);
		if (av instanceof ExpandableListView) {
			ExpandableListView elv = (ExpandableListView) av;
			ExpandableListAdapter ea = elv.getExpandableListAdapter();
			if (ea == null) return;
			// MAX_ROWS caps the groups only; every child of an open group prints.
			for (int g = 0; g < ea.getGroupCount() && g < MAX_ROWS; g++) {
				b.append(ind).append('[').append(g).append("] ").append(groupText(elv, g)).append(elv.isGroupExpanded(g) ? "  (open)" : "").append('\n');
				if (elv.isGroupExpanded(g))
					for (int c = 0; c < ea.getChildrenCount(g); c++)
						b.append(ind).append("  [").append(g).append('.').append(c).append("] ").append(childText(elv, g, c)).append('\n');
			}
			return;
		}
		Adapter ad = av.getAdapter();
		if (ad == null) return;
		int n = ad.getCount();
		if (av instanceof AbsSpinner) {
			int sel = av.getSelectedItemPosition();
			// A spinner also prints its selected row.
			b.append(ind).append("selected: ").append(sel >= 0 && sel < n ? "[" + sel + "] " + rowText(av, sel) : "none").append('\n');
		}
		for (int i = 0; i < n && i < MAX_ROWS; i++) b.append(ind).append('[').append(i).append("] ").append(rowText(av, i)).append('\n');
		if (n > MAX_ROWS) b.append(ind).append("... ").append(n - MAX_ROWS).append(" more\n");
	}

	static View laidOutRow(AdapterView<?> av, int pos) {
		if (av instanceof AbsSpinner) return null;
		// A list's children are only its visible rows, offset by the first visible position. With
		// row 10 first, position 12 is child 2.
		int i = pos - av.getFirstVisiblePosition();
		return i >= 0 && i < av.getChildCount() ? av.getChildAt(i) : null;
	}

	/** A row's texts (" | " between them): from its laid-out view, else from the view the adapter makes for it. */
	String rowText(AdapterView<?> av, int pos) {
		Adapter ad = av.getAdapter();
		String t = "";
		try {
			View row = laidOutRow(av, pos);
			// A row not laid out is made by the adapter, unattached, just to read its texts.
			if (row == null) row = ad.getView(pos, null, av);
			t = texts(row);
		} catch (Throwable e) {
			// fall back on the item itself
		}
		if (!t.isEmpty()) return t;
		try {
			return itemText(ad.getItem(pos));
		} catch (Throwable e) {
			return "";  // a row the adapter has no item for (a footer, a total)
		}
	}

	String groupText(ExpandableListView elv, int g) {
		try {
			String t = texts(elv.getExpandableListAdapter().getGroupView(g, elv.isGroupExpanded(g), null, elv));
			if (!t.isEmpty()) return t;
		} catch (Throwable e) {
			// fall back on the item itself
		}
		return itemText(elv.getExpandableListAdapter().getGroup(g));
	}

	String childText(ExpandableListView elv, int g, int c) {
		ExpandableListAdapter ea = elv.getExpandableListAdapter();
		try {
			// isLastChild is passed so the adapter builds the last child's view as it would on
			// screen.
			String t = texts(ea.getChildView(g, c, c == ea.getChildrenCount(g) - 1, null, elv));
			if (!t.isEmpty()) return t;
		} catch (Throwable e) {
			// fall back on the item itself
		}
		return itemText(ea.getChild(g, c));
	}

	static String itemText(Object o) {
		if (o == null) return "";
		String s = o.toString();
		// Object's default toString, a class name and hex hash, says nothing, so it reads as
		// empty.
		return s.matches("[\\w.$]+@[0-9a-f]+") ? "" : q(s);
	}

	static String texts(View v) {
		List<String> out = new ArrayList<>();
		texts(v, out);
		return String.join(" | ", out);
	}

	static void texts(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		// A checkable view's text gets an [x] or [ ] mark; a checkbox with no text prints the mark
		// alone.
		String mark = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
		if (v instanceof TextView && ((TextView) v).getText() != null && ((TextView) v).getText().length() > 0)
			out.add(mark + clip(((TextView) v).getText().toString()));
		else if (!mark.isEmpty()) out.add(mark.trim());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	String toastText(Toast t) {
		if (t.getView() != null) return texts(t.getView());
		// A toast with plain text has no view, so the text is read from its shadow's field.
		Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
		return text == null ? "" : text.toString();
	}

	String idName(int id) {
		// A value whose top byte is 0 is not a resource id, like an id generated at run time, so
		// it has no name.
		if (id == View.NO_ID || (id >>> 24) == 0) return null;
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return null;
		}
	}

	boolean isFrameworkId(int id) {
		try {
			return "android".equals(app.getResources().getResourcePackageName(id));
		} catch (Exception e) {
			// When the package can't be found, the id is taken as the framework's, so it does not
			// count as the view's own id.
			return true;
		}
	}

	String name(View v) {
		String id = idName(v.getId());
		if (id != null) return id;
		if (v.getTag() instanceof String) return "\"" + v.getTag() + "\"";
		return v.getClass().getSimpleName();
	}

	static String q(CharSequence s) {
		return s == null ? "\"\"" : "\"" + clip(s.toString()) + "\"";
	}

	static String clip(String s) {
		s = s.replace("\r", "").replace("\n", "\\n");
		// Newlines are written as \n so each view stays on one line; text past 300 characters is
		// cut.
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}

	/** An intent as text: component or action, data, type, extras. */
	static String describe(Intent i) {
		if (i == null) return "null";
		StringBuilder b = new StringBuilder();
		// The class name without its package.
		if (i.getComponent() != null) b.append(i.getComponent().getClassName().replaceAll(".*\\.", ""));
		if (i.getAction() != null) b.append(b.length() > 0 ? " " : "").append("action=").append(i.getAction());
		if (i.getData() != null) b.append(" data=").append(i.getData());
		if (i.getType() != null) b.append(" type=").append(i.getType());
		Bundle x = i.getExtras();
		if (x != null && !x.isEmpty()) {
			b.append(" extras={");
			boolean firstKey = true;
			for (String k : x.keySet()) {
				Object val = x.get(k);
				b.append(firstKey ? "" : ", ").append(k).append('=');
				// A nested intent is described in brackets and an array as its elements; other
				// values are clipped.
				b.append(val instanceof Intent ? "[" + describe((Intent) val) + "]" : val instanceof Object[] ? java.util.Arrays.toString((Object[]) val) : clip(String.valueOf(val)));
				firstKey = false;
			}
			b.append('}');
		}
		return b.toString();
	}

	void event(String s) {
		log.append(s).append('\n');
	}

	/** Prints an app crash (the session goes on, as if the user restarted where they were). */
	void crash(Throwable t) {
		// Reflection wrappers are unwrapped, and so is a RuntimeException whose message is just
		// its cause's text, as one made from a cause alone has. The app's real exception heads the
		// log line.
		while ((t instanceof InvocationTargetException || (t instanceof RuntimeException && t.getMessage() != null && t.getCause() != null
				&& t.getMessage().equals(t.getCause().toString()))) && t.getCause() != null)
			t = t instanceof InvocationTargetException ? ((InvocationTargetException) t).getTargetException() : t.getCause();
		StringBuilder b = new StringBuilder("[crash] ").append(t);
		int shown = 0;
		for (StackTraceElement e : t.getStackTrace()) {
			// Up to eight frames: the first frame always, then app frames outside the host's own
			// package.
			boolean app = e.getClassName().startsWith("com.norbetix") || e.getClassName().startsWith("com.selrator") && !e.getClassName().startsWith(Host.class.getPackage().getName());
			if (shown < 8 && (app || shown == 0)) {
				b.append("\n    at ").append(e);
				shown++;
			}
		}
		// Stops at a cause that is its own cause.
		for (Throwable c = t.getCause(); c != null && c != c.getCause(); c = c.getCause()) b.append("\n  caused by ").append(c);
		event(b.toString());
		t.printStackTrace();
	}

}
