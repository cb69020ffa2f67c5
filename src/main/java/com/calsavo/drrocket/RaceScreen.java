/*
 * Runs one game screen as an integer state machine: update times the frame, clears to white, then
 * calls one logic step and one draw step for the current state (0 intro, 1 stage race, 2 endless
 * race, 4 menu, 5 stage select, 6 pause, 7 options, 8 result, 9 exit dialog). setState is the only
 * switch; it resets the state timer and button flags and activates just the buttons that state
 * polls. onTouch maps pixels into world units and feeds the TouchManager that logic steps poll
 * with consumeTap. The physics world calls beginContact and preSolve to mark crashes, shake,
 * record scores and spawn splash particles.
 */
package com.calsavo.drrocket;

import android.content.res.Resources;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calsavo.drrocket.util.DigitCounter;
import com.calsavo.drrocket.util.Particle;
import com.calsavo.drrocket.util.ParticleEffect;
import com.calsavo.drrocket.util.ParticleSprite;
import com.calsavo.drrocket.objects.TouchButton;
import com.calsavo.drrocket.util.TouchManager;
import com.calsavo.game.Game;
import com.calsavo.game.MathUtil;
import com.calsavo.game.graphics.DigitFont;
import com.calsavo.game.graphics.FpsCounter;
import com.calsavo.game.graphics.LowerDigitFont;
import com.calsavo.game.graphics.SpriteBatch;
import com.calsavo.game.graphics.TextRenderer;
import com.calsavo.game.graphics.TopDigitFont;
import com.calsavo.game.graphics.UpperDigitFont;
import com.calsavo.game.graphics.Viewport;
import com.calsavo.sprite.Angle;
import com.calsavo.sprite.Part;
import com.calsavo.framework.screen.GLScreen;
import com.google.android.gms.analytics.HitBuilders;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.collision.WorldManifold;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.contacts.Contact;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serves three callback roles: the contact listener of stage.world (set in initialize), the
 * gesture listener of the detector built in attachTouchListener, and the view's touch listener.
 */
