/*
 * Loads the game's texture atlases, the regions cut from them, the sounds and the music into
 * static fields that any class can read. loadWorldAssets must run before loadUiAssets, because the
 * tile regions built in loadUiAssets are cut from worldTexture. Playback goes through playSound
 * and playSoundAtVolume, which read the player's sound setting from GameActivity.gameState on
 * every call. The music starts in loadUiAssets and again in pauseAll, each time only if the music
 * setting allows it. clearUiSprites empties only the UI region array and leaves the textures
 * loaded.
 */
package com.calsavo.drrocket;

import com.calsavo.drrocket.util.BitmapTexture;
import com.calsavo.drrocket.util.CircleImageLoader;
import com.calsavo.game.Music;
import com.calsavo.game.Sound;
import com.calsavo.game.impl.BaseGameActivity;
import com.calsavo.game.graphics.Texture;
import com.calsavo.game.graphics.TextureRegion;

// Holds the game's textures, texture regions, sounds and music in static
// fields so that they can be accessed from anywhere in the app.
public class GameAssets {
	// Texture atlases loaded from the assets folder.
	public static Texture worldTexture = null;
	public static Texture uiTexture = null;
	public static Texture playTexture = null;
	/**
	 * No method in this class assigns this field, so it stays null unless it is set from outside
	 * the class.
	 */
	public static CircleImageLoader avatarLoader = null;
	
	/**
	 * No method here fills these 192 slots, so every entry stays null unless it is assigned from
	 * outside this class.
	 */
	public static final BitmapTexture[] effects = new BitmapTexture[192];
	
	/**
	 * Set by loadWorldAssets as tiny patches of worldTexture: spotA is 2x2 and spotB is 1x1.
	 */
	public static TextureRegion spotA, spotB;
	public static TextureRegion worldPanel;
	/**
	 * loadUiAssets fills only rows 0 and 1, so rows 2 and 3 stay null.
	 */
	public static final TextureRegion[][] rocketFrames = new TextureRegion[4][4];
	/**
	 * Index 0 holds a 302x72 strip and indices 1 to 15 hold 72x72 icons, all set by
	 * loadWorldAssets.
	 */
	public static final TextureRegion[] levelIcons = new TextureRegion[16];
	/**
	 * loadUiAssets sets all 69 entries, taking some from uiTexture and some from playTexture.
	 */
	public static final TextureRegion[] uiSprites = new TextureRegion[69];
	/**
	 * Only indices 0 to 3 are filled; the other twelve stay null.
	 */
	public static final TextureRegion[] panelSprites = new TextureRegion[16];
	public static final TextureRegion[] hudButtons = new TextureRegion[8];
	/**
	 * Two sets of ten regions; the second set is about twice the height of the first (58 to 62 px
	 * against 33 to 34 px).
	 */
	public static final TextureRegion[][] fontGlyphs = new TextureRegion[2][10];
	public static final TextureRegion[] tileSprites = new TextureRegion[237];

	// Audio resources that are available for playback.
	public static Music music = null;
	/**
	 * The sounds stay null until loadUiAssets runs; playSoundAtVolume skips a null sound, so
	 * playing one earlier does nothing.
	 */
	public static Sound collisionSound = null;
	public static Sound stuckSound = null;
	public static Sound clickSound = null;
	public static Sound finishSound = null;
	public static Sound winSound = null;
	
	/**
	 * Only the region references are dropped; uiTexture and playTexture stay loaded, and a later
	 * loadUiAssets call fills all 69 slots again.
	 */
	public static void clearUiSprites(){
		for(int i = 0; i < uiSprites.length; i++){
			uiSprites[i] = null;
		}
	}
	
