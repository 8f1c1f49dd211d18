package nick.mccollum.importantcall2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class AlarmPage extends Activity {

	static MediaPlayer ringTone;
	public boolean noMore;
	public String selectedRingText;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor keyValuesEditor;
	SharedPreferences keyValues;
	public static final String PREFS_NAME = "MyPrefsFile";
	private static Uri selectedRing = null;
	private static AudioManager audio;
	int currentVol;
	SharedPreferences prefs;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AlarmPage.this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alarm_page);
		TextView dismissMsg = (TextView) findViewById(R.id.dismissMessage);
		RelativeLayout dismissLayout = (RelativeLayout) findViewById(R.id.dismissLayout);
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/FLAT-UI-ICONS-24.TTF");
		dismissMsg.setTypeface(typeface);
		prefs = getSharedPreferences("MyPrefsFile", 0);
		editor = prefs.edit();
		preview(this);
		
		
		audio = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);

		currentVol = audio.getStreamVolume(AudioManager.STREAM_ALARM);

		audio.setStreamVolume(AudioManager.STREAM_ALARM, currentVol, 0);

		dismissLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ringTone != null) {
						ringTone.reset();
						ringTone.release();
						ringTone = null;
						finish();
				}
			}
		});
	}

	public static void preview(Context context) {
		ringTone = new MediaPlayer();
		try {
			if (ImportantCallActivity.selectedRing == null) {
				ImportantCallActivity.selectedRing = RingtoneManager
						.getActualDefaultRingtoneUri(context,
								RingtoneManager.TYPE_ALARM);
			}

			if (ImportantCallActivity.selectedRing == null) {
				return;
			}
			ringTone.setDataSource(context, ImportantCallActivity.selectedRing);
		} catch (IllegalArgumentException e) {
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
		ringTone.setAudioStreamType(AudioManager.STREAM_ALARM);
		ringTone.setLooping(true);
		try {
			ringTone.prepare();
			ringTone.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ALARMPAGE ONSToP", "YES");
		if (ringTone != null) {
		ringTone.reset();
		ringTone.release();
		}
		ringTone = null;
		AlarmPage.this.finish();
	}


}
