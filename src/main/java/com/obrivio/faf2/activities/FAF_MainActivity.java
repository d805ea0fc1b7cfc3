/*
 * The activity is the single host screen. It owns one fragment container, a slide-out navigation
 * drawer, analytics start and stop reporting, and two ad systems: an interstitial and a video ad.
 * Fragments report their clicks back through the listener interfaces it implements. Most handlers
 * answer by building a new fragment and passing it to replaceFragment, which swaps the container
 * and pushes a back stack entry. onKeyDown decides what the back key does based on the fragment it
 * finds last in the manager. Picked profile images arrive in onActivityResult, and saveImage
 * writes them to external storage and into Editprofile's static fields.
 */
package com.obrivio.faf2.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.obrivio.faf2.R;
import com.obrivio.faf2.adapters.NavDrawerListAdapter;
import com.obrivio.faf2.application.FAFApplication;
import com.obrivio.faf2.fragments.AdMobFrag;
import com.obrivio.faf2.fragments.AddExerciseFragment;
import com.obrivio.faf2.fragments.Alerts;
import com.obrivio.faf2.fragments.CategoryRankingFrag;
import com.obrivio.faf2.fragments.ChooseFriend;
import com.obrivio.faf2.fragments.CompletedGameFrag;
import com.obrivio.faf2.fragments.DashboardFragment;
import com.obrivio.faf2.fragments.Editprofile;
import com.obrivio.faf2.fragments.EmailAFriendFrag;
import com.obrivio.faf2.fragments.EnterWorkOutFrag;
import com.obrivio.faf2.fragments.FacebookFriends;
import com.obrivio.faf2.fragments.FafRankingFrag;
import com.obrivio.faf2.fragments.Gamedetail;
import com.obrivio.faf2.fragments.HeadtoHeadRanking;
import com.obrivio.faf2.fragments.PurchaseAlertsFragOld;
import com.obrivio.faf2.fragments.ScoringSystem;
import com.obrivio.faf2.fragments.SendAnAlertFrag;
import com.obrivio.faf2.fragments.SettingsFrag;
import com.obrivio.faf2.fragments.StartGame2;
import com.obrivio.faf2.fragments.StartNewGameFrag;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.Friend;
import com.obrivio.faf2.models.GameDetail;
import com.obrivio.faf2.models.NavDrawerItem;
import com.obrivio.faf2.models.UserDetail;
import com.obrivio.faf2.models.WorkoutOptions;
import com.obrivio.faf2.utils.CompletedDialogFragment;
import com.obrivio.faf2.utils.Constants;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint's check for APIs newer than the minimum SDK is turned off for the whole class;
 * onDrawerSlide still branches on SDK_INT by hand.
 */
