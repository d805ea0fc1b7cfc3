/*
 * Tests the ranking screens, the scoring system and the alerts list with buying, each reached by
 * its drawer position: 2 for the overall ranking, 3 for category, 4 for head to head, 6 for alerts
 * and 7 for scoring. The list helpers read only the ListView's laid-out children, not its adapter,
 * so they see just the rows on screen. That is why the scoring test runs on a tall screen. Rows
 * are found by the text of one view, and filters are detected by a change in the shown texts.
 */
package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreStandIn;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.inapppurchase.BillingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rankings, the scoring system and the alerts with buying, each from its drawer item. */
public class RankingAlertJobsTest extends FafTestCase {

	@Test
	public void fafRankingShowsTheRanksAmongAllPlayers() throws Exception {
		FAF_MainActivity main = open("alex@faf.test", "alex123", 2);
		final TextView winPercent = (TextView) main.findViewById(R.id.tv_mywinning_percentage_value);
		waitFor(() -> winPercent.getText().length() > 0);
		// Two wins out of three finished games gives 66.7%, shown with the player's rank among the
		// five players.
		assertEquals("66.7% (rank 2/5)", winPercent.getText().toString());
		assertEquals("43.3%", text(main, R.id.tv_avg_winning_percentage_value));
		assertEquals("2 (rank 1/5)", text(main, R.id.tv_mywins_value));
		assertEquals("1", text(main, R.id.tv_avgwins_value));
		assertEquals("1 (rank 2/5)", text(main, R.id.tv_mylosses_value));
		assertEquals("1", text(main, R.id.tv_avglosses_value));
	}

	@Test
	public void categoryRankingListsEachExerciseThePlayerDid() throws Exception {
		FAF_MainActivity main = open("alex@faf.test", "alex123", 3);
		ListView list = list(main, R.id.cat_rank_list);
		// Only exercises the player has logged appear, one row each, in this order.
		assertEquals(Arrays.asList("Push-ups", "Running", "Sit-ups", "Swimming"), column(list, R.id.tv_cat_workout));
		View pushUps = row(list, R.id.tv_cat_workout, "Push-ups");
		assertEquals("2", text(pushUps, R.id.tv_cat_rank));
		assertEquals("67", text(pushUps, R.id.tv_cat_percentile));
		assertEquals("reps", text(pushUps, R.id.tv_cat_unit));

		// Back from the back stack the list shows again.
		openDrawerItem(main, 7);
		back(main);
		// After returning from drawer item 7, the category list is laid out again with all four
		// rows.
		assertEquals(4, list(main, R.id.cat_rank_list).getCount());
	}

	@Test
	public void headToHeadRankingShowsOneRowPerOpponent() throws Exception {
		ListView list = list(open("alex@faf.test", "alex123", 4), R.id.game_list);
		assertEquals(Arrays.asList("Bella", "Chris", "Dana"), column(list, R.id.tv_cretor_firstname));
		View chris = row(list, R.id.tv_cretor_firstname, "Chris");
		assertEquals("Patel", text(chris, R.id.tv_cretor_secondname));
		assertEquals("1", text(chris, R.id.tv_gameplayed_answer));
		assertEquals("0", text(chris, R.id.tv_win));
		assertEquals("1", text(chris, R.id.tv_loss));
		// No wins in one game gives 0.0%, shown with a leading space and in parentheses.
		assertEquals(" (0.0%)", text(chris, R.id.tv_gamePercentage));
	}

