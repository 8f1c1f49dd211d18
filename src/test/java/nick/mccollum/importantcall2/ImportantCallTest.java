package nick.mccollum.importantcall2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImportantCallTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", 0);

	@Before
	public void freshApp() {
		resetStaticFields();
		PhoneStandIn.install();
	}

	/** The app's static fields outlive a test and a closed screen; this gives them a new process's values. */
	private static void resetStaticFields() {
		ImportantCallActivity.enabled = false;
		ImportantCallActivity.textEnabled = false;
		ImportantCallActivity.activateNowEnabled = false;
		ImportantCallActivity.vipModeEnabled = false;
		ImportantCallActivity.scheduleEnabled = false;
		ImportantCallActivity.noMore = false;
		ImportantCallActivity.setNumOfCalls = 0;
		ImportantCallActivity.setNumOfTexts = 0;
		ImportantCallActivity.selectedRing = null;
		ImportantCallActivity.ringTone = null;
		ImportantCallActivity.setWasRinging(false);
		ImportantCallActivity.vipMap.clear();
		AlarmPage.ringTone = null;
		PhoneCallListener.smsWasReceived = false;
		PhoneCallListener.callWasReceived = false;
	}

	private ActivityController<? extends Activity> launch() throws Exception {
		ActivityController<? extends Activity> controller = PhoneStandIn.launch();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int look(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Opens a count dialog by tapping its row, picks the radio and presses the dialog's button. */
	private static void pickCount(Activity activity, int row, int radio) {
		tap(activity, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(radio).performClick();
		dialog.findViewById(R.id.textAlertButton).performClick();
	}

	private static String latestAlertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	/** Opens the app, turns it on and leaves it (onPause saves). */
	private void switchOn() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		tap(controller.get(), R.id.checkBoxCover);
		controller.pause().stop().destroy();
	}

	/** Sends the phone's broadcast and runs the service that the receiver started; returns what it started. */
	private Intent broadcastAndRunService(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PhoneCallListener.class.getName(), service.getComponent().getClassName());
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildService(PhoneCallListener.class, service).create().startCommand(0, 1);
		assertNull("checked before the service returned to the main thread", shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(app).getNextStartedActivity();
	}

	private static Intent missedCallBroadcast() {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
	}

	private static Intent textBroadcast() {
		return new Intent("android.provider.Telephony.SMS_RECEIVED");
	}

	private static void assertAlarmPage(Intent started) {
		assertNotNull("no activity started", started);
		assertEquals(AlarmPage.class.getName(), started.getComponent().getClassName());
	}

	private static void assertMarketLink(Activity activity) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());
	}

	@Test
	public void launcherOpensMainScreen() throws Exception {
		Activity activity = launch().get();
		assertTrue(activity instanceof ImportantCallActivity);
		assertNotNull(activity.findViewById(R.id.alarmRingtoneRow));
		assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.textView1)).getTypeface());
		assertEquals("Classic Alarm", text(activity, R.id.textView6));
		assertEquals("Number of missed calls to sound alarm (1)", text(activity, R.id.textView4));
		assertEquals("Total unread texts that will sound alarm (1)", text(activity, R.id.textView11));
		assertEquals("OFF", text(activity, R.id.checkBoxCover));
		assertEquals("OFF", text(activity, R.id.textCover));
	}

	@Test
	public void instructionsShowOnFirstLaunchOnly() throws Exception {
		launch().pause().stop().destroy();
		assertEquals("Handcent and GO SMS Use Instructions", latestAlertTitle());
		ShadowAlertDialog.reset();
		launch();
		assertNull(latestAlertTitle());
	}

	@Test
	public void ratingPromptOnFifthLaunch() throws Exception {
		for (int launches = 1; launches < 5; launches++) {
			launch().pause().stop().destroy();
			assertNotEquals("What do you think?", latestAlertTitle());
		}
		Activity activity = launch().get();
		assertEquals("What do you think?", latestAlertTitle());
		assertMarketLink(activity);
	}

	/** Taps a switch's cover twice: ON with the green look and the key saved true, then OFF with the plain look. */
	private void assertSwitchToggles(int cover, String key) throws Exception {
		Activity activity = launch().get();
		for (boolean on : new boolean[] {true, false}) {
			tap(activity, cover);
			assertEquals(on ? "ON" : "OFF", text(activity, cover));
			assertEquals(on ? R.drawable.checkbox_selector_green : R.drawable.checkbox_selector, look(activity, cover));
			assertEquals(on, prefs.getBoolean(key, !on));
		}
	}

	@Test
	public void activateNowSwitch() throws Exception {
		assertSwitchToggles(R.id.checkBoxCover, "enabled");
		assertFalse(prefs.getBoolean("activateNowEnabled", true));
	}

	@Test
	public void textAlertsSwitch() throws Exception {
		assertSwitchToggles(R.id.textCover, "textEnabled");
	}

	@Test
	public void missedCallCountIsPickedAndSaved() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		pickCount(controller.get(), R.id.missedCallTable2, R.id.radio2);
		assertEquals("Number of missed calls to sound alarm (3)", text(controller.get(), R.id.textView4));
		controller.pause();
		assertEquals(3, prefs.getInt("setNumOfCalls", 0));
	}

	@Test
	public void unreadTextCountIsPickedAndSaved() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		pickCount(controller.get(), R.id.textTable, R.id.radio3);
		assertEquals("Total unread texts that will sound alarm (4)", text(controller.get(), R.id.textView11));
		controller.pause();
		assertEquals(4, prefs.getInt("setNumOfTexts", 0));
	}

	@Test
	public void pickedAlarmToneBecomesDefault() throws Exception {
		Activity activity = launch().get();
		tap(activity, R.id.alarmRingtoneRow);
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri rooster = PhoneStandIn.tone("Rooster");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, rooster));
		assertEquals(rooster.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.ALARM_ALERT));
		assertEquals("Rooster", text(activity, R.id.textView6));
	}

	@Test
	public void seekBarSetsAlarmVolume() throws Exception {
		Activity activity = launch().get();
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(5);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	/** A tone in the media store whose file can no longer be read. */
	private Uri removedTone() {
		Uri removed = PhoneStandIn.tone("Removed");
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, removed), new IOException("file removed"));
		return removed;
	}

	// A preview left playing stops when the screen closes.
	@Test
	public void previewPlaysThenStops() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		tap(activity, R.id.button1);
		assertEquals("Stop", text(activity, R.id.button1));
		assertTrue(ImportantCallActivity.ringTone.isPlaying());
		assertTrue(ImportantCallActivity.ringTone.isLooping());
		tap(activity, R.id.button1);
		assertEquals("Preview", text(activity, R.id.button1));
		assertNull(ImportantCallActivity.ringTone);
		tap(activity, R.id.button1);
		controller.pause().stop().destroy();
		assertNull(ImportantCallActivity.ringTone);
	}

	@Test
	public void previewOfUnreadableToneStaysSilentAndCanBeStoppedAndTriedAgain() throws Exception {
		Activity activity = launch().get();
		ImportantCallActivity.selectedRing = removedTone();
		tap(activity, R.id.button1);
		assertFalse(ImportantCallActivity.ringTone.isPlaying());
		tap(activity, R.id.button1);
		assertEquals("Preview", text(activity, R.id.button1));
		ImportantCallActivity.selectedRing = PhoneStandIn.tone("Rooster");
		tap(activity, R.id.button1);
		assertTrue(ImportantCallActivity.ringTone.isPlaying());
	}

	@Test
	public void withoutDefaultAlarmToneMainScreenOpensAndPreviewStaysSilent() throws Exception {
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
		Activity activity = launch().get();
		assertEquals("", text(activity, R.id.textView6));
		tap(activity, R.id.button1);
		assertFalse(ImportantCallActivity.ringTone.isPlaying());
	}

	@Test
	public void vipFeaturesAskForProVersion() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity activity = controller.get();
		for (int id : new int[] {R.id.openVipList, R.id.testButton, R.id.vipMode}) {
			ShadowAlertDialog.reset();
			tap(activity, id);
			assertEquals("Pro version only", latestAlertTitle());
		}
		assertFalse(((CheckBox) activity.findViewById(R.id.vipMode)).isChecked());
		assertMarketLink(activity);
		controller.pause();
		assertFalse(prefs.getBoolean("vipModeEnabled", true));
	}

	@Test
	public void settingsAreKeptWhenScreenOpensAgain() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		tap(controller.get(), R.id.checkBoxCover);
		tap(controller.get(), R.id.textCover);
		pickCount(controller.get(), R.id.missedCallTable2, R.id.radio1);
		pickCount(controller.get(), R.id.textTable, R.id.radio4);
		controller.pause().stop().destroy();
		resetStaticFields();
		Activity activity = launch().get();
		assertEquals("ON", text(activity, R.id.checkBoxCover));
		assertEquals("ON", text(activity, R.id.textCover));
		assertEquals("Number of missed calls to sound alarm (2)", text(activity, R.id.textView4));
		assertEquals("Total unread texts that will sound alarm (5)", text(activity, R.id.textView11));
		assertTrue(ImportantCallActivity.enabled);
	}

	@Test
	public void missedCallSoundsAlarm() throws Exception {
		switchOn();
		resetStaticFields(); // the phone restarted since
		PhoneStandIn.call("+1 (555) 010-0100", CallLog.Calls.MISSED_TYPE, true);
		assertAlarmPage(broadcastAndRunService(missedCallBroadcast()));
	}

	@Test
	public void missedCallsBelowCountPerNumberSoundNoAlarm() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		tap(controller.get(), R.id.checkBoxCover);
		pickCount(controller.get(), R.id.missedCallTable2, R.id.radio1);
		controller.pause().stop().destroy();
		PhoneStandIn.call("5550100", CallLog.Calls.MISSED_TYPE, true);
		PhoneStandIn.call("5550100", CallLog.Calls.MISSED_TYPE, false);
		PhoneStandIn.call("5550100", CallLog.Calls.INCOMING_TYPE, true);
		PhoneStandIn.call("5550199", CallLog.Calls.MISSED_TYPE, true);
		assertNull(broadcastAndRunService(missedCallBroadcast()));
	}

	@Test
	public void appOffSoundsNoAlarm() throws Exception {
		launch().pause().stop().destroy();
		PhoneStandIn.call("5550100", CallLog.Calls.MISSED_TYPE, true);
		assertNull(broadcastAndRunService(missedCallBroadcast()));
	}

	// Only unread texts count, up to the set number.
	@Test
	public void unreadTextsAtSetCountSoundAlarm() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		tap(controller.get(), R.id.checkBoxCover);
		tap(controller.get(), R.id.textCover);
		pickCount(controller.get(), R.id.textTable, R.id.radio1);
		controller.pause().stop().destroy();
		PhoneStandIn.text("5550100", false);
		PhoneStandIn.text("5550100", true);
		assertNull(broadcastAndRunService(textBroadcast()));
		PhoneStandIn.text("5550199", false);
		assertAlarmPage(broadcastAndRunService(textBroadcast()));
	}

	@Test
	public void unreadTextWithTextAlertsOffSoundsNoAlarm() throws Exception {
		switchOn();
		PhoneStandIn.text("5550100", false);
		assertNull(broadcastAndRunService(textBroadcast()));
	}

	@Test
	public void alarmPageLoopsToneUntilDismissed() throws Exception {
		Activity page = Robolectric.buildActivity(AlarmPage.class, new Intent(app, AlarmPage.class)).setup().get();
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertTrue(AlarmPage.ringTone.isPlaying());
		assertTrue(AlarmPage.ringTone.isLooping());
		tap(page, R.id.dismissLayout);
		assertNull(AlarmPage.ringTone);
		assertTrue(page.isFinishing());
	}

	@Test
	public void alarmPageWithoutPlayableToneOpensSilentAndDismisses() {
		Uri removed = removedTone();
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
		for (Uri tone : new Uri[] {removed, null}) {
			ImportantCallActivity.selectedRing = tone;
			Activity page = Robolectric.buildActivity(AlarmPage.class, new Intent(app, AlarmPage.class)).setup().get();
			assertFalse(AlarmPage.ringTone.isPlaying());
			tap(page, R.id.dismissLayout);
			assertNull(AlarmPage.ringTone);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void scheduleSwitchesAppOnAndOff() {
		prefs.edit().putBoolean("scheduleEnabled", true).commit();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("START", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("enabled", false));
		assertTrue(ImportantCallActivity.enabled);
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("START", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs.getBoolean("enabled", true));
		assertFalse(ImportantCallActivity.enabled);
	}

	@Test
	public void scheduleLeavesAppAloneWhenNotEnabled() {
		prefs.edit().putBoolean("enabled", true).commit();
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("START", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs.getBoolean("enabled", false));
	}
}
