/*
 * Base for the Robolectric tests. Before each test it starts a CourierServer on a fresh temporary
 * folder and marks external storage as mounted, and after each test it stops the server. A
 * subclass writes files with serve() before start(), which runs MainActivity up to resumed.
 * webView() and bridge() reach the page and the object it calls, while waitFor and toastAfter give
 * background work time to finish.
 */
package com.norvoto.logistics.starter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import courier.CourierServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test: the replacement server on its own folder and external storage mounted; start() starts the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * JUnit deletes the folder after each test, so files served in one test never reach the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected CourierServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startServer() throws Exception {
		server = new CourierServer(folder.getRoot());
		// Without this, code that checks for mounted external storage would find it unavailable.
		ShadowEnvironment.setExternalStorageState("mounted");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void serve(String path, byte[] content) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Creates the parent folders so that nested paths such as "android/new.apk" can be
		// written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	protected void start() {
		// setup() takes the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	protected WebView webView() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Assumes the WebView is the first and only child of the content frame.
		return (WebView) content.getChildAt(0);
	}

	/** The bridge that the web page calls. */
	protected MainActivity bridge() {
		// Looks up the object registered under "mainManager" and casts it to MainActivity.
		return (MainActivity) shadowOf(webView()).getJavascriptInterface("mainManager");
	}

	/** Runs the main looper, as the app's clock goes on, until done or 10 s have passed. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round moves the paused main looper's clock 100 ms, so delayed posts fire, and
		// sleeps 20 ms of real time for network threads. 500 rounds give 50 s of app time and
		// about 10 s of wall time. A timeout returns quietly and leaves the callers' asserts to
		// fail.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The next toast, once shown; it is then cleared. */
	protected static String toastAfter() throws InterruptedException {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String toast = ShadowToast.getTextOfLatestToast();
		// Cleared so that the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return toast;
	}
}