@SuppressLint("NewApi")
public class FAF_MainActivity extends FragmentActivity implements SRMHttpConnection,
		DashboardFragment.OnDashBoardClicked, StartNewGameFrag.OnNewGameClicked, ChooseFriend.OnChooseFriendClicked,
		AddExerciseFragment.OnSaveWorkoutClicked, EnterWorkOutFrag.OnAddExerciseClicked,
		StartGame2.OnReturntoChooseOppClicked, PopupMenu.OnMenuItemClickListener,
		PurchaseAlertsFragOld.OnPurchaseAlertsClicked, AdMobFrag.OnAdClickClicked,
		CompletedGameFrag.onCompletedGameClicked, SendAnAlertFrag.onSendAlertClicked,
		SettingsFrag.onProfileEditClicked, FacebookFriends.OnChooseFaceFriendClicked {

	// slide menu items
	private String[] navMenuTitles;

	/**
	 * Layout that holds both the fragment frame and the sliding drawer list; showPopup and
	 * displayView open and close the drawer through it.
	 */
	private DrawerLayout mDrawerLayout;

	/**
	 * Drawer rows come from loadMenu: row 0 is the user header and rows 1 and up follow
	 * navMenuTitles, which is the numbering displayView switches on.
	 */
	private ListView mDrawerList;

	/**
	 * Receives drawer slide events so the content frame can be shifted along with the drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Backing list for the drawer adapter; loadMenu clears and refills it on every call.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	/**
	 * Replaced with a new instance on every loadMenu call, so outside holders of an older
	 * reference see stale data.
	 */
	public NavDrawerListAdapter adapter;

	/**
	 * Content column that onDrawerSlide moves sideways while the drawer is dragged.
	 */
	private LinearLayout frame;

	/**
	 * Used only on the pre-API-11 path, as the start x of the next TranslateAnimation, so each
	 * animation continues from the last offset.
	 */
	private float lastTranslate = 0.0f;

	/**
	 * Created and first loaded in onCreate. displayInterstitial shows it only once loading has
	 * finished, and the listener set in loadAdScreen reloads it after each close.
	 */
	InterstitialAd mInterstitialAd;

	/**
	 * Built with new in onCreate. The drawer header and logout read and write stored values
	 * through it.
	 */
	public FAFApplication fafApplication;

	/**
	 * logout reaches the stored login values through this getter.
	 */
	public FAFApplication getFafApplication() {
		return fafApplication;
	}

	/**
	 * Shared singleton: it is initialised in onCreate, paused and resumed with this activity, and
	 * told to play in loadVungleAdScreen.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	/**
	 * Assigned in onCreate and registered with vunglePub there.
	 */
	private EventListener vungleListener = null;

	/**
	 * Set to this in onCreate and handed to every Editprofile constructor.
	 */
	Context context;

	/**
	 * Setup order matters: setContentView must come before any findViewById, and navMenuTitles and
	 * mDrawerList must both be set before loadMenu fills the drawer. A missing view id here causes
	 * a NullPointerException on first use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_container);
		// Swaps the main thread's StrictMode policy for one that permits everything, so disk and
		// network calls on this thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		fafApplication = new FAFApplication();
		context = this;

		// Builds an analytics tracker from the XML config; onStart and onStop report this activity
		// to the same GoogleAnalytics instance.
		GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);

		// getActionBar returns null when the theme has no action bar, and the next line would then
		// throw; the theme must provide one.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayUseLogoEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_actionbar, null);

		// Both buttons are looked up in the activity's own layout, not in mCustomView, so they
		// must exist in fragment_container.
		ImageButton imageButton = (ImageButton) findViewById(R.id.imageView1);
		final ImageButton menu = (ImageButton) findViewById(R.id.imageButton);
		frame = (LinearLayout) this.findViewById(R.id.ll_fragmentContainer);

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		navDrawerItems = new ArrayList<NavDrawerItem>();

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// The header name and image path are read from stored values before the drawer is built,
		// because loadMenu puts them in row 0.
		String userName = fafApplication.getString(Constants.userName);
		String userImage = fafApplication.getString(Constants.userImagePath);

		loadMenu(userName, userImage);

		// The same string resource serves as both the open and the close accessibility
		// description.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_action_time, /* nav drawer image to replace 'Up' caret */
		R.string.action_settings, /* "open drawer" description for accessibility */
		R.string.action_settings /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// slideOffset runs from 0 (closed) to 1 (open). It is negated so the frame moves
				// left. Example: with a 300 px drawer half open, 0.5 becomes -0.5, moveFactor is
				// -150, and the frame shifts 150 px left.
				slideOffset *= -1.0f;
				Log.d("The slide offset", " " + slideOffset);
				float moveFactor = (mDrawerList.getWidth() * slideOffset);

				if (Build.VERSION.SDK_INT >= 11) {
					frame.setTranslationX(moveFactor);
				} else {

					// A zero-duration animation with fillBefore jumps straight from the previous
					// offset to the new one. This stands in for setTranslationX on older APIs.
					TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
					anim.setDuration(0);
					anim.setFillBefore(true);
					frame.startAnimation(anim);

					lastTranslate = moveFactor;
				}

			}
		};
		// setDrawerListener keeps a single listener, so registering another one later would
		// replace the toggle.
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Each tap pushes a new dashboard onto the back stack, even when a dashboard is already
		// showing.
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				DashboardFragment dashboardFrag = new DashboardFragment();
				replaceFragment(dashboardFrag, "DashboardFragment");
			}
		});
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showPopup(view);

			}

		});

		// The custom view is attached and the whole action bar is hidden right after, so it is not
		// shown at launch.
		mActionBar.setCustomView(mCustomView);
		mActionBar.hide();
		// Launch extras decide the first screen. "gameid" opens that game's detail. "notify" opens
		// the dashboard. If both are present, both screens are pushed in that order, leaving the
		// dashboard on top. Extras that hold neither key place no fragment at all. An activity
		// recreated from saved state (e.g. on rotation) keeps the screens it had.
		Bundle extras = getIntent().getExtras();
		if (extras != null && savedInstanceState == null) {
			String gameId = extras.getString("gameid");
			if (gameId != null) {
				loadGameDetailScreen(gameId);
			}

			String notify = extras.getString("notify");
			if (notify != null) {
				loadDashboardScreen();
			}

		} else if (savedInstanceState == null) {
			// Unlike replaceFragment, this first dashboard gets no tag and no back stack entry.
			// findFragmentByTag("DashboardFragment") will not find it, and popping the whole stack
			// returns to it.
			FragmentManager fManager = getSupportFragmentManager();
			FragmentTransaction ft = fManager.beginTransaction();
			DashboardFragment fragDash = new DashboardFragment();
			fragDash.setIsMenuBack(false);
			ft.replace(R.id.fragmentContainer, fragDash);
			ft.commit();
		}

		// Prepare the Interstitial Ad
		mInterstitialAd = new InterstitialAd(getApplication());
		// Insert the Ad Unit ID
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

		// Request for Ads
		requestNewInterstitial();

		/*
		 * vungle
		 */

		vungleListener = new EventListener() {

			@Override
			public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

			}

			@Override
			public void onAdStart() {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

			}

			@Override
			public void onAdEnd(boolean wasCallToActionClicked) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			@Override
			public void onAdPlayableChanged(boolean isAdPlayable) {
			}

			@Override
			public void onAdUnavailable(String reason) {
				// A toast is the only feedback when the video library has nothing to play.
				Toast.makeText(FAF_MainActivity.this, "No Ad to play", Toast.LENGTH_LONG).show();
			}
		};

		String appId = "YOUR_VUNGLE_APP_ID";

		// init runs before the listener is added and before the global config is read, so both
		// attach to an initialised library.
		vunglePub.init(this.getApplication(), appId);
		vunglePub.addEventListeners(vungleListener);

		// The global config applies to every playAd call made without its own config: sound on and
		// automatic rotation.
		AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
		globalAdConfig.setSoundEnabled(true);
		globalAdConfig.setOrientation(Orientation.autoRotate);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Rebuilds the drawer from scratch: a header item flagged true holding the name and image,
	 * then one plain item per title. Drawer position n (n ≥ 1) therefore shows navMenuTitles[n-1].
	 * For example, position 3 shows navMenuTitles[2], and displayView opens CategoryRankingFrag
	 * for it.
	 */
	public void loadMenu(String userName, String url) {
		navDrawerItems.clear();

		// Adding Top as name
		navDrawerItems.add(new NavDrawerItem(userName, url, true));

		// Adding nav drawer items to array
		for (int i = 0; i < navMenuTitles.length; i++) {
			navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], "", false));
		}

		// setting the nav drawer list adapter
		adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);

		mDrawerList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// vungle
		vunglePub.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		vunglePub.onResume();
	}

	public void showPopup(View v) {

		mDrawerLayout.openDrawer(mDrawerList);

		if (mDrawerLayout.isDrawerVisible(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	// slide menu item click listener
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// display view for selected nav drawer item
			displayView(position);
		}
	}

	/**
	 * Position 0 (the header) and any position above 10 reach default and open nothing, but the
	 * drawer still closes. Case 8 starts WebViewActivity instead of a fragment, and case 10 logs
	 * out and finishes this activity.
	 */
	private void displayView(int position) {
		Fragment fragment = null;
		switch (position) {
		case 1:
			fragment = new DashboardFragment();
			replaceFragment(fragment, "DashboardFragment");
			break;
		case 2:
			fragment = new FafRankingFrag();
			replaceFragment(fragment, "FafRankingFrag");
			break;
		case 3:
			fragment = new CategoryRankingFrag();
			replaceFragment(fragment, "CategoryRankingFrag");
			break;
		case 4:
			fragment = new HeadtoHeadRanking();
			replaceFragment(fragment, "HeadtoHeadRanking");
			break;
		case 5:
			fragment = new Editprofile(context);
			replaceFragment(fragment, "Editprofile");
			break;
		case 6:
			fragment = new Alerts();
			replaceFragment(fragment, "Alerts");
			break;
		case 7:
			fragment = new ScoringSystem();
			replaceFragment(fragment, "ScoringSystem");
			break;
		case 8:

			Intent intent = new Intent(FAF_MainActivity.this, WebViewActivity.class);
			startActivity(intent);
			break;

		case 9:
			fragment = new SettingsFrag();
			replaceFragment(fragment, "SettingsFrag");
			break;
		case 10:
			logout();
			break;
		default:
			break;
		}
		mDrawerLayout.closeDrawer(mDrawerList);

	}

	@Override
	public void onDashboardButtonClickListener(View view) {
		switch (view.getId()) {
		case R.id.startGame:
			StartNewGameFrag fragNewGame = new StartNewGameFrag();
			replaceFragment(fragNewGame, "StartNewGameFrag");

			break;
		case R.id.enterWorkout:
			EnterWorkOutFrag fragEnterWorkout = new EnterWorkOutFrag();
			replaceFragment(fragEnterWorkout, "EnterWorkOutFrag");
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Static, so it outlives this activity instance. saveImage also hands it to Editprofile.fbmp,
	 * and onDestroy recycles it.
	 */
	public static Bitmap bmp;

	/**
	 * Routing: a successful PICK_IMAGE_REQUEST is handled here. Other successful results go to the
	 * fragment in the container only when it is FacebookFriends or SettingsFrag. Unsuccessful
	 * results go only to FacebookFriends. Any Exception raised inside, such as from a null data,
	 * is caught and dropped without a log.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {

			if (resultCode == RESULT_OK) {
				if (requestCode == Editprofile.PICK_IMAGE_REQUEST) {

					// A Bitmap under the "data" extra is used as it is. Only when there is none is
					// the image decoded from the Uri in getData.
					Bundle extras = data.getExtras();

					if (extras != null) {

						bmp = (Bitmap) extras.get("data");

					}
					if ((extras == null || bmp == null) && data != null) {

						Uri selectedImage = data.getData();
						InputStream imageStream = null;
						try {
							// If the Uri cannot be opened, the trace is printed and imageStream
							// stays null for the decode below.
							imageStream = getContentResolver().openInputStream(selectedImage);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// Cleared so that only the decoded result is used from here on.
						bmp = null;
						// An OutOfMemoryError gets one retry, on a fresh stream, after a garbage
						// collection request. A second failure is not caught: the outer catch takes
						// only Exceptions.
						try {
							bmp = BitmapFactory.decodeStream(imageStream);

						} catch (OutOfMemoryError ex) {
							ex.printStackTrace();
							System.gc();
							bmp = null;
							imageStream.close();
							imageStream = getContentResolver().openInputStream(selectedImage);
							bmp = BitmapFactory.decodeStream(imageStream);
						}
						if (imageStream != null) {
							imageStream.close();
						}

					}

					// Editprofile's static image view is set only once the edit profile screen has
					// been shown in this process; the picture is saved either way.
					if (Editprofile.img_prof != null) {
						Editprofile.img_prof.setImageBitmap(bmp);
					}
					// saveImage also runs when bmp is null; in that case it only shows a toast.
					saveImage(bmp);

				} else {

					// Forwarding only reaches the fragment currently in the container. A result
					// meant for a fragment that has since been replaced is dropped.
					Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
					if (frag instanceof FacebookFriends) {

						frag.onActivityResult(requestCode, resultCode, data);

					}else if(frag instanceof SettingsFrag)
					{
						
						frag.onActivityResult(requestCode, resultCode, data);
						
					}

				}
			} else {
				Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
				if (frag instanceof FacebookFriends) {

					frag.onActivityResult(requestCode, resultCode, data);

				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory and shares the bytes and the bitmap
	 * through Editprofile's static fields. It then writes the same bytes to FAF_Images on external
	 * storage and asks an on-screen Editprofile to refresh. A null bitmap only raises a toast.
	 */
	private void saveImage(Bitmap finalBitmap) {
		if (finalBitmap != null) {

			String root = Environment.getExternalStorageDirectory().toString();
			// The name carries the current time in milliseconds, for example Image-1500.jpg. Two
			// saves in the same millisecond share a name, and the second overwrites the first.
			String fname = "Image-" + System.currentTimeMillis() + ".jpg";
			File myDir = new File(root + "/FAF_Images");
			// The result of mkdirs is not checked. If the directory cannot be made,
			// FileOutputStream throws and the catch below prints it.
			myDir.mkdirs();
			Log.i("PATH", "Image path--->" + myDir.getAbsolutePath());
			// The path is published before the write and stays set even if the write fails.
			Constants.PROFILE_PATH = new File(myDir, fname).getAbsolutePath();

			File file = new File(myDir, fname);

			ByteArrayOutputStream blob = new ByteArrayOutputStream();

			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, blob);

			byte[] bitmapdata = blob.toByteArray();

			Log.i("PATH", "byte array----->" + bitmapdata.toString());

			Editprofile.image = bitmapdata;
			Editprofile.fbmp = finalBitmap;

			// Any file already at this path is removed before writing.
			if (file.exists())
				file.delete();

			// try-with-resources closes the stream even when write or flush throws.
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(bitmapdata);
				out.flush();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only an Editprofile that is currently in the container is told to update; otherwise
			// the static fields set above carry the image.
			Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
			if (frag instanceof Editprofile) {
				((Editprofile) frag).updateMemberDetail();
			}
		} else {
			Toast.makeText(this, "unable to fix", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Reads the "_data" column of the first row through managedQuery, which ties the cursor to
	 * this activity's lifecycle. A missing column throws from getColumnIndexOrThrow. An empty
	 * result leaves the cursor before the first row, so getString throws.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { "_data" };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		return cursor.getString(column_index);

	}

	/**
	 * Returns how many degrees the EXIF orientation calls for: 90, 180 or 270 for the three rotate
	 * tags. Normal, flipped, undefined and unreadable files all give 0. Example: a file tagged
	 * ORIENTATION_ROTATE_270 returns 270. Any exception is printed and 0 is returned.
	 */
	public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
		int rotate = 0;
		try {
			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif
					.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			Log.i("RotateImage", "Exif orientation: " + orientation);
			Log.i("RotateImage", "Rotate value: " + rotate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.action_scoring:
			ScoringSystem fragScoring = new ScoringSystem();
			replaceFragment(fragScoring, "ScoringSystem");
			return true;
		case R.id.action_category_ranking:
			CategoryRankingFrag fragcat = new CategoryRankingFrag();
			replaceFragment(fragcat, "CategoryRankingFrag");
			return true;
		case R.id.action_faf_ranking:
			FafRankingFrag fragrank = new FafRankingFrag();
			replaceFragment(fragrank, "FafRankingFrag");
			return true;
		case R.id.action_settings:
			SettingsFrag fragsettings = new SettingsFrag();
			replaceFragment(fragsettings, "SettingsFrag");
			return true;
		case R.id.action_edit_profile:
			Editprofile frageditprofile = new Editprofile(context);
			replaceFragment(frageditprofile, "Editprofile");
			return true;
		case R.id.action_alerts:
			Alerts fragalerts = new Alerts();
			replaceFragment(fragalerts, "Alerts");
			return true;
		case R.id.action_headtohesdrankings:
			HeadtoHeadRanking fragheadtoheadrank = new HeadtoHeadRanking();
			replaceFragment(fragheadtoheadrank, "HeadtoHeadRanking");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void OnNewGameClickedButtonClickListener(View view) {
		switch (view.getId()) {
		case R.id.choose_friend_btn:
			ChooseFriend fragchooseFriend = new ChooseFriend();
			replaceFragment(fragchooseFriend, "ChooseFriend");
			break;
		case R.id.fb_friends_btn:
			FacebookFriends fragfacebookFriends = new FacebookFriends();
			replaceFragment(fragfacebookFriends, "FacebookFriends");
			break;
		case R.id.email_friends_btn:
			EmailAFriendFrag fragEmailFriend = new EmailAFriendFrag();
			replaceFragment(fragEmailFriend, "EmailAFriendFrag");
			break;
		default:
			break;
		}

	}

	// logout
	private void logout() {
		getFafApplication().putBoolean(false, "loginRememberMe");

		if (getFafApplication().getBoolean("isEmailLogin"))
			getFafApplication().putBoolean(false, "isEmailLogin");
		else if (getFafApplication().getBoolean("isFacebookLogin"))
			getFafApplication().putBoolean(false, "isFacebookLogin");

		getFafApplication().remove("loginUsername");
		getFafApplication().remove("loginPassword");
		getFafApplication().remove("loginLastSuccess");

		Intent logoutIntent = new Intent(FAF_MainActivity.this, LoginActivity.class);
		startActivity(logoutIntent);

		finish();
	}

	@Override
	public void onSuccessResponse(Object obj) {

	}

	@Override
	public void onFailureResponse(String str) {

	}

	/**
	 * Shared entry point for launch extras and for list clicks outside recent games; the id is
	 * passed on as text.
	 */
	public void loadGameDetailScreen(String gameId) {

		Gamedetail fragGameDetail = new Gamedetail();
		fragGameDetail.setGameID(gameId);
		replaceFragment(fragGameDetail, "Gamedetail");
	}

	public void loadSendAlertScreen() {
		SendAnAlertFrag fragSendAlert = new SendAnAlertFrag();
		replaceFragment(fragSendAlert, "SendAnAlertFrag");
	}

	public void loadAlerts() {
		Alerts fragAlerts = new Alerts();
		replaceFragment(fragAlerts, "Alerts");

	}

	public void loadFacebookShare() {
		FacebookFriends fragfacebookFriends = new FacebookFriends();
		replaceFragment(fragfacebookFriends, "FacebookFriends");
	}

	public void loadChooseaFriendScreen() {

		ChooseFriend fragchooseFriend = new ChooseFriend();
		replaceFragment(fragchooseFriend, "ChooseFriend");
	}

	public void loadDashboardScreen() {
		DashboardFragment dashboardFrag = new DashboardFragment();
		replaceFragment(dashboardFrag, "DashboardFragment");
	}

	public void loadEnterWorkoutScreen() {
		EnterWorkOutFrag fragEnterWorkout = new EnterWorkOutFrag();
		replaceFragment(fragEnterWorkout, "EnterWorkOutFrag");
	}

	/**
	 * Pushes a new DashboardFragment.
	 */
	public void loadSettingsscreen() {

		DashboardFragment dashboardFrag = new DashboardFragment();
		replaceFragment(dashboardFrag, "DashboardFragment");

	}

	/**
	 * Pushes AdMobFrag.
	 */
	public void loadPurchaseAlertsScreen() {
		AdMobFrag adMobFrag = new AdMobFrag();
		replaceFragment(adMobFrag, "AdMobFrag");
	}

	/**
	 * The dashboard is pushed first, so it is underneath when the video ends; the listener from
	 * onCreate fixes the orientation while it plays.
	 */
	public void loadVungleAdScreen() {

		DashboardFragment fragDashboard = new DashboardFragment();
		replaceFragment(fragDashboard, "DashboardFragment");
		vunglePub.playAd();

	}

	/**
	 * The ad listener is replaced on every call, and only its onAdClosed does work. If the
	 * interstitial has not finished loading, nothing is shown here and no new load starts.
	 */
	public void loadAdScreen() {
		DashboardFragment fragDashboard = new DashboardFragment();
		replaceFragment(fragDashboard, "DashboardFragment");

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});

		displayInterstitial();

	}

	/**
	 * A default request; after each close a new load is needed before the ad can show again.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.loadAd(adRequest);

	}

	public void displayInterstitial() {
		if (mInterstitialAd.isLoaded()) {

			mInterstitialAd.show();
		}
	}

	public void loadStartaNewGame() {
		StartNewGameFrag fragNewGame = new StartNewGameFrag();
		replaceFragment(fragNewGame, "StartNewGameFrag");

	}

	@Override
	public void onListItemClickListener(int position, double gameId, Constants.RequestType type) {
		// RECENT_GAMES opens the completed game screen with the id kept as a double. Every other
		// type opens the game detail with the id as a whole number, so an id of 42 arrives there
		// as "42".
		if (type.name() == "RECENT_GAMES") {
			CompletedGameFrag fragCompletedGame = new CompletedGameFrag();
			Bundle args = new Bundle();
			args.putDouble("gameId", gameId);
			fragCompletedGame.setArguments(args);
			replaceFragment(fragCompletedGame, "CompletedGameFrag");

		} else {
			// The cast drops any fraction, so 42.7 becomes "42".
			loadGameDetailScreen(String.valueOf((long) gameId));
		}
	}

	/**
	 * Every tagged screen change goes through here: replace with a tag, then a back stack entry
	 * with a null name. commit only schedules the change, so a findFragmentByTag right after will
	 * not yet see frag. Committing after the state is saved throws IllegalStateException.
	 */
	public void replaceFragment(Fragment frag, String fragmentName) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();
		ft.replace(R.id.fragmentContainer, frag, fragmentName);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onCFButtonClicked(int position, Friend friend) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		StartGame2 fragStartGame = new StartGame2();
		ft.replace(R.id.fragmentContainer, fragStartGame);
		ft.addToBackStack(null);
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("fblist", false);
		args.putSerializable("items", friend);
		fragStartGame.setArguments(args);
		ft.commit();

	}

	@Override
	protected void onDestroy() {
		// The shared static bitmap is recycled once and nulled, so the next activity instance
		// starts without it.
		super.onDestroy();

		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onAddExerciseButtonClickListener(View view) {
		AddExerciseFragment addExerciseFrag = new AddExerciseFragment();
		replaceFragment(addExerciseFrag, "AddExerciseFragment");

	}

	@Override
	public void onSaveWorkoutClickListener(View view, WorkoutOptions workOutOptions, Fragment frag) {

		if (view.getId() == R.id.enterexercise_btn) {

			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove(frag);
			trans.commit();
			manager.popBackStack();

			// Finds only an instance pushed under the "EnterWorkOutFrag" tag by replaceFragment;
			// null otherwise, and then nothing is copied.
			EnterWorkOutFrag workout = (EnterWorkOutFrag) getSupportFragmentManager().findFragmentByTag(
					"EnterWorkOutFrag");

			if (workout != null) {
				// The alert list has no adapter until the alerts have come (never, offline).
				if (workout.getmDataAdapter() != null) {
					Log.d("int", "" + workout.getmDataAdapter().getSelected());
					workout.setSelectedValue(workout.getmDataAdapter().getSelected());
					workout.setAlertList(workout.getmDataAdapter().getAlertList());
				}
				workout.setSendToEveryOne(workout.getSendtoEveryOne().isChecked());
				workout.setSaveWorkOut(workOutOptions);
			}

		} else if (view.getId() == R.id.cancel_btn) {
			getSupportFragmentManager().popBackStack();
		}

	}

	@Override
	public void OnReturntoChooseOppClickListener(View view, boolean fbChoose) {
		if (fbChoose) {
			FacebookFriends fragfacebookFriends = new FacebookFriends();
			replaceFragment(fragfacebookFriends, "FacebookFriends");
		} else {
			ChooseFriend fragchooseFriend = new ChooseFriend();
			replaceFragment(fragchooseFriend, "ChooseFriend");
		}

	}

	/**
	 * Dismisses every CompletedDialogFragment the manager holds. Null entries in the list fail
	 * instanceof and are skipped.
	 */
	public void dismissDialog() {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();

		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i) instanceof CompletedDialogFragment) {

				CompletedDialogFragment df = (CompletedDialogFragment) fragments.get(i);
				df.dismiss();

			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FragmentManager fm = getSupportFragmentManager();
			if (fm != null) {
				List<Fragment> fragments = fm.getFragments();
				if (fragments.size() != 0) {
					if (fm.getBackStackEntryCount() > 2)
					{
						fm.popBackStackImmediate();
					} else if (fragments.size() == 1 && fragments.get(0) instanceof Gamedetail) {
						loadDashboardScreen();
						return true;
					} else {
						Fragment fragment = fragments.get(fragments.size() - 1);
						if (fragment != null) {
							if (fragment instanceof Alerts || fragment instanceof SettingsFrag) {

								// Popping inclusively with a null name empties the whole back
								// stack, leaving the untagged first dashboard before a new one is
								// pushed.
								getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								loadDashboardScreen();

							} else if (fragment instanceof CategoryRankingFrag
									|| fragment instanceof FafRankingFrag || fragment instanceof HeadtoHeadRanking
									|| fragment instanceof ScoringSystem) {
								getSupportFragmentManager().popBackStack();
							} else if (fragment instanceof AddExerciseFragment
									|| fragment instanceof SendAnAlertFrag || fragment instanceof Editprofile) {
								// Same removal and state copy as the save handlers, but no workout
								// options or opponent list are passed back.
								FragmentManager manager = getSupportFragmentManager();
								FragmentTransaction trans = manager.beginTransaction();
								trans.remove(fragment);
								trans.commit();
								manager.popBackStack();

								EnterWorkOutFrag workout = (EnterWorkOutFrag) getSupportFragmentManager()
										.findFragmentByTag("EnterWorkOutFrag");

								if (workout != null) {
									if (workout.getmDataAdapter() != null) {
										Log.d("int", "" + workout.getmDataAdapter().getSelected());
										workout.setSelectedValue(workout.getmDataAdapter().getSelected());
										workout.setAlertList(workout.getmDataAdapter().getAlertList());
									}
									workout.setSendToEveryOne(workout.getSendtoEveryOne().isChecked());
								}
								return true;
							} else if (fragment instanceof EmailAFriendFrag
									|| fragment instanceof ChooseFriend || fragment instanceof FacebookFriends) {

								getSupportFragmentManager().popBackStack();
							}

							else if (fragment instanceof StartNewGameFrag) {

								// Leaving the new-game screen skips whatever lies below it and
								// lands on a fresh dashboard.
								FragmentManager manager = getSupportFragmentManager();
								FragmentTransaction trans = manager.beginTransaction();
								trans.remove(fragment);
								trans.commit();
								manager.popBackStack();
								loadDashboardScreen();
								return true;

							} else if (fragment instanceof FacebookFriends) {
								getSupportFragmentManager().popBackStack();
								return true;
							} else if (fragment instanceof StartGame2) {
								getSupportFragmentManager().popBackStack();
								return true;
							} else if (fragment instanceof DashboardFragment) {
								// The dashboard as last fragment ends the activity.
								finish();
							} else if (fragment instanceof Gamedetail) {
								getSupportFragmentManager().popBackStack();
							} else if (fragment instanceof EnterWorkOutFrag) {
								getSupportFragmentManager().popBackStack();
							}
						}

					}
				}
			} else {
				finish();

			}
		}
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_scoring:
			ScoringSystem fragScoring = new ScoringSystem();
			replaceFragment(fragScoring, "ScoringSystem");
			return true;
		case R.id.action_category_ranking:
			CategoryRankingFrag fragcat = new CategoryRankingFrag();
			replaceFragment(fragcat, "CategoryRankingFrag");
			return true;
		case R.id.action_faf_ranking:
			FafRankingFrag fragrank = new FafRankingFrag();
			replaceFragment(fragrank, "FafRankingFrag");
			return true;
		case R.id.action_settings:
			SettingsFrag fragsettings = new SettingsFrag();
			replaceFragment(fragsettings, "SettingsFrag");
			return true;
		case R.id.action_edit_profile:
			Editprofile frageditprofile = new Editprofile(context);
			replaceFragment(frageditprofile, "Editprofile");
			return true;
		case R.id.action_alerts:
			Alerts fragalerts = new Alerts();
			replaceFragment(fragalerts, "Alerts");
			return true;
		case R.id.action_headtohesdrankings:
			HeadtoHeadRanking fragheadtoheadrank = new HeadtoHeadRanking();
			replaceFragment(fragheadtoheadrank, "HeadtoHeadRanking");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onCompletedCloseButtonClickListener(View view) {
		DashboardFragment fragDashboard = new DashboardFragment();
		replaceFragment(fragDashboard, "DashboardFragment");

	}

	@Override
	public void onCompletedRematchButtonClickListener(boolean rematch, GameDetail gameDetails, View view) {
		StartGame2 fragStartGame = new StartGame2();
		Bundle args = new Bundle();
		args.putBoolean("rematch", rematch);
		Friend opponent = new Friend();
		opponent.setName(gameDetails.isUserIsCreator() ? gameDetails.getOpponentName() : gameDetails.getCreatorName());
		opponent.setImage(gameDetails.isUserIsCreator() ? gameDetails.getOpponentImage() : gameDetails.getCreatorImage());

		if (gameDetails.isUserIsCreator()) {
			opponent.setUserid((int) gameDetails.getOpponentId());
		} else {
			opponent.setUserid(Integer.parseInt(gameDetails.getCreatorID()));

		}

		args.putSerializable("items", opponent);
		fragStartGame.setArguments(args);
		replaceFragment(fragStartGame, "StartGame2");

	}

	@Override
	public void onPurchaseClickClickListener(View view) {
		if (view.getId() == R.id.alert_image) {
			Alerts fragAlerts = new Alerts();
			replaceFragment(fragAlerts, "Alerts");

		} else if (view.getId() == R.id.tv_skipadd) {

			DashboardFragment fragDashboard = new DashboardFragment();
			replaceFragment(fragDashboard, "DashboardFragment");

		}

	}

	@Override
	public void onCloseAdClicked() {
		DashboardFragment fragDashboard = new DashboardFragment();
		replaceFragment(fragDashboard, "DashboardFragment");

	}

	@Override
	public void onSendAlertClickListener(View view, ArrayList<String> oppAlertList, Fragment frag) {
		if (view.getId() == R.id.btn_cancel) {
			getSupportFragmentManager().popBackStack();

		} else if (view.getId() == R.id.btn_saveAlerts) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove(frag);
			trans.commit();
			manager.popBackStack();

			EnterWorkOutFrag workout = (EnterWorkOutFrag) getSupportFragmentManager().findFragmentByTag(
					"EnterWorkOutFrag");

			if (workout != null) {
				// The alert list has no adapter until the alerts have come (never, offline).
				if (workout.getmDataAdapter() != null) {
					Log.d("int", "" + workout.getmDataAdapter().getSelected());
					workout.setSelectedValue(workout.getmDataAdapter().getSelected());
					workout.setAlertList(workout.getmDataAdapter().getAlertList());
				}
				workout.setSendToEveryOne(workout.getSendtoEveryOne().isChecked());
				workout.setOpponentList(oppAlertList);
			}
		}

	}
	@Override
	public void onProfileEditClickListener(View v, UserDetail userDetail) {
		
		Editprofile editprofilefrag = new Editprofile(context);
		Bundle args = new Bundle();
        args.putSerializable("items", userDetail);
		editprofilefrag.setArguments(args);
		replaceFragment(editprofilefrag, "Editprofile");

	}	
		
	@Override
	public void onFFButtonClicked(int position, Friend friend) {
		FragmentManager fManager = getSupportFragmentManager();
		FragmentTransaction ft = fManager.beginTransaction();

		StartGame2 fragStartGame = new StartGame2();
		ft.replace(R.id.fragmentContainer, fragStartGame);
		ft.addToBackStack(null);
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean("fblist", true);
		args.putSerializable("items", friend);
		fragStartGame.setArguments(args);
		ft.commit();
		
	}
	

	
}