	/**
	 * Creates the ui and play textures, cuts their regions, builds the tile grid from
	 * worldTexture, then loads the audio; GameActivity.gameState must already be set because the
	 * music branch reads it.
	 */
	public static void loadUiAssets(BaseGameActivity activity){
		uiTexture = new Texture(activity, "ui.png");
		playTexture = new Texture(activity, "play.png");
		// Each region is given as texture, x, y, width and height, the same order the tile loop
		// below uses.
		uiSprites[0] = new TextureRegion(uiTexture, 314f, 679f, 274f, 143f);
		uiSprites[1] = new TextureRegion(uiTexture, 503f, 402f, 119f, 46f);
		uiSprites[2] = new TextureRegion(uiTexture, 501f, 464f, 122f, 48f);
		uiSprites[3] = new TextureRegion(playTexture, 36f, 257.5f, 269.5f, 480);
		uiSprites[4] = new TextureRegion(uiTexture, 837f, 253f, 43f, 43f);
		uiSprites[5] = new TextureRegion(uiTexture, 708f, 88f, 100, 100);
		uiSprites[6] = new TextureRegion(uiTexture, 79f, 97f, 86f, 87f);
		uiSprites[7] = new TextureRegion(uiTexture, 181f, 97f, 86f, 87f);
		uiSprites[8] = new TextureRegion(uiTexture, 284f, 97f, 86f, 87f);
		uiSprites[9] = new TextureRegion(uiTexture, 390f, 97f, 86f, 87f);
		uiSprites[10] = new TextureRegion(uiTexture, 492f, 97f, 86f, 87f);
		uiSprites[11] = new TextureRegion(uiTexture, 595f, 97f, 86f, 87f);
		// Indices 12 and 63 share x 339 and width 595 on playTexture; 63 is only 5 px tall.
		uiSprites[12] = new TextureRegion(playTexture, 339f, 304f, 595f, 52f);
		uiSprites[13] = new TextureRegion(uiTexture, 18f, 679f, 274f, 143f);
		uiSprites[14] = new TextureRegion(playTexture, 772f, 920f, 15f, 65f);
		uiSprites[15] = new TextureRegion(playTexture, 815f, 914f, 22f, 59f);
		uiSprites[16] = new TextureRegion(playTexture, 867f, 932f, 13f, 49f);
		uiSprites[17] = new TextureRegion(uiTexture, 647f, 376f, 213f, 72f);
		uiSprites[18] = new TextureRegion(uiTexture, 644f, 456f, 206f, 70f);
		uiSprites[19] = new TextureRegion(uiTexture, 599f, 252f, 220f, 44f);
		uiSprites[20] = new TextureRegion(uiTexture, 804f, 205f, 138f, 49f);
		uiSprites[21] = new TextureRegion(uiTexture, 25f, 101f, 31f, 82f);
		uiSprites[22] = new TextureRegion(uiTexture, 250f, 45f, 10f, 10f);
		uiSprites[23] = new TextureRegion(uiTexture, 826f, 12f, 76f, 77f);
		uiSprites[24] = new TextureRegion(uiTexture, 917f, 12f, 76f, 77f);
		uiSprites[25] = new TextureRegion(uiTexture, 917f, 97f, 76f, 77f);
		uiSprites[26] = new TextureRegion(uiTexture, 826f, 109f, 18f, 18f);
		uiSprites[27] = new TextureRegion(uiTexture, 858f, 112f, 12f, 12f);
		uiSprites[28] = new TextureRegion(uiTexture, 662f, 13f, 68f, 69f);
		uiSprites[29] = new TextureRegion(uiTexture, 743f, 13f, 68f, 69f);
		uiSprites[30] = new TextureRegion(uiTexture, 40f, 386f, 446f, 284f);
		uiSprites[31] = new TextureRegion(uiTexture, 94f, 196f, 218f, 73f);
		uiSprites[32] = new TextureRegion(uiTexture, 94f, 286f, 218f, 73f);
		uiSprites[33] = new TextureRegion(uiTexture, 325f, 196f, 218f, 73f);
		uiSprites[34] = new TextureRegion(uiTexture, 325f, 286f, 218f, 73f);
		uiSprites[35] = new TextureRegion(uiTexture, 558f, 196f, 218f, 73f);
		uiSprites[36] = new TextureRegion(uiTexture, 558f, 286f, 218f, 73f);
		uiSprites[37] = new TextureRegion(uiTexture, 8f, 16f, 68f, 69f);
		uiSprites[38] = new TextureRegion(uiTexture, 80f, 16f, 68f, 69f);
		uiSprites[39] = new TextureRegion(uiTexture, 152f, 16f, 68f, 69f);
		uiSprites[40] = new TextureRegion(uiTexture, 224f, 16f, 68f, 69f);
		uiSprites[41] = new TextureRegion(uiTexture, 11f, 200f, 68f, 69f);
		uiSprites[42] = new TextureRegion(uiTexture, 11f, 276f, 68f, 69f);
		uiSprites[43] = new TextureRegion(uiTexture, 804f, 266f, 176f, 51f);
		uiSprites[44] = new TextureRegion(uiTexture, 732f, 399f, 86f, 87f);
		uiSprites[45] = new TextureRegion(uiTexture, 635f, 399f, 86f, 87f);
		uiSprites[46] = new TextureRegion(uiTexture, 829f, 399f, 86f, 87f);
		uiSprites[47] = new TextureRegion(uiTexture, 925f, 399f, 86f, 87f);
		uiSprites[48] = new TextureRegion(uiTexture, 639f, 507f, 240f, 97f);
		uiSprites[49] = new TextureRegion(uiTexture, 639f, 616f, 236f, 44f);
		uiSprites[50] = new TextureRegion(uiTexture, 502f, 525f, 116f, 51f);
		uiSprites[51] = new TextureRegion(uiTexture, 593f, 668f, 426f, 64f);
		uiSprites[52] = new TextureRegion(uiTexture, 883f, 640f, 19f, 20f);
		uiSprites[53] = new TextureRegion(uiTexture, 783f, 837f, 218f, 73f);
		uiSprites[54] = new TextureRegion(uiTexture, 783f, 921f, 218f, 73f);
		uiSprites[55] = new TextureRegion(uiTexture, 553f, 837f, 218f, 73f);
		uiSprites[56] = new TextureRegion(uiTexture, 553f, 921f, 218f, 73f);
		uiSprites[57] = new TextureRegion(uiTexture, 605f, 742f, 264f, 76f);
		uiSprites[58] = new TextureRegion(uiTexture, 492f, 577f, 122f, 77f);
		uiSprites[59] = new TextureRegion(uiTexture, 11f, 918f, 199f, 65f);
		uiSprites[60] = new TextureRegion(uiTexture, 228f, 918f, 122f, 65f);
		uiSprites[61] = new TextureRegion(uiTexture, 612f, 665f, 240f, 73f);
		uiSprites[62] = new TextureRegion(uiTexture, 798f, 321f, 120f, 69f);
		uiSprites[63] = new TextureRegion(playTexture, 339f, 596f, 595f, 5f);
		uiSprites[64] = new TextureRegion(playTexture, 537f, 615f, 85f, 41f);
		// Indices 65 to 68 reuse the x positions of 44, 45, 47 and 46 in that order and are the
		// same 86x87 size, but they come from playTexture at y 831.
		uiSprites[65] = new TextureRegion(playTexture, 732f, 831f, 86f, 87f);
		uiSprites[66] = new TextureRegion(playTexture, 635f, 831f, 86f, 87f);
		uiSprites[67] = new TextureRegion(playTexture, 925f, 831f, 86f, 87f);
		uiSprites[68] = new TextureRegion(playTexture, 829f, 831f, 86f, 87f);
		// Frames in a row step 35 px in x (42, 77, 112, 147) and row 1 begins at x 202; every
		// frame is 30x48.
		rocketFrames[0][0] = new TextureRegion(playTexture, 42f, 752f, 30f, 48f);
		rocketFrames[0][1] = new TextureRegion(playTexture, 77f, 752f, 30f, 48f);
		rocketFrames[0][2] = new TextureRegion(playTexture, 112f, 752f, 30f, 48f);
		rocketFrames[0][3] = new TextureRegion(playTexture, 147f, 752f, 30f, 48f);
		rocketFrames[1][0] = new TextureRegion(playTexture, 202f, 752f, 30f, 48f);
		rocketFrames[1][1] = new TextureRegion(playTexture, 237f, 752f, 30f, 48f);
		rocketFrames[1][2] = new TextureRegion(playTexture, 272f, 752f, 30f, 48f);
		rocketFrames[1][3] = new TextureRegion(playTexture, 307f, 752f, 30f, 48f);
		// Panels 0 to 2 are 200x200 squares; panel 3 is 194x168 and sits 16 px lower.
		panelSprites[0] = new TextureRegion(playTexture, 36f, 32f, 200f, 200f);
		panelSprites[1] = new TextureRegion(playTexture, 292f, 32f, 200f, 200f);
		panelSprites[2] = new TextureRegion(playTexture, 537f, 32f, 200f, 200f);
		panelSprites[3] = new TextureRegion(playTexture, 780f, 48f, 194f, 168f);
		// The entries differ in size: 77x76, 100x100, a 7x7 patch and a 10x10 patch at 1005,1005.
		hudButtons[0] = new TextureRegion(playTexture, 19f, 924f, 77f, 76f);
		hudButtons[1] = new TextureRegion(playTexture, 130f, 912f, 100f, 100f);
		hudButtons[2] = new TextureRegion(playTexture, 303f, 953f, 7f, 7f);
		hudButtons[3] = new TextureRegion(playTexture, 1005f, 1005f, 10f, 10f);
		hudButtons[4] = new TextureRegion(playTexture, 352f, 912f, 77f, 76f);
		hudButtons[5] = new TextureRegion(playTexture, 424f, 912f, 77f, 76f);
		hudButtons[6] = new TextureRegion(playTexture, 506f, 912f, 77f, 76f);
		hudButtons[7] = new TextureRegion(playTexture, 585f, 912f, 77f, 76f);
		// Widths run from 18 to 29 px, so the glyphs in this set are not all the same width.
		fontGlyphs[0][0] =  new TextureRegion(playTexture, 336f, 538f, 29f, 34f);
		fontGlyphs[0][1] =  new TextureRegion(playTexture, 370f, 539f, 18f, 33f);
		fontGlyphs[0][2] =  new TextureRegion(playTexture, 390f, 539f, 27f, 33f);
		fontGlyphs[0][3] =  new TextureRegion(playTexture, 420f, 539f, 26f, 33f);
		fontGlyphs[0][4] =  new TextureRegion(playTexture, 450f, 539f, 24f, 33f);
		fontGlyphs[0][5] =  new TextureRegion(playTexture, 479f, 539f, 24f, 33f);
		fontGlyphs[0][6] =  new TextureRegion(playTexture, 507f, 539f, 26f, 33f);
		fontGlyphs[0][7] =  new TextureRegion(playTexture, 539f, 539f, 22f, 33f);
		fontGlyphs[0][8] =  new TextureRegion(playTexture, 565f, 538f, 29f, 34f);
		fontGlyphs[0][9] =  new TextureRegion(playTexture, 597f, 539f, 29f, 33f);
		
		// The larger set runs from 32 to 51 px wide.
		fontGlyphs[1][0] =  new TextureRegion(playTexture, 36f, 841f, 51f, 62f);
		fontGlyphs[1][1] =  new TextureRegion(playTexture, 99f, 844f, 32f, 59f);
		fontGlyphs[1][2] =  new TextureRegion(playTexture, 138f, 843f, 49f, 60f);
		fontGlyphs[1][3] =  new TextureRegion(playTexture, 190f, 843f, 46f, 60f);
		fontGlyphs[1][4] =  new TextureRegion(playTexture, 241f, 843f, 43f, 60f);
		fontGlyphs[1][5] =  new TextureRegion(playTexture, 290f, 843f, 43f, 60f);
		fontGlyphs[1][6] =  new TextureRegion(playTexture, 339f, 843f, 45f, 60f);
		fontGlyphs[1][7] =  new TextureRegion(playTexture, 390f, 843f, 40f, 60f);
		fontGlyphs[1][8] =  new TextureRegion(playTexture, 434f, 842f, 51f, 61f);
		fontGlyphs[1][9] =  new TextureRegion(playTexture, 492f, 843f, 51f, 58f);

		// Tiles are laid out on the world texture in rows of 18.
		for(int i = 0; i < 237; i++){
			// Cells sit on a 55x45 grid with a 10 px margin, and each tile is 48x36. Example: i=20
			// gives column 2, row 1, so x=120, y=55. The last tile, 236, is at x=120, y=595. The
			// regions read worldTexture's size, so it must be loaded by now.
			tileSprites[i] = new TextureRegion(worldTexture, (i % 18 * 55 + 10), (i / 18 * 45 + 10), 48, 36);
		}
		
		// Note that winSound loads finish3.ogg while finishSound loads finish.ogg.
		winSound = activity.getAudio().newSound("finish3.ogg");
		finishSound = activity.getAudio().newSound("finish.ogg");
		collisionSound = activity.getAudio().newSound("collision.ogg");
		stuckSound = activity.getAudio().newSound("stuck.ogg");
		clickSound = activity.getAudio().newSound("click.ogg");
		
		music = activity.getAudio().newMusic("music.ogg");
		// The music is set up only when newMusic returned an object; otherwise the field stays
		// null and pauseAll skips it.
		if(music != null){
			// Music repeats at 0.2 volume and starts unless the player turned it off.
			music.setLooping(true);
			music.setVolume(0.2f);
			if(!GameActivity.gameState.musicDisabled)
				music.play();
			
		}
	}

	
	public static void playSound(Sound sound) {
		playSoundAtVolume(sound, 1.0f);
	}
	
