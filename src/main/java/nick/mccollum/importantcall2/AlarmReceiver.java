package nick.mccollum.importantcall2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
	private boolean scheduleEnabled;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;


	@Override
	public void onReceive(Context context, Intent intent) { 
		prefs= context.getSharedPreferences(
				"MyPrefsFile", 0);
		editor = prefs.edit();
		scheduleEnabled = prefs.getBoolean("scheduleEnabled", false);
		try {
			Bundle extras = intent.getExtras();
			boolean isStart = extras.getBoolean("START");
			if (isStart== true) {
				Log.d("Receiver", "ALARMSTART");

				if(scheduleEnabled == true)	{
				ImportantCallActivity.enabled = true;
				editor.putBoolean("enabled", true);
				editor.commit();
				}
			} else if(isStart == false){
				Log.d("Receiver", "ALARMSTOP");
				if(scheduleEnabled == true)	{
				ImportantCallActivity.enabled = false;
				editor.putBoolean("enabled", false);
				editor.commit();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
