/*
 * Robolectric tests that drive the logged-in main activity through the game screens. They cover
 * opening a current game's detail from the dashboard list, the result screen of a finished game
 * with its rematch, share and close buttons, and starting new games against a friend found by
 * search or a Facebook friend. Each step clicks a view, then waits for a condition that names the
 * expected top fragment and usually a filled view, because the screens load their data after the
 * click returns. Private helpers pick a friend from either list, click a button inside an adapter
 * row, read a workout column as one string and collect the opponents of pending games.
 */
package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.fragments.ChooseFriend;
import com.obrivio.faf2.fragments.CompletedGameFrag;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.fragments.EnterWorkOutFrag;
import com.obrivio.faf2.fragments.FacebookFriends;
import com.obrivio.faf2.fragments.Gamedetail;
import com.obrivio.faf2.fragments.StartGame2;
import com.obrivio.faf2.fragments.StartNewGameFrag;
import com.obrivio.faf2.models.Game;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Game detail, completed game, starting a game with a friend or a Facebook friend. */
public class GameJobsTest extends FafTestCase {

	@Test
	public void currentGameDetailShowsBothSidesWorkoutsAndTimeLeft() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// Clicks the view-details button inside the first game row rather than the row itself; the
		// row is built by the adapter, so it need not be on screen.
		tap(gameList(main), 0, R.id.tv_view_gamedetails);
		// The time text is filled only after the game data arrives, so a non-empty value marks the
		// detail as loaded before any assert reads it.
		waitFor(() -> top(main) instanceof Gamedetail && text(main, R.id.tv_time).length() > 0);
		assertEquals("101", ((Gamedetail) top(main)).getGameID());
		// Name and score are joined with a space so one assert checks both; the opponent's score
		// sits in tv_creator_score1, not in an opponent-named view.
		assertEquals("Bella Nguyen 30.0", text(main, R.id.tv_creatorsname) + " " + text(main, R.id.tv_creator_score));
		assertEquals("Alex Carter 24.0", text(main, R.id.tv_opponentsname) + " " + text(main, R.id.tv_creator_score1));
		assertEquals("4 days 23 hours left", text(main, R.id.tv_time));
		// The workouts helper gives the column title, a colon and then every grid row, so a
		// single-workout column reads as title plus ": 3.00 miles Running".
		assertEquals("Bella Nguyen's: 3.00 miles Running", workouts(main, R.id.tv_creator_name));
		assertEquals("Alex Carter's: 40.00 reps Push-ups, 2.00 miles Running", workouts(main, R.id.tv_opponent_name));

		// Back to the dashboard; the game Chris created keeps the player on the right as well.
		main.findViewById(R.id.tv_goback).performClick();
		// Waiting for a non-null adapter ensures the dashboard list has been refilled; tapping
		// before then would fail on a null adapter.
		waitFor(() -> top(main) instanceof DashboardFragment && gameList(main).getAdapter() != null);
		tap(gameList(main), 1, R.id.tv_view_gamedetails);
		waitFor(() -> top(main) instanceof Gamedetail && text(main, R.id.tv_time).length() > 0);
		assertEquals("Chris Patel 36.0", text(main, R.id.tv_creatorsname) + " " + text(main, R.id.tv_creator_score));
		assertEquals("Chris Patel's: 12.00 miles Cycling", workouts(main, R.id.tv_creator_name));
		// In this game the logged-in player did not create it but still appears on the opponent
		// side, with a score of 0.0.
		assertEquals("Alex Carter 0.0", text(main, R.id.tv_opponentsname) + " " + text(main, R.id.tv_creator_score1));

