/*
 * Tests the main screen against the server that FafTestCase starts, where logging in as different
 * accounts gives different dashboards, drawer headers, pending challenges and finished-game
 * dialogs. Each test logs in through the email form, then taps views, presses back or builds more
 * main screens from launch intents. It waits on the looper helpers before asserting on fragments,
 * list rows and dialogs. The private helpers read rows as G for a game and A for an ad, and check
 * which fragment tops fragmentContainer and how many back stack entries exist.
 */
package com.obrivio.faf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.activities.WebViewActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.fragments.Alerts;
import com.obrivio.faf2.fragments.CategoryRankingFrag;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.fragments.Editprofile;
import com.obrivio.faf2.fragments.FafRankingFrag;
import com.obrivio.faf2.fragments.Gamedetail;
import com.obrivio.faf2.fragments.HeadtoHeadRanking;
import com.obrivio.faf2.fragments.ScoringSystem;
import com.obrivio.faf2.fragments.SettingsFrag;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Game;
import com.obrivio.faf2.models.NavDrawerItem;
import com.obrivio.faf2.utils.CompletedDialogFragment;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Constants.RequestType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Main screen and drawer, dashboard, finished-game dialogs, challenges, launch extras, back key. */
public class DashboardJobsTest extends FafTestCase {

	@Test
	public void topBarAndDrawerOpenEveryScreen() throws Exception {
		// Tapping imageView1 opens the dashboard as one back stack entry.
		FAF_MainActivity main = logIn("chris@faf.test", "chris123");
		main.findViewById(R.id.imageView1).performClick();
		waitFor(() -> top(main) instanceof DashboardFragment && main.getSupportFragmentManager().getBackStackEntryCount() == 1);

		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		main.findViewById(R.id.imageButton).performClick();
		// The drawer counts as open only after frames are drawn, hence drawFramesUntil instead of
		// waitFor.
		drawFramesUntil(main, () -> drawer.isDrawerOpen(menu));
		// Row 0 is the header with the account's name and avatar, and the menu has 11 rows.
		View header = menu.getAdapter().getView(0, null, menu);
		assertEquals("Chris Patel", ((TextView) header.findViewById(R.id.tv_drawer_username)).getText().toString());
		assertTrue(((NavDrawerItem) menu.getAdapter().getItem(0)).getIconUrl().endsWith("/images/p3.png"));
		assertEquals(11, menu.getAdapter().getCount());
		assertEquals("Scoring System", ((TextView) menu.getAdapter().getView(7, null, menu).findViewById(R.id.tv_drawer_title)).getText().toString());

		Class<?>[] screens = { DashboardFragment.class, FafRankingFrag.class, CategoryRankingFrag.class, HeadtoHeadRanking.class,
				Editprofile.class, Alerts.class, ScoringSystem.class, WebViewActivity.class, SettingsFrag.class };
		// Positions 1 to 9 map to screens[position - 1]. Position 8 starts WebViewActivity instead
		// of a fragment, so its check reads the started intent.
		for (int position = 1; position <= 9; position++) {
			openDrawerItem(main, position);
			String shown = position == 8 ? shadowOf(main).getNextStartedActivity().getComponent().getClassName()
					: top(main).getClass().getName();
			assertEquals(screens[position - 1].getName(), shown);
		}
		// Each item tap must leave the drawer closed.
		drawFramesUntil(main, () -> !drawer.isDrawerVisible(menu));
	}

