/*
 * Records a hold-to-talk voice note into one AMR file in the activity's cache and plays it back. A
 * touch handler calls actionDown, actionMove and actionUp in order. Down starts a MediaRecorder,
 * shows a dialog and polls the amplitude every 100 ms to pick one of fourteen level images. Move
 * toggles the cancelled state when the finger goes more than 50 dp above the view's top. Up stops
 * and releases the recorder and keeps the file only if the note was not cancelled and lasted at
 * least a second.
 */
package com.dralaza.myhouse.utils.record;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretec.myhouse.R;

import java.io.File;
import java.io.IOException;

/**
 * Hold-to-record voice note: recording starts on press, a slide upwards marks it cancelled, and
 * release keeps it when it lasted at least a second. The note lives in one file in the app's
 * cache, which the screens upload and play back.
 */
public class RecordUtil {

	/**
	 * Shortest note kept, in milliseconds; shorter holds delete the file.
	 */
	private static final long MIN_TIME = 1000;
	private static final int[] LEVELS = { R.drawable.record_animate_01, R.drawable.record_animate_02,
			R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
			R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
			R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
			R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14 };

	private Activity activity;
	private String filePath;
	private MediaRecorder recorder;
	private MediaPlayer player;
	private Dialog dialog;
	private ImageView dialogImg;
	private TextView dialogTxt;
	private long startTime;
	private boolean cancel;
	/**
	 * Pixels above the touched view's top that count as cancelling: 50 dp scaled by density, e.g.
	 * 150 px at density 3.
	 */
	private float cancelDistance;
	private Handler handler = new Handler();

	private Runnable levelRunnable = new Runnable() {

		@Override
		public void run() {
			if (recorder != null && !cancel) {
				// getMaxAmplitude is the peak since the last call, up to 32767, and the scale maps
				// it onto 0..13, e.g. 16384 gives 7 and 32767 gives 13. The min keeps the index in
				// range.
				int level = recorder.getMaxAmplitude() * LEVELS.length / 32768;
				dialogImg.setImageResource(LEVELS[Math.min(level, LEVELS.length - 1)]);
				// Reschedules itself while recording and not cancelled. A cancel stops the loop,
				// and actionMove restarts it.
				handler.postDelayed(this, 100);
			}
		}
	};

	public RecordUtil(Activity activity) {
		this.activity = activity;
		// Fixed name, so each recording replaces the previous note.
		this.filePath = new File(activity.getCacheDir(), "record.amr").getAbsolutePath();
		this.cancelDistance = 50 * activity.getResources().getDisplayMetrics().density;
	}

	public String getFilePath() {
		return filePath;
	}

	public void actionDown(MotionEvent event) {
		// Playback stops first so the player is not reading the file that is about to be
		// rewritten.
		stopPaly();
		cancel = false;
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the recorder is cleared, so actionMove and actionUp ignore the rest of
			// the gesture.
			recorder.release();
			recorder = null;
			return;
		}
		startTime = System.currentTimeMillis();
		showDialog();
		handler.post(levelRunnable);
	}

	public void actionMove(MotionEvent event) {
		if (recorder == null) {
			return;
		}
		// Event y is relative to the view that receives the touch, so negative values lie above
		// its top.
		boolean up = event.getY() < -cancelDistance;
		if (up != cancel) {
			cancel = up;
			if (cancel) {
				dialogImg.setImageResource(R.drawable.record_cancel);
				dialogTxt.setText(R.string.release_to_cancel);
			} else {
				dialogTxt.setText(R.string.move_up_to_cancel);
				// Restarts the level polling, which stopped while the note was marked cancelled.
				handler.post(levelRunnable);
			}
		}
	}

	/**
	 * Stops recording; true when the note is kept. A cancelled or too short note is deleted.
	 */
	public boolean actionUp(MotionEvent event) {
		if (recorder == null) {
			return false;
		}
		handler.removeCallbacks(levelRunnable);
		// Length is measured from the moment start() returned, e.g. a 700 ms hold gives false
		// below.
		long time = System.currentTimeMillis() - startTime;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as
			// after a very short press. It is caught so that release still runs.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (cancel || time < MIN_TIME) {
			new File(filePath).delete();
			return false;
		}
		return true;
	}

	/**
	 * Plays the cached note from the start, after stopping any playback in progress; does nothing
	 * if no note file exists.
	 */
	public void palyRecord() {
		stopPaly();
		if (!new File(filePath).exists()) {
			return;
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Frees the player when playback ends.
				stopPaly();
			}
		});
		try {
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			player.release();
			player = null;
		}
	}

	/**
	 * Does nothing when no player is live, so callers may call it at any time.
	 */
	public void stopPaly() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
	}

	private void showDialog() {
		// The dialog is built once and reused; every showing resets its image and text.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.DialogStyle);
			dialog.setContentView(R.layout.record_dialog);
			dialogImg = (ImageView) dialog.findViewById(R.id.record_dialog_img);
			dialogTxt = (TextView) dialog.findViewById(R.id.record_dialog_txt);
		}
		dialogImg.setImageResource(LEVELS[0]);
		dialogTxt.setText(R.string.move_up_to_cancel);
		dialog.show();
	}
}
