/*
 * Gives each test a fresh server on a free port, points the app's service URLs at it, and supplies
 * helpers that drive the login form, the main screen, its drawer and the back key. Requests answer
 * on AsyncTask threads in real time while the app reacts on the main looper. Every waiting helper
 * therefore alternates a 20 ms step of the looper clock with a 20 ms sleep. logIn chains
 * emailForm, fill and mainScreen, and mainScreen relies on follow to consume the intent the form
 * started.
 */
package com.obrivio.faf2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.activities.Login_With_Email_Activity;

import com.obrivio.faf2.utils.Constants;

import fafserver.FafServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts a fresh stand-in FAF server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class FafTestCase {

	protected FafServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back through getPort. FAF_HOST_URL is
		// static, so every Utility.getUrl call during the test goes to this server.
		server = FafServer.start(0);
		Constants.FAF_HOST_URL = "http://localhost:" + server.getPort() + FafServer.REST;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and the clock) until the condition holds, for at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long until = System.currentTimeMillis() + 10000;
		// The condition is checked before each round, so one that already holds returns without
		// moving the clock. The 10 s limit is real time.
		while (!condition.call()) {
			if (System.currentTimeMillis() > until) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Waits until no request is running and the main looper has nothing left to do. */
	protected void waitForRequests() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int quiet = 0;
		long until = System.currentTimeMillis() + 10000;
		// Needs three quiet rounds in a row, and any busy round resets the count, since a finished
		// request may post work that starts another. At least 60 ms therefore passes.
		while (quiet < 3) {
			if (System.currentTimeMillis() > until) {
				throw new AssertionError("timed out waiting for requests");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}

	/** Lets requests answer and the main looper run for the given time. */
	protected void settle(long millis) throws Exception {
		long until = System.currentTimeMillis() + millis;
		// Runs at most about millis/20 rounds, so 200 ms gives about 10, and fewer when sleeps
		// overrun.
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked for. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once. A missing or different intent fails, naming what was found.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	protected FAF_MainActivity logIn(String email, String password) throws Exception {
		// Logs in without registering; the three-argument form sends register through the form's
		// status extra.
		return logIn(email, password, false);
	}

	/** Logs in (or registers) through the email screen and opens the main screen it starts (see mainScreen). */
	protected FAF_MainActivity logIn(String email, String password, boolean register) throws Exception {
		Login_With_Email_Activity form = emailForm(register);
		fill(form, email, password);
		return mainScreen(form);
	}

	protected static Login_With_Email_Activity emailForm(boolean register) {
		// The status extra carries the register flag to the form.
		return Robolectric.buildActivity(Login_With_Email_Activity.class,
				new Intent().putExtra("status", register)).setup().get();
	}

	/** Types the address and password and taps the form's button. */
	protected static void fill(Activity form, String email, String password) {
		((TextView) form.findViewById(R.id.userName)).setText(email);
		((TextView) form.findViewById(R.id.password)).setText(password);
		// btnRegister submits the form in both login and registration mode.
		form.findViewById(R.id.btnRegister).performClick();
	}

	/**
	 * Opens the main screen that the given activity starts and waits until the dashboard's game_list
	 * has its adapter, which the dashboard's chain of requests sets last.
	 */
	protected FAF_MainActivity mainScreen(Activity from) throws Exception {
		// peek leaves the intent in place for follow to consume.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		FAF_MainActivity main = follow(from, FAF_MainActivity.class);
		// game_list is null until the dashboard shows, so both checks are needed.
		waitFor(() -> gameList(main) != null && gameList(main).getAdapter() != null);
		return main;
	}

	/** Taps the drawer item at the given position and lets the screen it opens load. */
	protected void openDrawerItem(FAF_MainActivity main, int position) throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		// The position doubles as the item id.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		settle(200);
	}

	/** Presses back as a phone does: a down and an up event through the window. */
	protected void back(FAF_MainActivity main) throws Exception {
		View decor = main.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The 200 ms lets the fragment change caused by the key complete before callers inspect
		// the screen.
		settle(200);
	}

	/** The fragment shown in the main screen's fragmentContainer. */
	protected static Fragment top(FAF_MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	/** The dashboard's list of games. */
	protected static ListView gameList(FAF_MainActivity main) {
		// Returns null when the top screen has no game_list.
		return (ListView) main.findViewById(R.id.game_list);
	}

	/** The text of the activity's TextView, or null while the activity has no such view. */
	protected static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Returns null while the view is absent; text(View) has no such guard.
		return view == null ? null : view.getText().toString();
	}

	/** The text of a TextView inside the given view, such as a list row. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
