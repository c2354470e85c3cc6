package com.galnovia.guyang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovia.guyang.http.HttpThread;
import com.galnovia.guyang.utils.Config;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BankStubServer;

/** Does the host's part for the tests and the runner: the stand-in server, the launch, the main looper. */
public final class AppDriver {

	private AppDriver() {
	}

	/** Starts the stand-in server on a free port with the data folder given and points the app at it. */
	public static BankStubServer serve(File dataDir) throws IOException {
		BankStubServer server = BankStubServer.start(0, dataDir);
		Config.subUrl = "http://127.0.0.1:" + server.port() + "/vtobank";
		Config.fileUrl = "http://127.0.0.1:" + server.port() + "/files";
		return server;
	}

	/** Starts the launcher activity the manifest names and follows it until it opens the next screen. */
	public static Activity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		// A device allows CookieSyncManager.getInstance once a WebView exists; Robolectric's WebView does not.
		CookieSyncManager.createInstance(context);
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = start(launcher);
		return start(nextScreen(splash, 20000));
	}

	/** The next activity the given one opens (a permission request is the system's, not a screen). */
	public static Intent nextScreen(Activity from, long millis) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null) {
				next[0] = intent;
			}
			return next[0] != null;
		}, millis);
		return next[0];
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (time included) until the condition holds; false when it timed out. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	/** Waits up to 10 s for the app's requests under way to end, running the main looper's due messages (no clock advance). */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (!requestsUnderWay()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Whether a request thread of the app is still running. */
	public static boolean requestsUnderWay() {
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof HttpThread);
	}

	/** The texts of the shown TextViews below a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static boolean shows(Activity activity, String text) {
		for (String s : texts(activity.getWindow().getDecorView())) {
			if (s.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public static void screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The window shown last over the activity (a popup such as a keypad or a picker). */
	public static View topWindow(Activity activity) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** The first GridView below a view (a keypad's keys). */
	public static GridView grid(View view) {
		if (view instanceof GridView) {
			return (GridView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView found = grid(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger's drag up the end of a pull-to-refresh list scrolled to its bottom, as a user pulls for the next page. */
	public static void pullUp(PullToRefreshBase<?> pull) {
		pull.getRefreshableView().scrollTo(0, Integer.MAX_VALUE / 2);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 420, 0));
		for (int y = 360; y >= 20; y -= 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 420 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 20, 0));
	}
}