	@Test
	public void playerWithoutWorkoutsOrFinishedGamesGetsTheNoRankingAlerts() throws Exception {
		FAF_MainActivity main = open("evan@faf.test", "evan123", 3);
		// A player with no workouts gets a dialog instead of the category list, and its positive
		// button leaves the dashboard on top.
		AlertDialog none = dialogSaying("No Category Ranking!");
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(300);
		assertTrue(top(main) instanceof DashboardFragment);

		openDrawerItem(main, 4);
		dialogSaying(main.getString(R.string.no_head_to_head_ranking_toast));
		// For head to head the message dialog appears and the dashboard list has no rows.
		assertEquals(0, gameList(main).getChildCount());
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void scoringSystemShowsTheExampleOnlyWhenThereIsOne() throws Exception {
		ListView list = list(open("alex@faf.test", "alex123", 7), R.id.list);
		View pushUps = row(list, R.id.exercise_name, "Push-ups");
		assertEquals("10.0", text(pushUps, R.id.tv_time));
		assertEquals("reps", text(pushUps, R.id.tv_units));
		assertEquals("1.0", text(pushUps, R.id.points_tv));
		// With 10.0 reps worth 1.0 point, 50 push-ups are 50 / 10 × 1.0 = 5 points, which matches
		// the example text.
		assertEquals("50 push-ups = 5 points", text(pushUps, R.id.tv_example));
		assertEquals(View.VISIBLE, pushUps.findViewById(R.id.ll_example).getVisibility());
		// Exercises without an example hide the whole example row, not just its text.
		assertEquals(View.GONE, row(list, R.id.exercise_name, "Sit-ups").findViewById(R.id.ll_example).getVisibility());
		assertEquals(View.GONE, row(list, R.id.exercise_name, "Swimming").findViewById(R.id.ll_example).getVisibility());
	}

	@Test
	public void alertFiltersShowAllBuyPurchasedAndFreeAlerts() throws Exception {
		FAF_MainActivity main = open("alex@faf.test", "alex123", 6);
		ListView list = list(main, R.id.list);
		// The unfiltered list shows all five alerts, and only the two unbought paid ones show a
		// buy button.
		assertEquals(5, column(list, R.id.tv_alerts).size());
		assertEquals(Arrays.asList("Eat my dust!", "Catch me if you can"), buyable(list));
		assertEquals(Arrays.asList("Eat my dust!", "Catch me if you can"), filter(main, R.id.btn_buy));
		assertEquals(Arrays.asList("Is that all you've got?"), filter(main, R.id.btn_purchased));
		// The three filters split the five alerts into 2 to buy, 1 purchased and 2 free.
		assertEquals(Arrays.asList("Beat you to the gym!", "Nice try!"), filter(main, R.id.btn_free));
		// The free filter is still shown from the last filter call, and none of its rows offer a
		// buy button.
		assertEquals(new ArrayList<String>(), buyable(list));
	}

	@Test
	public void buyingSendsAnOrderOnlyWhenTheStoreAnswersPaid() throws Exception {
		FAF_MainActivity main = open("alex@faf.test", "alex123", 6);
		// Opening the alerts starts the billing service; Robolectric only records the start, so
		// the test builds the service from that intent and runs its start command.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<BillingService> billing = Robolectric.buildService(BillingService.class, started).create().startCommand(0, 1);
		try {
			ListView list = list(main, R.id.list);
			row(list, R.id.tv_alerts, "Catch me if you can").findViewById(R.id.btn_buy_bill).performClick();
			settle(500);
			// Without a paid answer the purchase does not go through, so the buy filter still
			// lists both alerts.
			assertEquals(Arrays.asList("Eat my dust!", "Catch me if you can"), filter(main, R.id.btn_buy));

			PlayStoreStandIn.setAnswerPaid(true);
			row(list, R.id.tv_alerts, "Catch me if you can").findViewById(R.id.btn_buy_bill).performClick();
			// The list is rebuilt after the paid purchase, so the test waits for all five rows to
			// be laid out again.
			waitFor(() -> column(list, R.id.tv_alerts).size() == 5);
			assertEquals(Arrays.asList("Eat my dust!"), buyable(list));
			assertEquals(Arrays.asList("Is that all you've got?", "Catch me if you can"), filter(main, R.id.btn_purchased));
		} finally {
			// The paid answer is a static setting, so it is reset and the service destroyed even
			// when an assert fails, keeping later tests unaffected.
			PlayStoreStandIn.setAnswerPaid(false);
			billing.destroy();
		}
	}

	/** Logs in, which waits for the dashboard's chain of requests, then opens the drawer item. */
	private FAF_MainActivity open(String email, String password, int drawerItem) throws Exception {
		FAF_MainActivity main = logIn(email, password);
		openDrawerItem(main, drawerItem);
		return main;
	}

	private ListView list(FAF_MainActivity main, int id) throws Exception {
		final ListView list = (ListView) main.findViewById(id);
		// Waits until at least one row is laid out, since the column helpers read only children
		// that exist on screen.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Taps a filter button and returns the alert texts of the reloaded list. */
	private List<String> filter(FAF_MainActivity main, int button) throws Exception {
		final ListView list = (ListView) main.findViewById(R.id.list);
		// Precondition: the new filter must show different texts from the current ones, or the
		// wait below never succeeds.
		final List<String> before = column(list, R.id.tv_alerts);
		main.findViewById(button).performClick();
		waitFor(() -> !column(list, R.id.tv_alerts).equals(before));
		return column(list, R.id.tv_alerts);
	}

	private AlertDialog dialogSaying(final String message) throws Exception {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> buyable(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows on screen are checked; a row counts as buyable when its buy button is
			// visible.
			if (list.getChildAt(i).findViewById(R.id.btn_buy_bill).getVisibility() == View.VISIBLE) {
				texts.add(text(list.getChildAt(i), R.id.tv_alerts));
			}
		}
		return texts;
	}

	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(text(list.getChildAt(i), id));
		}
		return texts;
	}

	private static View row(ListView list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.equals(text(list.getChildAt(i), id))) {
				return list.getChildAt(i);
			}
		}
		// The failure lists every text in that column, which shows what was on screen instead.
		throw new AssertionError("no row " + text + " in " + column(list, id));
	}
}
