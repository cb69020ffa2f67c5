/*
 * Runs the game's Android activity: it hosts a single RaceScreen and, in updateFrame, polls that
 * screen's request flags and carries out each request. updateFrame reposts frameTask every 300 ms
 * until the activity is finishing; onCreate posts frameTask first after 1000 ms. Play Games
 * sign-in, leaderboard, achievements and snapshot saves go through the static GoogleApiClient,
 * with results handed to callback objects built from this activity. Progress lives in the static
 * gameState, is stored in private preferences under "gamestate", and is merged with the cloud copy
 * once. Banner and interstitial ads are created in onCreate and shown or hidden as the game state
 * changes.
 */
package com.calsavo.drrocket;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import com.calsavo.game.impl.BaseGameActivity;
import com.calsavo.game.Screen;
import com.calsavo.game.graphics.Viewport;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameActivity
extends BaseGameActivity
implements ConnectionCallbacks, OnConnectionFailedListener {

	/**
	 * Gates every Log.e call here; when true, initAds creates no ads, so adView and interstitialAd
	 * stay null and every ad method does nothing.
	 */
	public static boolean debugLogging = false;
	public static Tracker tracker = null;
	public static GoogleApiClient client = null;
	public static final Random random = new Random();
	/**
	 * nextInt(9999) gives 0 to 9998, so the id falls in 1 to 9999 and stays fixed while the class
	 * is loaded.
	 */
	public static final int sessionId = random.nextInt(9999) + 1;
	/**
	 * Replaced whole by loadLocalState, and by onStateLoaded when the cloud copy has a higher
	 * unlockStage.
	 */
	public static SaveData gameState = new SaveData();
	/**
	 * saveToCloud writes nothing until this is true, so no cloud save happens before the cloud
	 * copy has been read or skipped; onCreate resets it because statics outlive the activity.
	 */
	public static boolean stateLoaded = false;
	public static AdStatusListener adListener = null;
	public static boolean signedIn = false;
	/**
	 * Set before each client.connect() and cleared by the callbacks and onStop; connectClient
	 * checks it so a second connect is not started.
	 */
	public static boolean connecting = false;
	/**
	 * Read with Integer.parseInt in submitScore, so it must stay a decimal integer string.
	 */
	static String lastScore = "0";
	static String cachedScoreTag = "0";
	public static int previousRank = 0;
	public static int playerRank = 0;
	
	/**
	 * Set when a snapshot open starts; saveToCloud opens nothing while it is true. In this class
	 * it is cleared only when the open call throws.
	 */
	public boolean saving;
	/**
	 * Kept at 8 when the package lookup in onCreate fails.
	 */
	public int versionCode = 8;
	public int seed;
	boolean firstLoad = true;
	RaceScreen game = null;
	Runnable frameTask;
	Handler handler;
	boolean adVisible = false;
	/**
	 * onStart connects on its own only while this is true; disconnectClient and a failed requested
	 * sign-in clear it.
	 */
	boolean autoSignIn = true;
	private AdView adView = null;
	private InterstitialAd interstitialAd = null;
	/**
	 * The time of the last banner load; showAdBanner reloads only after more than 30000 ms.
	 */
	private long lastAdTime = 0;
	/**
	 * The time of the last cloud save attempt; saveGame uses it to space unforced saves 40000 ms
	 * apart.
	 */
	long lastSaveTime = 0;
	String playerId = "id";
	/**
	 * True while a resolution activity started with request code 9001 is open; onConnectionFailed
	 * ignores failures until onActivityResult clears it.
	 */
	private boolean resolvingError = false;
	/**
	 * Marks a connect asked for by the player; only a failure of such a connect starts resolution
	 * or shows an error dialog.
	 */
	private boolean signInRequested = false;
	boolean keepProgress = false;
	/**
	 * One flag per achievement, indexes 0 to 9, so unlockAchievements sends each unlock at most
	 * once per activity instance.
	 */
	public boolean[] unlocked = new boolean[11];

	/**
	 * Created once per activity and reused for every request of that kind.
	 */
	ResultCallback openSnapshotCallback = new SnapshotLoadCallback(this);
	ResultCallback saveSnapshotCallback = new SnapshotSaveCallback(this);
	ResultCallback submitScoreCallback = new ScoreSubmitCallback(this);
	ResultCallback loadScoreCallback = new PlayerScoreCallback(this);

	/**
	 * False when the client has not been built.
	 */
	private boolean isGoogleConnected() {
	    return (client != null) && client.isConnected();
	}

	/**
	 * Clearing autoSignIn keeps the next onStart from reconnecting.
	 */
	private void disconnectClient() {
		autoSignIn = false;
		if (client != null && client.isConnected()) {
			client.disconnect();
		}
	}

	/**
	 * Uses the same private preferences and key as loadLocalState.
	 */
	private void saveLocalState() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		gameState.saveTo(settings, "gamestate");
	}

	/**
	 * If the ad is not loaded yet, this starts a load instead of showing, so the request is
	 * dropped, not queued. Music is paused before the ad covers the screen.
	 */
	private void showInterstitial() {
		if (interstitialAd != null) {
			if (interstitialAd.isLoaded()) {
				if (GameAssets.music != null) {
					GameAssets.music.pause();
				}
				interstitialAd.show();
			} else {
				loadInterstitial();
			}
		}
	}

	/**
	 * A null result only marks the state as loaded. Otherwise the cloud copy is adopted only when
	 * its unlockStage is higher, and the local sound and music settings always win. Example: local
	 * stage 3 with bestScore "500" and cloud stage 5 with "300" give stage 5 with "500" unless
	 * keepProgress is set. Any exception, including a null game, marks the state loaded and skips
	 * the local save.
	 */
	void onStateLoaded(Snapshot result) {
		if ( result == null ) {
			stateLoaded = true;
		} else {	
			if ( debugLogging ) Log.e("GameActivity", "OnStateLoaded OK");
			try {
				SaveData cloudState = new SaveData(result.getSnapshotContents().readFully()); 
				cloudState.soundDisabled = gameState.soundDisabled;
				cloudState.musicDisabled = gameState.musicDisabled;

				if ( cloudState.unlockStage > gameState.unlockStage) {
					if ( !keepProgress ) {
						cloudState.bestScore = gameState.bestScore;
						cloudState.scoreTag = gameState.scoreTag;
					}
					gameState = cloudState;
				}
				
				// Runs whether or not the cloud copy was adopted.
				game.initStageBars();
			} catch ( Exception err ) {
				if ( debugLogging ) Log.e("GameActivity", "OnStateLoaded Error");
				stateLoaded = true;
				return;
			}

			// Writes the merged state locally before stateLoaded allows cloud saves.
			saveLocalState();
			stateLoaded = true;
		}
	}

	/**
	 * The OK button has no listener, so pressing it only dismisses the dialog.
	 */
	public Dialog createMessageDialog(String errorMessage) {

		AlertDialog.Builder dialogBuilder = newDialogBuilder();
		return dialogBuilder.setMessage(errorMessage)
			.setTitle(getString(R.string.common_google_play_services_sign_in_failed_title))
			.setNeutralButton(android.R.string.ok, null).create();
	}

	/**
	 * Status 0 and the status logged as contents unavailable return the opened snapshot. On the
	 * status logged as a conflict, the snapshot with the later modification time wins (ties go to
	 * getSnapshot), and the result is resolved with a blocking await. Called with cnt 0, one
	 * recursion runs with 1; a second conflict there gives ix 2, so null is returned. Other
	 * statuses and any exception also give null.
	 */
	Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult open, int cnt) {
	    
		int ix = cnt + 1;

		Snapshot snapshot = null;

		int status = open.getStatus().getStatusCode();
		if ( status == 0 ) {
		  	if ( debugLogging ) Log.e("GameActivity", "Open Snapshot Result OK");
		  	snapshot = open.getSnapshot();
		} else if ( status == 4002 ) {
		  	if ( debugLogging ) Log.e("GameActivity", "Save Result CONTENTS UNAVAILABLE");
		  	snapshot = open.getSnapshot();
		} else if ( status == 4004 ) {
		  	if ( debugLogging ) Log.e("GameActivity", "Save Result Conflict");
	      	try {
				Snapshot s1 = open.getSnapshot();
				Snapshot s2 = open.getConflictingSnapshot();
				Snapshot s = s1.getMetadata().getLastModifiedTimestamp() >= s2.getMetadata().getLastModifiedTimestamp() ? s1 : s2;
				Snapshots.OpenSnapshotResult result = Games.Snapshots.resolveConflict(client, open.getConflictId(), s).await();
				
				if ( ix < 2 ) {
					snapshot = resolveSnapshot(result, ix);
				}
	      	} catch ( Exception err ) {
	      	}
		}

		return snapshot;
	}

	/**
	 * requestCode is not read; only 10003 gets its own message, and every other code shows the
	 * network error text.
	 */
	public void showErrorDialog(int requestCode, int resultCode) {
		Dialog dialog = null;

		switch (resultCode) {
		case 10002:
		case 10004:
			dialog = createMessageDialog(getString(R.string.common_google_play_services_network_error_text));
			break;

		case 10003:
			dialog = createMessageDialog("License check failed.");
			break;
			
		default:
			dialog = createMessageDialog(getString(R.string.common_google_play_services_network_error_text));
			break;
		}

		dialog.show();
	}

	/**
	 * Needs a connection and a game. The immediate submit always runs with submitScoreCallback. A
	 * second, plain submit runs only when bestScore is numerically above lastScore; both must
	 * parse as ints.
	 */
	public void submitScore(long score) {
		if ( !isGoogleConnected() || game == null ) return;
		
		int last = Integer.parseInt(lastScore);
		int hi = Integer.parseInt(gameState.bestScore);
		
		Games.Leaderboards.submitScoreImmediate(client, getString(R.string.leaderboard_dr__rocket), 
				score, gameState.scoreTag)
				.setResultCallback(submitScoreCallback);
		if ( hi > last ) {
			Games.Leaderboards.submitScore(client, getString(R.string.leaderboard_dr__rocket), 
					score, gameState.scoreTag);
		}
	}

	/**
	 * The local save always runs. The cloud save needs a connection, and either forced or more
	 * than 40000 ms since the last attempt. Example: an unforced call 10000 ms after the last
	 * attempt saves locally only. lastSaveTime moves even if saveToCloud then returns early.
	 */
	public void saveGame(boolean forced) {
		long t;
		
		saveLocalState();

		if ( isGoogleConnected() ) {
			t = System.currentTimeMillis();
			if ( forced || t - lastSaveTime > 40000 ) {
				lastSaveTime = t;
				saveToCloud();
			}
		}
	}

	/**
	 * Each flag is cleared before its action runs, so each request is handled once per set.
	 * exitRequested is not cleared and simply finishes the activity.
	 */
	public void updateFrame() {
		signedIn = isGoogleConnected();
		
		if (game != null) {
			if (game.unusedFlag) {
				game.unusedFlag = false;
			}
			if (game.moreGamesRequested) {
				game.moreGamesRequested = false;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:" + "Sample Studio"));
				startActivity(intent);
			}
			// 저장하기
			if (game.recordChanged) {
				game.recordChanged = false;
				saveGame(true);
			}
			// 저장 공간 요청
			if (game.settingsChanged) {
				game.settingsChanged = false;
				requestSave();
			}
			if (game.showInfo) {
				game.showInfo = false;
				showAchievements();
			}
			if (game.showRank) {
				game.showRank = false;
				showLeaderboard();
			}
			if (game.scoreRecorded) {
				game.scoreRecorded = false;
				submitScore(Long.parseLong(gameState.bestScore));
			}
			if (game.levelDone) {
				game.levelDone = false;
				unlockAchievements();
			}
			if (game.interstitialRequested) {
				game.interstitialRequested = false;
				showInterstitial();
			}
			if (game.signOutRequested) {
				game.signOutRequested = false;
				disconnectClient();
			}
			if (game.signInRequested) {
				game.signInRequested = false;
				connectClient();
			}
			if (game.rateRequested) {
				game.rateRequested = false;
				showRateDialog();
			}
			if (game.exitRequested) {
				finish();
			}
			// Once the intro is done and state 4 has lasted over 0.3 s, a true checkPackageName
			// ends the activity; otherwise sign-in starts if not signed in.
			if (game.introDone && game.state == 4 && game.stateTime > 0.3f) {
				game.introDone = false;
				if (checkPackageName()) {
					finish();
				} else if (!signedIn) {
					connectClient();
				}
			}
			// 광고 보기/숨기기 설정
			if (adVisible == false && adView != null && adListener != null && game.introDelay >= 100 ) {
				if (adListener.loaded == true && game.state != 1
						&& game.state != 3 && game.state != 2) {
					adVisible = true;
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					rootLayout.addView(adView, params);
					adView.setVisibility(View.VISIBLE);
				}
			} else if (adVisible) {
				if (game.state == 1 || game.state == 3 || game.state == 2) {
					hideAdBanner();
				} else {
					showAdBanner();
				}
			}
		}
		
		if ( !isFinishing() ) {
			// Stops the 300 ms chain once the activity is finishing.
			handler.postDelayed(frameTask, 300);
		}
	}

	/**
	 * The banner load time is stored so showAdBanner does not reload it within 30000 ms.
	 */
	public void initAds() {
		if ( !debugLogging ) {
			adVisible = false;
	    
			// 광고 생성
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
			adView.setAdSize(AdSize.SMART_BANNER);
			adListener = new AdStatusListener();
			adView.setAdListener(adListener);
			adView.setVisibility(View.VISIBLE);
			adView.setBackgroundColor(Color.TRANSPARENT);
			lastAdTime = System.currentTimeMillis();
			adView.loadAd(new AdRequest.Builder().build());
			// 전면 광고 생성
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(
	        		R.string.ad_inte_id));
			interstitialAd.setAdListener(new AdCloseListener(this));
			loadInterstitial();
		}
	}

	/**
	 * Does nothing if an ad is already loaded or ads were never created.
	 */
	public void loadInterstitial() {
		if (interstitialAd != null) {
			if (!interstitialAd.isLoaded()) {
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		}
	}

	@Override
	public Screen createGame() {
		if (game == null) {
			game = new RaceScreen(this);
			game.attachTouchListener(gameView);
		}
		return game;
	}

	/**
	 * Pauses only on a change of visibility, so repeated calls do not pause again.
	 */
	public void hideAdBanner() {
		if (adView != null) {
			if (adView.getVisibility() != View.INVISIBLE) {
				adView.pause();
				adView.setVisibility(View.INVISIBLE);
			}
		}
	}

	void showRateDialog() {
		AlertDialog.Builder builder = newDialogBuilder();
		builder.setTitle(getString(R.string.RateUs));
		builder.setMessage(getString(R.string.PleaseHelpUsToImprove));
		builder.setPositiveButton("Yes", new PositiveClickListener(this));
		builder.setNegativeButton("No", new DialogClickListener(this));
		builder.create().show();
	}

	/**
	 * Returns true unless the package name is 21 characters long and six fixed positions hold the
	 * expected characters. A failed lookup leaves it true. updateFrame finishes the activity when
	 * this returns true.
	 */
	boolean checkPackageName() {
		boolean result = true;
		String s = null;

		try {
			s = getPackageName();
			if (s != null && s.length() == 21) {
				if( s.charAt(6) == 's' 
				&& s.charAt(8) == 'n' 
				&& s.charAt(10) == 'h' 
				&& s.charAt(13) == 'd' 
				&& s.charAt(15) == 'r' 
				&& s.charAt(18) == 'k' ) result = false;
			}
		} catch (Exception err) {
		}
		return result;
	}

	void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Setting saving first keeps saveToCloud from opening the snapshot at the same time.
	 */
	void openSavedGame() {
		saving = true;
		PendingResult<Snapshots.OpenSnapshotResult> p;

		try {
			p = Games.Snapshots.open(client, "savedgame", true);
			p.setResultCallback(openSnapshotCallback);
		} catch ( Exception err ) {
			saving = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9001:
			signInRequested = false;
			resolvingError = false;
			connecting = false;
			if (resultCode == RESULT_OK) {
				if (client != null && !client.isConnected()) { // 아직도 연결되지 않았으면
					connecting = true;
					client.connect();
				}
			} else if (resultCode != RESULT_CANCELED) {
				// non-recoverable error; display error
				showErrorDialog(requestCode, resultCode);
			}
			break;

		}
		;
	}

	@Override
	public void onBackPressed() {
		if (!isFinishing()) {
			if (game != null) {
				switch (game.state) {
				case 1:
				case 2:
					game.setState(6);
					break;

				case 4:
					game.setState(9);
					break;

				case 5:
					game.setState(4);
					break;

				case 6:
					game.setState(game.prevState);
					// Leaving state 6 also releases the active runner and shows the hidden objects
					// again.
					game.gamers[game.activeRunner].release();
					game.hideObjects = false;
					break;

				case 7:
					game.setState(game.prevState);
					break;

				case 9:
					finish();
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		connecting = false;
		if ( debugLogging ) Log.e("GameActivity", "Sign in Succeeded");
		if (gameState.unlockStage == 1 && "0".equals(gameState.bestScore)) {
			if (!stateLoaded) {
				openSavedGame();
			}
		} else {
			stateLoaded = true;
		}
		playerId = Games.Players.getCurrentPlayerId(client);
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(client, getString(R.string.leaderboard_dr__rocket),
                LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(loadScoreCallback);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		connecting = false;
		
		if (resolvingError) {
			if ( debugLogging ) Log.e("GameActivity", "onConnectionFailed: already resolving");
		} else {
			if (signInRequested) {
				signInRequested = false;
				autoSignIn = false;
				if ( debugLogging ) Log.e("GameActivity", "onConnectionFailed: begin resolution.");
				if (result.hasResolution()) {
			    	try {
			    		resolvingError = true;
			    		// The outcome comes back to onActivityResult as request 9001.
			    		result.startResolutionForResult(GameActivity.this, 9001);
			    	} catch (IntentSender.SendIntentException e) {
			    		resolvingError = false;
			    		// If the resolution intent cannot be sent, this retries the connect
			    		// directly.
			    		client.connect();
			    	}
				} else {
					resolvingError = false;
			    	// Not resolvable... so show an error message.
					int errorCode = result.getErrorCode();
					showErrorDialog(9001, errorCode);
				}
			}
			if ( debugLogging ) Log.e("GameActivity", "Sign in Failed");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	    // Attempt to reconnect
		if ( debugLogging ) Log.e("GameActivity", "onConnectionSuspended");
		if (client != null ) {
			connecting = true;
			client.connect();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		stateLoaded = false;
		// Built before initAds and the first frame task, so updateFrame always finds a client.
		client = new GoogleApiClient.Builder(this)
				// add callbacks
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				// add api
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
				.build();

		initAds();
		GameAssets.clearUiSprites();
		// Loaded before frameTask is first posted, so updateFrame never sees the previous
		// activity's state.
		loadLocalState();

		seed = random.nextInt();
		
	    try {
	    	versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	    } catch ( Exception err ) {
	    	
	    }

		frameTask = new GameUpdateTask(this);

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		  tracker = analytics.newTracker(getString(R.string.ga_trackingId));

		  tracker.enableAutoActivityTracking(true); 
		  tracker.enableAdvertisingIdCollection(true);   
		  tracker.enableExceptionReporting(true);
		  tracker.setScreenName(getPackageName() + ".GameActivity");
		  tracker.send(new HitBuilders.ScreenViewBuilder().build());
		  
		  handler = new Handler();
		  // The first frame waits 1000 ms; each later frame is scheduled by updateFrame.
		  handler.postDelayed(frameTask, 1000);
		  
		  keepScreenOn();
	}

	@Override
	public void onDestroy() {
		if ( debugLogging ) Log.e("GameActivity", "onDestroy");
		// Removing the pending task ends the updateFrame chain before teardown.
		handler.removeCallbacks(frameTask);
		saveLocalState();
		if (GameAssets.music != null) {
			GameAssets.music.release();
		}
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		super.onKeyUp(keyCode, event);

		if (game == null || keyCode != KeyEvent.KEYCODE_MENU) {
		}

		return false;
	}

	@Override
	public void onPause() {

		if (GameAssets.music != null) {
			GameAssets.music.pause();
		}
		if (adView != null) {
			adView.pause();
		}
		if ( debugLogging ) Log.e("GameActivity", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( debugLogging ) Log.e("GameActivity", "onResume");
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (autoSignIn && client != null && !client.isConnected() ) {
			connecting = true;
			client.connect();
		}
	}

	@Override
	public void onStop() {
		connecting = false;
		
		if ( debugLogging ) Log.e("GameActivity", "onStop");

		if (GameAssets.music != null) {
			GameAssets.music.pause();
		}
		if (client != null) {
			connecting = false;
			client.disconnect();
		}
		if (game.state == 3 || game.state == 1
				|| game.state == 2) {
			game.setState(6);
		}
		super.onStop();
	};

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		
		if ( Viewport.projected ) {
			if ( game != null && game.viewport != null ) { 
				game.viewport.resizeProjected();
			}
		} else {
			if ( game != null && game.viewport != null ) {
				game.viewport.resize();
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		
		if (firstLoad) {
			GameAssets.loadWorldAssets(this);
			firstLoad = false;
		} else {
			if ( debugLogging ) Log.e("GameActivity", "Assets reload");
			GameAssets.pauseAll();
		}
	}

	public void loadLocalState() {
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		gameState = new SaveData(settings, "gamestate");
	}

	/**
	 * Thresholds: crashCount of at least 100 and 1000, unlockStage above 10, 20 and so on up to
	 * 70, and a positive scoreBar value. game must be non-null once connected.
	 */
	public void unlockAchievements() {
		if ( isGoogleConnected() ) {
			if ( !unlocked[0] && gameState.crashCount >= 100 ) {
				unlocked[0] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_rocket_destroyer));
			}
			if ( !unlocked[1] && game.scoreBar.getValue() > 0 ) {
				unlocked[1] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_new_record));
			}
			if ( !unlocked[2] && gameState.unlockStage > 10 ) {
				unlocked[2] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_10_stage_clear));
			}
			if ( !unlocked[3] && gameState.unlockStage > 20 ) {
				unlocked[3] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_20_stage_clear));
			}
			if ( !unlocked[4] && gameState.unlockStage > 30 ) {
				unlocked[4] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_30_stage_clear));
			}
			if ( !unlocked[5] && gameState.unlockStage > 40 ) {
				unlocked[5] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_40_stage_clear));
			}
			if ( !unlocked[6] && gameState.unlockStage > 50 ) {
				unlocked[6] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_50_stage_clear));
			}
			if ( !unlocked[7] && gameState.unlockStage > 60 ) {
				unlocked[7] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_60_stage_clear));
			}
			if ( !unlocked[8] && gameState.crashCount >= 1000 ) {
				unlocked[8] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_rocket_crasher));
			}
			if ( !unlocked[9] && gameState.unlockStage > 70 ) {
				unlocked[9] = true;
				Games.Achievements.unlock(client, getString(R.string.achievement_70_stage_clear));
			}
		}
	}

	/**
	 * An unforced save, so the cloud write keeps the 40000 ms spacing.
	 */
	public void requestSave() {
		saveGame(false);
	}

	/**
	 * Needs encoded data and a finished cloud load; while a snapshot open is pending, the call is
	 * dropped.
	 */
	void saveToCloud() {
		if ( gameState == null || gameState.encodedData == null || !stateLoaded ) {
			return;
		}

		if ( debugLogging ) Log.e("GameActivity", "saveToCloud");
		
		if ( !saving ) {
			saving = true;
			PendingResult<Snapshots.OpenSnapshotResult> p;
	
			try {
				p = Games.Snapshots.open(client, "savedgame", true);
				p.setResultCallback(saveSnapshotCallback);
			} catch ( Exception err ) {
				saving = false;
			}
		}
	}

	public void showAchievements() {
		// show achievements UI, but only if signed in.
		if ( isGoogleConnected() ) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(client), 5001);
		} else {
			connectClient();
		}
	}

	public void showLeaderboard() {
		if ( isGoogleConnected() ) {
			startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(client, getResources().getString(R.string.leaderboard_dr__rocket)), 0);
		} else {
			connectClient();
		}
	}

	/**
	 * signInRequested is set even when a connect is already running, so a failure of that connect
	 * still shows resolution.
	 */
	void connectClient() {
		signInRequested = true;
		if ( !connecting && client != null && !client.isConnected() ) {
			connecting = true;
			client.connect();
		}
	}

	/**
	 * Resumes only on a change of visibility and reloads only after more than 30000 ms since the
	 * last load.
	 */
	public void showAdBanner() {
		if (adView != null) {
			if (adView.getVisibility() != View.VISIBLE) {
				adView.setVisibility(View.VISIBLE);
				adView.resume();
				long t = System.currentTimeMillis();
				if ( t - lastAdTime > 30000 ) {
					lastAdTime = t;
					adView.loadAd(new AdRequest.Builder().build());    			
				}
			}
		}
	}

	/**
	 * Below API 14 the plain builder is used; from API 14 the device default dialog theme is
	 * applied.
	 */
	public AlertDialog.Builder newDialogBuilder() {
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? 
			new AlertDialog.Builder(this) : newDialogBuilderApi14();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public AlertDialog.Builder newDialogBuilderApi14() {
		return new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog);
	}
}