	/**
	 * Both checks run on every call, so changing soundDisabled affects the next sound without
	 * reloading anything.
	 */
	public static void playSoundAtVolume(Sound sound, float volume) {
		if (sound != null && !GameActivity.gameState.soundDisabled) {
			sound.play(volume);
		}
	}
	
	// Reloads the loaded textures and plays the music again unless the player turned it off.
	public static void pauseAll() {
		// A texture is reloaded only if it was created; before loadWorldAssets runs, worldTexture
		// is null and is skipped.
		if(worldTexture != null)
			worldTexture.reload();
		if(uiTexture != null)
			uiTexture.reload();
		if(playTexture != null)
			playTexture.reload();
		if(music != null){
			if(!GameActivity.gameState.musicDisabled){
				
				music.play();
			}
		}
	}
	
	// Loads the world texture and the regions cut from it.
	public static void loadWorldAssets(BaseGameActivity activity){
		// This must run before loadUiAssets, because the tile regions created there are cut from
		// the worldTexture assigned here.
		worldTexture = new Texture(activity, "world.png");
		spotA = new TextureRegion(worldTexture, 232f, 642f, 2, 2);
		spotB = new TextureRegion(worldTexture, 233f, 623f, 1, 1);
		worldPanel = new TextureRegion(worldTexture, 12, 775, 286, 170);
		levelIcons[0] = new TextureRegion(worldTexture, 10, 950, 302, 72);
		for(int i = 0; i < 15; i++){
			// Twelve icons fit in a row 80 px apart, and rows sit 226 px apart starting at y 464.
			// Example: i=0 fills index 1 at 10,464; i=11 gives x=890; i=12 wraps to index 13 at
			// 10,690; i=14 fills index 15 at 170,690.
			levelIcons[i + 1] = new TextureRegion(worldTexture, (i % 12 * 80 + 10), (i / 12 * 226 + 464), 72, 72);
		}
	}
}
