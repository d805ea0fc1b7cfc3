package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.fragments.EnterWorkOutFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Entering a workout, its points, the alert sent with it, and the ad after saving. */
public class WorkoutJobsTest extends FafTestCase {

	private FAF_MainActivity main;

	@Test
	public void workoutEnteredFromTheDashboardShowsWithItsPointsInTheGameDetail() throws Exception {
		main = logIn("alex@faf.test", "alex123");
		openFromDashboard();
		pickDate(2015, 2, 14);
		tapAlert(0);
		addExercise(0, "35");
		assertTrue(texts(main.findViewById(R.id.exercise_list)).containsAll(Arrays.asList("Push-ups", "35 reps", "3.50 Points")));

		saveToDashboard();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
		assertTrue(texts(main.findViewById(R.id.fragmentContainer)).contains("27"));
		main.loadGameDetailScreen("101");
		waitFor(() -> texts(main.findViewById(R.id.fragmentContainer)).contains("27.5"));
		GridView grid = (GridView) main.findViewById(R.id.points_creator);
		View last = grid.getAdapter().getView(grid.getCount() - 1, null, grid);
		assertEquals("35.00 reps Push-ups", ((TextView) last.findViewById(R.id.sit_ups_count)).getText().toString());
		assertEquals("3.50", ((TextView) last.findViewById(R.id.score)).getText().toString());
		assertEquals("2015/03/14", ((TextView) last.findViewById(R.id.date)).getText().toString());
		assertEquals(Arrays.asList("Alex Carter: Beat you to the gym!"), server.alertsReceived(2));
		assertEquals(Arrays.asList("Alex Carter: Beat you to the gym!"), server.alertsReceived(3));
	}

