package com.obrivio.faf2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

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
		server = FafServer.start(0);
		Constants.FAF_HOST_URL = "http://localhost:" + server.getPort() + "/REST/Service.svc/REST/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper (and the clock) until the condition holds, for at most 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long until = System.currentTimeMillis() + 10000;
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
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** Starts the activity that the given one asked for. */
	protected <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return Robolectric.buildActivity(expected, next).setup().get();
	}
}
