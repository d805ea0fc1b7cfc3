/*
 * Tests the settings screen at drawer position 9, edit profile at 5, the help page at 8 and
 * emailing a friend from the start-game screen. The state of the six settings switches is read as
 * a string of 0s and 1s in SWITCHES order, so a single assert checks all of them. openSettingsOf
 * waits for the player's first name and then for outstanding requests, so the switches show the
 * loaded values before anything is read or tapped. Offline, expired-token and Facebook-account
 * cases reuse the same helpers.
 */
package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.activities.WebViewActivity;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.fragments.EmailAFriendFrag;
import com.obrivio.faf2.fragments.Editprofile;
import com.obrivio.faf2.fragments.StartNewGameFrag;
import com.obrivio.faf2.models.NavDrawerItem;
import com.obrivio.faf2.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

/** Settings, edit profile, the help page and emailing a friend. */
public class SettingsJobsTest extends FafTestCase {

	/**
	 * The order here fixes each switch's position in the string that switches returns.
	 */
	private static final int[] SWITCHES = { R.id.settingsSwitch1, R.id.settingsSwitch2, R.id.settingsSwitch3,
			R.id.settingsSwitch4, R.id.settingsSwitch5, R.id.settingsSwitch6 };

	@Test
	public void settingsLoadSaveReloadCancelAndOpenEditProfile() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		openSettings(main);
		assertEquals("Carter", text(main, R.id.tv_cretor_secondname));
		assertEquals("March 2, 2014", text(main, R.id.tv_dateCreated));
		// All six switches start on for this player.
		assertEquals("111111", switches(main));
		waitFor(() -> ((ImageView) main.findViewById(R.id.creator_profilepic)).getDrawable() != null);

		tap(main, R.id.settingsSwitch1);
		tap(main, R.id.settingsSwitch4);
		tap(main, R.id.btn_save);
		// The save must finish before Cancel leaves the screen; otherwise the reload below could
		// show the old values.
		waitForRequests();
		tap(main, R.id.btn_cancel);
		dashboard(main);

		openSettings(main);
		// Turning off switches 1 and 4 of "111111" gives "011011" once the settings are loaded
		// again.
		assertEquals("011011", switches(main));

