package nick.mccollum.importantcall2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver  {

	public static final int SMS_RECEIVED = 1234;
	public static final int CALL_RECEIVED = 4321;
	SharedPreferences prefs;


	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		prefs = arg0.getSharedPreferences(
				"MyPrefsFile", 0);
	    if(arg1.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
	    	Log.d("Receiver", "SMS");
			Intent smsIntent = new Intent(arg0, PhoneCallListener.class);
			PhoneCallListener.smsWasReceived = true;
			arg0.startService(smsIntent);
	    }else if(arg1.getAction().equals("android.intent.action.PHONE_STATE"))
	    {
	String phoneState = arg1.getStringExtra("state");

	if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: OFFHOOK");
	}
	else if(TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: IDLE");
		Intent callIntent = new Intent(arg0, PhoneCallListener.class);
		PhoneCallListener.callWasReceived = true;
		arg0.startService(callIntent);
	}
	else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: RINGING");
	}
	    }
	}
}