public class RaceScreen extends GLScreen implements ContactListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Ticked only when debugLogging is on, at the end of update; update reads framesLastSecond to
	 * choose between the measured delta and a smoothed one.
	 */
	private FpsCounter fpsCounter = new FpsCounter();
	public static boolean enabled = true;
	/**
	 * Half of a digit row's last offset; drawPause and drawResult subtract it so score and rank
	 * rows sit roughly centred.
	 */
	public final float halfScale = 0.5f;
	/**
	 * Slots are addressed by the int indexes that add returns in initialize; setState calls
	 * resetFlags and then activates only the slots the new state uses.
	 */
	public TouchManager buttons = new TouchManager();
	public Viewport viewport;

	/**
	 * Slot indexes from buttons.add, in the order initialize adds them; the stage grid relies on
	 * twenty consecutive slots from buttonFirstStage.
	 */
	int buttonPlay, buttonStart, buttonRank, buttonInfo, buttonOption,
			buttonSound, buttonMusic, buttonSignIn, buttonSignOut;
	int buttonMatchStart, buttonMatchExit;
	int buttonPrevPage, buttonNextPage, buttonHome;
	int buttonFirstStage, buttonBack, buttonRetry, buttonNext, buttonShare;
	int buttonLeft, buttonRight, buttonCenter, buttonExit;
	/**
	 * Starts above 50, so the very first result or record check can already request an
	 * interstitial; after that each request resets it, giving a cooldown of more than 50 s.
	 */
	float blinkTimer = 61.0f;
	/**
	 * Shake offsets added to every race-track draw position; updateShake randomises them,
	 * setShaking zeroes them, and onScroll drags shakeY while paused.
	 */
	float shakeX = 0;
	float shakeY = 0;
	/**
	 * Slide-in distance of the exit dialog's three icon rows; drawExitDialog eases each toward 600
	 * and setState(9) zeroes them.
	 */
	public float[] menuOffsets;
	/**
	 * Pairs of levelIcons index and display name; entering state 9 shuffles the list and the
	 * dialog shows the first nine as a 3x3 grid.
	 */
	ArrayList<Pair<Integer, String>> menuItems;
	/**
	 * A permutation of 0 to 9 reshuffled before each endless run; its entries pick which level
	 * inside a block of ten is built next.
	 */
	ArrayList<Integer> laneOrder;
	/**
	 * World y of the best-score marker, set by initStageBars to bestScore * -10 + 193 and by
	 * handleRecord to the runner's y at a new record.
	 */
	public float recordMarkY;
	/**
	 * Counts frames spent in state 0; updateIntro loads assets on the third and calls initialize
	 * on the fourth.
	 */
	int introStep = 0;

	private SpriteBatch spriteBatch; // game sprites
	private TextRenderer textBatch;
	/**
	 * Values used: 0 intro, 1 stage race, 2 endless race, 3 multi-runner race (no update case), 4
	 * menu, 5 stage select, 6 pause, 7 options, 8 result, 9 exit dialog.
	 */
	int state; // current state of the game
	/**
	 * Read by the options Home button, the exit dialog's X, the exit dialog backdrop and the
	 * result screen's score count-up.
	 */
	int prevState;
	/**
	 * Set only by setState for states 1, 2 and 3, so it survives pause and result and tells them
	 * which kind of race to resume or restart.
	 */
	int mode;
	/**
	 * Page 0 to 3 of twenty stages each; stage index is slot offset + stageLevel * 20.
	 */
	int stageLevel; // for selection of the stage page
	/**
	 * World y of the finish line from buildLevel or generateLevel; the runner's y falls as it
	 * advances, so y < targetDistance means the line has been passed.
	 */
	public int targetDistance; // distance to travel
	/**
	 * Finish line y actually drawn; drawRaceTrack copies targetDistance into it only once the old
	 * line is more than 540 units off the bottom, so a new line never pops in on screen.
	 */
	public int displayDistance;
	/**
	 * Endless stage count saved when a new block is generated; computeBonus turns it into the
	 * level base for a restart.
	 */
	int pendingBonus;
	/**
	 * Base level from the last computeBonus; scoreForLevel(lastBonus) is added to the endless
	 * score so restarts keep counting from that block.
	 */
	int lastBonus;
	/**
	 * challengeScroll (0 to 145) lifts the score row and challengeX (worldWidth + 200 down to 0)
	 * slides in the rank panel on the endless result.
	 */
	float challengeScroll = 0.0f;
	float challengeX = 0.0f;

	float time;
	float stateTime; // time for which current screen is active
	float frameDelta; // frame time
	/**
	 * Seconds since the race started; the runner is released after 1.5 s and the countdown sprites
	 * vanish at 2 s.
	 */
	float countdownTimer;
	float animTimer; // timer for background color changes
	/**
	 * Seconds on the result screen, driving the 0.7 s delay before the score counts up and the
	 * later rank panel.
	 */
	float waitTimer;
	float spawnTimer; // timer for respawning falling effects
	/**
	 * Extra height added to the drawn rocket at the start; set to 193 and decayed to 0 by
	 * updateRaceCommon.
	 */
	float startOffset;
	float finishTimer;
	float scrollOffset;
	float dragVelocity; // user input
	/**
	 * shakeTimer measures the 0.2 s shake; shakeLast is the stateTime of the last offset change.
	 */
	float shakeTimer;
	float shakeLast;

	DigitFont bigFont;
	DigitFont smallFont;
	DigitFont accentFont;
	/**
	 * speedBar shows the live endless score; scoreBar and rankBar are made in initStageBars for
	 * the best score and player rank.
	 */
	DigitCounter speedBar;
	DigitCounter scoreBar;
	DigitCounter rankBar;

	/**
	 * Cycles 1 to 4 every 30 s in updateSpawns; each phase drifts bgRed, bgGreen and bgBlue toward
	 * its own target color.
	 */
	int bgPhase; // background effect phase
	float bgRed, bgGreen, bgBlue; // background color

	/**
	 * The single physics circle for the runner, created once in initialize; resetStage hands it to
	 * whichever gamer is active and detaches it from the rest.
	 */
	Body body;
	/**
	 * Always four slots; loops elsewhere hard-code 4, so the array length must stay in step.
	 */
	RocketPlayer[] gamers;
	int activeRunner; // the racing gamer
	int runnerCount; // number of racers
	LevelBuilder stage; // currently loaded stage
	/**
	 * Pools of 30 decorative falling objects and 40 contact splashes; spawn and update loops
	 * hard-code these sizes.
	 */
	ParticleEffect[] fallingObjects;
	Particle[] particles;
	/**
	 * Number of live splash particles; beginContact raises it, updateParticle lowers it with a
	 * floor of 0, and update and draw loops stop after this many.
	 */
	int activeParticles;
	/**
	 * Reused for every contact so beginContact allocates no manifold.
	 */
	WorldManifold worldManifold;

	private String stageName;
	/**
	 * This flag, like interstitialRequested, rateRequested, signInRequested, signOutRequested,
	 * exitRequested, settingsChanged, recordChanged and levelDone, is only ever set to true in
	 * this class.
	 */
	boolean moreGamesRequested;
	boolean hideObjects;
	boolean unusedFlag;
	boolean shaking;
	boolean runnersVisible;
	boolean showInfo;
	boolean showRank;
	boolean scoreRecorded;
	boolean levelDone;
	boolean settingsChanged;
	boolean recordChanged;
	boolean signInRequested;
	boolean signOutRequested;
	boolean pulsing;
	boolean raceFinished;
	boolean interstitialRequested;
	boolean challengeActive;
	boolean finishPlayed;
	boolean introDone;
	boolean exitRequested;
	boolean rateDue;
	boolean rateShown;
	boolean rateRequested;

	/**
	 * Icon index minus one into GameAssets.levelIcons, chosen at random for the title and stepped
	 * by the options pulse.
	 */
	int tipIndex;
	int introDelay;


	/**
	 * Builds only what the first frames need: viewport, a sprite batch, a text renderer and GL
	 * blend state; fonts, pools, buttons and physics wait for initialize on the fourth intro
	 * frame.
	 */
	public RaceScreen(Game owner) {
		super(owner);

		viewport = new Viewport(game);
		viewport.apply();
		this.spriteBatch = new SpriteBatch(game, 150);
		time = 0;

		GL10 gl = game.getGL();
		// The text scale maps the 960-unit logical height to the screen, e.g. a 1920-pixel screen
		// gives 0.5.
		textBatch = new TextRenderer(activity, spriteBatch, 960.0f
				/ game.getHeight());
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending; draws that switch to
        // SRC_ALPHA for a faded sprite always restore this pair.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Begins in the intro state; prevState also becomes 0 because state still holds its
		// default.
		setState(0);
	}

	/**
	 * Runs once from updateIntro, after GameAssets.loadUiAssets; every later state dereferences
	 * what it creates, so no state other than 0 may run before it.
	 */
	void initialize() {
		stateTime = 0.0f;
		bigFont = new LowerDigitFont(spriteBatch);
		smallFont = new UpperDigitFont(spriteBatch);
		accentFont = new TopDigitFont(spriteBatch);
		speedBar = new DigitCounter(10, 0, new float[] { 29.0f, 18.0f, 27.0f,
				26.0f, 24.0f, 24.0f, 26.0f, 22.0f, 29.0f, 29.0f });
		stage = new LevelBuilder();
		gamers = new RocketPlayer[4];
		fallingObjects = new ParticleEffect[30];
		particles = new Particle[40];
		worldManifold = new WorldManifold();

		Resources resources = activity.getResources();
		menuOffsets = new float[3];
		// Fourteen keys, skipping 10; the exit dialog draws nine of them and clamps each key into
		// levelIcons' range.
		menuItems = new ArrayList();
		menuItems.add(new Pair(1, resources
				.getString(R.string.KissorSlap)));
		menuItems.add(new Pair(2, resources.getString(R.string.EarlyA)));
		menuItems.add(new Pair(3, resources
				.getString(R.string.Minionor)));
		menuItems.add(new Pair(4, resources
				.getString(R.string.MinionHallo)));
		menuItems.add(new Pair(5, resources
				.getString(R.string.MinionorN)));
		menuItems.add(new Pair(6, resources.getString(R.string.EarlyMA)));
		menuItems.add(new Pair(7, resources.getString(R.string.EarlyM)));
		menuItems.add(new Pair(8, resources.getString(R.string.CuteJ)));
		menuItems.add(new Pair(9, resources
				.getString(R.string.Morega)));
		menuItems.add(new Pair(11, resources
				.getString(R.string.MinionHH)));
		menuItems.add(new Pair(12, resources
				.getString(R.string.KissorS)));
		menuItems.add(new Pair(13, resources.getString(R.string.MinionH)));
		menuItems.add(new Pair(14, resources
				.getString(R.string.Moremes)));
		menuItems.add(new Pair(15, resources.getString(R.string.CuteBJ)));
		
		// Fill the pools up front so draw and update loops can index any slot without null checks.
		for (int i = 0; i < 4; i++) {
			gamers[i] = new RocketPlayer();
		}
		for (int i = 0; i < 30; i++) {
			fallingObjects[i] = new ParticleEffect();
		}
		for (int i = 0; i < 40; i++) {
			particles[i] = new Particle();
		}

		// The runner body starts at fromPercent(193), matching the runner y of 193 that resetStage
		// sets and the camera code subtracts.
		BodyDef bd = new BodyDef();
		bd.position.set(0, MathUtil.fromPercent(193));
		bd.angle = 0;
		bd.type = BodyType.DYNAMIC;
		Body newBody = stage.world.createBody(bd);
		CircleShape circle = new CircleShape();
		circle.m_radius = MathUtil.fromPercent(10.5f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circle;
		fixtureDef.density = 0.0f;
		fixtureDef.restitution = 0.1f;
		fixtureDef.friction = 0.0f;
		// Category 1 with mask 4 means the runner only collides with fixtures whose category has
		// bit 4.
		fixtureDef.filter.categoryBits = 1;
		fixtureDef.filter.maskBits = 4;
		// Bullet mode turns on continuous collision so the fast runner does not pass through thin
		// parts between steps.
		newBody.setBullet(true);
		newBody.createFixture(fixtureDef);
		newBody.resetMassData();
		body = newBody;
		// Routes every contact in the stage world to preSolve and beginContact below.
		stage.world.setContactListener(this);

		// Positions are in world units about the screen centre; drawing reads them back through
		// buttons.slots[index].x and y.
		buttonLeft = buttons.add(1, -1, -100.0f,
				300.0f, 70.0f, 46.0f);
		buttonRight = buttons.add(1, -1, 100.0f,
				300.0f, 70.0f, 46.0f);
		buttonCenter = buttons.add(1, -1, 0.0f,
				-50.0f, 225.0f, 225.0f);
		buttonBack = buttons.add(1, -1, 245.0f,
				-455.0f, 50.0f, 50.0f);
		buttonRetry = buttons.add(1, -1, -120.0f,
				260.0f, 45.0f, 45.0f);
		buttonNext = buttons.add(1, -1, 0.0f, 250.0f,
				70.0f, 70.0f);
		buttonShare = buttons.add(1, -1, 120.0f,
				260.0f, 45.0f, 45.0f);
		buttonHome = buttons.add(1, -1, -Viewport.worldWidth
				+ 43.0f, 437.0f, 50.0f, 50.0f);
		buttonPrevPage = buttons.add(1, -1, -245.0f,
				0.0f, 30.0f, 40.0f);
		buttonNextPage = buttons.add(1, -1, 245.0f,
				0.0f, 30.0f, 40.0f);
		buttonPlay = buttons.add(1, -1, 0.0f, 145.0f,
				109.0f, 48.0f);
		buttonStart = buttons.add(1, -1, 0.0f, 259.0f,
				109.0f, 48.0f);
		buttonRank = buttons.add(1, -1, -80.0f, 435.0f,
				34.0f, 34.0f);
		buttonInfo = buttons.add(1, -1, 0.0f, 435.0f,
				34.0f, 34.0f);
		buttonOption = buttons.add(1, -1, 80.0f, 435.0f, 34.0f, 34.0f);
		buttonSound = buttons.add(1, -1, -80.0f, -100.0f, 48.0f, 48.0f);
		buttonMusic = buttons.add(1, -1, 80.0f, -100.0f, 48.0f, 48.0f);
		buttonSignIn = buttons.add(1, -1, 0.0f, 50.0f, 115.0f, 30.0f);
		buttonSignOut = buttons.add(1, -1, 0.0f, 50.0f, 115.0f, 30.0f);
		buttonExit = buttons.add(1, -1, 0.0f, 280.0f, 100.0f, 50.0f);
		// The stage grid uses twenty consecutive slots from here: these four (y -180) and the
		// first sixteen of the loop below (rows y -80, 20, 120, 220).
		buttonFirstStage = buttons.add(1, -1, -150.0f, -180.0f, 48.0f, 48.0f);
		buttons.add(1, -1, -50.0f, -180.0f, 48.0f, 48.0f);
		buttons.add(1, -1, 50.0f, -180.0f, 48.0f, 48.0f);
		buttons.add(1, -1, 150.0f, -180.0f, 48.0f, 48.0f);

		// Adds a 5x4 grid at x -150, -50, 50, 150 and y -80 to 320; only its first four rows fall
		// inside the twenty-slot stage range.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 4; j++) {
				buttons.add(1, -1, j * 100 - 150, i * 100 - 80, 48.0f, 48.0f);
			}
		}
		// Starts in phase 2 with phase 1's target color, so the first drift runs toward 96, 18,
		// 217.
		bgPhase = 2;
		bgRed = 220;
		bgGreen = 19;
		bgBlue = 99;
		pulsing = true;
		
		// Seeds the pool with objects in nine columns (x = k * 54 - worldWidth for k 1 to 9), y
		// staggered from -600 to 705, scale 0.1 to 1.1 and sprite type 0 to 2.
		for (int i = 0; i < 30; i++) {
			fallingObjects[i].spawn((GameActivity.random.nextInt(9) + 1) * 54 - Viewport.worldWidth,
					i * 45 - 600, GameActivity.random.nextFloat() + 0.1f,
					GameActivity.random.nextInt(3));
		}
		
		laneOrder = new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			laneOrder.add(i);
		}

		// Opens the page holding the newest unlock: unlockStage 45 gives page 2 (stages 41 to 60).
		if (GameActivity.gameState.unlockStage > 60) {
			stageLevel = 3;
		} else if (GameActivity.gameState.unlockStage > 40) {
			stageLevel = 2;
		} else if (GameActivity.gameState.unlockStage > 20) {
			stageLevel = 1;
		} else {
			stageLevel = 0;
		}
		// Needs gameState.bestScore to parse as an int.
		initStageBars();

		if (GameActivity.debugLogging) {
			stageLevel = 3;
		}
	}

	/**
	 * Per-frame entry: picks frameDelta, advances the global timers, clears the screen and
	 * dispatches by state; state 3 has no case, so only the clear happens there.
	 */
	@Override
	public void update(float deltaTime) {
		// calculate timers
		if (fpsCounter.framesLastSecond < 55) {
			// Below 55 fps the raw delta is used; at 55 or more the steadier 1 / fps is used, e.g.
			// 60 fps gives 0.01667 s.
			frameDelta = deltaTime;
		} else {
			frameDelta = 1.0f / fpsCounter.framesLastSecond;
		}
		// blinkTimer runs in every state and works as the interstitial cooldown checked in
		// setState(8) and handleRecord.
		blinkTimer += deltaTime;
		time += deltaTime;
		stateTime += deltaTime;

		// process current activity
		GL10 gl = game.getGL();
		// Clearing to white each frame lets screens that only overlay sprites start from a known
		// background.
		gl.glClearColor(1, 1, 1, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		switch (state) {
		case 0:
			updateIntro();
			drawTitleScreen();
			break;
		case 1:
			updateRace();
			drawRace();
			break;
		case 2:
			updateRaceProgress();
			drawRaceView();
			break;
		case 4:
			handleMainMenuInput();
			drawMainMenu();
			break;
		case 5:
			handleStageSelectInput();
			drawStageSelect();
			break;
		case 6:
			handlePauseInput();
			drawPause();
			break;
		case 7:
			handleOptionsInput();
			drawOptions();
			break;
		case 8:
			updateResult();
			drawResult();
			break;
		case 9:
			handleExitInput();
			drawExitDialog();
			break;
		}

		if (GameActivity.debugLogging) {
			fpsCounter.tick();
		}
	}

	/**
	 * The one way to change screens: saves prevState, restarts stateTime, clears all button flags
	 * and activates only that state's buttons, and sets mode for the race states.
	 */
	public void setState(int newState) {
		prevState = state;
		state = newState;
		stateTime = 0;
		buttons.resetFlags();

		// For non-zero states each call flips the static Viewport.projected flag and applies the
		// matching projection; draw methods still call apply or applyWide themselves each frame.
		if (state == 0) {
			viewport.applyFixedHeight();
		} else {
			if (Viewport.projected) {
				Viewport.projected = false;
				viewport.apply();
			} else {
				Viewport.projected = true;
				viewport.applyWide();
			}
		}

		switch (state) {
		case 0:
			viewport.applyFixedHeight();
			// nextInt(15) gives 0 to 14 and 9 is replaced by 12, so 12 comes up with odds 2 in 15
			// and 9 never does; the clamps only guard the range.
			tipIndex = GameActivity.random.nextInt(15);
			if (tipIndex == 9) {
				tipIndex = 12;
			}
			if (tipIndex < 0) {
				tipIndex = 0;
			}
			if (tipIndex > 14) {
				tipIndex = 14;
			}

			switch (tipIndex) {
			// Any unlisted index falls through to case 0's string.
			default:
			case 0:
				stageName = activity.getResources().getString(
						R.string.KissorSlap);
				break;
			case 1:
				stageName = activity.getResources().getString(
						R.string.EarlyA);
				break;
			case 2:
				stageName = activity.getResources().getString(
						R.string.Minionor);
				break;
			case 3:
				stageName = activity.getResources().getString(
						R.string.MinionHallo);
				break;
			case 4:
				stageName = activity.getResources().getString(
						R.string.MinionorN);
				break;
			case 5:
				stageName = activity.getResources().getString(
						R.string.EarlyMA);
				break;
			case 6:
				stageName = activity.getResources().getString(
						R.string.EarlyM);
				break;
			case 7:
				stageName = activity.getResources().getString(
						R.string.CuteJ);
				break;
			case 8:
				stageName = activity.getResources().getString(
						R.string.Morega);
				break;
			case 9:
				stageName = activity.getResources().getString(
						R.string.Moregame);
				break;
			case 10:
				stageName = activity.getResources().getString(
						R.string.MinionHH);
				break;
			case 11:
				stageName = activity.getResources().getString(
						R.string.KissorS);
				break;
			case 12:
				stageName = activity.getResources().getString(
						R.string.MinionH);
				break;
			case 13:
				stageName = activity.getResources().getString(
						R.string.Moremes);
				break;
			case 14:
				stageName = activity.getResources().getString(
						R.string.CuteBJ);
				break;
			}
			break;
		case 1:
			// mode records which race kind the pause and result screens belong to.
			mode = 1;
			buttons.activate(buttonBack);
			break;
		case 2:
			mode = 2;
			buttons.activate(buttonBack);
			break;
		case 3:
			mode = 3;
			break;
		case 4:
			buttons.activate(buttonPlay);
			buttons.activate(buttonStart);
			buttons.activate(buttonInfo);
			buttons.activate(buttonRank);
			buttons.activate(buttonOption);
			break;
		case 5:
			buttons.activate(buttonPrevPage);
			buttons.activate(buttonNextPage);
			for (int i = buttonFirstStage; i < buttonFirstStage + 20; i++) {
				buttons.activate(i);
			}
			buttons.activate(buttonHome);
			break;
		case 6:
			// hideObjects makes drawRaceTrack draw every part regardless of distance and hides the
			// back button and countdown while paused.
			hideObjects = true;
			buttons.activate(buttonRetry);
			buttons.activate(buttonNext);
			buttons.activate(buttonShare);
			break;
		case 7:
			buttons.activate(buttonHome);
			buttons.activate(buttonSound);
			buttons.activate(buttonMusic);
			buttons.activate(buttonExit);
			break;
		case 8:
			// The interstitial ad needs more than 4 stages unlocked and more than 50 s
			// of blinkTimer since its last reset.
			if (GameActivity.gameState.unlockStage > 4 && blinkTimer > 50.0f) {
				// The request is only set here; the cooldown restarts so the next one needs
				// another 50 s.
				interstitialRequested = true;
				blinkTimer = 0;
			}
			// levelId 5 is the sixth stage; the rate prompt is armed only while eight or fewer
			// stages are unlocked.
			if (stage.levelId == 5 && GameActivity.gameState.unlockStage <= 8) {
				rateDue = true;
			}
			// Every result marks settings changed.
			settingsChanged = true;
			buttons.activate(buttonRetry);
			buttons.activate(buttonNext);
			buttons.activate(buttonShare);
			// Sends a try-count event only for stage mode after more than one try, labelled with
			// the 1-based stage number and valued at tryCount + 1.
			if (!GameActivity.debugLogging && mode == 1 && gamers[activeRunner].tryCount > 1) {
				GameActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("TryCount")
                        .setAction("StageMode")
                        .setLabel(Integer.toString(stage.levelId + 1))
                        .setValue(gamers[activeRunner].tryCount + 1L).build());
			}
			break;
		case 9:
			// Reshuffle so the dialog shows a different nine items, and zero the offsets so the
			// rows slide in again.
			Collections.shuffle(menuItems);
			menuOffsets[0] = menuOffsets[1] = menuOffsets[2] = 0;
			buttons.resetFlags();
			buttons.activate(buttonLeft);
			buttons.activate(buttonRight);
			buttons.activate(buttonCenter);
			break;
		}
	}

	/**
	 * Title drawing: aspectAdvantage is half the visible width when the height spans 800 units,
	 * e.g. 1080x1920 gives 225, so the icons and text sit at fixed distances from the left edge.
	 */
	private void drawTitleScreen() {
		float aspectAdvantage = (800.0f * game.getWidth() / game.getHeight()) / 2.0f;
		spriteBatch.setTexture(GameAssets.worldTexture);
		spriteBatch.draw(0, 0, 155 * 2, 205 * 2, GameAssets.spotA);
		spriteBatch.draw(0, 0, 0.625f, 0.625f, GameAssets.worldPanel);
		spriteBatch.draw(-aspectAdvantage + 74 + 74, 364, GameAssets.levelIcons[0]);
		spriteBatch.draw(-aspectAdvantage + 18 + 18, 364, 0.75f, 0.75f, GameAssets.levelIcons[tipIndex + 1]);
		spriteBatch.flush();

        GL10 gl = game.getGL();
        gl.glColor4f(0, 0, 0, 1);
		// The text is drawn black by setting the GL colour first, then white is restored so later
		// sprites are not tinted.
		textBatch.drawText(-aspectAdvantage + 34 + 34, 348, "ARh Games", 1, 18);
		textBatch.drawText(-aspectAdvantage + 34 + 34, 376, stageName, 1, 22);
        gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Frames 1 and 2 only draw the title, frame 3 loads UI assets, frame 4 builds everything in
	 * initialize, and from frame 5 the menu opens after 2 s or as soon as saved state and the ad
	 * are loaded.
	 */
	private void updateIntro() {
		introStep++;
		if (introStep == 3) {
			GameAssets.loadUiAssets(activity);
		} else if (introStep == 4) {
			initialize();
		} else if (introStep > 4) {
			if (stateTime > 2.0f
					|| (GameActivity.stateLoaded && GameActivity.adListener.loaded)) {
				setState(4);
				introDelay = 100;
				introDone = true;
			}
		}
	}

	/**
	 * An else-if chain, so at most one button acts per frame; the falling objects only advance
	 * when no button was tapped.
	 */
	private void handleMainMenuInput() {
		if (buttons.consumeTap(buttonPlay)) {
			hideObjects = false;
			// Play resets the runner and opens stage select.
			resetStage(0, false);
			setState(5);
		} else if (buttons.consumeTap(buttonStart)) {
			// Start begins an endless run on the level at laneOrder[0], which is 0 to 9 after the
			// shuffle.
			resetStage(0, false);
			// Resetting blinkTimer holds off the interstitial ad, which needs more than 50 s, while
			// fewer than 4 stages are unlocked.
			if (GameActivity.gameState.unlockStage < 4) {
				blinkTimer = 0;
			}
			countdownTimer = 0;
			Collections.shuffle(laneOrder);
			targetDistance = stage.buildLevel(laneOrder.get(0));
			displayDistance = targetDistance;
			setState(2);
			// startOffset 193 makes the rocket start raised and glide down to its normal height.
			startOffset = 193;
			gamers[activeRunner].dragging = false;
			speedBar.setValue(0);
			countdownTimer = 0;
			raceFinished = false;
			hideObjects = false;
			finishPlayed = false;
			pendingBonus = 0;
			lastBonus = 0;
		} else if (buttons.consumeTap(buttonOption)) {
			setState(7);
		} else if (buttons.consumeTap(buttonInfo)) {
			showInfo = true;
		} else if (buttons.consumeTap(buttonRank)) {
			showRank = true;
		} else {
			updateSpawns();
		}
	}

	/**
	 * Menu drawing; the title sprite wobbles with the fractional second, e.g. at 0.25 s xStep
	 * 0.135 and yStep 0.045 give scale 1.045 by 1.135 at y -141.
	 */
	private void drawMainMenu() {
		viewport.apply();
		drawBackground();
		float stepTime = (time - (int) time);
		float xStep;
		float yStep;
		// Both halves meet at 0.09 / 0.09 at half a second and at 0.18 / 0 at whole seconds, so
		// the wobble has no jump.
		if (stepTime < 0.5f) {
			xStep = (1.0f - stepTime) * 0.18f;
			yStep = stepTime * 0.18f;
		} else {
			xStep = stepTime * 0.18f;
			yStep = (1.0f - stepTime) * 0.18f;
		}

		spriteBatch.setTexture(GameAssets.uiTexture);
		spriteBatch.draw(0, -150.0f + 200 * yStep, 1.0f + yStep,
				1.0f + xStep, GameAssets.uiSprites[30]);

		TouchButton button = buttons.slots[buttonPlay];
		// Each button has a pressed sprite one index above its normal sprite.
		spriteBatch.draw(button.x, button.y, 1.2f, 1.2f,
				GameAssets.uiSprites[button.pressed ? 32 : 31]);
		button = buttons.slots[buttonStart];
		spriteBatch.draw(button.x, button.y, 1.2f, 1.2f,
				GameAssets.uiSprites[button.pressed ? 34 : 33]);
		button = buttons.slots[buttonRank];
		spriteBatch.draw(button.x, button.y,
				GameAssets.uiSprites[button.pressed ? 38 : 37]);
		button = buttons.slots[buttonInfo];
		spriteBatch.draw(button.x, button.y,
				GameAssets.uiSprites[button.pressed ? 40 : 39]);
		button = buttons.slots[buttonOption];
		spriteBatch.draw(button.x, button.y,
				GameAssets.uiSprites[button.pressed ? 42 : 41]);

		spriteBatch.flush();
	}

	/**
	 * Stage select input: page arrows clamp stageLevel to 0..3 and move scrollOffset by two world
	 * widths; otherwise stage slots are polled.
	 */
	private void handleStageSelectInput() {
		if (buttons.consumeTap(buttonHome)) {
			setState(4);
		} else if (buttons.consumeTap(buttonPrevPage)) {
			stageLevel--;
			if (stageLevel < 0) {
				stageLevel = 0;
			}
			scrollOffset += Viewport.worldWidth * 2.0f;
		} else if (buttons.consumeTap(buttonNextPage)) {
			stageLevel++;

			if (stageLevel > 3) {
				stageLevel = 3;
			}
			scrollOffset -= Viewport.worldWidth * 2.0f;
		} else {
			int unlocked = GameActivity.gameState.unlockStage;
			int levelIndex;
			if (GameActivity.debugLogging) {
				unlocked = 80;
			}
			for (int i = buttonFirstStage; i < buttonFirstStage + 20; i++) {
				// Maps a slot to a stage index, e.g. page 2 and slot buttonFirstStage + 5 give
				// index 45 (stage 46).
				levelIndex = (i - buttonFirstStage) + (stageLevel * 20);
				if (levelIndex < 80 && buttons.consumeTap(i)) {
					// A tap on a locked stage is consumed but starts nothing; the loop still stops
					// at the first tapped slot.
					if (levelIndex < unlocked) {
						resetStage(0, false);
						// buildLevel returns the finish line y, which is also the first drawn
						// line.
						targetDistance = stage.buildLevel(levelIndex);
						displayDistance = targetDistance;
						setState(1);
						gamers[activeRunner].resetScore();
						startOffset = 193;
						gamers[activeRunner].dragging = false;
						raceFinished = false;
						hideObjects = false;
						countdownTimer = 0;
						finishTimer = 0;
					}
					break;
				}
			}
			updateSpawns();
		}
	}

	private void drawStageSelect() {
		viewport.apply();
		drawBackground();
		spriteBatch.setTexture(GameAssets.uiTexture);
		spriteBatch.draw(0, -280, GameAssets.uiSprites[20]);

		// The arrows bounce 0 to 7.5 units once a second, e.g. 0.3 s into a second gives 4.5.
		float flash = stateTime - (int) stateTime;
		float arrowDisplacement;
		if (flash < 0.5f) {
			arrowDisplacement = flash * 15;
		} else {
			arrowDisplacement = (1.0f - flash) * 15;
		}

		TouchButton button = buttons.slots[buttonPrevPage];
		spriteBatch.draw(button.x - arrowDisplacement + 15, button.y,
				GameAssets.uiSprites[21]);
		button = buttons.slots[buttonNextPage];
		// The next arrow reuses sprite 21 mirrored by an x scale of -1.
		spriteBatch.draw(arrowDisplacement + button.x - 15, button.y, -1, 1,
				GameAssets.uiSprites[21]);

		int unlocked = GameActivity.gameState.unlockStage;
		int levelIndex;
		if (GameActivity.debugLogging) {
			unlocked = 80;
		}

		for (int i = buttonFirstStage; i < buttonFirstStage + 20; i++) {
			button = buttons.slots[i];
			levelIndex = (i - buttonFirstStage) + (stageLevel * 20);
			float xPosition = button.x;
			if (levelIndex < 80) {
				if (levelIndex < unlocked) {
					String text = Integer.toString(levelIndex + 1);
					spriteBatch.draw(xPosition, button.y, 1.2f, 1.2f,
							GameAssets.uiSprites[button.pressed ? 24 : 23]);
					// Pressed stage numbers use accentFont, others smallFont.
					if (button.pressed) {
						accentFont.draw(2 + xPosition, button.y - 3, text);
					} else {
						smallFont.draw(2 + xPosition, button.y - 3, text);
					}
				} else {
					spriteBatch.draw(xPosition, button.y, 1.2f, 1.2f,
							GameAssets.uiSprites[25]);
				}
			} else {
				// Flush before and after so the 30% alpha and SRC_ALPHA blend touch only this
				// sprite; then white and premultiplied blend are restored.
				spriteBatch.flush();
	            GL10 gl = game.getGL();
                gl.glColor4f(1, 1, 1, 0.3f);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

				spriteBatch.draw(xPosition, button.y, 1.2f, 1.2f,
						GameAssets.uiSprites[25]);
				spriteBatch.flush();
				gl.glColor4f(1, 1, 1, 1);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}

		// Four page dots at x -45 to 45; the marker moves 30 per page, e.g. page 2 at x 15.
		spriteBatch.draw(-45, 300, GameAssets.uiSprites[26]);
		spriteBatch.draw(-15, 300, GameAssets.uiSprites[26]);
		spriteBatch.draw(15, 300, GameAssets.uiSprites[26]);
		spriteBatch.draw(45, 300, GameAssets.uiSprites[26]);
		spriteBatch.draw(-45 + (stageLevel * 30.0f), 300, GameAssets.uiSprites[27]);
		button = buttons.slots[buttonHome];
		spriteBatch.draw(button.x, button.y,
				GameAssets.uiSprites[button.pressed ? 29 : 28]);

		spriteBatch.flush();
	}

	private void updateRace() {
		updateRaceCommon();
	}

	private void drawRace() {
		drawRaceTrack();
	}

	/**
	 * Endless progress: once the runner passes the finish line the finish sound plays once, and
	 * 250 units further a new block is generated ahead.
	 */
	private void updateRaceProgress() {
		updateRaceCommon();

		if (gamers[activeRunner].y < targetDistance) {
			if (!finishPlayed) {
				GameAssets.playSound(GameAssets.finishSound);
				finishPlayed = true;
			}
			if (gamers[activeRunner].y < targetDistance - 250) {
				// Picks the next level: stageCount 13 gives laneOrder[3] + 10; from stageCount 80
				// on, -99 is passed instead.
				int levelCount = ++gamers[activeRunner].stageCount;
				if (levelCount >= 10) {
					levelCount = levelCount % 10;
				}
				levelCount = laneOrder.get(levelCount)
						+ ((gamers[activeRunner].stageCount / 10) * 10);
				if (levelCount >= 80) {
					levelCount -= 9;
				}
				if (gamers[activeRunner].stageCount >= 80) {
					levelCount = -99;
				}
				// The new block starts 100 units past the runner's adjusted y, e.g. y -5000 gives
				// -5293.
				targetDistance = stage.generateLevel(levelCount,
						((int) gamers[activeRunner].y) - 193 - 100);
				finishPlayed = false;
				// Kept so a restart through computeBonus resumes from this block of ten.
				pendingBonus = gamers[activeRunner].stageCount;
			}
		}
	}

	private void drawRaceView() {
		drawRaceTrack();
	}

	/**
	 * Pause input: Retry leaves to stage select in stage mode or the menu otherwise; Next resumes
	 * the race state and releases the runner; Share opens info or ranking after 0.5 s.
	 */
	private void handlePauseInput() {
		if (buttons.consumeTap(buttonRetry)) {
			if (mode == 1) {
				setState(5);
			} else {
				setState(4);
			}
		}
		if (buttons.consumeTap(buttonNext)) {
			// setState(mode) returns to state 1 or 2, since mode equals the race state that set
			// it.
			setState(mode);
			gamers[activeRunner].release();
			hideObjects = false;
		} else if (buttons.consumeTap(buttonShare)) {
			if (stateTime > 0.5f) {
				if (mode == 1) {
					showInfo = true;
				} else if (mode == 2) {
					showRank = true;
				}
			}
		}
	}

	/**
	 * Pause overlay drawn over the frozen race track; meterWidth pulses 0 to 0.07 every 1 / 0.7,
	 * about 1.43 s, scaling the Next button between 1.5 and 1.57.
	 */
	private void drawPause() {
		float stepTime = (time * 0.7f - (int) (time * 0.7f));
		float meterWidth;
		if (stepTime < 0.5f) {
			meterWidth = stepTime * 0.14f;
		} else {
			meterWidth = (1.0f - stepTime) * 0.14f;
		}

		drawRaceTrack();
		viewport.apply();
		spriteBatch.setTexture(GameAssets.uiTexture);
		if (mode == 3) {
			TouchButton button = buttons.slots[buttonMatchStart];
			spriteBatch.draw(button.x, button.y,
					GameAssets.uiSprites[button.pressed ? 54 : 53]);
			button = buttons.slots[buttonMatchExit];
			spriteBatch.draw(button.x, button.y,
					GameAssets.uiSprites[button.pressed ? 56 : 55]);
		} else {
			// The overlay sprite is stretched by world width and height so it covers the whole
			// view.
			spriteBatch.draw(0, 0, Viewport.worldWidth * 2.0f / 90.0f, Viewport.worldHeight * 2.0f / 90.0f, GameAssets.uiSprites[5]);
			if (state == 6) {
				if (mode == 1) {
					spriteBatch.draw(0, 0, GameAssets.uiSprites[61]);
					spriteBatch.draw(0, -250, GameAssets.uiSprites[59]);
					bigFont.draw(-4, 80, Integer.toString(stage.levelId + 1), 0);
				} else if (mode == 2) {
					spriteBatch.draw(0, -250, GameAssets.uiSprites[59]);
					spriteBatch.draw(0, -60, GameAssets.uiSprites[1]);
					int digits = scoreBar.getDigitCount();
					// Centres the score: with last offset 100, scoreWidth is 77, so the first
					// digit sits at -77 + offsets[0].
					float scoreWidth = 27
							+ (scoreBar.offsets[digits - 1] * halfScale);
					for (int i = 0; i < digits; i++) {
						spriteBatch.draw(-scoreWidth + scoreBar.offsets[i], 10,
								1, GameAssets.fontGlyphs[1][scoreBar
										.getDigit(i)]);
					}
				}
			}
			TouchButton button = buttons.slots[buttonRetry];
			spriteBatch.draw(button.x, button.y,
					GameAssets.uiSprites[button.pressed ? 9 : 6]);
			button = buttons.slots[buttonNext];
			spriteBatch.draw(button.x, button.y, 1.5f + meterWidth,
					1.5f + meterWidth,
					GameAssets.uiSprites[button.pressed ? 10 : 7]);
			button = buttons.slots[buttonShare];
			if (mode == 1) {
				spriteBatch.draw(button.x, button.y,
						GameAssets.uiSprites[button.pressed ? 66 : 65]);
			} else if (mode == 2) {
				spriteBatch.draw(button.x, button.y,
						GameAssets.uiSprites[button.pressed ? 68 : 67]);
			}
		}
		spriteBatch.flush();
	}

	/**
	 * Options input: keeps sign-in and sign-out slots in step with signedIn every frame, runs the
	 * icon pulse, then handles one button.
	 */
	private void handleOptionsInput() {
		if (GameActivity.signedIn) {
			if (buttons.slots[buttonSignIn].enabled) {
				buttons.deactivate(buttonSignIn);
			}
			if (!buttons.slots[buttonSignOut].enabled) {
				buttons.activate(buttonSignOut);
			}
		} else {
			if (buttons.slots[buttonSignOut].enabled) {
				buttons.deactivate(buttonSignOut);
			}
			if (!GameActivity.connecting
					&& !buttons.slots[buttonSignIn].enabled) {
				buttons.activate(buttonSignIn);
			}
		}
		
		if (pulsing) {
			// pulseTimer climbs to 2.5 and back to 0, then the icon advances; wrapping after
			// levelIcons.length - 2 keeps tipIndex + 1 inside the array.
			pulseTimer += frameDelta;
			if (pulseTimer > 2.5f) {
				pulsing = false;
				pulseTimer = 2.5f;
			}
		} else {
			pulseTimer -= frameDelta;
			if (pulseTimer < 0) {
				int lastIcon = GameAssets.levelIcons.length - 2;
				pulsing = true;
				pulseTimer = 0;
				tipIndex++;
				if (tipIndex < 0) {
					tipIndex = 0;
				}
				if (tipIndex > lastIcon) {
					tipIndex = 0;
				}
			}
		}

		if (buttons.consumeTap(buttonHome)) {
			setState(prevState);
		} else if (buttons.consumeTap(buttonSound)) {
			boolean wasDisabled = GameActivity.gameState.soundDisabled;
			GameActivity.gameState.soundDisabled = !wasDisabled;
			// Toggling sound also plays or pauses the music, based on the value before the toggle.
			if (wasDisabled) {
				GameAssets.music.play();
			} else {
				GameAssets.music.pause();
			}
			settingsChanged = true;
		} else if (buttons.consumeTap(buttonMusic)) {
			GameActivity.gameState.musicDisabled = !GameActivity.gameState.musicDisabled;
			settingsChanged = true;
		} else if (buttons.slots[buttonSignOut].enabled && buttons.consumeTap(buttonSignOut)) {
			buttons.deactivate(buttonSignOut);
			signOutRequested = true;
		} else {
			if (buttons.slots[buttonSignIn].enabled && buttons.consumeTap(buttonSignIn)) {
				buttons.deactivate(buttonSignIn);
				signInRequested = true;
			}
			if (buttons.consumeTap(buttonExit)) {
				moreGamesRequested = true;
			} else {
				updateSpawns();
			}
		}
	}

	/**
	 * Options drawing; the sign button's label is drawn after the flush so the text lands on top
	 * of its sprite.
	 */
	private void drawOptions() {
		viewport.apply();
		drawBackground();
		spriteBatch.setTexture(GameAssets.uiTexture);
		spriteBatch.draw(0, -280, GameAssets.uiSprites[43]);
		spriteBatch.draw(0, 150, GameAssets.uiSprites[48]);
		spriteBatch.draw(Viewport.worldWidth - 60.0f, 445, GameAssets.uiSprites[62]);

		TouchButton button = buttons.slots[buttonSound];
		if (!GameActivity.gameState.soundDisabled) {
			spriteBatch.draw(button.x, button.y,
					GameAssets.uiSprites[button.pressed ? 45 : 44]);
		} else {
			spriteBatch.draw(button.x, button.y, GameAssets.uiSprites[45]);
		}

		button = buttons.slots[buttonMusic];
		if (!GameActivity.gameState.musicDisabled) {
			spriteBatch.draw(button.x, button.y,
					GameAssets.uiSprites[button.pressed ? 47 : 46]);
		} else {
			spriteBatch.draw(button.x, button.y, GameAssets.uiSprites[47]);
		}

		button = buttons.slots[buttonHome];
		spriteBatch.draw(button.x, button.y,
				GameAssets.uiSprites[button.pressed ? 29 : 28]);

		button = buttons.slots[buttonSignIn];
		float offset = button.pressed ? 3 : 0;
		spriteBatch.draw(button.x + offset, button.y + offset, GameAssets.uiSprites[49]);

		spriteBatch.flush();
		if (!GameActivity.signedIn) {
			textBatch.drawText(button.x + offset + 15, offset + button.y,
					activity.getString(R.string.SignIn), 0, 24);
		} else {
			textBatch.drawText(button.x + offset + 15, offset + button.y,
					activity.getString(R.string.SignOut), 0, 24);
		}

		GL10 gl = game.getGL();
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // pulseTimer is the icon alpha, so the icon fades in and out with the pulse.
        gl.glColor4f(1, 1, 1, pulseTimer);
		spriteBatch.setTexture(GameAssets.worldTexture);
		spriteBatch.draw(0, 280, GameAssets.levelIcons[tipIndex + 1]);
		spriteBatch.flush();
		
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Result step: updateRaceCommon keeps the runner and effects moving behind the panel, and
	 * Retry, Share and the rate prompt wait 0.5 s so the finishing tap cannot trigger them.
	 */
	private void updateResult() {
		updateRaceCommon();
		// The rate dialog is asked for once, 0.5 s into the screen.
		if (stateTime > 0.5f && rateDue && !rateShown) {
			rateShown = true;
			rateRequested = true;
		}
		if (buttons.consumeTap(buttonRetry) && stateTime > 0.5f) {
			if (mode == 1) {
				setState(5);
			} else {
				setState(4);
			}
		}
		if (buttons.consumeTap(buttonNext)) {
			if (mode == 1) {
				// Stage mode Next: buildLevel returning 0 means no further level, and the menu
				// opens instead.
				stage.levelId++;
				targetDistance = stage.buildLevel(stage.levelId);
				if (targetDistance == 0) {
					setState(4);
					return;
				}
				resetStage(0, true);
				displayDistance = targetDistance;
				setState(1);
				gamers[activeRunner].resetScore();
				startOffset = 193;
				gamers[activeRunner].dragging = false;
				raceFinished = false;
				countdownTimer = 0;
				finishTimer = 0;
				return;
			}
			if (mode == 2) {
				// Endless Next restarts from the block computeBonus gives, plus a random level 0
				// to 9 from laneOrder.
				resetStage(0, true);
				int levelCount = computeBonus();
				Collections.shuffle(laneOrder);
				levelCount = laneOrder.get(0)
						+ levelCount;
				targetDistance = stage.buildLevel(levelCount);
				displayDistance = targetDistance;
				// scoreBar takes the last endless score before the race restarts.
				scoreBar.setValue(speedBar.getValue());
				setState(2);
				return;
			}
		}
		if (buttons.consumeTap(buttonShare)) {
			if (stateTime > 0.5f) {
				if (mode == 1) {
					showInfo = true;
				} else if (mode == 2) {
					showRank = true;
				}
			}
		} else {
			// The count-up only runs when the result came from the endless race.
			if (prevState == 2) {
				waitTimer += frameDelta;
				if (waitTimer > 0.7f) {
					int speedAmount = speedBar.getValue();
					// Counts at speedAmount per second plus one per frame, e.g. 600 at 60 fps adds
					// 11 a frame and takes about 55 frames.
					int increment = (int) (speedAmount * frameDelta) + 1;
					if (scoreBar.getValue() < speedAmount) {
						scoreBar.addValue(increment);
						if (scoreBar.getValue() > speedAmount) {
							scoreBar.setValue(speedAmount);
						}
					} else {
						// The second panel appears only when playerRank is positive, and not
						// before 2 s.
						if (GameActivity.playerRank > 0
								&& waitTimer > 2.0f) {
							challengeActive = true;
						}
					}
				}
				if (challengeActive) {
					// Counts down at previousRank per second plus one per frame.
					int increment = (int) (GameActivity.previousRank * frameDelta) + 1;
					if (waitTimer > 3.5f) {
						// After 3.5 s, rankBar counts down to playerRank and never below it.
						if (rankBar.getValue() > GameActivity.playerRank) {
							rankBar.addValue(-increment);
						}
						if (rankBar.getValue() < GameActivity.playerRank) {
							rankBar.setValue(GameActivity.playerRank);
						}
					}
					// Both panels finish sliding in 0.4 s (factor 2.5), then clamp at 0 and 145.
					challengeX -= (Viewport.worldWidth + 200.0f) * frameDelta * 2.5f;
					challengeScroll += 145 * frameDelta * 2.5f;

					if (challengeX < 0) {
						challengeX = 0;
					}
					if (challengeScroll > 145) {
						challengeScroll = 145;
					}
				}
			}
		}
	}

	/**
	 * Draws the pause overlay first, then the result panels of the current mode on top.
	 */
	private void drawResult() {
		drawPause();
		int digits;

		if (mode == 1) {
			if (state == 8) {
				spriteBatch.setTexture(GameAssets.uiTexture);
				spriteBatch.draw(0, -250, GameAssets.uiSprites[13]);
				spriteBatch.draw(0, 0, GameAssets.uiSprites[60]);
				bigFont.draw(-4, 80, gamers[activeRunner].resultText, 0);
				spriteBatch.flush();
			}
		} else if (mode == 2) {
			if (state == 8) {
				spriteBatch.setTexture(GameAssets.uiTexture);
				spriteBatch.draw(0, -250, GameAssets.uiSprites[0]);
				// The score row rises with challengeScroll while the rank panel slides in from the
				// right with challengeX.
				spriteBatch.draw(0, -110 + challengeScroll, GameAssets.uiSprites[1]);
				spriteBatch.draw(challengeX + 0, -110, GameAssets.uiSprites[2]);
				digits = scoreBar.getDigitCount();
				float scoreWidth = 27
						+ (scoreBar.offsets[digits - 1] * halfScale);
				for (int i = 0; i < digits; i++) {
					spriteBatch.draw(-scoreWidth + scoreBar.offsets[i],
							challengeScroll + -40, 1,
							GameAssets.fontGlyphs[1][scoreBar.getDigit(i)]);
				}
				digits = rankBar.getDigitCount();
				float rankWidth = rankBar.offsets[digits - 1] * halfScale + 27;
				for (int i = 0; i < digits; i++) {
					spriteBatch.draw(-rankWidth + rankBar.offsets[i]
							+ challengeX, -40, 1,
							GameAssets.fontGlyphs[1][rankBar.getDigit(i)]);
				}
				spriteBatch.flush();
			}
		} else if (mode == 3) {
			spriteBatch.setTexture(GameAssets.uiTexture);
			spriteBatch.draw(0, -250, GameAssets.uiSprites[50]);
			if (runnersVisible) {
				for (int i = 0; i < 4; i++) {
					if (gamers[i].active) {
						int line = gamers[i].rank;
						// Rows are 80 units apart by rank: rank 0 at y -150, rank 2 at y 10.
						spriteBatch.draw(0, (line * 80) - 150, GameAssets.uiSprites[51]);
						spriteBatch.draw(-183, (line * 80) - 150, 0.6f, 0.6f,
								GameAssets.fontGlyphs[1][line + 1]);
						if (gamers[i].winner) {
							spriteBatch.draw(179.5f, -148.5f + line * 80,
									1.2f, 1.2f, GameAssets.uiSprites[52]);
						}
					}
				}
			}
			spriteBatch.flush();

			if (runnersVisible) {
				spriteBatch.setTexture(GameAssets.worldTexture);
				for (int i = 0; i < runnerCount; i++) {
					// Avatars and names skip runners whose rank is -1.
					if (gamers[i].active && gamers[i].rank != -1) {
						int line = gamers[i].rank;
						spriteBatch.draw(-123 + 5, (line * 80) - 150,
								GameAssets.tileSprites[gamers[i].avatar]);
					}
				}
				spriteBatch.flush();

				for (int i = 0; i < runnerCount; i++) {
					if (gamers[i].active && gamers[i].rank != -1) {
						int line = gamers[i].rank;
						textBatch.drawText(-90 + 5, (line * 80) - 150,
								gamers[i].name, 1, 24);
					}
				}
			}
		}
	}

	/**
	 * Exit dialog: redraws the screen it came from, fades a dark layer in to 80% over 0.8 s, and
	 * after 1 s shows the O and X buttons and the question.
	 */
	private void drawExitDialog() {
		switch (prevState) {
		case 7:
			drawOptions();
			break;
		default:
			drawMainMenu();
			break;
		}

		float fade = stateTime;
        GL10 gl = game.getGL();
		gl.glColor4f(1, 1, 1, fade > 0.8f ? 0.8f : fade);
        spriteBatch.setTexture(GameAssets.worldTexture);
		spriteBatch.draw(0, 0, (Viewport.worldWidth * 2.0f) + 1, (Viewport.worldHeight * 2.0f) + 1, GameAssets.spotB);
        spriteBatch.flush();

        gl.glColor4f(1, 1, 1, 1);
		spriteBatch.setTexture(GameAssets.uiTexture);
		
		if (fade > 1.0f) {
			TouchButton button = buttons.slots[buttonLeft];
			float offset = button.pressed ? 3 : 0;
			spriteBatch.draw(button.x + offset, button.y + offset,
					GameAssets.uiSprites[button.pressed ? 24 : 23]);
			button = buttons.slots[buttonRight];
			offset = button.pressed ? 3 : 0;
			spriteBatch.draw(button.x + offset, button.y + offset,
					GameAssets.uiSprites[button.pressed ? 24 : 23]);
		}
		spriteBatch.flush();

		// Each row moves 8 * frameDelta of its remaining distance plus 0.01; from 0 at 60 fps the
		// first step is about 80. A row starts once the one above passes 500.
		menuOffsets[0] -= (menuOffsets[0] - 600) * frameDelta * 8 + 0.01f;
		if (menuOffsets[0] > 600) {
			menuOffsets[0] = 600;
		}
		if (menuOffsets[0] > (600 - 100)) {
			menuOffsets[1] -= (menuOffsets[1] - 600) * frameDelta * 8 + 0.01f;
			if (menuOffsets[1] > 600) {
				menuOffsets[1] = 600;
			}
		}
		if (menuOffsets[1] > (600 - 100)) {
			menuOffsets[2] -= (menuOffsets[2] - 600) * frameDelta * 8 + 0.01f;
			if (menuOffsets[2] > 600) {
				menuOffsets[2] = 600;
			}
		}
		
		// index of the touched cell in the 3x3 icon grid
		int touchIndex = -1;
		// Converts the press into a 3x3 cell of 150 units each, e.g. offsetX 80 gives touchX 305
		// and column 2; the matching icon and label shift by 3.
		if (buttons.slots[buttonCenter].pressed) {
			float cellWidth = (225 * 2.0f) / 3;
			float touchX = buttons.slots[buttonCenter].offsetX + 225;
			float touchY = 225 + buttons.slots[buttonCenter].offsetY;
			int cellX = (int) (touchX / cellWidth);
			int cellY = (int) (touchY / cellWidth);
			if (cellX < 0) {
				cellX = 0;
			}
			if (cellX > 2) {
				cellX = 2;
			}
			if (cellY < 0) {
				cellY = 0;
			}
			if (cellY > 2) {
				cellY = 2;
			}
			touchIndex = (cellY * 3) + cellX;
		}

		spriteBatch.setTexture(GameAssets.worldTexture);
		for (int i = 0; i < 3; i++) {
			float offset = touchIndex == i ? 3 : 0;
			// Icon keys are clamped to 1..length-1 so any key is a valid levelIcons index.
			int itemIndex = menuItems.get(i).first;
			if (itemIndex < 1) {
				itemIndex = 1;
			}
			if (itemIndex >= GameAssets.levelIcons.length) {
				itemIndex = GameAssets.levelIcons.length - 1;
			}
			spriteBatch.draw(((i * 140) - 140) + offset, offset + (400 - menuOffsets[0]), GameAssets.levelIcons[itemIndex]);

			offset = touchIndex == (i + 3) ? 3 : 0;
			itemIndex = menuItems.get(i + 3).first;
			if (itemIndex < 1) {
				itemIndex = 1;
			}
			if (itemIndex >= GameAssets.levelIcons.length) {
				itemIndex = GameAssets.levelIcons.length - 1;
			}
			spriteBatch.draw(((i * 140) - 140) + offset, offset + (550 - menuOffsets[1]), GameAssets.levelIcons[itemIndex]);

			offset = touchIndex == (i + 6) ? 3 : 0;
			itemIndex = menuItems.get(i + 6).first;
			if (itemIndex < 1) {
				itemIndex = 1;
			}
			if (itemIndex >= GameAssets.levelIcons.length) {
				itemIndex = GameAssets.levelIcons.length - 1;
			}
			spriteBatch.draw(((i * 140) - 140) + offset,
					offset + (700 - menuOffsets[2]), GameAssets.levelIcons[itemIndex]);
		}
		spriteBatch.flush();

		for (int i = 0; i < 3; i++) {
			float offset = touchIndex == i ? 3 : 0;
			String itemName = menuItems.get(i).second;
			textBatch.drawText(((i * 140) - 140) + offset, offset
					+ (400 - menuOffsets[0] + 50), itemName, 0, 18);
			offset = touchIndex == (i + 3) ? 3 : 0;
			itemName = menuItems.get(i + 3).second;
			textBatch.drawText(((i * 140) - 140) + offset, offset
					+ (550 - menuOffsets[1] + 50), itemName, 0, 18);
			offset = touchIndex == (i + 6) ? 3 : 0;
			itemName = menuItems.get(i + 6).second;
			textBatch.drawText(((i * 140) - 140) + offset, offset
					+ (700 - menuOffsets[2] + 50), itemName, 0, 18);
		}

		if (fade > 1.0f) {
			textBatch.drawText(0, 215, activity
					.getString(R.string.AreYouSureToExit));
			// O and X are drawn in a brown colour; white is restored afterwards.
			gl.glColor4f(0.5647059f, 0.2509804f, 0, 1);
			
			TouchButton button = buttons.slots[buttonLeft];
			float offset = button.pressed ? 3 : 0;
			textBatch.drawText(button.x + offset + 1, offset + button.y - 2, "O", 0, 36);
			button = buttons.slots[buttonRight];
			offset = button.pressed ? 3 : 0;
			textBatch.drawText(button.x + offset + 1, offset + button.y - 2, "X", 0, 36);
			
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	/**
	 * Icon alpha and phase timer for the options pulse, ranging 0 to 2.5.
	 */
	float pulseTimer;

	/**
	 * Menu background: a band tinted with the current bg color, the falling objects, then the side
	 * walls mirrored with negative x scales.
	 */
	private void drawBackground() {
		GL10 gl = game.getGL();
		spriteBatch.setTexture(GameAssets.playTexture);
	    gl.glColor4f(bgRed / 255.0f, bgGreen / 255.0f, bgBlue / 255.0f, 1);
    	spriteBatch.draw(0, 0, 320 * 2, 55 * 2, GameAssets.hudButtons[3]);
		spriteBatch.flush();
	    gl.glColor4f(1, 1, 1, 1);

		for (int i = 0; i < 30; i++) {
			if (fallingObjects[i].alive) {
				spriteBatch.draw(fallingObjects[i].x,
						fallingObjects[i].y, fallingObjects[i].scale,
						fallingObjects[i].scale, GameAssets.hudButtons[fallingObjects[i].type]);
			}
		}
		// Scales the wall sprites to the view, e.g. worldWidth 270 gives 1.01.
		float wallDisplacement = (Viewport.worldWidth * 2.0f / 540.0f) + 0.01f;
		spriteBatch.draw(0, 0, -wallDisplacement, 1.01f, 9, 180, GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, wallDisplacement, 1.01f, 9, 180, GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, wallDisplacement, 1.01f, 6, GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, -wallDisplacement, 1.01f, 6, GameAssets.uiSprites[3]);
		spriteBatch.flush();
	}

	/**
	 * Race drawing, back to front: tint band, type-2 falling objects, finish line, the four part
	 * groups with splashes in the group stage.stage picks, other falling objects, trail, record
	 * mark, rocket, walls, score, back button and countdown.
	 */
	private void drawRaceTrack() {
		viewport.applyWide();
        GL10 gl = game.getGL();
		spriteBatch.setTexture(GameAssets.playTexture);
	    gl.glColor4f(bgRed / 255.0f, bgGreen / 255.0f, bgBlue / 255.0f, 1);
    	spriteBatch.draw(0, 0, Viewport.clipWidth * 2.0f / 8.0f, Viewport.clipOffsetY * 2.0f / 5.0f, GameAssets.hudButtons[3]);
		spriteBatch.flush();
	    gl.glColor4f(1, 1, 1, 1);

		float cameraY;
		// The camera follows the runner until it is 400 units from the finish and then stops, e.g.
		// with finish -3000 the camera fixes at -3593 once y drops below -3400.
		if (gamers[activeRunner].y > (targetDistance - 400)) {
			cameraY = gamers[activeRunner].y - 193;
		} else {
			cameraY = (targetDistance - 400) - 193;
		}

		ParticleEffect effect;
		for (ParticleEffect item : fallingObjects) {
			if (item == null) {
				continue;
			}
			effect = item;
			if (effect.alive) {
				if (effect.type == 2) {
					spriteBatch.draw(effect.x + shakeX,
							effect.y + shakeY, effect.scale,
							effect.scale, GameAssets.hudButtons[effect.type]);
				}
			}
		}
		
		// start is the finish line's screen y; drawn only when above -540.
		float start = displayDistance - cameraY + shakeY;
		if (start > 540) {
			displayDistance = targetDistance;
		}
		if (start > -540) {
			spriteBatch.draw(shakeX, start, 8, GameAssets.uiSprites[12]);
			spriteBatch.draw(shakeX, start, 4, GameAssets.uiSprites[12]);
			spriteBatch.flush();

			// The faint extra finish sprite is skipped in the endless race and on screens entered
			// from it.
			if ((state != 2) && (prevState != 2)) {
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1, 1, 1, 0.2f);
				spriteBatch.draw(shakeX, start - 65, 8,
						GameAssets.uiSprites[17]);
				spriteBatch.flush();
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1, 1, 1, 1);
			}
		}

		for (int i = 0; i < stage.circleCount; i++) {
			float width = stage.circles[i].offsetX;
			float height = stage.circles[i].offsetY;
			float objY = stage.circles[i].y - cameraY;
			// Parts farther than 400 + (w + h) * 200 from the camera are skipped, e.g. 600 for w =
			// h = 0.5; hideObjects draws them all.
			float scale = 400 + ((width + height) * 200);
			if (!hideObjects && ((objY > scale) || (objY < -scale))) {
				continue;
			} else {
				spriteBatch.draw(stage.circles[i].x + shakeX, objY
						+ shakeY, width,
						height, stage.circles[i].rotation, GameAssets.panelSprites[0]);
			}
		}
		// stage.stage picks which part group the splashes are drawn over: 1 after boxes, 2
		// after circles, 3 after bars, 0 after walls.
		if (stage.stage == 1) {
			drawParticles(cameraY);
		}

		for (int i = 0; i < stage.boxCount; i++) {
			// Boxes whose bodies are inactive are not drawn.
			if (stage.boxes[i].body.isActive()) {
				float size = stage.boxes[i].offsetY;
				float objY = stage.boxes[i].y - cameraY;
				float scale = 500 + stage.boxes[i].offsetX;
				if (hideObjects || (!(objY > scale) && !(objY < -scale))) {
					spriteBatch.draw(stage.boxes[i].x + shakeX, objY
							+ shakeY, size,
							size, stage.boxes[i].rotation, GameAssets.panelSprites[1]);
				}
			}
		}
		if (stage.stage == 2) {
			drawParticles(cameraY);
		}

		for (int i = 0; i < stage.triangleCount; i++) {
			float width = stage.triangles[i].offsetX;
			float height = stage.triangles[i].offsetY;
			float objY = stage.triangles[i].y - cameraY;
			if (!(hideObjects)
					&& ((objY > 400 + ((width + height) * 200)) || (objY < -(400 + ((width + height) * 200))))) {
				continue;
			} else {
				spriteBatch.draw(stage.triangles[i].x + shakeX, objY
						+ shakeY, width,
						height, stage.triangles[i].rotation, GameAssets.panelSprites[2]);
			}
		}
		if (stage.stage == 3) {
			drawParticles(cameraY);
		}
		for (int i = 0; i < stage.hexagonCount; i++) {
			float width = stage.hexagons[i].offsetX;
			float height = stage.hexagons[i].offsetY;
			float objY = stage.hexagons[i].y - cameraY;
			float scale = 600 + (200 * height);
			if (!hideObjects && ((objY > scale) || (objY < -scale))) {
				continue;
			}
			spriteBatch.draw(stage.hexagons[i].x + shakeX, objY
					+ shakeY, width,
					height, stage.hexagons[i].rotation, GameAssets.panelSprites[3]);
		}
		if (stage.stage == 0) {
			drawParticles(cameraY);
		}

		for (ParticleEffect item : fallingObjects) {
			if ((item != null) && (item.alive) && (item.type != 2)) {
				spriteBatch.draw(item.x + shakeX,
						item.y + shakeY, item.scale,
						item.scale, GameAssets.hudButtons[item.type]);
			}
		}

		if (gamers[activeRunner].active) {
			for (ParticleSprite item : gamers[activeRunner].trail) {
				if ((item != null) && (item.active)) {
					spriteBatch.draw(item.x + shakeX,
							item.y - cameraY + shakeY, item.life,
							item.life, GameAssets.hudButtons[item.type]);
				}
			}

			if (state == 2) {
				// A negative marker means a best score of 20 or more (20 gives -7); it shows
				// within 500 units of the camera.
				if (recordMarkY < 0) {
					float markY = recordMarkY - cameraY;
					if ((markY > -500) && (markY < 500)) {
						spriteBatch.draw(shakeX, markY, GameAssets.uiSprites[63]);
						spriteBatch.draw(shakeX, markY + 6, 4, GameAssets.uiSprites[64]);
					}
				}
			}

			float playerY;
			// While following, the rocket sits at 193 plus startOffset, gliding down from 386;
			// near the finish it moves up the fixed screen instead.
			if (gamers[activeRunner].y > (targetDistance - 400)) {
				playerY = 193 + shakeY + startOffset;
			} else {
				playerY = gamers[activeRunner].y - (targetDistance - 400)
						+ 193;
			}
			spriteBatch.draw(gamers[activeRunner].x + shakeX,
					playerY, gamers[activeRunner].rotation,
					GameAssets.rocketFrames[activeRunner][gamers[activeRunner].frame]);
		}

		if (state == 3) {
			// Other racers are placed relative to the active runner's y.
			for (int i = 0; i < runnerCount; i++) {
				if ((activeRunner == i) || !gamers[i].active) {
					continue;
				}
				float laneY = gamers[i].y - gamers[activeRunner].y + 193;
				spriteBatch.draw(gamers[i].x + 0.5f + shakeX,
						laneY + shakeY, gamers[i].rotation,
						GameAssets.rocketFrames[i][gamers[i].frame]);
			}
		}

		spriteBatch.draw(-360 / 2 - 90, 0, 0.8f, 5, 2,
				GameAssets.panelSprites[0]);
		spriteBatch.draw(360 / 2 + 90, 0, 0.8f, 5, 1,
				GameAssets.panelSprites[0]);
		float wallWidth = Viewport.clipWidth / 270.0f + 0.02f;
		spriteBatch.draw(0, 0, -wallWidth, 1.02f, 9, 180,
				GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, wallWidth, 1.02f, 9, 180,
				GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, wallWidth, 1.02f, 6, GameAssets.uiSprites[3]);
		spriteBatch.draw(0, 0, -wallWidth, 1.02f, 6, GameAssets.uiSprites[3]);

		// The live endless score is drawn at the bottom left.
		if (state == 2) {
			int digits = speedBar.getDigitCount();
			for (int i = 0; i < digits; i++) {
				spriteBatch.draw(-260.0f + speedBar.offsets[i],
						-Viewport.worldHeight + 5.0f, 5,
						GameAssets.fontGlyphs[0][speedBar.getDigit(i)]);
			}
		}

		if (!hideObjects) {
			TouchButton button = buttons.slots[buttonBack];
			spriteBatch.draw(button.x, button.y, GameAssets.uiSprites[4]);
		}
		spriteBatch.flush();

		if (!hideObjects) {
			// Sprite 57 shows until 1.5 s, sprite 58 until 2 s, then nothing.
			if (countdownTimer < 2.0f) {
				spriteBatch.setTexture(GameAssets.uiTexture);
				if (countdownTimer < 1.5f) {
					spriteBatch.draw(0, 0, GameAssets.uiSprites[57]);
				} else {
					spriteBatch.draw(0, 0, GameAssets.uiSprites[58]);
				}
				spriteBatch.flush();
			}
		}
	}

	/**
	 * Draws splashes tinted with the background color; only those from the current level count,
	 * and drawing stops after activeParticles of them.
	 */
	private void drawParticles(float cameraY) {
		if (activeParticles > 0) {
	        GL10 gl = game.getGL();
			spriteBatch.flush();
			gl.glColor4f(bgRed / 255.0f, bgGreen / 255.0f, bgBlue / 255.0f, 1);

			Particle particle;
			int particleCount = 0;
			for (Particle item : particles) {
				if ((item == null) || (!item.alive)) {
					continue;
				}
				particle = item;
				if (particle.levelId == stage.levelId) {
					spriteBatch.draw(particle.x + shakeX, particle.y
							- cameraY + shakeY, particle.scale,
							particle.scale, particle.rotation,
							GameAssets.uiSprites[particle.sprite]);
					particleCount++;
				}
				if (particleCount >= activeParticles) {
					break;
				}
			}
			spriteBatch.flush();
			gl.glColor4f(1, 1, 1, 1);
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Fling velocity is cleared on each new touch.
		dragVelocity = 0;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent previous, MotionEvent current,
			float velocityX, float velocityY) {
		dragVelocity = velocityY;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
			float distanceY) {
		// Dragging while paused moves the race track behind the overlay through shakeY; the next
		// setShaking clears it.
		if (state == 6) {
			shakeY -= distanceY;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * O asks to exit, X returns to the previous screen, and the icon grid asks for more games.
	 */
	private void handleExitInput() {
		// Checked in order, so only one choice is taken per frame.
		if (buttons.consumeTap(buttonLeft)) {
			exitRequested = true;
		} else if (buttons.consumeTap(buttonRight)) {
			setState(prevState);
		} else if (buttons.consumeTap(buttonCenter)) {
			moreGamesRequested = true;
		}
	}

	/**
	 * Shared step of states 1, 2 and 8: Back to pause, countdown, stage finish, level rebuild,
	 * runner and physics step, start glide, then effects, shake and falling objects.
	 */
	private void updateRaceCommon() {
		if (buttons.consumeTap(buttonBack)) {
			setState(6);
		}
		// Until 1.6 s the timer runs and the runner is released at 1.5 s; after that it runs up to
		// 3 s, and outside state 3 holding a direction starts dragging again.
		if (countdownTimer > 1.6f) {
			if (countdownTimer < 3)
				countdownTimer += frameDelta;
			if (state != 3) {
				if (!gamers[activeRunner].dragging
						&& gamers[activeRunner].direction != 0) {
					gamers[activeRunner].dragging = true;
				}
			}
		} else {
			countdownTimer += frameDelta;
			if (!gamers[activeRunner].dragging && countdownTimer > 1.5f) {
				gamers[activeRunner].dragging = true;
			}
		}
		if (state == 1) {
			if (state != 8) {
				if (gamers[activeRunner].y < targetDistance) {
					raceFinished = true;
					// The win sound plays only on the first finish frame, while finishTimer is
					// still near 0.
					if (finishTimer < 0.01f) {
						GameAssets.playSoundAtVolume(GameAssets.winSound, 1.0f);
					}
					finishTimer += frameDelta;
					if (finishTimer > 0.7f) {
						setState(8);
						// Unlocks only when unlockStage equals levelId + 1, e.g. finishing levelId
						// 4 with 5 unlocked gives 6; replaying older stages changes nothing.
						if (GameActivity.gameState.unlockStage >= stage.levelId + 1
								&& GameActivity.gameState.unlockStage < stage.levelId + 2) {
							GameActivity.gameState.unlockStage = stage.levelId + 2;
							recordChanged = true;
						}
						levelDone = true;
					}
				}
			}
		}
		// No gravity on the result screen, and in stage mode none once the line is crossed.
		boolean allowGravity = state != 8;
		if (mode == 1) {
			allowGravity = !raceFinished;
		}
		// When updateProgress returns true with gravity on, the level is rebuilt: a new random
		// block in endless modes, the same level otherwise.
		if (gamers[activeRunner].updateProgress(frameDelta, allowGravity)) {
			if (allowGravity) {
				if ((state == 2) || (state == 3)) {
					int levelCount = computeBonus();
					Collections.shuffle(laneOrder);
					levelCount = laneOrder.get(0)
							+ levelCount;
					targetDistance = stage.buildLevel(levelCount);
					displayDistance = targetDistance;
				} else {
					targetDistance = stage.buildLevel(stage.levelId);
					displayDistance = targetDistance;
				}
			}
		}
		// Physics and the finish check only advance while the runner is active and released.
		if ((gamers[activeRunner].active) && (gamers[activeRunner].dragging)) {
			checkFinishLine();
			gamers[activeRunner].move(frameDelta);
			stage.stepLevel(frameDelta);
		}

		if (startOffset > 0) {
			// Each frame multiplies startOffset by 1 - 2.8 * frameDelta, about 0.953 at 60 fps,
			// halving it in roughly 15 frames.
			startOffset -= (80 * startOffset * frameDelta) * 0.035f;
			if (startOffset < 0) {
				startOffset = 0;
			}
		}
		gamers[activeRunner].animate();
		gamers[activeRunner].updateTrail(frameDelta, startOffset);
		gamers[activeRunner].updateFrame(frameDelta);
		updateEffects();
		updateShake();
		updateSpawns();
	}

	/**
	 * Moves each live splash with its part: layer 1 boxes, 2 circles, 3 triangles, 4 hexagons;
	 * indexes outside 0..99 are skipped and the loop ends after activeParticles matches.
	 */
	private void updateEffects() {
		Particle particle;
		int particleCount = 0;
		if (activeParticles > 0) {
			int bitLimit = activeParticles;
			for (int i = 0; i < 40; i++) {
				if (particles[i].alive) {
					particle = particles[i];
					int layer = particle.layer;
					int objectId = particle.partIndex;
					if ((objectId < 0) || (objectId >= 100)) {
						continue;
					}
					particleCount++;
					switch (layer) {
					case 4:
						updateParticle(particle, stage.hexagons[objectId]);
						break;
					case 3:
						updateParticle(particle, stage.triangles[objectId]);
						break;
					case 2:
						updateParticle(particle, stage.circles[objectId]);
						break;
					case 1:
						updateParticle(particle, stage.boxes[objectId]);
						break;
					}
					if (particleCount >= bitLimit) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Beyond x ±260 the runner is out: the first time records the score, plays the stuck sound
	 * once and marks it stuck. Otherwise, during a race, it updates the endless score and steers.
	 */
	private void checkFinishLine() {
		if (gamers[activeRunner].x < -260 || gamers[activeRunner].x > 260) {
			if ((!gamers[activeRunner].stuck) && (!gamers[activeRunner].crashed)) {
				handleRecord();
			}
			if (!gamers[activeRunner].stuck) {
				GameAssets.playSound(GameAssets.stuckSound);
				gamers[activeRunner].stuck = true;
			}
		} else if ((state == 1) || (state == 2) || (state == 3)) {
			if ((!gamers[activeRunner].crashed) && (!gamers[activeRunner].stuck)) {
				if (state == 2) {
					// Endless score is distance / 10 past the start plus the block base, e.g. y
					// -4807 gives 5000 / 10 = 500.
					int distance = (int) (gamers[activeRunner].y - 193);
					distance *= -1;
					if (distance > 10) {
						int scoreAmount = distance / 10;
						speedBar.setValue(scoreAmount + scoreForLevel(lastBonus));
					}
				}
				// direction 1 (left half of the screen) drags by -200, direction 2 (right half) by
				// +200.
				if (gamers[activeRunner].direction == 1) {
					gamers[activeRunner].applyDrag(-200, frameDelta);
				} else if (gamers[activeRunner].direction == 2) {
					gamers[activeRunner].applyDrag(200, frameDelta);
				}
			}
		}
	}

	/**
	 * In the endless race, compares the run against the best score and on a new record stores it,
	 * tags the spot, moves the marker and opens the result screen; levelDone is set in every
	 * state.
	 */
	private void handleRecord() {
		if (state == 2) {
			if (GameActivity.gameState.bestScore != null) {
				int bestScore = Integer.parseInt(GameActivity.gameState.bestScore);
				int levelScore = (int) (gamers[activeRunner].y - 193);
				levelScore *= -1;
				levelScore /= 10;
				// A record must beat the best by more than 6, e.g. best 100 and y -877 gives 107 >
				// 106.
				if (levelScore > bestScore+6) {
					waitTimer = 0;
					GameActivity.gameState.scoreTag = ((int) gamers[activeRunner].x)
							+ "_" + ((int) gamers[activeRunner].y);
					setState(8);
					recordMarkY = gamers[activeRunner].y;
					GameActivity.gameState.bestScore = Integer.toString(levelScore);
					recordChanged = true;
				}
				scoreRecorded = true;
			}
			// The interstitial ad comes up at most once per 50 s of blinkTimer.
			if (blinkTimer > 50) {
				interstitialRequested = true;
				blinkTimer = 0;
			}
		}
		levelDone = true;
	}

	/**
	 * Turns the reached stage count into a restart base: below 20 gives 0, else the tens minus 10,
	 * capped at 60, e.g. 37 gives 20 and 85 gives 60. Also rewinds stageCount and sets lastBonus.
	 */
	private int computeBonus() {
		int levelCount = 0;
		if (pendingBonus > 19) {
			levelCount = (pendingBonus / 10) * 10 - 10;
			if (levelCount >= 70) {
				levelCount = 60;
			} else if (levelCount < 0) {
				levelCount = 0;
			}
			gamers[activeRunner].stageCount = levelCount;
		}
		pendingBonus = 0;
		lastBonus = levelCount;
		return levelCount;
	}

	/**
	 * Detaches the shared body from all four gamers, resets them to y 193, deactivates slots
	 * beyond runnerCount, clears all splashes, gives the body to the chosen gamer and rewinds the
	 * result panel animation.
	 */
	private void resetStage(int gamer, boolean preview) {
		for (int i = 0; i < 4; i++) {
			gamers[i].setBody(null);
			gamers[i].reset();
			gamers[i].y = 193;
			if (i >= runnerCount) {
				gamers[i].active = false;
			}
		}
		for (int i = 0; i < 40; i++) {
			particles[i].reset();
		}
		activeParticles = 0;
		activeRunner = gamer;
		gamers[activeRunner].setBody(body);
		gamers[activeRunner].launch(preview);
		waitTimer = 0;
		challengeX = Viewport.worldWidth + 200.0f;
		challengeScroll = 0;
		challengeActive = false;
	}

	/**
	 * Revives at most one dead falling object every 0.3 s at y -600; objects fall 150 units/s and
	 * die past 500, about 7.3 s each.
	 */
	private void updateSpawns() {
		spawnTimer += frameDelta;
		if (spawnTimer > 0.3f) {
			spawnTimer = 0;
			for (int i = 0; i < 30; i++) {
				if (!fallingObjects[i].alive) {
					fallingObjects[i].spawn((GameActivity.random.nextInt(9) + 1) * 54 - Viewport.clipWidth,
							-600, GameActivity.random.nextFloat() + 0.1f,
							GameActivity.random.nextInt(3));
					break;
				}
			}
		}

		float fallDistance = frameDelta * 150.0f;
		for (int i = 0; i < 30; i++) {
			if (fallingObjects[i].alive) {
				fallingObjects[i].y += fallDistance;
				if (fallingObjects[i].y > 500.0f) {
					fallingObjects[i].reset();
				}
			}
		}

		animTimer += frameDelta;
		if (animTimer > 30.0f) {
			animTimer = 0;
			bgPhase++;
			if (bgPhase > 4) {
				bgPhase = 1;
			}
		}
		// Each phase moves components toward its target at 0.035 per second per unit, e.g. phase 2
		// red drops 4.34/s and covers 220 to 96 in about 28.6 s, inside the 30 s phase.
		float lightness = frameDelta * 0.035f;
		switch (bgPhase) {
		// Phase targets: 1 is 220, 19, 99; 2 is 96, 18, 217; 3 is 141, 218, 18; 4 (default) is
		// 221, 26, 19. Each clamp only stops a component on the side it moves toward.
		case 1:
			bgRed += 79 * lightness;
			bgGreen += -199 * lightness;
			bgBlue = lightness * 81 + bgBlue;
			if (bgRed > 220) {
				bgRed = 220;
			}
			if (bgGreen < 19) {
				bgGreen = 19;
			}
			if (bgBlue > 99) {
				bgBlue = 99;
			}
			break;
		case 2:
			bgRed += -124 * lightness;
			bgGreen += -1 * lightness;
			bgBlue = lightness * 118 + bgBlue;
			if (bgRed < 96) {
				bgRed = 96;
			}
			if (bgGreen < 18) {
				bgGreen = 18;
			}
			if (bgBlue > 217) {
				bgBlue = 217;
			}
			break;
		case 3:
			bgRed += 45 * lightness;
			bgGreen += 200 * lightness;
			bgBlue = lightness * -199 + bgBlue;
			if (bgRed > 141) {
				bgRed = 141;
			}
			if (bgGreen > 218) {
				bgGreen = 218;
			}
			if (bgBlue < 18) {
				bgBlue = 18;
			}
			break;
		default:
			bgRed += 80 * lightness;
			bgGreen += -192 * lightness;
			bgBlue = lightness * 1 + bgBlue;
			if (bgRed > 221) {
				bgRed = 221;
			}
			if (bgGreen < 26) {
				bgGreen = 26;
			}
			if (bgBlue > 19) {
				bgBlue = 19;
			}
		}
	}

	/**
	 * For 0.2 s after setShaking(true), picks offsets of -5 to 4 at most every 0.01 s of
	 * stateTime, then stops and zeroes them.
	 */
	private void updateShake() {
		if (shaking) {
			shakeTimer += frameDelta;
			if (shakeTimer < 0.2f) {
				if (stateTime - shakeLast > 0.01f) {
					shakeX = GameActivity.random.nextInt(10) - 5;
					shakeY = GameActivity.random.nextInt(10) - 5;
					shakeLast = stateTime;
				}
			} else {
				setShaking(false);
			}
		}
	}

	/**
	 * Zeroes the offsets and timers before setting the flag, so both starting and stopping begin
	 * from a still view.
	 */
	public void setShaking(boolean shaking) {
		shakeX = 0;
		shakeY = 0;
		shakeTimer = 0;
		shakeLast = 0;
		this.shaking = shaking;
	}

	/**
	 * Keeps a splash attached to its part: it rides the part's rotation outward, shrinks, and is
	 * removed after its lifetime or when the part has no body.
	 */
	private void updateParticle(Particle bit, Part part) {
		if ((part == null) || (bit == null)) {
			return;
		}
		if (bit.levelId != stage.levelId) {
			return;
		}
		if (part.body != null) {
			float startAngle = bit.angle + part.body.getAngle();
			float endAngle = bit.normalAngle + part.body.getAngle();
			float velocity = 0;
			switch (bit.sprite) {
			case 14:
				velocity = 16;
				break;
			case 15:
				velocity = 26;
				break;
			case 16:
				velocity = 9;
				break;
			}
			// Endless races age splashes faster: sprite 15 there grows 3.9 units/s and loses 0.15
			// scale/s, so at 6.6 s its scale is about 0.01; elsewhere 10 s brings scale to 0.
			float speed = state == 2 ? 0.15f : 0.1f;
			bit.radius += velocity * speed * frameDelta;
			bit.scale -= speed * frameDelta;

			float radius = bit.radius;
			radius -= velocity;
			bit.x = part.x + (((float) Math.cos(startAngle)) * radius);
			bit.y = part.y + (((float) Math.sin(startAngle)) * radius);
			bit.rotation = Angle.RAD_TO_DEG * endAngle + 90.0f;
			bit.age += frameDelta;
			float limit = state == 2 ? 6.6f : 10.0f;
			if (bit.age > limit) {
				bit.reset();
				activeParticles--;
				if (activeParticles < 0) {
					activeParticles = 0;
				}
			}
		} else {
			bit.reset();
			activeParticles--;
			if (activeParticles < 0) {
				activeParticles = 0;
			}
		}
	}
	
	/**
	 * Makes the two counters once, then loads the best score, marker and rank; e.g. best 250 puts
	 * recordMarkY at -2307. Can be called again and reuses the counters.
	 */
	public void initStageBars() {
		if (scoreBar == null) {
			scoreBar = new DigitCounter(10, 0, new float[] { 51.0f, 32.0f,
					49.0f, 46.0f, 43.0f, 43.0f, 45.0f, 36.0f, 51.0f, 49.0f });
		}
		if (rankBar == null) {
			rankBar = new DigitCounter(10, 0, new float[] { 51.0f, 32.0f,
					49.0f, 46.0f, 43.0f, 43.0f, 45.0f, 36.0f, 51.0f, 49.0f });
		}
		scoreBar.setValue(Integer.parseInt(GameActivity.gameState.bestScore));
		recordMarkY = (scoreBar.getValue() * -10) + 193;
		rankBar.setValue(GameActivity.playerRank);
	}

	/**
	 * Score base per block; it covers every value computeBonus returns (0 and 10 to 60).
	 */
	private int scoreForLevel(int level) {
		switch (level) {
		default:
			return 0;
		case 10:
			return 4610;
		case 20:
			return 8980;
		case 30:
			return 13060;
		case 40:
			return 17670;
		case 50:
			return 22400;
		case 60:
			return 26800;
		}
	}

	/**
	 * Must run before the first touch, since onTouch calls gestures directly.
	 */
	public void attachTouchListener(View view) {
		view.setOnTouchListener(this);
		gestures = new GestureDetector(view.getContext(), this);
	}

	/** Hands the touches to onScroll and onFling, which drag the pause screen's view. */
	GestureDetector gestures;

	/**
	 * Converts each pointer to world units: race states 1 and 2 map the width onto ±clipWidth,
	 * other states use a 960-unit height, e.g. x 540 on 1080x1920 maps to 0.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		int width = game.getWidth();
		int height = game.getHeight();
		int action = e.getActionMasked();
		gestures.onTouchEvent(e);
		// On the title screen any release only requests more games.
		if (state == 0) {
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_POINTER_UP
					|| action == MotionEvent.ACTION_OUTSIDE
					|| action == MotionEvent.ACTION_CANCEL) {
				moreGamesRequested = true;
			}
			return true;
		}
		if (buttons == null) {
			return false;
		}
		int index;
		float touchX;
		float touchY;
		int direction;
		
		switch (action) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			direction = 0;
			index = e.getActionIndex();
			int activeTouches = e.getPointerCount();
			if (state == 1 || state == 2) {
				touchX = e.getX(index) * (Viewport.clipWidth * 2.0f) / width
						- Viewport.clipWidth;
				touchY = e.getY(index)
						* (Viewport.clipOffsetY + 480.0f) / height
						- 480.0f;
				// Steering comes from which half the press is in: right 2, left 1, and 0 outside
				// race states; a press on Back does not change it.
				direction = touchX > 0.0f ? 2 : 1;
			} else {
				touchX = e.getX(index) * 960.0f / height
						- ((width * 480.0f) / height);
				touchY = e.getY(index) * 960.0f / height - 480.0f;
			}
			buttons.updateHover(touchX, touchY);
			if (!buttons.slots[buttonBack].pressed) {
				gamers[activeRunner].direction = direction;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			activeTouches = e.getPointerCount();
			for (int i = 0; i < activeTouches; i++) {
				if (state == 1 || state == 2) {
					touchX = e.getX(i) * (Viewport.clipWidth * 2.0f) / width
							- Viewport.clipWidth;
					touchY = e.getY(i)
							* (Viewport.clipOffsetY + 480.0f) / height
							- 480.0f;
				} else {
					touchX = e.getX(i) * 960.0f / height
							- ((width * 480.0f) / height);
					touchY = e.getY(i) * 960.0f / height - 480.0f;
				}
				buttons.updateDrag(touchX, touchY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			index = e.getActionIndex();
			activeTouches = e.getPointerCount();
			if (state == 1 || state == 2) {
				touchX = e.getX(index) * (Viewport.clipWidth * 2.0f) / width
						- Viewport.clipWidth;
				touchY = e.getY(index)
						* (Viewport.clipOffsetY + 480.0f) / height
						- 480.0f;
			} else {
				touchX = e.getX(index) * 960.0f / height
						- ((width * 480.0f) / height);
				touchY = e.getY(index) * 960.0f / height - 480.0f;
			}
			// The release point becomes a tap; direction is taken from the other pointers still
			// down, the last one checked winning, and is 0 when none remain.
			buttons.markTapped(touchX, touchY);
			int dir = 0;
			for (int i = 0; i < activeTouches; i++) {
				if (i == index) {
					continue;
				}
				if (state == 1 || state == 2) {
					touchX = e.getX(i) * (Viewport.clipWidth * 2.0f) / width
							- Viewport.clipWidth;
					dir = touchX > 0 ? 2 : 1;
				} else {
					dir = 0;
				}
			}
			gamers[activeRunner].direction = dir;
			break;
		}

		return true;
	}

	@Override
	public void pause() {
		// Drops text caches and the batch's texture reference so drawing starts fresh after
		// resume.
		if (textBatch != null) {
			textBatch.clear();
		}
		if (spriteBatch != null) {
			spriteBatch.texture = null;
		}
	}

	@Override
	public void render(float deltaTime) {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Reapplies the projection toggle of setState and the GL state the constructor set.
	 */
	@Override
	public void resume() {
		if (state == 0) {
			viewport.applyFixedHeight();
		} else {
			if (Viewport.projected) {
				Viewport.projected = false;
				viewport.apply();
			} else {
				Viewport.projected = true;
				viewport.applyWide();
			}
		}
        GL10 gl = game.getGL();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		// Once stuck, contacts are disabled so the runner passes through parts.
		if (gamers[activeRunner].stuck) {
			contact.setEnabled(false);
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public void endContact(Contact contact) {
	}

	/**
	 * The first contact of a run marks the crash, shakes unless stuck and records the score; each
	 * non-stuck contact counts a crash up to 1005, plays a sound and spawns one splash at the
	 * first contact point.
	 */
	@Override
	public void beginContact(Contact contact) {
		if (contact != null) {
			if (gamers[activeRunner].stuck) {
				contact.setEnabled(false);
			}
			if (!gamers[activeRunner].crashed) {
				gamers[activeRunner].crashed = true;
				if (!gamers[activeRunner].stuck) {
					setShaking(true);
				}
				handleRecord();
			}
			if (!gamers[activeRunner].stuck) {
				if (GameActivity.gameState.crashCount < 1005) {
					GameActivity.gameState.crashCount++;
				}
				GameAssets.playSound(GameAssets.collisionSound);
				if ((contact.getFixtureA() == null) && (contact.getFixtureB() == null)) {
					return;
				}
				Body bodyA = contact.getFixtureA().getBody();
				Body bodyB = contact.getFixtureB().getBody();
				contact.getWorldManifold(worldManifold);
				if ((bodyA == null) && (bodyB == null)) {
					return;
				}
				// Whichever fixture is not the runner's gives the part whose tag and position are
				// used.
				if (body == bodyA) {
					bodyA = bodyB;
				}
				// the tag packs the part layer (thousands) and the part index
				int tag = (Integer) bodyA.getUserData();
				// Tag -1 spawns nothing; e.g. 3012 gives layer 3 (triangles) and part 12. If all
				// 40 slots are busy, nothing spawns.
				if (tag != -1) {
					if (worldManifold.points[0] != null) {
						float objectX;
						float objectY;
						for (int i = 0; i < 40; i++) {
							if (!particles[i].alive) {
								objectX = worldManifold.points[0].x - bodyA.getPosition().x;
								objectY = worldManifold.points[0].y - bodyA.getPosition().y;
								particles[i].x = objectX;
								particles[i].y = objectY;
								particles[i].scale = 1.0f;
								particles[i].layer = tag / 1000;
								particles[i].partIndex = tag % 1000;
								particles[i].sprite = GameActivity.random.nextInt(3) + 14;
								particles[i].angle = (float) Math
										.atan2(objectY, objectX)
										- bodyA.getAngle();
								// Boxes use the manifold normal as it is; other layers use its
								// reverse.
								if (particles[i].layer == 1) {
									particles[i].normalAngle = (float) Math
											.atan2(worldManifold.normal.y,
													worldManifold.normal.x)
											- bodyA.getAngle();
								} else {
									particles[i].normalAngle = (float) Math
											.atan2(
													worldManifold.normal.y * -1.0f,
													worldManifold.normal.x * -1.0f)
											- bodyA.getAngle();
								}
								// toPercent turns the distance back into the percent units used
								// with fromPercent when the body was built.
								particles[i].radius = MathUtil.toPercent((float) Math
										.sqrt(objectY * objectY + objectX
												* objectX));
								particles[i].levelId = stage.levelId;
								particles[i].alive = true;
								activeParticles++;
								break;
							}
						}
					}
				}
			}
		}
	}
}
