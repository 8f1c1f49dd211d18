package nick.mccollum.importantcall2;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PhoneCallListener extends Service {



	private TelephonyManager tm;
	private PhoneStateListener psl;
	private long callTime;
    private static int missedCalls;
    public static final int SMS_RECEIVED = 1234;
    public static final int CALL_RECEIVED = 4321;
    public static boolean smsWasReceived = false;
    public static boolean callWasReceived = false;


    String number;
    SharedPreferences prefs;
    SharedPreferences keyValues;
	Map<String, String> map;
	Map<String, String> temp;
    int condition;

	@Override
	public IBinder onBind(Intent arg0) {

		return null;
	}
    
	@Override
    public void onCreate(){
        super.onCreate();
        Log.w("Service", "SERVICE START");
        prefs = getSharedPreferences(
				"MyPrefsFile", 0);
    }
	
	   @Override
	    public int onStartCommand(Intent intent, int flags, int startId){
	       super.onStartCommand(intent, flags, startId);
	       Log.d("S.Command", "In s.command");
	       if(smsWasReceived == true){
	    	   smsWasReceived = false;
	    	   Log.d("SMS", "SMS_RECEIVED");
	    	   new Handler().postDelayed(new Runnable() {
	    		   public void run() {
	    		   if(prefs.getBoolean("enabled", false) == true && prefs.getBoolean("textEnabled", false) == true)  {
	    			   Log.d("DEBUG1", "enabled = " + ImportantCallActivity.enabled + "textEnabled = " + ImportantCallActivity.textEnabled);
	    	    		checkSms();
	    	    	}
	    	    	}
	    	    	}, 3000);
	       }
	       if(callWasReceived == true){
	    	   callWasReceived = false;
	    	   new Handler().postDelayed(new Runnable() {
	    		   public void run() {
	    		   if(prefs.getBoolean("enabled", false) == true)	{
	    		   checkLog();
	    	    	} 
	    	    	}
	    	    	}, 3000);
	       }

	       return super.onStartCommand(intent, flags, startId);
	       }
    
    @Override
    public void onDestroy() {
        Log.d("TAG", "Shutting down the Service");
        super.onDestroy();
    }
    
    public void checkSms()
    {
    	Log.d("SMS", "SMS was received");
    	
        // loops through sms to see if coming from vip contact or not
    	prefs = getSharedPreferences("MyPrefsFile", 0);
        keyValues = getSharedPreferences("keyValues",0);
        Map <String, String> vipMissedTexts = new HashMap<String, String>();
    	Map<String, String> map = (Map<String, String>) keyValues.getAll();
        Map<String, String> temp = new HashMap<String, String>();
  	  for(String s : map.keySet()) { 
  	    	temp.put(s, map.get(s));
  	    	Log.d("STUFF","key"+s+"value"+temp.get(s)); 
          }
        Log.d("boolean", String.valueOf(prefs.getBoolean("enabled", false)));
    if(prefs.getBoolean("enabled", false) && prefs.getBoolean("textEnabled", false) )
   {	
  	   Uri SMS_INBOX = Uri.parse("content://sms/inbox");
       Cursor c = this.getContentResolver().query(SMS_INBOX, new String[] { "_id", "address", "date", "body" }, "read = 0", null, null);
       int vipTextCount = 0;
       int count = c.getCount();
       
       if(prefs.getBoolean("vipModeEnabled", false) == false){
       if (count >= prefs.getInt("setNumOfTexts", 0)) {
           Log.w("DEBUG", "MissedTexts = " + count + "setNumOfTexts = "
       + prefs.getInt("setNumOfTexts", 0));
           
           if(prefs.getBoolean("noMore", false) == false){
           Intent newIntent = new Intent(this, AlarmPage.class);
           newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
           newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           if (AlarmPage.ringTone == null){
		startActivity(newIntent); }}
           }
           }
       
       else if (c.moveToFirst()) {
           do {
       	  Log.d("DEBUG2", "vipMode = " + prefs.getBoolean("vipModeEnabled", false));

       	        number = c.getString(1);
       
               	number=number.replaceAll("\\D+", ""); //removes all non digit characters in string
       	        if(number.length()>10){
       	        	number = number.substring(1, number.length());
       	        	}
               	Log.d("DEBUG3", "number = " + number);

           
               	if(prefs.getBoolean("vipModeEnabled", false) == true){
           	  Log.d("SMS", "NUMBER = " + number);
           	if(temp.containsValue(number) ){
                  	
           		Log.w("SMS", "VIPCONTACT");
                  vipTextCount = vipTextCount + 1;
                  Log.w("TEXTOCCURENCES", "Occurences = " + vipTextCount + " from " + number);
	          if (vipTextCount >= prefs.getInt("setNumOfTexts", 0)) {
	              Log.w("DEBUG", "MissedTexts = " + vipTextCount + "setNumOfTexts = "
	          + prefs.getInt("setNumOfTexts", 0));
	              Intent newIntent = new Intent(this, AlarmPage.class);
	              newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	              newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	              newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	              if (AlarmPage.ringTone == null)

	    		startActivity(newIntent);
	              c.deactivate();
	          }
             }
               	}
           } while (c.moveToNext());
       }
       c.close();
       vipMissedTexts.clear();
    }
    }

    public void checkLog() {
    	
    prefs = getSharedPreferences("MyPrefsFile", 0);
    keyValues = getSharedPreferences("keyValues",0);
    Map<String, String> map = (Map<String, String>) keyValues.getAll();
    Map<String, String> temp = new HashMap<String, String>();
    Map <String, String> missedCalls = new HashMap<String,String>();
    Map <String, String> vipMissedCalls = new HashMap<String,String>();
	  for(String s : map.keySet()) { 
	    	temp.put(s, map.get(s));
	    	Log.d("STUFF","key"+s+"value"+temp.get(s)); 
    }
	  Uri allCalls = Uri.parse("content://call_log/calls");
	  Cursor c = this.getContentResolver().query(allCalls,
			  new String[] {
				  android.provider.CallLog.Calls._ID,
                  android.provider.CallLog.Calls.NUMBER,
				  android.provider.CallLog.Calls.DATE,
				  android.provider.CallLog.Calls.NEW,
				  android.provider.CallLog.Calls.TYPE,
			  }, null, null, android.provider.CallLog.Calls.DATE + " DESC");
			  c.getCount();

	  while (c.moveToNext())
	  {
	  	
		  String number = c
				  .getString(c
						  .getColumnIndex(android.provider.CallLog.Calls.NUMBER));// for  number
		  number=number.replaceAll("\\D+", ""); //removes all non-decimal characters in string
          if(number.length()>10){
          	number = number.substring(1, number.length());
          }
		  int type = c.getInt(c.getColumnIndex(android.provider.CallLog.Calls.TYPE));// for  call type, Incoming or out going.
	  	int callState = c.getInt(c
				  .getColumnIndex(android.provider.CallLog.Calls.NEW));


	  	if(callState > 0){
		  	if(type == CallLog.Calls.MISSED_TYPE){
		  	if(prefs.getBoolean("vipModeEnabled", false) == true){
		  			Log.d("VIP", "ENABLED Number = " + number);
		  			Log.d("VIP", "CONTAINS?" + temp.containsValue(number));
		  			if(temp.containsValue(number) ){
		  				Log.d("VIP", "VIPNUMBER " + number);
		  		if(vipMissedCalls.containsKey(number))
		  		{
		  		int count1 = Integer.parseInt(vipMissedCalls.get(number));
		  		vipMissedCalls.put(number, String.valueOf(count1 + 1));
		  		}
		  		else{vipMissedCalls.put(number, String.valueOf(1));	
		  		}
                  int count1;
                  count1 = Integer.parseInt(vipMissedCalls.get(number));
                  Log.w("OCCURRENCES", "Occurences = " + count1 + " from " + number);
	    if(count1 >= ImportantCallActivity.setNumOfCalls){
	    Log.w("DEBUG", "MissedCalls = " + count1 + "setNumOfCalls = " + ImportantCallActivity.setNumOfCalls);
        Intent newIntent = new Intent(this, AlarmPage.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(newIntent);
		
	}	  
		  			}
		  	}
		  	else{
		  	if(missedCalls.containsKey(number))
		  		{
		  		int count1 = Integer.parseInt(missedCalls.get(number));
		  		missedCalls.put(number, String.valueOf(count1 + 1));
		  		}
		  	else{missedCalls.put(number, String.valueOf(1));
		  		}

                  int count1;
                	count1 = Integer.parseInt(missedCalls.get(number));
                      Log.w("OCCURRENCES", "Occurences = " + count1 + "from" + number);
                  
	    if(count1 >= prefs.getInt("setNumOfCalls", 1)){
	    Log.w("DEBUG", "MissedCalls = " + count1 + "setNumOfCalls = " + ImportantCallActivity.setNumOfCalls);
        Intent newIntent = new Intent(this, AlarmPage.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(newIntent);
		
	}
		  	}
		  	}
	  	}
	  }
	  c.close();
	  missedCalls.clear();
	  vipMissedCalls.clear();
    }
}
