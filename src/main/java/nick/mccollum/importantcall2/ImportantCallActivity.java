package nick.mccollum.importantcall2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImportantCallActivity extends Activity{

	/** Constants */
	public static final String PREFS_NAME = "MyPrefsFile";

	static final int START_SERVICE = 321;
	static final int STOP_SERVICE = 123;
	private static final int PICK_NUMBER = 1;

	static boolean noMore;
	public boolean showing;
	public static boolean returnToApp = false;
	public int countdown;

	/** preview button */
	static MediaPlayer ringTone;
	Button previewButton;
	int progressOfBar;

	/** Time related */
	public static boolean inTimeFrame;
	static final int TIME_DIALOG_START = 0;
	static final int TIME_DIALOG_STOP = 1;
	int setTimeFrame;

	public DialogInterface alarmDialog;

	Button stopButton, startButton;
	RelativeLayout startTimeRow, stopTimeRow; 
	SharedPreferences prefs, keyValues;
	private int maxVol;

	public static Uri selectedRing = null;
	SharedPreferences.Editor editor;

	/** Spinner stuff */
	private String spinner1Item, spinner2Item;

	private static Cursor c;
	private static int missedCalls;
	static int setNumOfCalls = 0;
	SeekBar volume;


	/** Text related */
	ListView vipListView;
	public static boolean textEnabled;
	public static boolean enabled;
	public static boolean activateNowEnabled; 
	Uri selectedUri;
	static int setNumOfTexts;

	public static boolean scheduleEnabled;
	public static boolean vipModeEnabled;
	TextView t1,t2,t3,t4,t5,t6,t7,t8,t9,t11,t12,t13,t14,t15,t16,t17,t18;
	Button lastSelectedRadio;

	/** Ringtone */
	String selectedRingText;
	public static Map<String, String> vipMap = new HashMap<String, String>();
	SharedPreferences.Editor keyValuesEditor;

	private static AudioManager audio;
	private static boolean wasRinging = false;

	private String[] vipArray = new String[20];
	private int vipCount;

	private long resetDate;
	ListView numCallsList, numTextList;
	int tempCalls;
	int checkedPos, textCheckedPos;
	Intent intent;
	static TextView dismissText;
	ArrayAdapter<String> modeAdapter;
	Typeface typeface, typeface2;
	TextView init;

	private int currentVol;
	Uri alert;
	/**********************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature has to be requested before any content is added, so this call must stay
		// ahead of setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		prefs = getSharedPreferences(PREFS_NAME, 0);

		// The first-run flag is written before the instructions dialog is shown, so the dialog
		// appears only once even if the user leaves without pressing OK.
		boolean firsttime = prefs.getBoolean("firsttime", true);
		if (firsttime) {

			prefs.edit().putBoolean("firsttime", false).commit();

			updateInfo();
		}

		final Window win = getWindow();
		// These flags let this screen show over the lock screen and dismiss the keyguard when it
		// opens.
		win.addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// These flags wake the display and keep it on while this activity is in front.
		win.addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Log.d("oncreate", "ONCREATE");

		setContentView(R.layout.main);

		keyValues = getSharedPreferences("Keys", 0);
		keyValuesEditor = keyValues.edit();
		editor = prefs.edit();

		// The launch counter is saved in onStop. It is compared with exactly 5, so the rating
		// prompt appears once, on the launch where a stored 4 becomes 5, and never after that.
		countdown = prefs.getInt("countdown", 0);
		countdown = countdown + 1;

		if(countdown == 5){
			ratingPrompt();
		}

		/************ Get settings from Preferences **************/
		this.wasRinging = prefs.getBoolean("wasRinging", false);
		enabled = prefs.getBoolean("enabled", false);
		vipModeEnabled = prefs.getBoolean("vipModeEnabled", false);
		this.textEnabled = prefs.getBoolean("textEnabled", false);
		this.scheduleEnabled = prefs.getBoolean("scheduleEnabled", false);
		this.checkedPos = prefs.getInt("checkedPos", 0);
		this.noMore = prefs.getBoolean("noMore", false);
		this.textCheckedPos = prefs.getInt("textCheckedPos", 0);
		/*********************************************************/

		/**********INITIALIZE AUDIO MANAGER/KEYGUARD STUFF*******/
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentVol = audio.getStreamVolume(audio.STREAM_ALARM);
		maxVol = audio.getStreamMaxVolume(audio.STREAM_ALARM);
		audio.setStreamVolume(AudioManager.STREAM_ALARM, currentVol, 0);

		KeyguardManager kgMgr = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		// This records whether the keyguard was up when the activity was created.
		this.showing = kgMgr.inKeyguardRestrictedInputMode();

		this.selectedRingText = prefs.getString("selectedRingText", "empty");

		// "empty" means no ringtone title has been saved yet, so the title of the device's current
		// default alarm tone, if it has one, is shown instead.
		Uri defaultAlarm = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
		if (selectedRingText.equals("empty") && defaultAlarm != null){
			TextView t6 = (TextView) findViewById(R.id.textView6);
			t6.setText(RingtoneManager.getRingtone(this, defaultAlarm).getTitle(this));
		}

		// Both typefaces load the same icon font file. The gray descriptive rows use typeface2.
		typeface = Typeface.createFromAsset(getAssets(),"fonts/FLAT-UI-ICONS-24.TTF");
		typeface2 = Typeface.createFromAsset(getAssets(),"fonts/FLAT-UI-ICONS-24.TTF");

		TextView t1 = (TextView) findViewById(R.id.textView1);
		TextView t2 = (TextView) findViewById(R.id.textView2);
		TextView t3 = (TextView) findViewById(R.id.textView3);
		TextView t4 = (TextView) findViewById(R.id.textView4);
		TextView t5 = (TextView) findViewById(R.id.textView5);
		TextView t6 = (TextView) findViewById(R.id.textView6);
		TextView t9 = (TextView) findViewById(R.id.textView9);
		TextView t10 = (TextView) findViewById(R.id.textView10); 
		TextView t11 = (TextView) findViewById(R.id.textView11);
		TextView t19 = (TextView) findViewById(R.id.textView19);
		TextView t21 = (TextView) findViewById(R.id.textView21);
		TextView t22 = (TextView) findViewById(R.id.textView22);
		TextView t23 = (TextView) findViewById(R.id.textView23);


		t1.setTypeface(typeface);
		t2.setTypeface(typeface);
		t3.setTypeface(typeface);
		t5.setTypeface(typeface);
		t4.setTypeface(typeface2);
		t4.setTextColor(this.getResources().getColor(R.color.gray));
		t6.setTypeface(typeface2);
		t6.setTextColor(this.getResources().getColor(R.color.gray));
		t9.setTypeface(typeface2);
		t9.setTextColor(this.getResources().getColor(R.color.gray));
		t10.setTypeface(typeface);
		t11.setTypeface(typeface2);
		t11.setTextColor(this.getResources().getColor(R.color.gray));
		t19.setTypeface(typeface);
		t21.setTypeface(typeface);
		t22.setTypeface(typeface2);
		t22.setTextColor(this.getResources().getColor(R.color.gray));
		t23.setTypeface(typeface);


		this.selectedRingText = prefs.getString("selectedRingText", "empty");

		if (selectedRingText.equals("empty")){

			if (RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE) != null){

				t6.setText((RingtoneManager.getRingtone(this, RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM)).getTitle(this)));
			}

		}else{
			t6.setText(selectedRingText);
		}

		// The listeners are attached only after setContentView and after audio and currentVol are
		// set, because setSeekBarListener reads both.
		setTextClickListener();
		setSeekBarListener();

		setCheckBoxClickListener();
		setButtonListener();
	}

	public void setButtonListener(){

		previewButton = (Button) findViewById(R.id.button1);
		Button testButton = (Button) findViewById(R.id.testButton);
		Button vip = (Button) findViewById(R.id.openVipList);

		vip.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				getPaidVersion();
			}
		});

		testButton.setTypeface(typeface);
		testButton.setTextColor(Color.WHITE);
		vip.setTypeface(typeface);
		vip.setTextColor(Color.WHITE);
		testButton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v){
				getPaidVersion();
			}
		});

		previewButton.setTypeface(typeface);
		previewButton.setTextColor(Color.WHITE);
		// Preview toggles. A player, playing or one whose tone failed to load, is released and
		// nulled, so the next press builds a fresh player.
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ringTone != null){
						previewButton.setText("Preview");
						ringTone.release();
						ringTone = null;
				}else{
					preview(ImportantCallActivity.this);
					previewButton.setText("Stop");
				}
			}
		});

	}


	/**
	 * Request code 1 matches PICK_NUMBER and the contact branch of onActivityResult.
	 */
	public void VIPMode(){
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		startActivityForResult(intent, PICK_NUMBER);
	}

	public void setSeekBarListener(){

		volume = (SeekBar) findViewById(R.id.seekBar1);
		// The bar runs from 0 to the alarm stream's maximum, so progress maps one to one onto the
		// volume index.
		volume.setMax(audio.getStreamMaxVolume(audio.STREAM_ALARM));
		volume.setProgress(currentVol);

		if (currentVol !=0){
			volume.setProgress(currentVol);
		}else{
			volume.setProgress(audio.getStreamVolume(AudioManager.STREAM_ALARM));
		}


		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				currentVol = progress;

				// Each change plays a short feedback sound on the alarm stream.
				audio.setStreamVolume(audio.STREAM_ALARM, currentVol, AudioManager.FLAG_PLAY_SOUND);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}}

				);
	}



	/**
	 * Pressing OK stops the looping tone, clears returnToApp and noMore, saves noMore at once, and
	 * closes the activity.
	 */
	private void theAlarmDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Click OK to dismiss");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				alarmDialog = dialog;

				if(ringTone != null) {
						// reset() comes before release(), and the field is nulled afterwards so no
						// other code touches the released player.
						ringTone.reset();
						ringTone.release();
						ImportantCallActivity.returnToApp = false;
						noMore = false;
						ringTone = null;

						editor.putBoolean("noMore", noMore);
						editor.commit();

						finish();

				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void vipDialog(){

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.text_dialog);
		vipListView = new ListView(this);
		modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice);
		Button deleteButton = (Button) findViewById(R.id.vipDeleteButton);

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SparseBooleanArray sp = vipListView.getCheckedItemPositions();

				int count = vipListView.getCount();

				// Rows are shown as "name - number". Splitting on " -" recovers the map key, for
				// example "Ann - 5551234" gives "Ann". A name that itself contains " -" would be
				// cut short.
				for (int i = count - 1; i >= 0; i--) {
					if (sp.get(i)) {

						vipMap.remove(vipListView.getItemAtPosition(i).toString().split(" -")[0]);
					}
				}
				// The stored list is cleared and then rewritten from the map, so removed contacts
				// also vanish from preferences.
				keyValuesEditor.clear();

				for(String s : vipMap.keySet()){
					keyValuesEditor.putString(s, vipMap.get(s));
				}
				keyValuesEditor.commit();
			}
		});

		for(String s : vipMap.keySet()){
			modeAdapter.add(s.toString() + " - " +vipMap.get(s));
		}

		vipListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		vipListView.setAdapter(modeAdapter);
		dialog.show();
	}

	private void showVipPopUp(){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View PopupLayout = getLayoutInflater().inflate(R.layout.vip_view_dialog, null);

		dialog.setContentView(PopupLayout);

		typeface = Typeface.createFromAsset(getAssets(),"fonts/FLAT-UI-ICONS-24.TTF");
		TextView title = (TextView) PopupLayout.findViewById(R.id.vipTitle);
		title.setTypeface(typeface);
		final ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice);
		Button deleteButton = (Button) PopupLayout.findViewById(R.id.vipDeleteButton);
		Button closeButton = (Button) PopupLayout.findViewById(R.id.vipCloseButton);

		final ListView vipList = (ListView) PopupLayout.findViewById(R.id.vipListView);

		// This popup lists only the names, so the split in the delete handler returns the whole
		// row text.
		for(String s : vipMap.keySet()){
			modeAdapter.add(s);
		}

		vipList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		vipList.setAdapter(modeAdapter);
		dialog.show();

		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				SparseBooleanArray sp = vipList.getCheckedItemPositions();

				int count = vipList.getCount();

				// This walks backwards over every row and removes each checked name from the map.
				for (int i = count - 1; i >= 0; i--) {
					if (sp.get(i)) {

						vipMap.remove(vipList.getItemAtPosition(i).toString().split(" -")[0]);
					}
				}
				// Preferences are cleared and rewritten from the map, which now holds only the
				// contacts that were not deleted.
				keyValuesEditor.clear();

				for(String s : vipMap.keySet()){
					keyValuesEditor.putString(s, vipMap.get(s));
				}
				keyValuesEditor.commit();
				// The adapter is rebuilt from the map and the checked positions are cleared.
				// Otherwise old checks would stay on rows that have shifted up.
				modeAdapter.clear();

				for(Map.Entry<String, String> entry : vipMap.entrySet()){
					modeAdapter.add(entry.getKey());
				}
				sp.clear();
				modeAdapter.notifyDataSetChanged();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private void callNumberDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select number of missed calls (per contact) to sound alarm");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				// OK copies tempCalls into setNumOfCalls. Item clicks below already set both
				// values directly.
				setNumOfCalls = tempCalls;
			}
		});

		numCallsList = new ListView(this);
		String[] stringArray = new String[] {"1", "2", "3", "4", "5"};
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, stringArray);
		// This is a multiple-choice list, but uncheck() leaves only the clicked row checked, so it
		// behaves as a single choice.
		numCallsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		numCallsList.setAdapter(modeAdapter);
		// checkedPos is a row index from 0 to 4, restored from preferences.
		numCallsList.setItemChecked(checkedPos, true);
		builder.setView(numCallsList);

		numCallsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				if(arg0.getItemAtPosition(pos).toString() == "1"){
					if(numCallsList.isItemChecked(pos)){
						tempCalls = 1;
						checkedPos = pos;
						setNumOfCalls = 1;
						TextView textView4 = (TextView)findViewById(R.id.textView4);
						textView4.setText("Number of missed calls to sound alarm (1)");
						numCallsList.setItemChecked(pos, true);
						uncheck(numCallsList, pos);
					}
				}else if (arg0.getItemAtPosition(pos).toString() == "2") {
					if(numCallsList.isItemChecked(pos)){
						tempCalls = 2;
						checkedPos = pos;
						setNumOfCalls = 2;
						TextView textView4 = (TextView)findViewById(R.id.textView4);
						textView4.setText("Number of missed calls to sound alarm (2)");
						numCallsList.setItemChecked(pos, true);
						uncheck(numCallsList, pos);

					}
				}else if (arg0.getItemAtPosition(pos).toString() == "3") {
					if(numCallsList.isItemChecked(pos)){
						tempCalls = 3;
						checkedPos = pos;
						setNumOfCalls = 3;
						TextView textView4 = (TextView)findViewById(R.id.textView4);
						textView4.setText("Number of missed calls to sound alarm (3)");
						numCallsList.setItemChecked(pos, true);
						uncheck(numCallsList, pos);

					}
				}else if (arg0.getItemAtPosition(pos).toString() == "4") {
					if(numCallsList.isItemChecked(pos)){
						tempCalls = 4;
						checkedPos = pos;
						setNumOfCalls = 4;
						TextView textView4 = (TextView)findViewById(R.id.textView4);
						textView4.setText("Number of missed calls to sound alarm (4)");
						numCallsList.setItemChecked(pos, true);
						uncheck(numCallsList, pos);

					}
				}else if (arg0.getItemAtPosition(pos).toString() == "5") {
					if(numCallsList.isItemChecked(pos)){
						tempCalls = 5;
						checkedPos = pos;
						setNumOfCalls = 5;
						TextView textView4 = (TextView)findViewById(R.id.textView4);
						textView4.setText("Number of missed calls to sound alarm (5)");
						numCallsList.setItemChecked(pos, true);
						uncheck(numCallsList, pos);

					}
				}
			}});

		Dialog dialog = builder.create();
		dialog.show();

	}	

	public void textNumberDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);


		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
				TextView t = (TextView)findViewById(R.id.textView11);
				// A count of 0 is shown and kept as 1, the smallest threshold.
				if (setNumOfTexts == 0){
					setNumOfTexts = 1;
				}

				t.setText("Total unread texts will sound alarm (" +setNumOfTexts +")");
			}
		});

		numTextList = new ListView(this);
		String[] stringArray = new String[] {"1", "2", "3", "4", "5"};
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, stringArray);
		numTextList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		numTextList.setAdapter(modeAdapter);
		// textCheckedPos is the saved row index, from 0 to 4.
		numTextList.setItemChecked(textCheckedPos, true);
		builder.setView(numTextList);

		numTextList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long id) {
				if(arg0.getItemAtPosition(pos).toString() == "1"){
					if(numTextList.isItemChecked(pos)){
						textCheckedPos = pos;
						setNumOfTexts = 1;
						numTextList.setItemChecked(pos, true);
						uncheck(numTextList, pos);
					}
				}else if (arg0.getItemAtPosition(pos).toString() == "2") {
					if(numTextList.isItemChecked(pos)){
						textCheckedPos = pos;
						setNumOfTexts = 2;
						numTextList.setItemChecked(pos, true);
						uncheck(numTextList, pos);
					}
				}else if (arg0.getItemAtPosition(pos).toString() == "3") {
					if(numTextList.isItemChecked(pos)){
						textCheckedPos = pos;
						setNumOfTexts = 3;
						numTextList.setItemChecked(pos, true);
						uncheck(numTextList, pos);
					}
				}else if (arg0.getItemAtPosition(pos).toString() == "4") {
					if(numTextList.isItemChecked(pos)){
						textCheckedPos = pos;
						setNumOfTexts = 4;
						numTextList.setItemChecked(pos, true);
						uncheck(numTextList, pos);
					}
				}else if (arg0.getItemAtPosition(pos).toString() == "5") {
					if(numTextList.isItemChecked(pos)){
						textCheckedPos = pos;
						setNumOfTexts = 5;
						numTextList.setItemChecked(pos, true);
						uncheck(numTextList, pos);
					}
				}
			}});

		Dialog dialog = builder.create();
		dialog.show();

	}	

	/**
	 * This assumes exactly five rows, indices 0 to 4, matching the arrays "1" to "5". Every row
	 * except pos is unchecked.
	 */
	public void uncheck(ListView list, int pos){
		for(int i=0; i< 5; i++){
			if(i != pos){
				list.setItemChecked(i, false);
			}
		}
	}

	public void clearRadioCovers(){
		lastSelectedRadio.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.unchecked_radio_selector));
		lastSelectedRadio.setTextColor(Color.BLACK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 comes from the ringtone picker started in setTextClickListener.
		if (resultCode == Activity.RESULT_OK && requestCode == 5) {
			selectedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Log.d("URI", "uri = " + selectedUri);
			// A null pick falls back to the device default alarm URI.
			if (selectedUri != null) {
				selectedRing = selectedUri;

				// This changes the device-wide default alarm tone, not just this app's choice.
				RingtoneManager.setActualDefaultRingtoneUri(ImportantCallActivity.this, 
						RingtoneManager.TYPE_ALARM, 
						selectedUri);
				Log.d("selectedRing", "selected = " + selectedUri);

				Ringtone ringtone = RingtoneManager.getRingtone(this, selectedUri);
				String name = ringtone.getTitle(getApplicationContext());
				selectedRingText = name;
				// The ringtone's title is kept in selectedRingText, which onPause and onStop save
				// so the row label survives restarts.
				t6 = (TextView) findViewById(R.id.textView6);
				t6.setText(selectedRingText);
				Log.d("STUFF", "name = " + name);

			}else{
				selectedRing = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
			}
		}else if (requestCode == PICK_NUMBER && resultCode == Activity.RESULT_OK){
			Uri result = data.getData();	

			Cursor c = managedQuery(result, null, null, null, null);

			if (c.moveToFirst()) {		
				String name=c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// Plus signs, parentheses, hyphens and spaces are stripped. Anything longer than
				// 10 digits loses its first character. For example, "+1 (555) 123-4567" becomes
				// "15551234567" (11 digits) and then "5551234567".
				String number =c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\+|\\(|\\)|\\-|\\ ", "");
				if(number.length() > 10){
					number = number.substring(1, number.length());
				}

				// Contacts are keyed by display name, so picking a second number for the same name
				// replaces the first.
				vipMap.put(name, number);
			}
			// Preferences are cleared and rewritten, so the stored list always mirrors the
			// in-memory map.
			keyValuesEditor.clear();

			for(String s : vipMap.keySet()){
				keyValuesEditor.putString(s, vipMap.get(s));
			}
			keyValuesEditor.commit();
		}
	}

	private void setTextClickListener(){

		TableLayout tr = (TableLayout) findViewById(R.id.alarmRingtoneRow);  
		tr.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {   
				intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
				// This preselects the current alarm tone, which onResume refreshes from the
				// system.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
				// Silent is hidden, so the picker always offers a real tone or the default.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
				startActivityForResult(intent, 5);
			}  
		});  

		TableLayout numOfTextTable = (TableLayout) findViewById(R.id.textTable);  
		numOfTextTable.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {   
				textCountDialog();
			}  
		});  

		TableLayout numOfCallsTable = (TableLayout) findViewById(R.id.missedCallTable2);  
		numOfCallsTable.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {   
				callCountDialog();
			}  
		});  
	}

	public void textCountDialog(){
		final Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.text_dialog);
		Button dialogButton = (Button) dialog.findViewById(R.id.textAlertButton);

		final RadioButton radio1, radio2, radio3, radio4, radio5;
		radio1 = (RadioButton)dialog.findViewById(R.id.radio0);
		radio2 = (RadioButton)dialog.findViewById(R.id.radio1);
		radio3 = (RadioButton)dialog.findViewById(R.id.radio2);
		radio4 = (RadioButton)dialog.findViewById(R.id.radio3);
		radio5 = (RadioButton)dialog.findViewById(R.id.radio4);

		// A stored count outside 1 to 5 leaves every radio unchecked.
		if(setNumOfTexts==1){
			radio1.setChecked(true);
		}else if(setNumOfTexts==2){
			radio2.setChecked(true);
		}else if(setNumOfTexts==3){
			radio3.setChecked(true);
		}else if(setNumOfTexts==4){
			radio4.setChecked(true);	
		}else if(setNumOfTexts==5){
			radio5.setChecked(true);
		}
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// If no radio is checked, the value falls through to 5.
				if(radio1.isChecked()){
					setNumOfTexts = 1;
				}else if(radio2.isChecked()){
					setNumOfTexts = 2;
				}else if(radio3.isChecked()){
					setNumOfTexts = 3;
				}else if(radio4.isChecked()){
					setNumOfTexts = 4;
				}else {
					setNumOfTexts = 5;
				}

				t11 = (TextView) findViewById(R.id.textView11);
				t11.setText("Total unread texts that will sound alarm (" + setNumOfTexts +")");
			}
		});

		dialog.show();
	}

	public void callCountDialog(){
		final Dialog dialog = new Dialog(this); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.text_dialog);
		Button dialogButton = (Button) dialog.findViewById(R.id.textAlertButton);

		final RadioButton radio1, radio2, radio3, radio4, radio5;
		radio1 = (RadioButton)dialog.findViewById(R.id.radio0);
		radio2 = (RadioButton)dialog.findViewById(R.id.radio1);
		radio3 = (RadioButton)dialog.findViewById(R.id.radio2);
		radio4 = (RadioButton)dialog.findViewById(R.id.radio3);
		radio5 = (RadioButton)dialog.findViewById(R.id.radio4);

		// A count outside 1 to 5 leaves every radio unchecked.
		if(setNumOfCalls==1){
			radio1.setChecked(true);
		}else if(setNumOfCalls==2){
			radio2.setChecked(true);
		}else if(setNumOfCalls==3){
			radio3.setChecked(true);
		}else if(setNumOfCalls==4){
			radio4.setChecked(true);	
		}else if(setNumOfCalls==5){
			radio5.setChecked(true);
		}
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// If no radio is checked, the call count falls through to 5.
				if(radio1.isChecked()){
					setNumOfCalls = 1;

				}else if(radio2.isChecked()){
					setNumOfCalls = 2;

				}else if(radio3.isChecked()){
					setNumOfCalls = 3;

				}else if(radio4.isChecked()){
					setNumOfCalls = 4;

				}else{
					setNumOfCalls = 5;
				}

				TextView t = (TextView)findViewById(R.id.textView4);
				t.setText("Number of missed calls to sound alarm (" + setNumOfCalls + ")");
			}
		});
		dialog.show();
	}	

	/**
	 * This is static so it can run without an instance. It builds a new looping player on the
	 * alarm stream and replaces any earlier reference held in ringTone.
	 */
	public static void preview(Context context){

		ringTone = new MediaPlayer();

		try {
			// When no tone has been chosen, the device default alarm URI is used and cached in
			// selectedRing for later calls.
			if (selectedRing == null) {
				selectedRing = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
			}
			if (selectedRing == null) {
				return;
			}
			ringTone.setDataSource(context, selectedRing);
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		} catch (SecurityException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		audio.getStreamVolume(AudioManager.STREAM_ALARM);

		// The stream type must be set before prepare() to take effect, so this line has to stay
		// ahead of the prepare call.
		ringTone.setAudioStreamType(AudioManager.STREAM_ALARM);
		// The tone loops, so it keeps playing until the preview button, the alarm dialog's OK or
		// the screen's closing stops it.
		ringTone.setLooping(true);
		// A tone that could not be prepared is not started. Like a tone that is missing or could
		// not be set, it leaves a silent player.
		try {
			ringTone.prepare();
			ringTone.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void updateInfo(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Handcent and GO SMS Use Instructions");
		builder.setMessage("To make this work with Handcent: Open Handcent -> Go to Settings -> Application Settings -> Default Messaging application -> check \"Disable\" (this is not disabling handcent). \n\nTo make this work with GO SMS: Open GO SMS -> Settings -> Advanced -> Other setting uncheck \"Disable other message notification\"\n\nNow, for both cases: Go to your stock messaging app -> Settings -> uncheck Notifications.\n\nThese instructions are also written on the Important Call app listing.");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void getPaidVersion(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pro version only");
		builder.setMessage("VIP Mode is only available in the pro version.\n\nThis mode allows you to select VIP contacts and only receive alerts exclusively from these contacts.");

		builder.setPositiveButton("Get pro version", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){

				Uri marketUri = Uri.parse("market://details?id=com.example.importantcallpro");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		});

		builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void ratingPrompt(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What do you think?");
		builder.setMessage("I'm a one man team behind this app.\n\nI would greatly benefit if you just took a minute of your time to leave a rating.\n\n-Thanks!\n\nSam Taylor");

		builder.setPositiveButton("I'd love to!", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which){

				Uri marketUri = Uri.parse("market://details?id=com.example.importantcallpro");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		});

		builder.setNegativeButton("I will later.", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}


	private void setCheckBoxClickListener(){
		Button checkboxCover = (Button) findViewById(R.id.checkBoxCover);
		Button vipCover = (Button) findViewById(R.id.vipModeCover);
		Button textCover = (Button) findViewById(R.id.textCover);
		CheckBox activateNowCheckBox = (CheckBox) findViewById(R.id.activateNowCheckBox);
		CheckBox textStatus = (CheckBox) findViewById(R.id.textCheckBox);
		CheckBox vipMode = (CheckBox) findViewById(R.id.vipMode);


		// Both branches restore the box to the saved vipModeEnabled value.
		vipMode.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				editor = prefs.edit();

				// VIP mode is pro-only: revert the box and show the upgrade prompt
				if(arg1){

					CheckBox vipMode = (CheckBox)findViewById(R.id.vipMode);
					vipMode.setChecked(vipModeEnabled);
					getPaidVersion();

				}
				else if(!arg1){
					CheckBox vipMode = (CheckBox)findViewById(R.id.vipMode);
					vipMode.setChecked(vipModeEnabled);
					getPaidVersion();
				}
			}



		});

		// This only updates the static flags. They are saved by the cover button, onPause or
		// onStop.
		activateNowCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){			
					enabled = true;
					activateNowEnabled = true;
				}else{
					enabled = false;
					activateNowEnabled = false;
				}
			}



		});

		// A cover button sits over the checkbox. It toggles the box, saves the new state at once,
		// and changes its own look. setChecked also fires the checkbox listener, which writes the
		// same values.
		checkboxCover.setOnClickListener(new Button.OnClickListener(){
			CheckBox activateNowCheckBox = (CheckBox) findViewById(R.id.activateNowCheckBox);
			Button checkboxCover = (Button) findViewById(R.id.checkBoxCover);

			@Override
			public void onClick(View v){
				if(activateNowCheckBox.isChecked()){
					activateNowCheckBox.setChecked(false);
					enabled = false;
					activateNowEnabled = false;
					editor.putBoolean("enabled", enabled);
					editor.putBoolean("activateNowEnabled", activateNowEnabled);
					editor.commit();
					checkboxCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
					checkboxCover.setText("OFF");
				}else if(!activateNowCheckBox.isChecked()){
					activateNowCheckBox.setChecked(true);
					enabled = true;
					activateNowEnabled = true;
					editor.putBoolean("enabled", enabled);
					editor.putBoolean("activateNowEnabled", activateNowEnabled);
					editor.commit();
					checkboxCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector_green));
					checkboxCover.setText("ON");
				}
			}
		});

		vipCover.setOnClickListener(new Button.OnClickListener(){
			CheckBox vipMode = (CheckBox) findViewById(R.id.vipMode);
			Button vipCover = (Button) findViewById(R.id.vipModeCover);

			@Override
			public void onClick(View v){
				// The VIP cover can only switch the mode off. A click while the box is unchecked
				// changes nothing.
				if(vipMode.isChecked()){
					vipMode.setChecked(false);
					vipModeEnabled = false;
					editor.putBoolean("vipModeEnabled", vipModeEnabled);
					editor.commit();
					vipCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
					vipCover.setText("OFF");
				}else{
					vipMode.isChecked();
				}
			}
		});

		// This toggles text alerts, saves the state at once, and recolors the cover to match.
		textCover.setOnClickListener(new Button.OnClickListener(){
			CheckBox textStatus = (CheckBox) findViewById(R.id.textCheckBox);
			Button textCover = (Button) findViewById(R.id.textCover);

			@Override
			public void onClick(View v){
				if(textStatus.isChecked()){

					textStatus.setChecked(false);
					textEnabled = false;
					editor.putBoolean("textEnabled", textEnabled);
					editor.commit();
					textCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
					textCover.setText("OFF");

				}else if(!textStatus.isChecked()){

					textStatus.setChecked(true);
					textEnabled = true;
					editor.putBoolean("textEnabled", textEnabled);
					editor.commit();
					textCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector_green));
					textCover.setText("ON");

				}
			}
		});

		textStatus.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if(isChecked){
					textEnabled = true;
				}else if(!isChecked){
					textEnabled = false;
				}
			}
		});
	}



	@Override
	protected void onResume() {
		super.onResume();

		// The system default alarm URI is re-read on every resume, so the picker preselects the
		// current tone even if it was changed elsewhere.
		selectedUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM);
		Log.d("ONRESUME", "RESUME");
		// While this screen is in front, the hardware volume keys adjust the alarm stream,
		// matching the seek bar.
		setVolumeControlStream(AudioManager.STREAM_ALARM);

		audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		keyValues = getSharedPreferences("keyValues", 0);

		// The cast assumes every stored value is a String. Entries are merged into the static map,
		// so entries already in memory but not stored are kept.
		Map<String, String> map = (Map<String,String>) keyValues.getAll();

		for(final String s:map.keySet()){
			vipMap.put(s, map.get(s));
			Log.d("STUFF", "key" + s + "value" + map.get(s));
		}

		this.tempCalls = prefs.getInt("tempCalls", 0);
		this.textEnabled = prefs.getBoolean("textEnabled", false);
		this.textCheckedPos = prefs.getInt("textCheckedPos", textCheckedPos);
		// Both thresholds default to 1 when nothing has been saved.
		this.setNumOfTexts = prefs.getInt("setNumOfTexts", 1);
		this.setNumOfCalls = prefs.getInt("setNumOfCalls", 1);  
		t11 = (TextView) findViewById(R.id.textView11);
		t11.setText("Total unread texts that will sound alarm (" + setNumOfTexts +")");

		// A stored call count of 0 is shown as 1, and tempCalls is set to match.
		if (setNumOfCalls != 0){
			t4 = (TextView) findViewById(R.id.textView4);
			t4.setText("Number of missed calls to sound alarm (" + setNumOfCalls +")");
		}else{
			t4 = (TextView) findViewById(R.id.textView4);
			t4.setText("Number of missed calls to sound alarm (" + 1 +")");
			tempCalls = 1;
		} 

		enabled = prefs.getBoolean("enabled", false);
		// The current in-memory value is the fallback when the key is absent.
		vipModeEnabled = prefs.getBoolean("vipModeEnabled", vipModeEnabled);

		CheckBox vip = (CheckBox)findViewById(R.id.vipMode);
		vip.setChecked(vipModeEnabled);

		Button checkboxCover = (Button) findViewById(R.id.checkBoxCover);
		Button vipCover = (Button) findViewById(R.id.vipModeCover);
		Button textCover = (Button) findViewById(R.id.textCover);

		// The cover's color and label follow the checkbox state restored from preferences.
		if(vip.isChecked()){
			vipCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector_green));
			vipCover.setText("ON");
		}else{
			vipCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
			vipCover.setText("OFF");
		}

		// The current static value is the fallback when nothing has been saved.
		this.wasRinging = prefs.getBoolean("wasRinging", this.wasRinging);
		this.checkedPos = prefs.getInt("checkedPos", 0);
		this.noMore = prefs.getBoolean("noMore", false);

		this.selectedRingText = prefs.getString("selectedRingText", "empty");
		this.setNumOfCalls = prefs.getInt("setNumOfCalls", 1); 
		CheckBox activateNowCheckBox = (CheckBox) findViewById(R.id.activateNowCheckBox);
		// If the key is absent, the in-memory static value decides the initial state.
		activateNowCheckBox.setChecked(prefs.getBoolean("activateNowEnabled", activateNowEnabled));



		// The activate-now cover's green ON look or plain OFF look follows the checkbox state
		// restored just above.
		if(activateNowCheckBox.isChecked()){
			checkboxCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector_green));
			checkboxCover.setText("ON");
		}else{
			checkboxCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
			checkboxCover.setText("OFF");
		}

		CheckBox textStatus = (CheckBox)findViewById(R.id.textCheckBox);
		// If the key is absent, the current textEnabled value is used.
		textStatus.setChecked(prefs.getBoolean("textEnabled", textEnabled));

		if(textStatus.isChecked()){
			textCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector_green));
			textCover.setText("ON");
		}else{
			textCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_selector));
			textCover.setText("OFF");
		}
	}



	@Override
	protected void onStop() {

		super.onStop();
		Log.d("ONSTOP", "ONSTOP");

		// The preferences and editors are fetched again here, so saving does not depend on the
		// fields set in onCreate.
		prefs = getSharedPreferences(PREFS_NAME, 0);
		keyValues = getSharedPreferences("keyValues", 0);
		keyValuesEditor = keyValues.edit();
		editor = prefs.edit();

		// The stored contact list is cleared before rewriting, so it holds exactly the keys in
		// vipMap.
		keyValuesEditor.clear();

		for(String s : vipMap.keySet()){
			keyValuesEditor.putString(s, vipMap.get(s));
		}
		// Only onStop saves the launch counter. onPause writes the other keys but not this one.
		editor.putInt("countdown", countdown);
		editor.putBoolean("vipModeEnabled", vipModeEnabled);
		editor.putBoolean("textEnabled", textEnabled);
		editor.putBoolean("scheduleEnabled", scheduleEnabled);
		editor.putInt("textCheckedPos", textCheckedPos);
		editor.putInt("setNumOfTexts", setNumOfTexts);
		editor.putInt("currentVol", currentVol);
		editor.putString("selectedRingText", selectedRingText);
		editor.putInt("tempCalls", tempCalls);
		editor.putInt("checkedPos", checkedPos);
		editor.putBoolean("enabled", enabled);
		editor.putBoolean("noMore", noMore);
		editor.putBoolean("activateNowEnabled", activateNowEnabled);
		editor.putInt("setNumOfCalls", setNumOfCalls);
		editor.putBoolean("wasRinging", this.wasRinging);
		editor.commit();
		keyValuesEditor.commit();
	}

	@Override
	public void onPause(){
		super.onPause();


		Log.d("PAUSE", "PAUSE");

		// This saves the same settings as onStop except the launch counter, so they persist even
		// if the activity is never stopped.
		prefs = getSharedPreferences(PREFS_NAME, 0);
		keyValues = getSharedPreferences("keyValues", 0);
		keyValuesEditor = keyValues.edit();
		editor = prefs.edit();

		// The contact list is cleared and rewritten from the map, so deleted entries do not stay
		// in storage.
		keyValuesEditor.clear();

		for(String s : vipMap.keySet()){
			keyValuesEditor.putString(s, vipMap.get(s));
		}
		editor.putBoolean("vipModeEnabled", vipModeEnabled);
		editor.putBoolean("textEnabled", textEnabled);
		editor.putInt("textCheckedPos", textCheckedPos);
		editor.putInt("setNumOfTexts", setNumOfTexts);
		editor.putInt("currentVol", currentVol);
		editor.putString("selectedRingText", selectedRingText);
		editor.putInt("tempCalls", tempCalls);
		editor.putInt("checkedPos", checkedPos);
		editor.putBoolean("enabled", enabled);
		editor.putBoolean("noMore", noMore);
		editor.putBoolean("activateNowEnabled", activateNowEnabled);
		editor.putInt("setNumOfCalls", setNumOfCalls);
		editor.putBoolean("wasRinging", this.wasRinging);
		keyValuesEditor.commit();
		editor.commit();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// A preview still playing when the screen closes is released here.
		if(ringTone != null){
			ringTone.release();
			ringTone = null;
		}
	}

	/**
	 * These static accessors let other components read and set the ringing flag without an
	 * activity instance. The value is saved with the other settings in onPause and onStop.
	 */
	public static void setWasRinging(boolean value){
		wasRinging = value;
	}

	public static boolean getWasRinging(){
		return wasRinging;
	}
}
