/*
 * Drives the app under Robolectric from a text script. play reads each step and step performs it
 * on the top activity or its dialog. follow then launches whatever services and activities the app
 * started and drops the finished ones, and print reports the resulting screen. All of them share
 * the controller stack, whose last entry is the current screen, so step, follow and print must run
 * in that order for every line.
 */
package com.obrivio.faf2.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obrivio.faf2.activities.SplashScreen;

import fafserver.FafServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone: starts the app under Robolectric against the stand-in FAF server and runs a
 * steps file, one step a line ('#' starts a comment):
 * start [Activity key=value ...] | wait [ms] | tap ID | type ID TEXT | row LIST_ID POSITION |
 * back | dialog positive|negative|neutral | restart | picture REQUEST_CODE | screenshot FILE.png
 * After each step it prints the activity, the visible fragments, the visible texts by id name, the last
 * toast and any dialog. Run it with: mvn -q test-compile exec:exec -Dsteps=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneRunner {

	/**
	 * Holds controllers in launch order: launch pushes, follow removes finished ones, and
	 * current() reads the last entry. Every step except start and restart therefore needs a
	 * non-empty stack.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * The toast text printed last, so print reports a toast once instead of after every step.
	 */
	private String lastToast;

	public static void main(String[] args) {
		// play runs under the Robolectric runner, so main passes the steps file through a system
		// property and runs the class with JUnitCore. The exit status is 1 when the test failed.
		System.setProperty("faf.steps", args.length > 0 ? args[0] : "examples/login.steps");
		Result result = new JUnitCore().run(PhoneRunner.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		FafServer server = null;
		try {
			// When the port is taken, the steps run against whatever already listens there. server
			// stays null, so finally stops nothing.
			server = FafServer.start(8642);
		} catch (BindException e) {
			System.out.println("(a FAF server already listens on 8642)");
		}
		try {
			for (String line : Files.readAllLines(Paths.get(System.getProperty("faf.steps")))) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				System.out.println("> " + line);
				// Splits into at most three words: the command, its argument, and the rest of the
				// line, so a type step keeps the spaces in its text.
				step(line.split("\\s+", 3));
				// Following before printing makes the report show the screen the step led to.
				follow();
				print();
			}
		} finally {
			if (server != null) {
				server.stop();
			}
		}
	}

	private void step(String[] words) throws Exception {
		String arg = words.length > 1 ? words[1] : null;
		switch (words[0]) {
		case "start":
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// A bare start opens SplashScreen; otherwise the argument is a simple class name in
			// the activities package.
			Class<?> cls = arg == null ? SplashScreen.class : Class.forName("com.obrivio.faf2.activities." + arg);
			if (words.length > 2) {
				for (String pair : words[2].split("\\s+")) {
					String[] kv = pair.split("=", 2);
					// Extras are strings split at the first '=', so "a=b=c" puts "b=c" under "a".
					intent.putExtra(kv[0], kv[1]);
				}
			}
			launch(cls, intent);
			break;
		case "restart":
			for (ActivityController<? extends Activity> c : stack) {
				// Each activity is torn down in stack order before a fresh SplashScreen starts on
				// the empty stack.
				c.pause().stop().destroy();
			}
			stack.clear();
			launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
			break;
		case "wait":
			// The clock moves 20 ms a round and real time at least as much, however busy the machine.
			for (long t = arg == null ? 1500 : Long.parseLong(arg); t > 0; t -= 20) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
				follow();
			}
			break;
		case "tap":
			find(arg).performClick();
			break;
		// The whole rest of the line is the text; with none, the field is cleared.
		case "type":
			((TextView) find(arg)).setText(words.length > 2 ? words[2] : "");
			break;
		case "row":
			AdapterView<?> list = (AdapterView<?>) find(arg);
			int position = Integer.parseInt(words[2]);
			// The row view is built fresh from the adapter, and the item id passed is the
			// adapter's own id for that position.
			list.performItemClick(list.getAdapter().getView(position, null, list), position,
					list.getAdapter().getItemId(position));
			break;
		case "back":
			// Back goes to the top screen's showing dialog when there is one, otherwise to the
			// activity's window.
			View target = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		case "dialog":
			// Anything other than negative or neutral, including no argument, presses the positive
			// button.
			int which = "negative".equals(arg) ? AlertDialog.BUTTON_NEGATIVE
					: "neutral".equals(arg) ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
			((AlertDialog) dialog()).getButton(which).performClick();
			break;
		case "picture":
			// Delivers a solid 96 by 96 bitmap under the "data" extra with RESULT_OK for the given
			// request code. onActivityResult is protected, hence the reflective call.
			Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.rgb(40, 150, 90));
			Intent data = new Intent();
			data.putExtra("data", picture);
			ReflectionHelpers.callInstanceMethod(Activity.class, current(), "onActivityResult",
					ClassParameter.from(int.class, Integer.parseInt(arg)),
					ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
			break;
		case "screenshot":
			View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
			// Sized to the top window and at least 1 by 1, since createBitmap rejects a zero size.
			// The activity is drawn first and a showing dialog over it.
			Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			current().getWindow().getDecorView().draw(new Canvas(shot));
			if (dialog() != null) {
				dialog().getWindow().getDecorView().draw(new Canvas(shot));
			}
			File file = new File(arg);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("  screenshot " + file.getAbsolutePath());
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + words[0]);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void launch(Class<?> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup takes the activity through create, start and resume. The raw casts let a Class<?>
		// fit buildActivity's bounded type.
		stack.add((ActivityController) Robolectric.buildActivity((Class) cls, intent).setup());
	}

	/** Starts every activity the app asked for, and drops the finished ones. */
	private void follow() {
		Intent service;
		// Every started service is created and given one start command, with flags 0 and start id
		// 1, before any activity is handled.
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class),
						service).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		while (!stack.isEmpty()) {
			// Only the top activity's started intents are read; after a launch, the next round
			// asks the new top.
			Intent next = shadowOf(current()).getNextStartedActivity();
			if (next == null) {
				// Scans from the top down so removals keep lower indexes valid. When the removed
				// entry was the top (i equals the new size), the one below is restarted and
				// resumed. With [A, B] and B finishing, A resumes; with only A finishing, B stays
				// on top.
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).get().isFinishing()) {
						stack.remove(i).pause().stop().destroy();
						if (!stack.isEmpty() && i == stack.size()) {
							stack.get(stack.size() - 1).restart().resume();
						}
					}
				}
				return;
			}
			if (next.getComponent() == null) {
				// An intent without a component, such as an implicit request, is reported and
				// skipped.
				System.out.println("  (asks the phone for: " + next.getAction() + " " + next.getType() + ")");
				continue;
			}
			try {
				launch(Class.forName(next.getComponent().getClassName()), next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		// Only a dialog of the screen on top counts.
		Context c = d.getContext();
		// An Activity is itself a ContextWrapper, so unwrapping stops there. A dialog belonging to
		// an activity below the top yields null.
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c == current() ? d : null;
	}

	private View find(String idName) {
		// Resolves the id name in the app's package. The dialog is searched first, so its view
		// wins over a view with the same id beneath it.
		int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
		View v = null;
		if (dialog() != null) {
			v = dialog().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			v = current().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on screen");
		}
		return v;
	}

	private void print() {
		if (stack.isEmpty()) {
			System.out.println("  (no activity)");
			return;
		}
		Activity a = current();
		String fragment = "";
		if (a instanceof FragmentActivity) {
			List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
			for (Fragment f : fragments) {
				if (f != null && f.isVisible()) {
					fragment += " " + f.getClass().getSimpleName();
				}
			}
		}
		System.out.println("  activity " + a.getClass().getSimpleName() + (fragment.isEmpty() ? "" : ", fragments:" + fragment));
		texts(a.getWindow().getDecorView(), "  ");
		String toast = ShadowToast.getTextOfLatestToast();
		// Compared with the toast printed last, so the same toast twice in a row is reported once.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("  toast: " + toast);
		}
		lastToast = toast;
		Dialog d = dialog();
		if (d != null) {
			System.out.println("  dialog " + d.getClass().getSimpleName() + ":");
			texts(d.getWindow().getDecorView(), "    ");
		}
	}

	private void texts(View v, String indent) {
		// INVISIBLE and GONE views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = "";
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				// Ids without a resource entry print as '#' followed by the number.
				name = "#" + v.getId();
			}
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().replace('\n', ' ');
			String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
			CharSequence error = ((TextView) v).getError();
			// Prints one line per view with newlines flattened: the name, the text, on or off for
			// compound buttons, then disabled and error marks. Plain views with empty text are
			// left out.
			if (!text.isEmpty() || !state.isEmpty() || error != null) {
				System.out.println(indent + (name.isEmpty() ? "-" : name) + ": " + text + state
						+ (v.isEnabled() ? "" : " (disabled)") + (error != null ? " (error: " + error + ")" : ""));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), indent);
			}
		}
	}
}