	@Test
	public void promptsDateAndPointsToTwoDecimalsAsTheUnitsAreTyped() throws Exception {
		main = logIn("alex@faf.test", "alex123");
		openFromDashboard();
		main.findViewById(R.id.btn_workout).performClick();
		assertEquals(main.getString(R.string.workout_no_exercise_prompt), ShadowToast.getTextOfLatestToast());

		pickDate(2015, 2, 14);
		assertEquals("Saturday, March 14, 2015", text(main, R.id.item_title));

		main.findViewById(R.id.ll_add_exercise).performClick();
		waitFor(() -> main.findViewById(R.id.exercise_spinner) != null
				&& ((Spinner) main.findViewById(R.id.exercise_spinner)).getAdapter() != null);
		type(".5");
		assertEquals("0.05", text(main, R.id.points_textview));
		type("1234");
		assertEquals("123", text(main, R.id.edtext_units));
		type("7.255");
		assertEquals("7.25", text(main, R.id.edtext_units));
		assertEquals("0.73", text(main, R.id.points_textview));
		((Spinner) main.findViewById(R.id.exercise_spinner)).setSelection(5);
		settle(200);
		assertEquals("minutes", text(main, R.id.unit_name));
		type("45");
		assertEquals("7.50", text(main, R.id.points_textview));
		type("");
		main.findViewById(R.id.enterexercise_btn).performClick();
		assertEquals("Please enter units", ShadowToast.getTextOfLatestToast());
		Locale.setDefault(Locale.GERMANY); // a comma decimal separator
		type("45");
		main.findViewById(R.id.enterexercise_btn).performClick();
		waitFor(() -> rows(R.id.exercise_list) == 1);

		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.ll_add_exercise).performClick();
		waitFor(() -> main.findViewById(R.id.edtext_units) != null);
		type("30");
		main.findViewById(R.id.enterexercise_btn).performClick();
		assertEquals(main.getString(R.string.exercises_not_loaded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alertGoesToTheOpponentsSavedNotThoseCancelled() throws Exception {
		main = logIn("bella@faf.test", "bella123");
		waitFor(() -> main.findViewById(R.id.tv_view_gamedetails) != null);
		main.findViewById(R.id.tv_view_gamedetails).performClick();
		waitFor(() -> main.findViewById(R.id.rl_enterworkout) != null);
		main.findViewById(R.id.rl_enterworkout).performClick();
		waitFor(() -> rows(R.id.opp_notification_list) == 2);
		assertEquals(Arrays.asList("Beat you to the gym!", "$0", "Nice try!", "$0"), texts(main.findViewById(R.id.opp_notification_list)));
		tapAlert(1);

		chooseOpponents(false, R.id.btn_saveAlerts);
		main.findViewById(R.id.send_to_everyone).performClick(); // ticks it again: the saved choice left it unticked
		chooseOpponents(true, R.id.btn_cancel);
		addExercise(1, "2");
		saveToDashboard();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, main.getRequestedOrientation());
		assertEquals(Arrays.asList("Bella Nguyen: Nice try!"), server.alertsReceived(3));
		assertEquals(0, server.alertsReceived(1).size());
	}

	/** Back from the scoring system the opponents show again; scrolled, the alert goes to the one ticked. */
	@Test
	public void alertGoesToTheOpponentTickedInAScrolledList() throws Exception {
		main = logIn("alex@faf.test", "alex123");
		openFromDashboard();
		tapAlert(0);
		main.findViewById(R.id.send_to_everyone).performClick();
		waitFor(() -> rows(R.id.list_alert) == 2);
		openDrawerItem(main, 7);
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> rows(R.id.list_alert) == 2);
		ListView list = (ListView) main.findViewById(R.id.list_alert);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 56)); // as on a short screen: one row shows
		list.setSelection(1);
		settle(200);
		((CheckBox) list.getChildAt(0).findViewById(R.id.chkbox_opp)).setChecked(true);
		main.findViewById(R.id.btn_saveAlerts).performClick();
		waitFor(() -> rows(R.id.opp_notification_list) > 1);
		addExercise(0, "35");
		saveToDashboard();
		assertEquals(Arrays.asList("Alex Carter: Beat you to the gym!"), server.alertsReceived(3));
		assertEquals(0, server.alertsReceived(2).size());
	}

	/** Offline the alerts never come: back from Add exercise still returns to the workout. */
	@Test
	public void backFromAddExerciseOfflineReturnsToTheWorkout() throws Exception {
		main = logIn("chris@faf.test", "chris123");
		waitFor(() -> main.findViewById(R.id.tv_view_gamedetails) != null);
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.enterWorkout).performClick();
		settle(200);
		main.findViewById(R.id.ll_add_exercise).performClick();
		settle(200);
		main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle(200);
		assertTrue(top(main) instanceof EnterWorkOutFrag);
	}

	/** Unticks "send to everyone"; ticks all opponents (Alex, Chris), then unticks Alex unless all, and leaves by the button. */
	private void chooseOpponents(boolean all, int button) throws Exception {
		main.findViewById(R.id.send_to_everyone).performClick();
		waitFor(() -> rows(R.id.list_alert) == 2);
		assertEquals(Arrays.asList("Alex", "Carter", "Chris", "Patel"), texts(main.findViewById(R.id.list_alert)));
		((CheckBox) main.findViewById(R.id.chkbox_check_all)).setChecked(true);
		ListView list = (ListView) main.findViewById(R.id.list_alert);
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.chkbox_opp)).isChecked());
		((CheckBox) list.getChildAt(0).findViewById(R.id.chkbox_opp)).setChecked(all);
		main.findViewById(button).performClick();
		waitFor(() -> rows(R.id.opp_notification_list) == 2);
	}

	private void openFromDashboard() throws Exception {
		waitFor(() -> main.findViewById(R.id.tv_view_gamedetails) != null);
		main.findViewById(R.id.enterWorkout).performClick();
		waitFor(() -> rows(R.id.opp_notification_list) > 1);
	}

	private void pickDate(int year, int month, int day) throws Exception {
		main.findViewById(R.id.datepicker_layout).performClick();
		settle(200);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
	}

	private void tapAlert(int row) throws Exception {
		((ListView) main.findViewById(R.id.opp_notification_list)).getChildAt(row).findViewById(R.id.rb_opp_selected).performClick();
		settle(200);
	}

	/** Add exercise: picks the spinner's option, types the units and enters it on the workout's list. */
	private void addExercise(int option, String units) throws Exception {
		main.findViewById(R.id.ll_add_exercise).performClick();
		waitFor(() -> main.findViewById(R.id.exercise_spinner) != null
				&& ((Spinner) main.findViewById(R.id.exercise_spinner)).getAdapter() != null);
		((Spinner) main.findViewById(R.id.exercise_spinner)).setSelection(option);
		settle(200);
		type(units);
		main.findViewById(R.id.enterexercise_btn).performClick();
		waitFor(() -> rows(R.id.exercise_list) > 0);
	}

	private void saveToDashboard() throws Exception {
		main.findViewById(R.id.btn_workout).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment
				&& main.findViewById(R.id.tv_view_gamedetails) != null);
	}

	/** Types the text into the units field key by key, as the input filter sees it. */
	private void type(String units) {
		EditText field = (EditText) main.findViewById(R.id.edtext_units);
		field.setText("");
		for (char c : units.toCharArray()) {
			field.getText().append(c);
		}
	}

	private int rows(int listId) {
		View list = main.findViewById(listId);
		return list == null ? -1 : ((ListView) list).getChildCount();
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && !(view instanceof CheckBox) && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