		// A tap on the row itself opens the game by the same id.
		main.findViewById(R.id.tv_goback).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment && gameList(main).getAdapter() != null);
		// A null view with position 0 and id 0 fires the list's item-click listener, so this path
		// opens the detail without the button and must reach the same game id.
		gameList(main).performItemClick(null, 0, 0);
		waitFor(() -> top(main) instanceof Gamedetail && text(main, R.id.tv_time).length() > 0);
		assertEquals("101", ((Gamedetail) top(main)).getGameID());

		// Back from the back stack the grids still show the workouts.
		openDrawerItem(main, 7);
		back(main);
		assertEquals("Bella Nguyen's: 3.00 miles Running", workouts(main, R.id.tv_creator_name));

		// The enter-workout area of the detail leads to the workout entry screen.
		main.findViewById(R.id.rl_enterworkout).performClick();
		waitFor(() -> top(main) instanceof EnterWorkOutFrag);
	}

	@Test
	public void recentGameShowsTheResultAndClosesRematchesOrShares() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// Switches the dashboard list to finished games before the row at position 1 is opened.
		main.findViewById(R.id.recent_matches_btn).performClick();
		gameList(main).performItemClick(null, 1, 1);
		waitFor(() -> top(main) instanceof CompletedGameFrag && text(main, R.id.game_status).length() > 0);
		assertEquals("BETTER LUCK NEXT TIME!", text(main, R.id.game_greetings));
		// The margin is the opponent's 60.0 minus the player's 8.0, which is 52.00 points.
		assertEquals("You lost by 52.00 points.", text(main, R.id.game_status));
		assertEquals("Alex Carter 8.0", text(main, R.id.tv_creator_first_name) + " "
				+ text(main, R.id.tv_creator_last_name) + " " + text(main, R.id.tv_creator_score));
		assertEquals("Chris Patel 60.0", text(main, R.id.tv_opp_first_name) + " "
				+ text(main, R.id.tv_opp_lastname) + " " + text(main, R.id.tv_opp_score));

		main.findViewById(R.id.btn_rematch).performClick();
		waitFor(() -> top(main) instanceof StartGame2);
		// The rematch flag travels in the fragment arguments, and the opponent of the finished
		// game is preselected.
		assertTrue(top(main).getArguments().getBoolean("rematch"));
		assertEquals("Chris Patel", text(main, R.id.tv_opp_first_name) + " " + text(main, R.id.tv_opp_lastname));

		// popBackStackImmediate returns synchronously, but the result screen reloads its data, so
		// the test waits again for its status text.
		main.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> top(main) instanceof CompletedGameFrag && text(main, R.id.game_status).length() > 0);
		main.findViewById(R.id.share_on_fb).performClick();
		waitFor(() -> top(main) instanceof FacebookFriends);
		main.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> top(main) instanceof CompletedGameFrag);
		main.findViewById(R.id.btn_close).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment);
	}

	@Test
	public void startGameWithAFriendFoundBySearchAfterARefusal() throws Exception {
		FAF_MainActivity main = logIn("bella@faf.test", "bella123");
		main.findViewById(R.id.startGame).performClick();
		waitFor(() -> top(main) instanceof StartNewGameFrag
				&& main.findViewById(R.id.choose_friend_btn).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.choose_friend_btn).performClick();
		waitFor(() -> top(main) instanceof ChooseFriend);
		// With an empty search field the search refuses at once with a toast, so no wait is
		// needed.
		main.findViewById(R.id.btn_fsearch).performClick();
		assertEquals("Please enter the search text", ShadowToast.getTextOfLatestToast());

		pickFriend(main, "chris");
		assertEquals("Chris Patel", text(main, R.id.tv_opp_first_name) + " " + text(main, R.id.tv_opp_lastname));
		main.findViewById(R.id.btn_strt_game).performClick();
		// Starting against a friend who already has a game with this player is refused by a toast,
		// and StartGame2 stays on top.
		waitFor(() -> "You already have a game with Chris Patel".equals(ShadowToast.getTextOfLatestToast()));

		// The choose-opponent text returns to the search screen, so another friend can be picked
		// without leaving StartGame2's flow.
		main.findViewById(R.id.txt_choose_opponent).performClick();
		waitFor(() -> top(main) instanceof ChooseFriend);
		pickFriend(main, "evan");
		main.findViewById(R.id.btn_strt_game).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment && gameList(main).getAdapter() != null);
		// The new game shows up among the pending games under the chosen opponent's name.
		assertTrue(pendingOpponents(main).contains("Evan Brooks"));
	}

	@Test
	public void chooseFriendIsHiddenForAPlayerWithoutFriends() throws Exception {
		FAF_MainActivity main = logIn("new@faf.test", "new123", true);
		main.findViewById(R.id.startGame).performClick();
		waitFor(() -> top(main) instanceof StartNewGameFrag);
		// There is no visible change to wait for here, so settle lets pending work run before the
		// visibility checks.
		settle(500);
		assertEquals(View.GONE, main.findViewById(R.id.choose_friend_btn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fb_friends_btn).getVisibility());
	}

	@Test
	public void startGameWithAFacebookFriend() throws Exception {
		FAF_MainActivity main = logIn("dana@faf.test", "dana123");
		main.findViewById(R.id.startGame).performClick();
		waitFor(() -> top(main) instanceof StartNewGameFrag);
		main.findViewById(R.id.fb_friends_btn).performClick();
		pickFacebookFriend(main);
		// Choosing again from StartGame2 goes back to the Facebook list (fblist), not the search.
		main.findViewById(R.id.txt_choose_opponent).performClick();
		pickFacebookFriend(main);
		assertEquals("Bella Nguyen", text(main, R.id.tv_opp_first_name) + " " + text(main, R.id.tv_opp_lastname));
		main.findViewById(R.id.btn_strt_game).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment && gameList(main).getAdapter() != null);
		assertTrue(pendingOpponents(main).contains("Bella Nguyen"));
	}

	/**
	 * Precondition: the search text must match exactly one friend, because the helper waits for a
	 * result count of one and then clicks position 0.
	 */
	private void pickFriend(FAF_MainActivity main, String search) throws Exception {
		((TextView) main.findViewById(R.id.et_search)).setText(search);
		main.findViewById(R.id.btn_fsearch).performClick();
		ListView found = (ListView) main.findViewById(R.id.list);
		waitFor(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		waitFor(() -> top(main) instanceof StartGame2);
	}

	private void pickFacebookFriend(FAF_MainActivity main) throws Exception {
		waitFor(() -> top(main) instanceof FacebookFriends);
		ListView friends = (ListView) main.findViewById(R.id.list_fb_friends);
		// The helper expects exactly two Facebook friends and always picks the first one.
		waitFor(() -> friends.getAdapter().getCount() == 2);
		friends.performItemClick(null, 0, 0);
		waitFor(() -> top(main) instanceof StartGame2);
	}

	/**
	 * Builds a fresh row view through getView with no view to reuse, then clicks the child with
	 * the given id, which fires whatever listener getView set on it.
	 */
	private static void tap(AdapterView<?> list, int position, int id) {
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
	}

	/** A workout column as shown: its title, then the rows of the grid beneath it. */
	private static String workouts(FAF_MainActivity main, int titleId) {
		TextView title = (TextView) main.findViewById(titleId);
		// The grid is taken as the second child of the title's parent; a layout that moves it
		// breaks this cast.
		AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) title.getParent()).getChildAt(1);
		String shown = title.getText() + ":";
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// The first row gets a leading space and later rows get ", ", which gives the "title:
			// a, b" form.
			shown += (i > 0 ? ", " : " ") + ((TextView) row.findViewById(R.id.sit_ups_count)).getText();
		}
		return shown;
	}

	private static List<String> pendingOpponents(FAF_MainActivity main) {
		// Switches the list to pending games and reads the adapter right after the click, with no
		// wait, casting each item to Game.
		main.findViewById(R.id.pending_matches_btn).performClick();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gameList(main).getAdapter().getCount(); i++) {
			names.add(((Game) gameList(main).getAdapter().getItem(i)).getOpponentName());
		}
		return names;
	}
}