		tap(main, R.id.btn_edit);
		waitFor(() -> top(main) instanceof Editprofile && "Alex".equals(text(main, R.id.edt_edit_firstname)));
		assertEquals("Carter", text(main, R.id.edt_edit_lastname));
	}

	@Test
	public void settingsSaveRefusedByTheServerShowsItsMessage() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		openSettings(main);
		// Replacing the stored token makes the server refuse the save, and its message is shown as
		// a toast.
		main.getFafApplication().putString(Constants.token, "expired");
		tap(main, R.id.btn_save);
		waitForRequests();
		assertEquals("Please log in again", ShadowToast.getTextOfLatestToast());
	}

	/** Offline the settings never come: save and edit still work from the switches shown. */
	@Test
	public void settingsOfflineStillSaveAndOpenEditProfile() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// With no active network the settings never load, yet save answers at once with the
		// no-network toast.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openDrawerItem(main, 9);
		tap(main, R.id.btn_save);
		assertEquals(main.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
		tap(main, R.id.btn_edit);
		settle(200);
		assertTrue(top(main) instanceof Editprofile);
	}

	@Test
	public void settingsFacebookButtonLogsInTheFacebookAccount() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		openSettings(main);
		tap(main, R.id.btn_fb);
		// The Facebook button logs in that account, changing the stored login flag and user name.
		waitFor(() -> main.getFafApplication().getBoolean("isFacebookLogin"));
		assertEquals("Dana Lopez", main.getFafApplication().getString(Constants.userName));
		dashboard(main);

		openSettingsOf(main, "Dana");
	}

	@Test
	public void editProfileChangesTheNamesAndThePicture() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		openDrawerItem(main, 5);
		waitFor(() -> "Alex".equals(text(main, R.id.edt_edit_firstname)));

		((TextView) main.findViewById(R.id.edt_edit_firstname)).setText(" ");
		tap(main, R.id.btn_edit_save);
		assertEquals("Please enter your first name", ShadowToast.getTextOfLatestToast());

		((TextView) main.findViewById(R.id.edt_edit_firstname)).setText("Alexander");
		((TextView) main.findViewById(R.id.edt_edit_lastname)).setText("Cole");
		tap(main, R.id.btn_edit_save);
		waitFor(() -> "Alexander Cole".equals(main.getFafApplication().getString(Constants.userName)));
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
		// The drawer's header item takes the new full name as well as the stored settings.
		assertEquals("Alexander Cole", ((NavDrawerItem) main.adapter.getItem(0)).getTitle());

		tap(main, R.id.img_edit_profile);
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// The picture button starts a picker for a result with request code 232.
		assertEquals(232, picker.requestCode);
		Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// The bitmap is returned in the "data" extra; the app then saves it and stores a path
		// ending in up1- plus digits and .jpg.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		waitFor(() -> main.getFafApplication().getString(Constants.userImagePath).matches(".*/images/up1-\\d+\\.jpg"));
		assertTrue(new File(Constants.PROFILE_PATH).isFile());
		waitForRequests();

		openSettingsOf(main, "Alexander");
		assertEquals("Cole", text(main, R.id.tv_cretor_secondname));
	}

	/** In a new process the picker may answer before edit profile's view exists again. */
	@Test
	public void pickedPictureIsKeptWhenEditProfileHasNoViewYet() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// Clearing these static fields leaves the result with no edit-profile view to update.
		Editprofile.img_prof = null;
		Editprofile.image = null;
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
		// onActivityResult is protected, so reflection calls it directly with the same request
		// code and a bitmap.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "onActivityResult", ClassParameter.from(int.class, 232),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
		assertNotNull(Editprofile.image);
	}

	@Test
	public void helpPageOpensFromTheDrawer() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		openDrawerItem(main, 8);
		WebViewActivity help = follow(main, WebViewActivity.class);
		WebView page = (WebView) help.findViewById(R.id.webview);
		// The help page loads the URL from the helpPageUrl string resource.
		assertEquals(help.getString(R.string.helpPageUrl), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void emailAFriendFromStartGameChecksTheAddressAndSends() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		tap(main, R.id.startGame);
		waitFor(() -> top(main) instanceof StartNewGameFrag);
		tap(main, R.id.email_friends_btn);
		waitFor(() -> top(main) instanceof EmailAFriendFrag);

		TextView address = (TextView) main.findViewById(R.id.edt_friend_email);
		address.setText("pal@example");
		tap(main, R.id.btn_send_email);
		// An address without a top-level part gets the invalid-email error on the field.
		assertEquals(main.getString(R.string.invalid_email), String.valueOf(address.getError()));

		address.setText("pal@example.com");
		tap(main, R.id.btn_send_email);
		waitForRequests();
		assertEquals("Invitation sent to pal@example.com", ShadowToast.getTextOfLatestToast());
		// After sending, a toast names the address and the field is cleared.
		assertEquals("", address.getText().toString());
	}

	/** Waits for the dashboard's chain of requests, which ends by filling its list. */
	private void dashboard(FAF_MainActivity main) throws Exception {
		waitFor(() -> top(main) instanceof DashboardFragment
				&& gameList(main).getAdapter() != null);
	}

	private void openSettings(FAF_MainActivity main) throws Exception {
		openSettingsOf(main, "Alex");
	}

	private void openSettingsOf(FAF_MainActivity main, String firstName) throws Exception {
		openDrawerItem(main, 9);
		// Waits for the first name so the settings are loaded, then for requests, so reads of the
		// switches and the picture see loaded values.
		waitFor(() -> firstName.equals(text(main, R.id.tv_cretor_firstname)));
		waitForRequests();
	}

	private void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private String switches(Activity activity) {
		String states = "";
		for (int id : SWITCHES) {
			// Appends 1 for a checked switch and 0 otherwise, one character per entry in SWITCHES.
			states += ((CompoundButton) activity.findViewById(id)).isChecked() ? "1" : "0";
		}
		return states;
	}

}