	@Test
	public void dashboardShowsTheListsWithAdRowsAndARedPendingTab() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// This account has pending challenges, so the pending tab shows white text on
		// red_round_rect.
		assertRows(main, "GGA", "Alex Carter", "Chris Patel");
		assertEquals(Color.WHITE, tab(main, R.id.pending_matches_btn).getCurrentTextColor());
		assertEquals(R.drawable.red_round_rect, shadowOf(tab(main, R.id.pending_matches_btn).getBackground()).getCreatedFromResId());
		tab(main, R.id.recent_matches_btn).performClick();
		// Each tab swaps the rows, and a null creator marks the ad row.
		assertRows(main, "GGAG", "Alex Carter", "Chris Patel", null, "Alex Carter");
		tab(main, R.id.pending_matches_btn).performClick();
		assertRows(main, "GGA", "Dana Lopez", "Alex Carter");
		tab(main, R.id.current_matches_btn).performClick();
		assertRows(main, "GGA", "Alex Carter", "Chris Patel");
	}

	@Test
	public void gameRowsDropAnOldMessageAndTakeAGameWithoutAnOpponentName() throws Exception {
		ListView list = gameList(logIn("alex@faf.test", "alex123"));
		Game first = (Game) list.getAdapter().getItem(0);
		first.setAllTimeMessage("Alex leads all time");
		// Row 0 is built with a message and then handed to getView as the recycled view for row 1,
		// which must hide that message.
		View recycled = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, list.getAdapter().getView(1, recycled, list).findViewById(R.id.tv_all_time_message).getVisibility());
		first.setOpponentName(null);
		// With no opponent name, the game takes view type 1.
		assertEquals(1, list.getAdapter().getItemViewType(0));
	}

	@Test
	public void pendingTabIsPlainForChrisAndGreyForANewPlayer() throws Exception {
		FAF_MainActivity chris = logIn("chris@faf.test", "chris123");
		assertEquals(Color.BLACK, tab(chris, R.id.pending_matches_btn).getCurrentTextColor());
		assertTrue(tab(chris, R.id.pending_matches_btn).isEnabled());

		// A freshly registered account has no pending challenges, so its tab is grey and disabled
		// and its list is empty. The earlier account without pending ones keeps the tab black and
		// enabled.
		FAF_MainActivity newcomer = logIn("nina@faf.test", "nina123", true);
		assertEquals(Color.GRAY, tab(newcomer, R.id.pending_matches_btn).getCurrentTextColor());
		assertFalse(tab(newcomer, R.id.pending_matches_btn).isEnabled());
		assertEquals(0, gameList(newcomer).getAdapter().getCount());
	}

	@Test
	public void noRecentGamesShowsTheAlert() throws Exception {
		FAF_MainActivity main = logIn("evan@faf.test", "evan123");
		tab(main, R.id.recent_matches_btn).performClick();
		// The recent tab with no games shows an alert instead of an empty list.
		assertEquals("There are no recent games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void finishedGameDialogShowsOnceThenNotAgain() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		// The finished game shows once after login, and closing it removes the fragment within 300
		// ms.
		assertEquals(1, dialogs(main));
		CompletedDialogFragment dialog = (CompletedDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		assertEquals("You won against Dana Lopez!", ((TextView) dialog.getView().findViewById(R.id.cd_result)).getText().toString());
		dialog.getView().findViewById(R.id.cd_btn_close).performClick();
		settle(300);
		assertEquals(0, dialogs(main));

		ListView first = gameList(main);
		main.findViewById(R.id.imageView1).performClick();
		// Reloading the dashboard makes a new game_list. The wait ends once that list has its
		// adapter, and the finished game must not show again.
		waitFor(() -> gameList(main) != first && gameList(main).getAdapter() != null);
		assertEquals(0, dialogs(main));
	}

	@Test
	public void acceptingAChallengeReloadsTheLists() throws Exception {
		FAF_MainActivity main = logIn("alex@faf.test", "alex123");
		tab(main, R.id.pending_matches_btn).performClick();
		ListView pending = gameList(main);
		// Accepts the first pending challenge, then taps the tab again before the reply arrives.
		// The list must still reload to four rows with the accepted game, and one challenge stays
		// pending.
		pending.getAdapter().getView(0, null, pending).findViewById(R.id.ok_btn).performClick();
		tab(main, R.id.pending_matches_btn).performClick(); // while the accept is in flight
		waitFor(() -> gameList(main).getAdapter().getCount() == 4);
		assertRows(main, "GGAG", "Alex Carter", "Chris Patel", null, "Dana Lopez");
		tab(main, R.id.pending_matches_btn).performClick();
		assertRows(main, "GA", "Alex Carter");
	}

	@Test
	public void decliningAChallengeEmptiesThePendingTab() throws Exception {
		FAF_MainActivity main = logIn("evan@faf.test", "evan123");
		assertEquals(Color.WHITE, tab(main, R.id.pending_matches_btn).getCurrentTextColor());
		tab(main, R.id.pending_matches_btn).performClick();
		ListView pending = gameList(main);
		// Declines the only pending challenge; the tab text turning black marks that none is left.
		pending.getAdapter().getView(0, null, pending).findViewById(R.id.cancel_btn).performClick();
		waitFor(() -> tab(main, R.id.pending_matches_btn).getCurrentTextColor() == Color.BLACK);
		tab(main, R.id.pending_matches_btn).performClick();
		assertEquals(0, gameList(main).getAdapter().getCount());
	}

	@Test
	public void launchExtrasOpenGameDetailOrDashboard() throws Exception {
		logIn("alex@faf.test", "alex123");
		// A gameid extra opens Gamedetail for game 102. The wait also covers tv_time filling in,
		// which shows its details arrived.
		FAF_MainActivity detail = Robolectric.buildActivity(FAF_MainActivity.class,
				new Intent().putExtra("gameid", "102")).setup().get();
		waitFor(() -> top(detail) instanceof Gamedetail && text(detail, R.id.tv_time).length() > 0);
		assertEquals("Chris Patel", text(detail, R.id.tv_creatorsname));

		FAF_MainActivity notified = Robolectric.buildActivity(FAF_MainActivity.class,
				new Intent().putExtra("notify", "1")).setup().get();
		waitFor(() -> top(notified) instanceof DashboardFragment);
	}

	/** Recreated, as on rotation, the main screen keeps its screens and adds none from its launch. */
	@Test
	public void recreatedMainScreenKeepsItsScreens() throws Exception {
		logIn("chris@faf.test", "chris123");
		for (Intent launch : new Intent[] { new Intent(), new Intent().putExtra("gameid", "102") }) {
			// Runs for a plain launch and for a gameid launch. After drawer item 2 and a recreate,
			// the top fragment and entry count must match, so the launch extra adds no Gamedetail
			// again.
			ActivityController<FAF_MainActivity> controller = Robolectric.buildActivity(FAF_MainActivity.class, launch).setup();
			openDrawerItem(controller.get(), 2);
			int entries = controller.get().getSupportFragmentManager().getBackStackEntryCount();
			controller.recreate();
			// settle gives the recreated activity time to restore and load.
			settle(200);
			assertScreen(controller.get(), FafRankingFrag.class, entries);
		}
	}

	@Test
	public void backKeyFollowsEachScreensRule() throws Exception {
		FAF_MainActivity main = logIn("chris@faf.test", "chris123");
		openDrawerItem(main, 2);
		// Back from a ranking screen opened over the dashboard returns to the dashboard with an
		// empty back stack.
		back(main);
		assertScreen(main, DashboardFragment.class, 0);

		openDrawerItem(main, 9);
		openDrawerItem(main, 6);
		openDrawerItem(main, 7);
		// After Settings, Alerts and Scoring System, back steps to Alerts, then straight to the
		// dashboard with one entry, skipping Settings. One more back finishes the activity.
		back(main);
		assertScreen(main, Alerts.class, 2);
		back(main);
		assertScreen(main, DashboardFragment.class, 1);
		back(main);
		assertTrue(main.isFinishing());

		FAF_MainActivity detail = Robolectric.buildActivity(FAF_MainActivity.class,
				new Intent().putExtra("gameid", "102")).setup().get();
		waitFor(() -> top(detail) instanceof Gamedetail);
		// Back from a Gamedetail opened by the launch extra lands on the dashboard with two
		// entries.
		back(detail);
		assertScreen(detail, DashboardFragment.class, 2);
	}

	/** Draws frames as a screen does (the drawer slides on them) until the condition holds. */
	private void drawFramesUntil(FAF_MainActivity main, Callable<Boolean> condition) throws Exception {
		View decor = main.getWindow().getDecorView();
		// One canvas serves every frame, sized to the laid-out window.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			// Drawing each round lets the drawer's slide progress before the condition is checked.
			decor.draw(canvas);
			return condition.call();
		});
	}

	/** A request that fails, one that waits for a redirect too, still hands null to its screen. */
	@Test
	public void failedRequestsHandNullToTheirScreen() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Each type gets its own Answers fragment, attached synchronously by commitNow, so one
		// type's answer cannot satisfy the next wait.
		for (RequestType type : new RequestType[] { RequestType.CURRENT_GAMES, RequestType.SAVE_ORDER }) {
			Answers answers = new Answers();
			host.getSupportFragmentManager().beginTransaction().add(answers, type.name()).commitNow();
			new SRMURLConnection(host, Constants.FAF_HOST_URL + "missing/", null, type, answers, Constants.RequestMethod.GET).execute();
			waitFor(() -> answers.gotNull);
		}
	}

	public static class Answers extends Fragment implements SRMHttpConnection {
		/**
		 * Set only by onSuccessResponse, while onFailureResponse leaves it false. The wait
		 * therefore passes only when the failure still reaches the success callback with null.
		 */
		boolean gotNull;

		@Override
		public void onSuccessResponse(Object obj) {
			gotNull = obj == null;
		}

		@Override
		public void onFailureResponse(String msg) {
		}
	}

	/** rows: G for a game, A for an ad row; creators: each game's creator, null for ads. */
	private static void assertRows(FAF_MainActivity main, String rows, String... creators) {
		ListView list = gameList(main);
		StringBuilder kinds = new StringBuilder();
		// Every row's kind is recorded, but creators are checked only for the first
		// creators.length rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Game game = (Game) list.getAdapter().getItem(i);
			kinds.append(game.isRealGame() ? 'G' : 'A');
			if (i < creators.length) {
				assertEquals(creators[i], game.getCreatorName());
			}
		}
		assertEquals(rows, kinds.toString());
	}

	private static void assertScreen(FAF_MainActivity main, Class<?> expected, int backStack) {
		assertEquals(expected, top(main).getClass());
		assertEquals(backStack, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	private static long dialogs(FAF_MainActivity main) {
		// Counts the CompletedDialogFragment instances the fragment manager holds.
		return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CompletedDialogFragment).count();
	}

	private static Button tab(FAF_MainActivity main, int id) {
		return (Button) main.findViewById(id);
	}
}
