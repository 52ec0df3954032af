package com.minevan.morsecodeengineer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.d2;
import androidx.camera.core.o1;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.n;
import com.google.android.gms.ads.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class MainActivity extends AppCompatActivity implements q {

	AdView adView;

	int lightCounter = 0, elementCount = 0;

	static boolean useVibration = true;
	static int calibrationCorrection;
	static int speed = 60;
	static int baseDuration = 100;

	static HashMap<String, Integer> morseLookup;
	static int alphabetSize = 26;
	static int interval = 1000;

	static ArrayList<Integer> decodedIndices;
	static int threshold = 40;
	static boolean useDetectedSpeed = true;
	static int targetDuration = 100;
	static String inputMode = "key";
	static  String appTitle = "Morse Code Engineer";
	static String inputMode2 = "key";

	final MainActivity activity = this;
	RadioGroup.OnCheckedChangeListener checkedChangeListener = null;
	Vibrator vibrator = null;
	int sampleCount;
	static ArrayList<String> dotTimes;
	static ArrayList<String> dashTimes;
	static  ArrayList<String> debugLines;
	static  boolean debugMode;
	static  boolean vibrateOnPress;
	static boolean settingEnabled;

	int ditMillis = 100;
	int historyLimit = 16;
	int counterInterval = 300;

	int maxStartSeconds = 250;
	double exposureLevel;
	int symbolIndex, cameraCounter, avgLevel;

	float zoomRatio;
	NumberPicker frequencyPicker;
	o1 zoomControl;
	d2 cameraControl;
	ProgressBarView adController;
	GradientDrawable backgroundDrawable = null;
	private com.google.android.gms.ads.g0.a interstitialAd;
	private String logTag = "MainActivity";
	ProgressDialog loadingDialog = null;

	long keyDownTime, keyUpTime, lastLightStartMs, gapDuration;
	String lastSymbol;
	static int pulseLimit =  22;

	static String modeName = "morse";
	static String dotSymbol = "·";
	static String dashSymbol = "–", spaceSymbol = " ", wordSeparator = "/";
	static int dotCodePoint = 128512;
	static int lastState = -1;
	static boolean signalActive;

	public void WriteSpaceWord(View view) {
		try {
			modeName = "morse";
			if(view != null) inputMode = "buttons";
			EditText editText = findViewById(R.id.settext);
			int position = editText.getSelectionStart();
			// Nothing is inserted at position 0, so a text never starts with a word separator. A
			// cursor at the end appends instead of inserting.
			if (position > 0) {
				if ((position >= 0) && (position < editText.getText().length())) {
					editText.getText().insert(position, spaceSymbol+wordSeparator+spaceSymbol);
				}
				else {
					editText.append(spaceSymbol+wordSeparator+spaceSymbol);
				}
			}
		} catch (Exception ignored) {}
	}

	void refreshSpeed() {
		try {
			calibrateDotWindow();
			// speed is given the value of threshold. The picker is also set from threshold, not
			// from the derived dit length.
			speed = threshold;
			ditMillis = baseDuration = targetDuration;
			// The calibration correction is taken off the unit. If the result is zero or less, the
			// unit stays uncorrected and the correction is cleared; for example 100 - 120 gives
			// -20, so 100 ms is used.
			ditMillis -= calibrationCorrection;
			if (ditMillis <= 0) {
				ditMillis = baseDuration;
				calibrationCorrection = 0;
			}

			// Update the picker on the UI thread
			Runnable codeFiveRunnable = new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							setPickerValue(frequencyPicker, threshold);
						}
					});
				}
			};
			Thread codeFiveThread = new Thread(codeFiveRunnable);
			codeFiveThread.start();


			savePreferences();
		} catch (Exception ignored) {}
	}

	/**
	 * Speed is recalculated once for every five samples recorded. The counter then starts again
	 * from zero.
	 */
	void onSampleRecorded() {
		sampleCount++;
		if (sampleCount >= 5) {
			sampleCount = 0;
			refreshSpeed();
		}
	}

	public  void loadInterstitialAd() {
		loadingDialog=new ProgressDialog(activity);
		loadingDialog.setMessage("Ad is loading. Please wait.");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle(appTitle);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// Create an ad request.
		com.google.android.gms.ads.g0.a.a(
				activity,
				"ca-app-pub-0000000000000000/0000000000",
				new com.google.android.gms.ads.f.a().d(),
				new com.google.android.gms.ads.g0.b_2() {
					@Override
					public void a(n loadAdError) {
						// The loading dialog must be dismissed on failure as well as on success,
						// or the spinner would stay open.
						try {// Handle the error.
							interstitialAd = null;
							loadingDialog.dismiss();
						}
						catch(Exception e) { }
					}

					@Override
					public void b(com.google.android.gms.ads.g0.a ad) {
						try {
							interstitialAd = ad;
							interstitialAd.b(new l() {
								@Override
								public void a() {
									// Called when fullscreen content is dismissed.
									Log.d(logTag, "Ad dismissed fullscreen content.");
									// The reference is cleared once the ad is dismissed or fails
									// to show, so a shown ad is never shown again.
									interstitialAd = null;
								}

								@Override
								public void b(com.google.android.gms.ads.a adError) {
									// Called when fullscreen content failed to show.
									Log.e(logTag, "Ad failed to show fullscreen content.");
									interstitialAd = null;
								}

								@Override
								public void c() {
									// Called when fullscreen content is shown.
									Log.d(logTag, "Ad showed fullscreen content.");
								}
							});
							// The ad is shown at once after loading, and only then is the dialog
							// dismissed.
							interstitialAd.c(activity, activity);
							loadingDialog.dismiss();
						}
						catch(Exception e) { }
					}
				}
		);
	}

	void onButtonDown() {
		try {
			signalActive = true;
			modeName = "morse";
			inputMode = "key";
			int referenceAvg = useDetectedSpeed ? targetDuration : baseDuration;

			keyDownTime = System.currentTimeMillis();
			// keyUpTime is 0 until the first release, so the first press measures no gap. The
			// positive check also skips gaps when the clock has gone backwards.
			if ((keyDownTime - keyUpTime) > 0 && keyUpTime > 0) {
				gapDuration = keyDownTime - keyUpTime;

				// A gap of at least 4.9 units is a word break; with a 100 ms unit that is 490 ms.
				// The unit is targetDuration when speed is detected, otherwise baseDuration.
				if (gapDuration >= (int)(referenceAvg * 7 * 0.7))
				{
					lastSymbol = wordSeparator;
					WriteSpaceWord(null);
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " WP");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " WP");
				} else if (gapDuration >= (int)(referenceAvg * 2.4000000000000004)) {
					lastSymbol = spaceSymbol;
					WriteSpace(null);
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " P");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " P");
				}
				else {
					lastSymbol = "PS";
					if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS");
					if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PS");
				}
				if (gapDuration > 6000) {
					try {
						if (debugMode) dotTimes.clear();
					} catch (Exception e) { }
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && gapDuration >= 23  && gapDuration < 4000  && !lastSymbol.equals(spaceSymbol) && !lastSymbol.equals(wordSeparator)) {
					try {
						// Dropping the oldest entry before adding keeps the history at no more
						// than historyLimit (16) durations.
						if (decodedIndices.size() >= historyLimit) {
							ListIterator<Integer> iterator = decodedIndices.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						decodedIndices.add((int)gapDuration);
					} catch (Exception ignored) { }
					try {
						Runnable codeFiveRunnable = new Runnable() {
							public void run() { try { onSampleRecorded(); } catch (Exception ignored) { } }
						};
						// Key mode recalculates speed on a separate thread. refreshSpeed then
						// posts the picker update back to the UI thread.
						Thread codeFiveThread = new Thread(codeFiveRunnable);
						codeFiveThread.start();
					} catch (Exception ignored) { }
				}
			}
			startSignal(true);
			lastState = 1;
			if (useVibration && vibrateOnPress) {
				// The vibration is asked for 10 s so it lasts as long as the key is held.
				// onButtonUp cancels it on release.
				if (Build.VERSION.SDK_INT >= 26) vibrator.vibrate(VibrationEffect.createOneShot(10000, VibrationEffect.DEFAULT_AMPLITUDE));
				else vibrator.vibrate(10000);
			}
		} catch (Exception ignored) { }
	}


	public void openAppPage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-maker.example/app/")));
		} catch (Exception e) { }
	}

	public void ZoomIn(View view) {
		try {
			if (zoomControl != null) {
				// Zoom moves in steps of 0.1 and stays within 0 to 1. The 1.001 bound lets the
				// float sum reach 1 despite rounding, and the clamp then snaps it to exactly 1.
				if (zoomRatio + 0.1f <= 1.001) {
					zoomRatio += 0.1f;
					if (zoomRatio > 1) zoomRatio = 1;
					float finalFactor = zoomRatio;
					zoomControl.a().d(finalFactor);
					((TextView) findViewById(R.id.tvzoom)).setText(String.valueOf((int) (zoomRatio * 10)));
				}
			}
		} catch (Exception e) { }
	}

	public void ZoomOut(View view) {
		try {
			if (zoomControl != null) {
				if (zoomRatio - 0.1f >= 0) {
					zoomRatio -= 0.1f;
					// This clamp stops float rounding from leaving a tiny negative zoom.
					if (zoomRatio < 0) zoomRatio = 0;
					float finalFactor = zoomRatio;
					zoomControl.a().d(finalFactor);
					((TextView) findViewById(R.id.tvzoom)).setText(String.valueOf((int) (zoomRatio * 10)));
				}
			}
		} catch (Exception e) { }
	}

	void onSoundCameraDown() {
		try {
			signalActive = true;
			modeName = "morse";
			if (inputMode2.equals("sound)")) inputMode = "sound";
			else if (inputMode2.equals("camera)")) inputMode = "camera";

			int referenceAvg = useDetectedSpeed ? targetDuration : baseDuration;
			keyDownTime = System.currentTimeMillis();
			if ((keyDownTime - keyUpTime) > 0 && keyUpTime > 0) {
				gapDuration = (keyDownTime - keyUpTime);
				if (debugMode) dashTimes.add(String.valueOf((int) gapDuration) + " P");

				if (gapDuration >= (int)(referenceAvg * 7 * 0.7))
				{
					lastSymbol = wordSeparator;
					// These paths can run off the UI thread, so writing to the text field is
					// posted with runOnUiThread.
					Runnable codeFiveRunnable = new Runnable() {
						public void run() {
							WriteSpaceWord(null);
							if (debugMode) dotTimes.add(String.valueOf((int)gapDuration) + " WP");
							if (debugMode) debugLines.add(String.valueOf((int)gapDuration) + " WP " + String.valueOf(threshold));
						}
					};
					runOnUiThread(codeFiveRunnable);
				} else if (gapDuration < (int)(referenceAvg * 2.0999999999999996)) {
					// Gaps under half a unit, below 50 ms at 100 ms, are marked "PS short". They
					// are also kept out of the speed history by the check below.
					if (gapDuration >= referenceAvg * 0.5) {
						lastSymbol = "PS";
						if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS");
						if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PS " + String.valueOf(threshold));
					} else {
						lastSymbol = "PS short";
						if (debugMode) dotTimes.add(String.valueOf((int) gapDuration) + " PS short");
						if (debugMode) debugLines.add(String.valueOf((int) gapDuration) + " PSS " + String.valueOf(threshold));
					}
				}
				else {
					lastSymbol = spaceSymbol;
					Runnable codeFiveRunnable = new Runnable() {
						public void run() {
							WriteSpace(null);
							if (debugMode) dotTimes.add(String.valueOf((int)gapDuration) + " P");
							if (debugMode) debugLines.add(String.valueOf((int)gapDuration) + " P " + String.valueOf(threshold));
						}
					};
					runOnUiThread(codeFiveRunnable);
				}
				// Sound and camera clear the debug list after 4 s of silence, while the key waits
				// for 6 s.
				if (gapDuration > 4000) {
					try {
						if (debugMode) dotTimes.clear();
					} catch (Exception e) { }
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && !lastSymbol.equals(wordSeparator) && (gapDuration >= 18 && (gapDuration > referenceAvg * 0.5 && gapDuration < 4000)  && !lastSymbol.equals(spaceSymbol) && !lastSymbol.equals(wordSeparator))) {
					try {
						if (decodedIndices.size() >= historyLimit) {
							ListIterator<Integer> iterator = decodedIndices.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						decodedIndices.add((int)gapDuration);
					} catch (Exception ignored) { }

					onSampleRecorded();
				}
			}
			startSignal(false);
		} catch (Exception ignored) { }
	}

	public void openHomePage() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-maker.example")));
		} catch (Exception e) { }
	}


	void onButtonUp() {
		try {
			signalActive = false;
			modeName = "morse";
			inputMode = "key";
			int referenceAvg = useDetectedSpeed ? targetDuration : baseDuration;
			keyUpTime = System.currentTimeMillis();
			if ((keyUpTime - keyDownTime) > 0 && keyDownTime > 0) {
				lastLightStartMs = (keyUpTime - keyDownTime);
				// A press of at least 2.1 units is a dash, 210 ms at 100 ms. From half a unit up
				// to that it is a dot.
				if (lastLightStartMs >= (int)(referenceAvg * 2.0999999999999996))  {
					lastSymbol = dashSymbol;
					WriteDash(null);
					if (debugMode) dotTimes.add(String.valueOf((int)lastLightStartMs)  + " " + dashSymbol);
					if (debugMode) debugLines.add(String.valueOf((int)lastLightStartMs)  + " " + dashSymbol + " " + String.valueOf(threshold));
				} else if (lastLightStartMs >= (int)(referenceAvg * 0.5)) {
					lastSymbol = dotSymbol;
					WriteDot(null);
					if (debugMode) dotTimes.add(String.valueOf((int)lastLightStartMs)  + " " + dotSymbol);
					if (debugMode) debugLines.add(String.valueOf((int)lastLightStartMs)  + " " + dotSymbol + " " + String.valueOf(threshold));
				}
				else {
					lastSymbol = dotSymbol;
					WriteDot(null);
					if (debugMode) dotTimes.add(String.valueOf((int) lastLightStartMs) + " short.");
					if (debugMode) debugLines.add(String.valueOf((int) lastLightStartMs) + " short. " + String.valueOf(threshold));
				}

				// Keep a bounded history of recent durations for speed detection.

				if (useDetectedSpeed && (lastLightStartMs >= 23 && lastLightStartMs < 4000)) {
					try {
						if (decodedIndices.size() >= historyLimit) {
							ListIterator<Integer> iterator = decodedIndices.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						decodedIndices.add((int)lastLightStartMs);

					} catch (Exception ignored) { }

					try {
						Runnable codeFiveRunnable = new Runnable() {
							public void run() { try { onSampleRecorded(); } catch (Exception ignored) { } }
						};
						Thread codeFiveThread = new Thread(codeFiveRunnable);
						codeFiveThread.start();

					} catch (Exception ignored) { }
				}
			}
			stopSignal(true);
			lastState = 0;
			// This stops the long vibration started in onButtonDown.
			if (useVibration && vibrateOnPress) vibrator.cancel();
		} catch (Exception ignored) { }
	}

	void setPickerValue(NumberPicker picker, int value) {
		try {
			// The picker runs in reverse: with maxStartSeconds 250, a value of 40 shows as 215.
			picker.setValue(maxStartSeconds - value + 5);
		} catch (Exception ignored) { }
	}

	void onSoundCameraUp() {
		try {
			signalActive = false;
			modeName = "morse";
			if (inputMode2.equals("sound)")) inputMode = "sound";
			else if (inputMode2.equals("camera)")) inputMode = "camera";

			int referenceAvg = useDetectedSpeed ? targetDuration : baseDuration;
			keyUpTime = System.currentTimeMillis();
			if ((keyUpTime - keyDownTime) > 0 && keyDownTime > 0) {
				lastLightStartMs = (keyUpTime - keyDownTime);
				if (debugMode) dashTimes.add(String.valueOf((int)lastLightStartMs)  + " H");

				if (lastLightStartMs >= (int)(referenceAvg * 2.0999999999999996))  {
					if (debugMode) dotTimes.add(String.valueOf((int) lastLightStartMs)  + " -");
					if (debugMode) debugLines.add(String.valueOf((int) lastLightStartMs)  + " - " + String.valueOf(threshold));
					lastSymbol = dashSymbol;
					Runnable outerRunnableT = new Runnable() { public void run() { WriteDash(null); } };
					runOnUiThread(outerRunnableT);
				}
				else if (lastLightStartMs >= (int)(referenceAvg * 0.5)) {
					if (debugMode) dotTimes.add(String.valueOf((int)lastLightStartMs)  + " .");
					if (debugMode) debugLines.add(String.valueOf((int)lastLightStartMs)  + " . " + String.valueOf(threshold));
					lastSymbol = dotSymbol;
					Runnable outerRunnable = new Runnable() { public void run() { WriteDot(null); } };
					runOnUiThread(outerRunnable);
				}
				else {
					// A sound or camera pulse shorter than half a unit is written as a dot only at
					// the very start or right after a word separator. Anywhere else it is dropped
					// as noise.
					if (lastSymbol.equals("") || lastSymbol.equals(wordSeparator)) {
						lastSymbol = "shortdot";
						Runnable outerRunnable = new Runnable() {
							public void run() {
								WriteDot(null);
							}
						};
						runOnUiThread(outerRunnable);
						if (debugMode) dotTimes.add(String.valueOf((int) lastLightStartMs) + " short.");
						if (debugMode)
							debugLines.add(String.valueOf((int) lastLightStartMs) + " short. " + String.valueOf(threshold));
					} else {
						if (debugMode)
							dotTimes.add(String.valueOf((int) lastLightStartMs) + " short skip");
						if (debugMode)
							debugLines.add(String.valueOf((int) lastLightStartMs) + " shortskip " + String.valueOf(threshold));
					}

				}

				// Sound and camera accept pulses from 18 ms for speed detection, lower than the 23
				// ms used for the key.
				if (useDetectedSpeed && (lastLightStartMs >= 18 && (lastLightStartMs < 4000)))
					{
					try {
						if (decodedIndices.size() >= historyLimit) {
							ListIterator<Integer> iterator = decodedIndices.listIterator();
							iterator.next();
							iterator.remove();
						}
					} catch (Exception ignored) { }

					try {
						decodedIndices.add((int)lastLightStartMs);
					} catch (Exception ignored) { }
					onSampleRecorded();
				}
			}
			stopSignal(false);
		} catch (Exception ignored) { }
	}


}
