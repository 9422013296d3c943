/*
 * Shows the settings screen from the settings XML and applies to its own window the same
 * keep-screen-on and fullscreen rules the calculator uses. On creation it pushes the stored
 * max_digits value into ScientificActivity's static field.
 */
package tr.com.quavavan.scientificcalc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class UserSettingActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings);
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	
	    if(sp.getBoolean("prefScreen", false)){
	    	
	    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else  {
	    	
	    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }

	    if(sp.getBoolean("prefNoti", false)){
	    	
	    	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    } else  {
	    	
	    	this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
		// Runs only on creation, so a limit changed on this screen reaches the calculator through
		// its onActivityResult re-read.
		ScientificActivity.setMaxDigits(Integer.parseInt(sp.getString("max_digits", "13")));
	}
	

}
