/*
 * Tests the app's entry flow: the splash screen and where it routes, registering and logging in by
 * email, form validation, forgot password, Facebook login and logging out from the drawer.
 * Activities are built with Robolectric and followed through the intents they start. afterSplash
 * starts the app again to check where a fresh start goes; the answer depends on what the earlier
 * steps left in the app's settings.
 */
package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.activities.LoginActivity;
import com.obrivio.faf2.activities.Login_With_Email_Activity;
import com.obrivio.faf2.activities.SplashScreen;
import com.obrivio.faf2.application.FAFApplication;
import com.obrivio.faf2.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash and routing, register, log in with email or Facebook, forgot password, log out. */
public class LoginJobsTest extends FafTestCase {

	@Test
	public void splashAlternatesItsLayoutsAndOpensTheLoginScreenWhenNothingIsRemembered() {
		SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
		SplashScreen second = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Three splash screens built in a row show an image, then text, then an image, so the
		// layout alternates with each creation.
		assertTrue(firstView(first) instanceof ImageView);
		assertTrue(firstView(second) instanceof TextView);
		assertTrue(firstView(Robolectric.buildActivity(SplashScreen.class).setup().get()) instanceof ImageView);

		// Advancing the main looper by 3 seconds runs the splash's delayed start of the next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		LoginActivity login = follow(first, LoginActivity.class);
		assertNotNull(login.findViewById(R.id.btn_login_email));
		assertNotNull(login.findViewById(R.id.btn_register_email));
		assertNotNull(login.findViewById(R.id.btn_login_facebook));
	}

	@Test
	public void registerWithEmailLogsTheNewPlayerIn() throws Exception {
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		start.findViewById(R.id.btn_register_email).performClick();
		Login_With_Email_Activity form = follow(start, Login_With_Email_Activity.class);
		// The same email activity serves register, log in and reset; its button text shows which
		// mode was opened.
		assertEquals("Register", text(form, R.id.btnRegister));

		FAF_MainActivity main = submit(form, "zed@faf.test", "zed123");
		// A newly registered player's drawer name is the part of the email before the @ sign.
		assertEquals("zed", drawerName(main));
	}

	@Test
	public void registrationMistakesAreShown() throws Exception {
		Login_With_Email_Activity form = emailForm(true);
		form.findViewById(R.id.btnRegister).performClick();
		// Empty fields are rejected by a toast before any request is sent.
		assertEquals(form.getString(R.string.email_password_empty_validation), ShadowToast.getTextOfLatestToast());

		fill(form, "zed", "zed123");
		// An address without a domain sets an error on the field instead of a toast.
		assertEquals(form.getString(R.string.invalid_email), field(form, R.id.userName).getError().toString());

		fill(form, "alex@faf.test", "zed123");
		waitFor(() -> "Email address already registered".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal no activity has been started, so the form stays open.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void logInWithEmailStoresNameAndTokenAndIsRememberedAtTheNextStart() throws Exception {
		FAF_MainActivity main = submit(emailForm(false), "alex@faf.test", "alex123");
		assertEquals("Alex Carter", drawerName(main));
		SharedPreferences prefs = FAFApplication.getSettings();
		assertEquals("Alex Carter", prefs.getString(Constants.userName, ""));
		// After login the settings hold the display name, the app id "1" and a non-empty token,
		// and the password is not stored under any key.
		assertEquals("1", prefs.getString(Constants.appId, ""));
		assertFalse(prefs.getString(Constants.token, "").isEmpty());
		assertFalse(prefs.getAll().containsValue("alex123"));
		// A freshly opened email form starts with an empty password field.
		assertEquals("", text(emailForm(false), R.id.password));

		assertEquals(FAF_MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAfterALoginShowsLoginFailedAndTheNextStartGoesToLogin() throws Exception {
		submit(emailForm(false), "alex@faf.test", "alex123");
		Login_With_Email_Activity form = emailForm(false);
		fill(form, "alex@faf.test", "wrong");
		waitFor(() -> form.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
		// A failed login starts nothing, and the next start goes to the login screen, so the
		// earlier successful login is no longer remembered.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordResetsAndReturnsToTheLoginScreenWithTheAddress() throws Exception {
		Login_With_Email_Activity login = emailForm(false);
		login.findViewById(R.id.text_forgotpass).performClick();
		Login_With_Email_Activity reset = follow(login, Login_With_Email_Activity.class);
		assertEquals("Reset Password", text(reset, R.id.btnRegister));

		// Reset mode checks only the address, so an empty password is fine while a bare name still
		// gets the invalid-email error.
		fill(reset, "bella", "");
		assertEquals(reset.getString(R.string.invalid_email), field(reset, R.id.userName).getError().toString());

		fill(reset, "bella@faf.test", "");
		// The reset finishes after a request, so the test waits until a next activity has been
		// queued before following it.
		waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
		Login_With_Email_Activity back = follow(reset, Login_With_Email_Activity.class);
		// The reset returns to log-in mode with the address filled in and the password left empty.
		assertEquals("Log In", text(back, R.id.btnRegister));
		assertEquals("bella@faf.test", text(back, R.id.userName));
		assertEquals("", text(back, R.id.password));
	}

	@Test
	public void logInWithFacebookOpensTheMainScreenAndIsRememberedAtTheNextStart() throws Exception {
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		start.findViewById(R.id.btn_login_facebook).performClick();
		assertEquals("Dana Lopez", drawerName(mainScreen(start)));
		assertEquals(FAF_MainActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void logOutFromTheDrawerOpensLoginAndTheNextStartGoesToLogin() throws Exception {
		FAF_MainActivity main = submit(emailForm(false), "evan@faf.test", "evan123");
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		// Builds the row at position 10 and passes it to performItemClick, which triggers logout
		// through the drawer's item listener.
		menu.performItemClick(menu.getAdapter().getView(10, null, menu), 10, 10);
		follow(main, LoginActivity.class);
		// Logout also finishes the main activity, so Back cannot return to it.
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	/**
	 * Fills the form and returns the main activity started from it; the credentials must be
	 * accepted or the follow fails.
	 */
	private FAF_MainActivity submit(Login_With_Email_Activity form, String email, String password) throws Exception {
		fill(form, email, password);
		return mainScreen(form);
	}

	/** Starts the app again and gives what the splash opens after its 3 s. */
	private Intent afterSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// getNextStartedActivity takes the intent off the queue, so each call of this helper needs
		// its own splash.
		return shadowOf(splash).getNextStartedActivity();
	}

	private static String drawerName(FAF_MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		// The drawer's header is row 0, built fresh through the adapter so it can be read even
		// when it is off screen.
		return text(menu.getAdapter().getView(0, null, menu), R.id.tv_drawer_username);
	}

	private static Object firstView(Activity splash) {
		// Returns the first child of the splash layout's root, which is the view that alternates
		// between image and text.
		return ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	private static TextView field(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}
}
