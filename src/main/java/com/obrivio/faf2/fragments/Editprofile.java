/*
 * Loads the member's details on create and fills the name fields and picture once both the reply
 * and the view exist. Posts changes when Save is tapped. showDetail is reached from onCreateView
 * or from the details reply, whichever comes last, because each checks for the other. After a
 * successful save the details are fetched again, and that reply also rewrites the stored name,
 * picture URL and drawer header. The static image and fbmp outlive the fragment instance until a
 * save succeeds.
 */
package com.obrivio.faf2.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrivio.faf2.R;
import com.obrivio.faf2.activities.FAF_MainActivity;
import com.obrivio.faf2.connections.SRMURLConnection;
import com.obrivio.faf2.helper.SRMHttpConnection;
import com.obrivio.faf2.models.ItemResponse;
import com.obrivio.faf2.models.UserDetail;
import com.obrivio.faf2.utils.Choosefr_ImageLoader;
import com.obrivio.faf2.utils.Constants;
import com.obrivio.faf2.utils.Utility;

import java.lang.reflect.Type;

/**
 * Lets the player change first name, last name and picture. The picture picker answers to
 * FAF_MainActivity.onActivityResult (request code 232), which fills img_prof, image and fbmp and
 * calls updateMemberDetail. requestType records the request last sent, and onSuccessResponse
 * parses every reply by that value.
 */
