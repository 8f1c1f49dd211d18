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
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences(
				"MyPrefsFile", 0);
	    if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
	    	Log.d("Receiver", "SMS");
			Intent smsIntent = new Intent(context, PhoneCallListener.class);
			PhoneCallListener.smsWasReceived = true;
			context.startService(smsIntent);
	    }else if(intent.getAction().equals("android.intent.action.PHONE_STATE"))
	    {
	String phoneState = intent.getStringExtra("state");

	if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: OFFHOOK");
	}
	else if(TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: IDLE");
		Intent callIntent = new Intent(context, PhoneCallListener.class);
		PhoneCallListener.callWasReceived = true;
		context.startService(callIntent);
	}
	else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState))
	{
		Log.d("DEBUG", "Phone state: RINGING");
	}
	    }
	}
}
