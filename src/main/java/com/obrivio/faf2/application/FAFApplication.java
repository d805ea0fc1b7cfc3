/*
 * Opens the private preference file at startup, copies the host URL from resources into Constants,
 * and keeps the application in a static context field. The put, get and remove helpers all read
 * and write that one static preference store, which exists only once onCreate has run.
 */
package com.obrivio.faf2.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obrivio.faf2.R;
import com.obrivio.faf2.utils.Constants;

public class FAFApplication extends Application
{

	public static final String PREFS_NAME = "MyPrefsFile";
	private static SharedPreferences settings;
	public static Context context;
	@Override public void onCreate() {
		Log.d("Oncreate","create");

		// Both must be set before anything uses the preference helpers or Constants.FAF_HOST_URL.
		settings =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		Constants.FAF_HOST_URL = getString(R.string.fafRootUrl);
		super.onCreate();
		 context=this;
 }

	 public void putBoolean(boolean value, String id){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean(id, value);
		 editor.commit();
		 editor.apply();

	 }
	 public void remove(String id){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.remove(id);
		 editor.commit();
		 editor.apply();
	 }

	 /**
	  * Missing keys read as false here, as "" in getString and as 0 in getLong.
	  */
	 public boolean getBoolean(String id){
		 return settings.getBoolean(id, false);


	 }
	 

	 public void putString(String id, String value){
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString(id, value);
		 editor.commit();
		 editor.apply();

	 }
	 
	 
	
	 public String getString(String id){
		 return settings.getString(id, "");


	 }
	 
	 public Long  getLong(String id){
		 return settings.getLong(id, 0);


	 }
	 
	


	
	  public void  onLowMemory(){
		  super.onLowMemory();

	  }

	public void setLong(String string, long time) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putLong(string, time);
		 editor.commit();
		
	}

	public static SharedPreferences getSettings() {
		return settings;
	}

	public static void setSettings(SharedPreferences settings) {
		FAFApplication.settings = settings;
	}
	
}