@SuppressLint("ValidFragment")
public class Editprofile extends TrackedFragment implements SRMHttpConnection,
		View.OnClickListener {

	public static final int PICK_IMAGE_REQUEST = 232;

	/**
	 * Static, so FAF_MainActivity can show the picked picture in it.
	 */
	public static ImageView img_prof;
	/**
	 * JPEG bytes of the picked picture, posted with the next update and cleared once saved.
	 */
	public static byte[] image;
	/**
	 * Bitmap of the picked picture, shown by onCreateView while image is set; cleared together
	 * with image after a successful save.
	 */
	public static Bitmap fbmp;

	private Context mContext;
	private EditText edt_first_name, edt_last_name;
	private Button btn_save;
	private Choosefr_ImageLoader imageLoader;
	private Constants.RequestType requestType;
	/** The details the server holds, from the last GET_MEMBER_DETAILS reply. */
	private UserDetail memberDetail;
	/** The switch states handed over by SettingsFrag under "items", if any. */
	private UserDetail settingsDetail;
	/** Set after a successful save, so the next details reply refreshes the drawer header. */
	private boolean refreshMenu;

	/**
	 * The framework uses the no-argument constructor when it recreates the fragment; onAttach then
	 * supplies mContext.
	 */
	public Editprofile() {
	}

	public Editprofile(Context context) {
		this.mContext = context;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps a context passed to the other constructor; otherwise the attaching activity
		// becomes the context.
		if (mContext == null) {
			mContext = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Without "items", settingsDetail stays null and the save falls back to the switches
			// in memberDetail.
			settingsDetail = (UserDetail) args.getSerializable("items");
		}
		// Sent before the view exists, so the reply may arrive first. showDetail then returns
		// early, and onCreateView fills the fields instead.
		getMemberDetail();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_profile, container, false);
		imageLoader = new Choosefr_ImageLoader(mContext);
		// img_prof is static, so each new view replaces the one FAF_MainActivity writes into.
		img_prof = (ImageView) view.findViewById(R.id.img_edit_profile);
		edt_first_name = (EditText) view.findViewById(R.id.edt_edit_firstname);
		edt_last_name = (EditText) view.findViewById(R.id.edt_edit_lastname);
		btn_save = (Button) view.findViewById(R.id.btn_edit_save);
		img_prof.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		if (memberDetail != null) {
			showDetail();
		}
		// A picked picture that is not saved yet is shown instead of the stored one.
		if (image != null && fbmp != null && !fbmp.isRecycled()) {
			img_prof.setImageBitmap(fbmp);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_edit_profile) {
			pickImage();
		} else if (v.getId() == R.id.btn_edit_save) {
			Utility.hideSoftKeyboard(getActivity());
			updateMemberDetail();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		try {
			// Started from the activity, so FAF_MainActivity.onActivityResult gets the picture.
			getActivity().startActivityForResult(intent, PICK_IMAGE_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "No picture picker found",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getMemberDetail() {
		// Set before sending so onSuccessResponse parses the reply as a UserDetail.
		requestType = Constants.RequestType.GET_MEMBER_DETAILS;
		String url = Utility.getUrlToken(getString(R.string.settingMemberDetail),
				getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, null, Constants.RequestType.GET_MEMBER_DETAILS, this,
				Constants.RequestMethod.GET);
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(mContext, getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the names in the fields, the switch states (from SettingsFrag when it opened this
	 * screen, else as loaded) and the picked picture as Base64 text when there is one.
	 */
	public void updateMemberDetail() {
		String firstName = edt_first_name.getText().toString().trim();
		String lastName = edt_last_name.getText().toString().trim();
		// Only the first name is required; an empty last name is sent as an empty string.
		if (firstName.length() == 0) {
			Toast.makeText(mContext, "Please enter your first name",
					Toast.LENGTH_SHORT).show();
			return;
		}

		UserDetail detail = new UserDetail();
		detail.setFirstname(firstName);
		detail.setLastName(lastName);

		// Switches come from SettingsFrag's values first, then from the loaded details. If neither
		// exists, the post carries no switch values.
		UserDetail switches = (settingsDetail != null) ? settingsDetail
				: memberDetail;
		if (switches != null) {
			detail.setInGameNotificatiom(switches.getInGameNotificatiom());
			detail.setPushNotification(switches.isPushNotification());
			detail.setEndGameNotification(switches.isEndGameNotification());
			detail.setFafRanking(switches.isFafRanking());
			detail.setHeadtoheadRanking(switches.isHeadtoheadRanking());
			detail.setCategoryRanking(switches.isCategoryRanking());
			detail.setFacebookConnected(switches.isFacebookConnected());
		}
		if (image != null) {
			// NO_WRAP keeps the Base64 text on one line, without a line break every 76 characters.
			detail.setImage(Base64.encodeToString(image, Base64.NO_WRAP));
		}

		// Switches parsing of the next reply to ItemResponse.
		requestType = Constants.RequestType.POST_MEMBER_DETAIL;
		String url = Utility.getUrlToken(
				getString(R.string.updateMemberDetailUrl), getActivity());
		SRMURLConnection urlConnection = new SRMURLConnection(getActivity(),
				url, detail, Constants.RequestType.POST_MEMBER_DETAIL, this,
				Constants.RequestMethod.POST);
		if (Utility.checkInternetConnection(getActivity())) {
			urlConnection.execute();
		} else {
			Toast.makeText(mContext, getString(R.string.no_network_connection),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showDetail() {
		// Returns while the view is not built; onCreateView calls this again once memberDetail is
		// set.
		if (edt_first_name == null) {
			return;
		}
		edt_first_name.setText(memberDetail.getFirstname());
		edt_last_name.setText(memberDetail.getLastName());
		String imageUrl = fullImageUrl(memberDetail.getImage());
		if (imageUrl != null) {
			imageLoader.clearCache();
			imageLoader.DisplayImage(imageUrl, img_prof);
		}
	}

	/**
	 * The server may answer a picture as a full URL or as a path under userImageUrl.
	 */
	private String fullImageUrl(String path) {
		if (path == null || path.trim().length() == 0) {
			return null;
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return getString(R.string.userImageUrl) + path;
	}

	/**
	 * The drawer header and the stored name follow the details the server now holds.
	 */
	private void refreshDrawerHeader() {
		// Assumes FAF_MainActivity as the host; any other host makes this cast throw.
		FAF_MainActivity activity = (FAF_MainActivity) getActivity();
		String first = memberDetail.getFirstname() != null ? memberDetail
				.getFirstname() : "";
		String last = memberDetail.getLastName() != null ? memberDetail
				.getLastName() : "";
		// trim drops the joining space when one part is empty: first "Sam" with no last name gives
		// "Sam".
		String name = (first + " " + last).trim();
		String imageUrl = fullImageUrl(memberDetail.getImage());

		activity.getFafApplication().putString(Constants.userName, name);
		// A blank picture keeps the previously stored URL, and the menu reloads with whatever URL
		// is stored.
		if (imageUrl != null) {
			activity.getFafApplication().putString(Constants.userImagePath,
					imageUrl);
		}
		activity.loadMenu(name,
				activity.getFafApplication().getString(Constants.userImagePath));
	}

	@Override
	public void onSuccessResponse(Object obj) {
		// A reply that arrives after the fragment is detached is dropped, because getString and
		// the host cast both need the activity.
		if (obj == null || getActivity() == null) {
			return;
		}
		try {
			Gson gson = new Gson();
			if (requestType == Constants.RequestType.GET_MEMBER_DETAILS) {
				UserDetail detail = gson.fromJson(obj.toString(), UserDetail.class);
				if (detail != null) {
					memberDetail = detail;
					showDetail();
					// Only the details reply that follows a save refreshes the drawer; the first
					// load on create does not.
					if (refreshMenu) {
						refreshMenu = false;
						refreshDrawerHeader();
					}
				}
			} else if (requestType == Constants.RequestType.POST_MEMBER_DETAIL) {
				Type collectionType = new TypeToken<ItemResponse>() {
				}.getType();
				ItemResponse response = gson.fromJson(obj.toString(),
						collectionType);
				if (response != null) {
					if (response.isSuccess()) {
						// The picture is saved, so it is not posted again.
						image = null;
						fbmp = null;
						// A blank server message falls back to the profile_updated text.
						String message = response.getMessage();
						if (message == null || message.trim().length() == 0) {
							message = getString(R.string.profile_updated);
						}
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
						refreshMenu = true;
						// Reloads the saved details. requestType goes back to GET_MEMBER_DETAILS,
						// so that reply is parsed as details and, with refreshMenu set, updates
						// the drawer.
						getMemberDetail();
					} else {
						Toast.makeText(mContext, response.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailureResponse(String msg) {
	}

}
