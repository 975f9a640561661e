/*
 * Drives the menu, story, garage and result screens of the racing game from static state: update()
 * advances the scene named by GameCanvas.currentScene once per tick, paintState() draws that same
 * scene, and enterState() and leaveScene() load or release the sheets a scene needs and reset its
 * cursors. Many fields, such as the animation flags, scrollOffset, visibleCount, subCursor and
 * popupOpen, are written by update and read by paint, and drawItemList writes visibleCount back
 * for handleListKeys to read. Progress lives in static arrays and counters that saveState packs
 * into a fixed 323-byte record and loadState reads back in the same order.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CarUpgradeScreen {
    /** 是否已弹出提示框。 */
    public static boolean popupOpen = false;

    /**
     * One frame kept from the "b1" sheet, which enterState releases right after taking the frame;
     * it is the story panel, the track-select backing or the garage background depending on the
     * scene, and leaveScene nulls it.
     */
    private static Image panelImage = null;

    /**
     * Six car sheets "c0" to "c5" loaded by loadImages and indexed by character number 0 to 5 in
     * drawUnit, drawCarSprite, drawPiece and drawLayeredSprite.
     */
    public static SpriteSheet[] carFrames;

    /**
     * The "ui" sheet loaded on the first loading tick of scene 1; nearly every menu, list, digit
     * strip and softkey marker drawn here comes from its frames, so no menu scene can paint before
     * that tick has run.
     */
    public static SpriteSheet sprites = null;

    /**
     * The "b0" sheet loaded in loadImages; frame 10 is the pattern tiled at a 101 by 90 pixel
     * step, frame 5 the header drawn at the top centre, and cover entries of 100 and above take
     * their frame from here.
     */
    private static SpriteSheet backgroundSet = null;

    /** "cover" 精灵表。 */
    private static SpriteSheet coverSheet = null;

    /**
     * Race sheet released by releaseRaceResources; the effect frames from 66 upwards (plus a
     * size-tier offset of 0, 10 or 20) and the rank, small-number and three-digit strips at frames
     * 97, 98 and 99 all come from it.
     */
    public static SpriteSheet raceSheet = null;

    /**
     * ob0Sheet through ob6Sheet and obSheet are released together in releaseRaceResources, each
     * behind its own null check.
     */
    public static SpriteSheet ob0Sheet;

    public static SpriteSheet ob1Sheet;

    public static SpriteSheet ob2Sheet = null;

    public static SpriteSheet ob3Sheet = null;

    public static SpriteSheet ob4Sheet = null;

    public static SpriteSheet ob5Sheet;

    public static SpriteSheet ob6Sheet;

    public static SpriteSheet raceResultSheet;

    public static SpriteSheet obSheet;

    /** "story" 精灵表。 */
    private static SpriteSheet storySheet = null;

    /** "track" 精灵表。 */
    private static SpriteSheet trackSheet = null;

    /** "sc" 精灵表。 */
    private static SpriteSheet cardSheet = null;

    /** "head" 精灵表。 */
    private static SpriteSheet headSheet = null;

    /**
     * Per-race counters that updateAchievements compares with fixed thresholds: ten drifts, thirty
     * items used and five cannon hits each set one title bit.
     */
    public static byte driftsThisRace = 0;

    public static byte itemsUsedThisRace = 0;

    public static int cannonHitsThisRace = 0;

    /**
     * Number of the story script; enterState(9) opens the resource "/" followed by this number and
     * picks the backdrop frame from it, and stories 1, 2 and 6 use the mirrored button layout in
     * paintState.
     */
    private static byte storyIndex = 0;

    /**
     * Chooses what drawRewardTally shows on summary row 2: 0 draws text only, 1 to 3 draw medal
     * types 1 to 3 and use that medal sprite's height as the row height.
     */
    public static byte medalTier = 0;

    /**
     * Character number announced when scene 13 opens; a nonzero value queues the unlock popup
     * first, and update clears it once that popup is dismissed so the title popups can follow.
     */
    public static byte unlockedCharacter = 0;

    /**
     * Number of title ids still waiting in newTitleIds; each popup takes the id at newTitleCount -
     * 1 and the count drops by one as it is dismissed, so ids are shown from the end of the array
     * back to the start.
     */
    public static byte newTitleCount = 0;

    /**
     * The four summary values of the reward tally; the coin total is scores[0] * 10 + scores[1] +
     * scores[2] + scores[3], so {3, 50, 20, 0} adds up to 30 + 70 = 100 coins.
     */
    public static int[] scores = new int[4];

    public static byte[] newTitleIds = null;

    /**
     * Seven ARGB ellipses built on loading tick 3, one per entry of arcSizes; shadow i has
     * arcSizes[i] * arcSizes[i] / 2 pixels in rows of arcSizes[i], and drawShadow blits them as
     * they are.
     */
    public static int[][] shadowPixels = null;

    public static int topSpeedReached = 0;

    /**
     * Compared with 200 in updateAchievements for one title bit.
     */
    public static int consolationCoins = 0;

    /**
     * Compared with 10 in updateAchievements for one title bit.
     */
    public static short knockOffsThisRace = 0;

    private static SpriteSheet soundSheet = null;

    /**
     * Current race; created and loaded on entering scene 8, replaced on each restart and set to
     * null by releaseRaceResources, so rank and achievement code here reads it only while a race
     * exists.
     */
    public static RaceScene raceScene;

    /**
     * Music chosen on the previous updateMusicMode call; -1 means none, which makes the next call
     * stop playback.
     */
    private static int currentMusic = -1;

    /**
     * Groups of cover pieces read from "/coverData": an entry of 100 or more is backgroundSet
     * frame entry - 100, a negative entry is coverSheet frame -entry drawn mirrored, and anything
     * else is a plain coverSheet frame. The last group is the finished picture that the main menu
     * reuses.
     */
    private static byte[][] coverTable = null;

    /**
     * Positions for coverTable, one row per group: piece i sits at x = row[2 * i] +
     * GameCanvas.offsetX and y = row[2 * i + 1].
     */
    private static short[][] coverPositions = null;

    /**
     * Item codes for the pause list; each code is drawn as sprites frame 30 + code and acted on by
     * its value, not its position, in update case 12.
     */
    private static byte[] pauseMenuItems = { 10, 11, 6, 7, 12 };

    /**
     * Item codes for the main menu in display order; update case 3 switches on
     * mainMenuItems[cursor], so reordering this array moves an entry without changing what it
     * does.
     */
    private static byte[] mainMenuItems = { 0, 1, 2, 4, 13, 6, 7, 8, 9 };

    /**
     * Index of the first list entry drawn; handleListKeys and the title-page keys move it one step
     * at a time to keep the cursor in view.
     */
    private static int scrollOffset = 0;

    /**
     * For lists drawn by drawItemList, the index just past the last row drawn, written during
     * paint and read by handleListKeys; on the title screen it is the number of page numbers that
     * fit across the screen.
     */
    private static int visibleCount = 0;

    /**
     * Title rows per page and page count for the 50 titles, both set on entering scene 10 and
     * reset to 0 when several other scenes start or end.
     */
    private static int titlesPerColumn = 0;

    private static int titlePageCount = 0;

    /**
     * Race mode: 0 story, 1 free, 2 coin, going by the main menu popups; it selects the row of
     * bestMedals and bestRecords and allows character changes only when it is not 0.
     */
    public static int mode = 0;

    /**
     * Shared secondary cursor: the answer of a yes/no popup (0 picks the first answer), the row on
     * the title and upgrade screens, and a flag that plays the unlock flash on the track wheel.
     */
    public static int subCursor;

    /**
     * Icon frame and backdrop cell for each of the 50 titles, both indexed by title id in
     * drawTitleIcon.
     */
    private static byte[] cardIcons = {0, 0, 0, 0, 1, 2, 2, 2, 3, 4, 5, 6, 7, 7, 8, 9, 9, 10, 11, 11, 12, 13, 13, 13, 0, 0, 14, 15, 16, 17, 17, 17, 18, 18, 18, 19, 2, 20, 21, 22, 23, 24, 25, 26, 26, 26, 26, 26, 26, 27};

    private static byte[] cardBackdrops = {5, 2, 1, 0, 3, 5, 2, 0, 3, 4, 4, 4, 5, 1, 4, 5, 0, 3, 5, 0, 3, 5, 2, 1, 4, 3, 4, 0, 4, 5, 1, 4, 5, 1, 4, 5, 1, 4, 4, 1, 4, 4, 3, 4, 0, 5, 1, 2, 3, 3};

    /**
     * Shared animation flag: the main menu opening, marquee scrolling of long labels and a
     * half-step turn of the track wheel all use it, and leaveScene clears it when those scenes
     * end.
     */
    private static boolean animating = true;

    /**
     * Row of storySteps now playing; updateScript moves it forward through nextStep or jumps
     * straight to the last row.
     */
    public static byte currentPanel = 0;

    /**
     * Number of equal cells in each story button strip: drawButtonFrame cuts storySheet frame
     * index + 21 into this many columns.
     */
    private static int[] segmentCounts = {4, 6, 1, 4, 4, 4};

    /**
     * Rows of the current story script, one per step; byte 0 is the step type that updateScript
     * and paintState both switch on, and the rest are button, frame, slot, animation and text
     * numbers whose positions depend on that type.
     */
    private static byte[][] storySteps = null;

    /**
     * Story lines read after the step rows; a step of type 4 names its text in byte 4 and types 6
     * and 9 in byte 5.
     */
    private static String[] storyTexts = null;

    /**
     * Current step text cut into fixed-width lines by updateScript; textPage selects which block
     * of 48 / glyphSize lines is shown.
     */
    private static String[] textLines = null;

    private static int textPage = 0;

    /**
     * Button x positions: entries 0 to 4 are the resting slots used by drawSideButton, entries 5
     * to 9 the entry positions read as slot + 5 while a button first appears.
     */
    private static int[] slotX = {34, 78, 143, 176, 210, 0, 10, 200, 220, 240};

    /**
     * Button y positions for slots 0 to 4; a mirrored layout reads slotY[4 - slot], so slot 0 sits
     * at 146 instead of 158.
     */
    private static int[] slotY = {158, 155, 152, 150, 146};

    /**
     * Five x, y pairs giving the speech arrow and text origin of each slot; mirrored layouts read
     * the y of pair 4 - slot.
     */
    private static int[] iconPos = {10, 32, 28, 32, 76, 16, 90, 16, 119, 16};

    private static int cursorPos = 0;

    /**
     * Stage at which drawUpgradeScreen writes the upgrade header; stage 0 writes the character
     * header, so the upgrade scene passes this value and character select passes 0.
     */
    private static int cursorStep = 1;

    /**
     * Shadow widths for tiers 0 to 6; each shadow is half as tall as it is wide, so tier 4 is 30
     * by 15 pixels.
     */
    private static int[] arcSizes = {50, 48, 44, 40, 30, 20, 10};

    /**
     * Per-character effect offsets for drawPiece and drawLayeredSprite, ten per size tier for
     * tiers 0 to 4: entry tier * 10 + facing * 3 and the next two give two x offsets and a y
     * offset for facings 0 to 2, and entry tier * 10 + 9 gives the y offset for facings 3 and 4.
     */
    private static int[][] patterns = {{25, 30, 11, 17, 24, 10, 16, 24, 9, 15, 23, 28, 11, 17, 23, 10, 18, 26, 10, 13, 21, 26, 9, 16, 21, 9, 14, 20, 9, 12, 19, 23, 8, 14, 18, 7, 12, 19, 7, 10, 15, 18, 6, 10, 13, 6, 9, 15, 5, 8}, {23, 28, 10, 18, 23, 10, 13, 21, 10, 16, 20, 25, 9, 16, 21, 9, 13, 19, 9, 15, 18, 22, 8, 13, 18, 8, 11, 17, 8, 13, 15, 19, 8, 11, 16, 8, 9, 13, 8, 12, 14, 17, 7, 11, 14, 7, 9, 13, 7, 10}, {13, 38, 10, 12, 28, 10, 5, 10, 10, 13, 12, 35, 9, 11, 25, 10, 5, 9, 10, 12, 11, 32, 9, 12, 24, 9, 4, 8, 9, 11, 10, 28, 7, 9, 19, 7, 3, 7, 7, 9, 9, 22, 6, 8, 17, 6, 3, 5, 6, 8}, {23, 34, 12, 17, 28, 12, 15, 29, 12, 14, 21, 31, 11, 15, 25, 11, 14, 27, 11, 13, 19, 28, 10, 14, 23, 10, 13, 24, 10, 12, 18, 26, 9, 13, 22, 9, 13, 22, 9, 11, 13, 19, 7, 9, 16, 7, 9, 16, 7, 9}, {16, 40, 14, 14, 30, 14, 12, 30, 14, 18, 14, 35, 13, 12, 26, 13, 10, 27, 13, 17, 13, 33, 12, 12, 25, 12, 10, 26, 11, 15, 11, 27, 10, 10, 21, 10, 8, 22, 10, 14, 10, 24, 8, 9, 18, 9, 7, 19, 8, 12}, {24, 28, 8, 19, 23, 8, 14, 21, 9, 15, 22, 25, 7, 16, 20, 7, 12, 19, 8, 14, 20, 23, 6, 16, 20, 5, 12, 18, 6, 13, 17, 20, 6, 13, 16, 6, 10, 17, 7, 11, 16, 19, 5, 13, 16, 5, 9, 15, 6, 10}};

    /**
     * Sixteen x, y points inside a 196-pixel square, centred on screen by (screenWidth - 196) / 2
     * and (screenHeight - 196) / 2; point 0 marks the selected track and the others run round the
     * wheel.
     */
    private static int[] trackWheelPoints = {98, 15, 132, 23, 159, 43, 176, 71, 181, 102, 173, 134, 155, 159, 129, 175, 98, 181, 68, 176, 42, 159, 24, 134, 15, 103, 20, 70, 37, 43, 64, 23};

    /**
     * World of each of the 16 tracks; it becomes worldIndex when a track is picked and selects
     * race music 4 to 7 in updateMusicMode.
     */
    private static byte[] trackWorlds = {1, 2, 0, 3, 3, 0, 2, 1, 3, 1, 0, 3, 2, 0, 1, 2};

    /**
     * Frames left in the upgrade flash; set to 8 on a purchase and lowered by one per update, the
     * result popup opening when it reaches 0.
     */
    private static int upgradeAnimFrames;

    private static boolean upgradeAnimating = false;

    public static int selection;

    public static int scrollPosition;

    public static int animationTimer;

    public static boolean menuActive;

    public static int menuState;

    private static boolean fadeIn;

    private static boolean fadeOut;

    private static boolean keyHeld;

    private static boolean repaintPending;

    private static boolean loading;

    public static boolean paused;

    public static int frameCounter;

    public static boolean confirmPressed;

    public static boolean backPressed;

    public static boolean upgraded;

    private static int blinkTimer;

    public static int pointTotal;

    public static boolean helpVisible;

    public static boolean soundEnabled;

    public static int selectedTrack;

    public static int selectedMode;

    public static int lapCount;

    public static int raceTime;

    public static int lapTime;

    public static int bestLap;

    public static byte selectedCar;

    private static byte difficulty;

    public static byte opponentCount;

    public static byte unlockedTracks;

    public static byte raceResult;

    public static byte placement;

    public static int offsetX;

    public static int offsetY;

    public static int targetX;

    public static int targetY;

    private static byte transition;

    public static int transitionTimer;

    /**
     * Starts with the same table as levels; levels is the table that upgrades raise and saveState
     * writes.
     */
    public static byte[][] defaultCarStats;

    private static byte upgradeRow;

    private static byte upgradeColumn;

    private static byte upgradeLevel;

    public static int upgradeCost;

    public static final byte[] tutorialPortraits;

    static {
        byte[] cornerIndices = {1, 0, 4, 5};
        byte[] edgeIndices = {3, 4, 8, 11};
        upgradeAnimFrames = 0;
        upgradeAnimating = false;
        selection = 0;
        scrollPosition = 0;
        animationTimer = 0;
        menuActive = false;
        menuState = 0;
        fadeIn = false;
        fadeOut = false;
        // X offsets of 11 glyphs in the rank strip; glyph r spans rankOffsets[r] to rankOffsets[r
        // + 1], so glyph 0 is 23 pixels wide and glyph 10 is 234 - 219 = 15.
        rankOffsets = new int[]{0, 23, 39, 61, 83, 108, 130, 152, 175, 197, 219, 234};
        // X offsets of the small-number strip on the same scheme: glyph t runs from
        // smallDigitOffsets[t] to smallDigitOffsets[t + 1].
        smallDigitOffsets = new int[]{0, 15, 25, 40, 55, 72, 87, 102, 118, 133, 148};
        keyHeld = false;
        repaintPending = false;
        loading = false;
        paused = false;
        frameCounter = 0;
        confirmPressed = false;
        backPressed = false;
        upgraded = false;
        blinkTimer = 0;
        pointTotal = 0;
        helpVisible = false;
        soundEnabled = true;
        // Best medal per mode row and track column: 0 none, 1 to 3 the medal types that drawMedal
        // draws.
        bestMedals = new byte[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        selectedTrack = 0;
        selectedMode = 0;
        lapCount = 3;
        raceTime = 0;
        lapTime = 0;
        bestLap = 0;
        // Best result per mode and track: rows 0 and 1 are times that drawTrackSelect multiplies
        // by 50 before drawTimer, with 119980 shown as dashes (119980 * 50 = 5,999,000 ms, 99:59
        // on the timer); row 2 is the coin-mode best.
        bestRecords = new int[][]{{119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980,
                119980, 119980, 119980, 119980},
                {119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980,
                119980, 119980, 119980}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        selectedCar = 0;
        // Starting progress: only character 0 (bit 0), one track on the wheel, story progress on
        // track 1.
        unlockMask = 1;
        unlockedTrackCount = 1;
        storyProgress = 1;
        raceResult = 0;
        placement = 0;
        offsetX = 0;
        offsetY = 0;
        targetX = 0;
        targetY = 0;
        transition = 0;
        transitionTimer = 0;
        // Upgrade levels as [stat][character], five stats by six characters; a purchase raises one
        // entry and maxLevels caps it.
        levels = new byte[][]{{3, 4, 5, 3, 2, 4}, {3, 5, 4, 4, 3, 2}, {5, 3, 4, 3, 4, 2}, {2, 4, 3, 3, 5, 4},
                {4, 4, 2, 4, 3, 5}};
        // Level cap per stat and character, the same 5 by 6 shape as levels; saveState also uses
        // its shape to walk levels.
        maxLevels = new byte[][]{{7, 8, 10, 8, 6, 9}, {8, 10, 9, 8, 7, 6}, {10, 8, 9, 7, 8, 6}, {6, 9, 8, 7, 10, 8},
                {8, 8, 6, 9, 7, 10}};
        defaultCarStats = new byte[][]{{3, 4, 5, 3, 2, 4}, {3, 5, 4, 4, 3, 2}, {5, 3, 4, 3, 4, 2}, {2, 4, 3, 3, 5, 4},
                {4, 4, 2, 4, 3, 5}};
        upgradeRow = 0;
        upgradeColumn = 0;
        upgradeLevel = 0;
        upgradeCost = 0;
        tutorialPortraits = new byte[]{1, 0, 0, 0, 1, 0, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0};
    }

    // Loads the background tiles and the six car sheets, then starts level 0 even if loading failed.
    public static void loadImages() {
        try {
            backgroundSet = new SpriteSheet("b0", 11, 11);
            carFrames = new SpriteSheet[6];
            for (int i = 0; i < 6; i++) {
                carFrames[i] = new SpriteSheet("c" + i, 44, 44);
            }
        } catch (Exception ex) {
        }
        // Scene 0 is entered whatever happened above; a failed load leaves backgroundSet or some
        // carFrames entries null.
        GameCanvas.changeScene(0);
    }

	/**
	 * Four option bits: bit 0 is tested in updateOptions to stop or restart music, bit 1 gates the
	 * menu key sounds, and each bit is flipped by its row on the options screen.
	 */
	public static int optionFlags;

	/** Render current game state via switch dispatch */
	public static void paintState(Graphics g) {
			// Dispatches on the scene number; scenes 120 to 123 and 127 draw nothing, and so does
			// any number not listed.
			switch (GameCanvas.currentScene) {
		case 0:
			GameCanvas.drawIntro(g);
			break;

		case 12:
			drawRaceScreen(g);
			break;
		case 1:
		// Loading screen for scenes 1 and 8: the tiled background, a row of progress dots and two
		// rows of cars sliding right.
		case 8: {
				Painter.clearScreen(g, 0);
				drawTiledBackground(g);	
				g.drawImage(backgroundSet.getFrame(1), GameCanvas.offsetX+35, 12,Graphics.TOP|Graphics.LEFT);
				g.drawImage(backgroundSet.getFrame(0), GameCanvas.offsetX+70, 10,Graphics.TOP|Graphics.LEFT);
				g.drawImage(backgroundSet.getFrame(9), GameCanvas.offsetX+70, 10,Graphics.VCENTER|Graphics.HCENTER);
				g.drawImage(backgroundSet.getFrame(7), GameCanvas.offsetX+59, GameCanvas.offsetY+136,Graphics.TOP|Graphics.LEFT);
				// One dot per elapsed tick, 8 pixels apart; scene 1 counts up to five ticks before
				// it moves on.
				for(int a = 0; a < GameCanvas.sceneTimer; a++) {
					g.drawImage(backgroundSet.getFrame(8), GameCanvas.offsetX+134+a*8, GameCanvas.offsetY+146,Graphics.TOP|Graphics.LEFT);
				}
				for(int a = 0;a < 6; a++) {
					// Cars move 70 pixels per tick and the second row starts 420 = 6 * 70 pixels
					// further left, so at sceneTimer 2 the rows span x 140 to 490 and -280 to 70
					// and meet without a gap.
					drawUnit(g, a, GameCanvas.sceneTimer*70+a*70, GameCanvas.screenHeight-28, 3,true,false);
				}
				for(int a = 0;a < 6; a++) {
					drawUnit(g, a, -420+GameCanvas.sceneTimer*70+a*70, GameCanvas.screenHeight-28, 3,true,false);
				}
				break;
			}
		// Sound prompt of scene 2, behind a pattern that drifts up and left one pixel per tick;
		// the offsets repeat every 101 and 90 ticks, and the two extra columns and rows fill the
		// edge the shift uncovers.
		case 2: {
				Painter.clearScreen(g, 0);
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				for(int ss = 0; ss < GameCanvas.screenWidth/101+2; ss++) {
					for(int tt = 0; tt < GameCanvas.screenHeight/90+2; tt++) {
						g.drawImage(backgroundSet.getFrame(10), ss*101-GameCanvas.tickCount%101, tt*90-GameCanvas.tickCount%90,Graphics.TOP|Graphics.LEFT);
					}
				}
				g.drawImage(backgroundSet.getFrame(5), GameCanvas.centerX, 0,Graphics.TOP|Graphics.HCENTER);
				g.drawImage(soundSheet.getFrame(0), GameCanvas.centerX, GameCanvas.centerY,Graphics.VCENTER|Graphics.HCENTER);
				g.drawImage(soundSheet.getFrame(1),2,GameCanvas.screenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
				g.drawImage(soundSheet.getFrame(2),GameCanvas.screenWidth-2,GameCanvas.screenHeight-2,Graphics.BOTTOM|Graphics.RIGHT);
				TextPanel.drawOutlinedString(g, "Normal Ver 0.4", GameCanvas.centerX, GameCanvas.centerY+soundSheet.getHeight(0), Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
				break;
			}
		// Main menu: the finished cover picture under a pale 50-alpha veil, then either the
		// twelve-tick opening or the live list.
		case 3: {
				Painter.clearScreen(g, 0);
				g.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY,Graphics.VCENTER|Graphics.HCENTER);
				g.drawImage(backgroundSet.getFrame(6), GameCanvas.centerX, GameCanvas.screenHeight-3,Graphics.BOTTOM|Graphics.HCENTER);
				// Reuses the last cover group so the menu matches the final cover frame; entries
				// follow the same three rules as in drawCoverScreen.
				for(int ss = 0;ss < coverTable[coverTable.length-1].length; ss++) {
					if(coverTable[coverTable.length-1][ss] >= 0) {
						if(coverTable[coverTable.length-1][ss] >= 100) {							
							g.drawImage(backgroundSet.getFrame(coverTable[coverTable.length-1][ss]-100), coverPositions[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverPositions[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
						} else {
							g.drawImage(coverSheet.getFrame(coverTable[coverTable.length-1][ss]),  coverPositions[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverPositions[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
						}
					} else {
						Painter.drawRegion(g, coverSheet.getFrame(-coverTable[coverTable.length-1][ss]), 0, 0, coverSheet.image.getWidth(), coverSheet.image.getHeight(), Sprite.TRANS_MIRROR,  coverPositions[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverPositions[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
					}
				}
				Painter.fillAlphaRect(g, 0, 0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0xCCFFFF, 50);
				if(animating) {
					// The highlight bar opens on ticks 9 to 11: on tick 9 each half is 88 - 9 = 79
					// pixels wide, on ticks 10 and 11 the full 84.
					if(GameCanvas.sceneTimer > 8&&GameCanvas.sceneTimer < 12) {
						if(GameCanvas.sceneTimer < 10)  {
							Painter.drawRegion(g, sprites.getFrame(79), 0, 0, 88-GameCanvas.sceneTimer, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 145, Graphics.TOP|Graphics.RIGHT);
							Painter.drawRegion(g, sprites.getFrame(79), 0, 0, 88-GameCanvas.sceneTimer, sprites.image.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.centerX, 145, Graphics.TOP|Graphics.LEFT);
						} else {
							Painter.drawRegion(g, sprites.getFrame(79), 0, 0, 84, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 145, Graphics.TOP|Graphics.RIGHT);
							Painter.drawRegion(g, sprites.getFrame(79), 0, 0, 84, sprites.image.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.centerX, 145, Graphics.TOP|Graphics.LEFT);
						}
					}

					// Ignoring the (34 - height) / 2 centring, items 0 and 2 both start on the
					// middle row at y 183 and part by 9 pixels a tick, reaching 156 and 210 on
					// tick 3; from tick 4 they rest at 145 and 221 while item 1 stays at 183.
					if(GameCanvas.sceneTimer < 4) {
						Painter.drawRegion(g, sprites.getFrame(30+mainMenuItems[0]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  Sprite.TRANS_NONE, GameCanvas.centerX, 145+34+4- (GameCanvas.sceneTimer* 9)+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
						Painter.drawRegion(g, sprites.getFrame(30+mainMenuItems[2]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 145+34+4+(GameCanvas.sceneTimer* 9)+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
					} else {
						Painter.drawRegion(g, sprites.getFrame(30+mainMenuItems[0]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  Sprite.TRANS_NONE, GameCanvas.centerX, 145+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
						Painter.drawRegion(g, sprites.getFrame(30+mainMenuItems[2]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 145+76+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
					}

					Painter.drawRegion(g, sprites.getFrame(30+mainMenuItems[1]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  Sprite.TRANS_NONE, GameCanvas.centerX, 145+38+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
				} else {
					// After the opening, bobbing arrows frame the list; tickCount % 9 / 3 shifts
					// them by 0, 1 or 2 pixels.
					Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_ROT90, GameCanvas.centerX, 139-GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
					Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_ROT270, GameCanvas.centerX, 265+GameCanvas.tickCount%9/3, Graphics.TOP|Graphics.HCENTER);
					// With cy 114 and 38 pixels per row, rows end at 38, 76 and 114, so three rows
					// show and visibleCount ends three past scrollOffset.
					drawItemList(g, mainMenuItems, 145, 114);
					drawSideMarkers(g, 0, -1);
				}
				if(popupOpen)TextPanel.paintPopup(g, GameCanvas.centerY);
			}
		break;
		// Help page: frame 21 + cursor names the page, side arrows sway with tickCount % 12 / 3,
		// and scroll arrows appear only when TextPanel reports more text above or below.
		case 4: {
				drawTiledBackground(g);
				g.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				g.drawImage(sprites.getFrame(21+GameCanvas.cursor), GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				g.drawImage(sprites.getFrame(6), GameCanvas.centerX-sprites.getWidth(79)/2-6-GameCanvas.tickCount%12/3, 33, Graphics.BOTTOM|Graphics.RIGHT);
				Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, GameCanvas.centerX+sprites.getWidth(79)/2+6+GameCanvas.tickCount%12/3, 33, Graphics.BOTTOM|Graphics.LEFT);
				TextPanel.paint(g);
				if (TextPanel.canScrollDown()) 
					Painter.drawRegion(g, sprites.getFrame(27), 0, 0, sprites.getWidth(27), sprites.getHeight(27),Sprite.TRANS_ROT180, GameCanvas.centerX, TextPanel.textY+4+GameCanvas.tickCount%9/3+TextPanel.visibleHeight, Graphics.TOP|Graphics.HCENTER);
				if (TextPanel.canScrollUp()) g.drawImage(sprites.getFrame(27), GameCanvas.centerX, TextPanel.textY-4- GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
				drawSideMarkers(g, -1, 2);
			}
		break;
		case 9: {
				// LEFT_SIDE is false only for stories 1, 2 and 6; it picks which end of slotY and
				// iconPos the buttons read and is passed on as the backdrop's mirror flag.
				final boolean LEFT_SIDE = (storyIndex == 1 || storyIndex == 2 || storyIndex == 6) ? false : true;
				// Centres the panel in the 167-pixel stage below a 5-pixel margin: a 120-pixel
				// panel lands at y 5 + ((167 - 120) >> 1) = 28.
				g.drawImage(panelImage,  GameCanvas.centerX, 5+(167-panelImage.getHeight()>>1),Graphics.TOP | Graphics.HCENTER);
				// Step type 0 fades in from black over ten ticks, alpha 100 at tick 0 falling by
				// 10 a tick, and type 1 fades out the same way in reverse.
				switch(storySteps[currentPanel][0]) {
				case 0: {
					Painter.fillAlphaRect(g,0,0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0, (10-GameCanvas.sceneTimer)* 10);
				}
				break;
				case 1: {
					Painter.fillAlphaRect(g,0,0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0, GameCanvas.sceneTimer* 10);
				}
				break;
				case 2: {
					// Type 2 rows are [type, button, slot, button, slot, ...]; each button is
					// drawn at its entry position slotX[slot + 5] on ticks 1 and 2 and at its
					// resting slot from tick 3.
					int buttonCount = (storySteps[currentPanel].length-1)/2;
					for(int ss = 0; ss < buttonCount; ss++) {
						if(GameCanvas.sceneTimer == 1||GameCanvas.sceneTimer == 2) {
							drawButtonFrame(g,  slotX[storySteps[currentPanel][1+ss*2+1]+5]+GameCanvas.offsetX, LEFT_SIDE ? slotY[storySteps[currentPanel][1+ss*2+1]] : slotY[slotY.length-1-storySteps[currentPanel][1+ss*2+1]], storySteps[currentPanel][1+ss*2], storySteps[currentPanel][1+ss*2] == 1 ? 2 : 0, storySteps[currentPanel][1+ss*2+1] == 2||storySteps[currentPanel][1+ss*2+1] == 3||storySteps[currentPanel][1+ss*2+1] == 4);
						} else if(GameCanvas.sceneTimer > 2) {
							drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][1+ss*2], storySteps[currentPanel][1+ss*2] == 1 ? 2 : 0, storySteps[currentPanel][1+ss*2+1]);
						}
					}
				}
				break;
				case 3: {
					// Type 3 moves only the first pair, drawn at its entry position on ticks 0 and
					// 1; the remaining pairs are drawn at rest from the start.
					int buttonCount = (storySteps[currentPanel].length-1)/2;
					if(GameCanvas.sceneTimer == 0||GameCanvas.sceneTimer == 1) {
						drawButtonFrame(g, slotX[storySteps[currentPanel][2]+5], LEFT_SIDE ? slotY[storySteps[currentPanel][2]] : slotY[slotY.length-1-storySteps[currentPanel][2]], storySteps[currentPanel][1], storySteps[currentPanel][1] == 1 ? 2 : 0, storySteps[currentPanel][2] == 2||storySteps[currentPanel][2] == 3||storySteps[currentPanel][2] == 4);
					}
					for(int ss = 1; ss < buttonCount; ss++) {						
						drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][1+ss*2], storySteps[currentPanel][1+ss*2] == 1 ? 2 : 0, storySteps[currentPanel][1+ss*2+1]);
					}
				}
				break;
				case 4: {
					// Type 4 rows are [type, button, frame, slot, text, then button, frame, slot
					// triples]; (length - 2) / 3 counts the speaker as one of the triples, so the
					// loop draws one fewer and the speaker is drawn last, on top.
					int buttonCount = (storySteps[currentPanel].length-2)/3;
					for(int ss = 0; ss < buttonCount-1; ss++) {
						drawSideButton(g, LEFT_SIDE, storySteps[currentPanel][5+ss*3], storySteps[currentPanel][5+ss*3+1], storySteps[currentPanel][5+ss*3+2]);
					}
					drawSideButton(g,LEFT_SIDE,storySteps[currentPanel][1],storySteps[currentPanel][2],storySteps[currentPanel][3]);
					drawArrow(g,storySteps[currentPanel][3],false,LEFT_SIDE);
					for(int ss = (textPage)*48/TextPanel.glyphSize; ss < (textPage)*48/TextPanel.glyphSize+Math.min(textLines.length-(textPage)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g, textLines[ss], iconPos[(storySteps[currentPanel][3]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(storySteps[currentPanel][3]<<1)+1]: iconPos[((iconPos.length/2-1-storySteps[currentPanel][3])<<1)+1])+8+ (ss-(textPage)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 6: {
					// Type 6 is type 4 shifted by one byte: byte 1 holds the animation code drawn
					// further down, the speaker triple is bytes 2 to 4, the text index byte 5 and
					// the other triples start at byte 6.
					int buttonCount = (storySteps[currentPanel].length-3)/3;
					for(int ss = 0; ss < buttonCount-1; ss++) {
						drawSideButton(g, LEFT_SIDE, storySteps[currentPanel][6+ss*3], storySteps[currentPanel][6+ss*3+1], storySteps[currentPanel][6+ss*3+2]);
					}
					drawSideButton(g,LEFT_SIDE,storySteps[currentPanel][2],storySteps[currentPanel][3],storySteps[currentPanel][4]);
					drawArrow(g,storySteps[currentPanel][4],false,LEFT_SIDE);
					for(int ss = (textPage)*48/TextPanel.glyphSize; ss < (textPage)*48/TextPanel.glyphSize+Math.min(textLines.length-(textPage)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g, textLines[ss], iconPos[(storySteps[currentPanel][4]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(storySteps[currentPanel][4]<<1)+1]: iconPos[((iconPos.length/2-1-storySteps[currentPanel][4])<<1)+1])+8+ (ss-(textPage)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 5: {
					// Type 5 draws every triple from byte 2 and shows no text; byte 1 again names
					// an animation.
					int buttonCount = (storySteps[currentPanel].length-2)/3;
					for(int ss = 0; ss < buttonCount; ss++) {
						drawSideButton(g, LEFT_SIDE, storySteps[currentPanel][2+ss*3], storySteps[currentPanel][2+ss*3+1], storySteps[currentPanel][2+ss*3+2]);
					}
				}
				break;
				case 9: {
					// Type 9 is laid out like type 6; updateScript adds the yes/no question when
					// its text runs out.
					int buttonCount = (storySteps[currentPanel].length-3)/3;
					for(int ss = 0; ss < buttonCount-1; ss++) {
						drawSideButton(g, LEFT_SIDE, storySteps[currentPanel][6+ss*3], storySteps[currentPanel][6+ss*3+1], storySteps[currentPanel][6+ss*3+2]);
					}
					drawSideButton(g,LEFT_SIDE,storySteps[currentPanel][2],storySteps[currentPanel][3],storySteps[currentPanel][4]);
					drawArrow(g,storySteps[currentPanel][4],false,LEFT_SIDE);
					for(int ss = (textPage)*48/TextPanel.glyphSize; ss < (textPage)*48/TextPanel.glyphSize+Math.min(textLines.length-(textPage)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g, textLines[ss], iconPos[(storySteps[currentPanel][4]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(storySteps[currentPanel][4]<<1)+1]: iconPos[((iconPos.length/2-1-storySteps[currentPanel][4])<<1)+1])+8+ (ss-(textPage)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 7: {
					// Type 7 is type 3 with the first pair entering on ticks 1 and 2 and resting
					// from tick 3.
					int buttonCount = (storySteps[currentPanel].length-1)/2;
					if(GameCanvas.sceneTimer == 1||GameCanvas.sceneTimer == 2) {
						drawButtonFrame(g, slotX[storySteps[currentPanel][2]+5], LEFT_SIDE ? slotY[storySteps[currentPanel][2]] : slotY[slotY.length-1-storySteps[currentPanel][2]], storySteps[currentPanel][1], storySteps[currentPanel][1] == 1 ? 2 : 0, storySteps[currentPanel][2] == 2||storySteps[currentPanel][2] == 3||storySteps[currentPanel][2] == 4);
					} else if(GameCanvas.sceneTimer > 2) {
						drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][1], storySteps[currentPanel][1] == 1 ? 2 : 0, storySteps[currentPanel][2]);
					}
					for(int ss = 1; ss < buttonCount; ss++) {
						drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][1+ss*2], storySteps[currentPanel][1+ss*2] == 1 ? 2 : 0, storySteps[currentPanel][1+ss*2+1]);
					}
				}
				break;
				case 8: {
					// Type 8 keeps an animation code in byte 1, so its pairs start at byte 2; the
					// entering button uses slotX[slot] directly and, in the mirrored layout, sits
					// 22 pixels lower.
					int buttonCount = (storySteps[currentPanel].length-2)/2;
					if(GameCanvas.sceneTimer == 1||GameCanvas.sceneTimer == 2) {
						drawButtonFrame(g, slotX[storySteps[currentPanel][3]], LEFT_SIDE ? slotY[storySteps[currentPanel][3]] : slotY[slotY.length-1-storySteps[currentPanel][3]]+22, storySteps[currentPanel][2], storySteps[currentPanel][2] == 1 ? 2 : 0, storySteps[currentPanel][3] == 2||storySteps[currentPanel][3] == 3||storySteps[currentPanel][2] == 4);
					} else if(GameCanvas.sceneTimer > 2) {
						drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][2], storySteps[currentPanel][2] == 1 ? 2 : 0, storySteps[currentPanel][3]);
					}
					for(int ss = 1; ss < buttonCount; ss++) {
						drawSideButton(g,LEFT_SIDE, storySteps[currentPanel][2+ss*2], storySteps[currentPanel][2+ss*2] == 1 ? 2 : 0, storySteps[currentPanel][2+ss*2+1]);
					}
				}
				break;
				}
				// Drawn after the buttons, so the stage frame and the side tiles paint over them
				// wherever they overlap.
				drawStoryBackdrop(g, LEFT_SIDE);
				if(popupOpen) {
					if(storySteps[currentPanel][0] == 9)TextPanel.paintPopup(g, 202);
				}
				// Animation codes in byte 1 of step types 5, 6 and 8; each case draws storySheet
				// pieces near y 168 moved by sceneTimer or tickCount.
				if(storySteps[currentPanel][0] == 5||storySteps[currentPanel][0] == 6||storySteps[currentPanel][0] == 8) {
					switch(storySteps[currentPanel][1]) {
					case 0: {
						// tickCount % 2 swaps frames 0 and 1 and tickCount % 3 bobs the group by
						// up to 2 pixels.
						g.drawImage(storySheet.getFrame(GameCanvas.tickCount%2==0?0:1), GameCanvas.centerX, 168+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(8), GameCanvas.centerX, 162+GameCanvas.tickCount%3+(storySheet.getHeight(16)-storySheet.getHeight(8))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(16), GameCanvas.centerX, 162+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 1: {
						g.drawImage(storySheet.getFrame(GameCanvas.tickCount%2==0?0:1), GameCanvas.centerX, 168+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(27), GameCanvas.centerX-storySheet.getWidth(16)/2 , 172+GameCanvas.tickCount%3, Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(9), GameCanvas.centerX-storySheet.getWidth(16)/2+54, 193+GameCanvas.tickCount%3, Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(10), GameCanvas.centerX-storySheet.getWidth(16)/2+61, 229+GameCanvas.tickCount%3 , Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(16), GameCanvas.centerX, 162+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 2: {
						g.drawImage(storySheet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(27), GameCanvas.centerX-storySheet.getWidth(16)/2 , 172, Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(9), GameCanvas.centerX-storySheet.getWidth(16)/2+54, 193, Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(10), GameCanvas.centerX-storySheet.getWidth(16)/2+61, 229, Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 3: {
						g.drawImage(storySheet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						// Pieces 9 and 10 slide 2 pixels per tick, 9 down and right, 10 down and
						// left.
						g.drawImage(storySheet.getFrame(9), GameCanvas.centerX-storySheet.getWidth(16)/2+54+(GameCanvas.sceneTimer<<1), 193+(GameCanvas.sceneTimer<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(10), GameCanvas.centerX-storySheet.getWidth(16)/2+61-(GameCanvas.sceneTimer<<1), 229+(GameCanvas.sceneTimer<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 4: {
						g.drawImage(storySheet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(9), GameCanvas.centerX-storySheet.getWidth(16)/2+54-24+GameCanvas.sceneTimer, 175+GameCanvas.sceneTimer , Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(10), GameCanvas.centerX-storySheet.getWidth(16)/2+61+24+8-GameCanvas.sceneTimer, 181+(GameCanvas.sceneTimer<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(storySheet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 5: {
						// The card rises 20 pixels a tick and stops 155 pixels above the bottom
						// edge: on tick 5 its top is 100 above, from tick 8 on it is 155 above.
						drawStatusCard(g, GameCanvas.centerX, GameCanvas.screenHeight-(GameCanvas.sceneTimer*20>=155?155:GameCanvas.sceneTimer*20), false);
						break;
					}
					case 6: {
						drawStatusCard(g, GameCanvas.centerX, GameCanvas.screenHeight-155, true);
						break;
					}
					case 7: {
						// Slides the card right by centerX / 4 each tick, so its centre reaches
						// the right edge on tick 4.
						drawStatusCard(g, GameCanvas.centerX+GameCanvas.sceneTimer*GameCanvas.centerX/4, GameCanvas.screenHeight-155, true);
						break;
					}
					case 8: {
						// Blinks: hidden when sceneTimer % 4 is 0 or 1, shown on 2 and 3.
						if(GameCanvas.sceneTimer%4 ==0||GameCanvas.sceneTimer%4 ==1)break;
						g.drawImage(storySheet.getFrame(6), GameCanvas.centerX+storySheet.getWidth(23), slotY[1] -storySheet.getHeight(23) , Graphics.BOTTOM|Graphics.LEFT);
						break;
					}
					case 9: {
						// Four hand-placed poses for ticks 5 to 8; on other ticks only frame 20
						// below is drawn.
						if(GameCanvas.sceneTimer == 5) {
							g.drawImage(storySheet.getFrame(33), 86 , 208, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(34), 144 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 72, 191, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 163, 210, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.sceneTimer == 6) {
							g.drawImage(storySheet.getFrame(33), 82 , 204, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(34), 138 , 200, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 76, 187, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 169, 204, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.sceneTimer == 7) {
							g.drawImage(storySheet.getFrame(33), 80 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(34), 135 , 203, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 78, 189, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 172, 207, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.sceneTimer == 8) {
							g.drawImage(storySheet.getFrame(33), 78 , 208, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(34), 132 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 80, 191, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(35), 175, 210, Graphics.BOTTOM|Graphics.HCENTER);
						}
					}
					// Frame 20 enters from the right in steps of centerX / 4 until tick 4, sits at
					// screenWidth - centerX, moves 3 and 6 pixels further left on ticks 5 and 6,
					// and returns to screenWidth - centerX from tick 7.
					g.drawImage(storySheet.getFrame(20), GameCanvas.screenWidth-(GameCanvas.sceneTimer>=4? GameCanvas.centerX+(GameCanvas.sceneTimer>=7?0:3*(GameCanvas.sceneTimer-4)): GameCanvas.sceneTimer*GameCanvas.centerX/4), 202, Graphics.TOP|Graphics.HCENTER);
					break;
					case 10: {
						// Frame 20 leaves to the left by centerX / 4 per tick through tick 5; from
						// tick 10 the next group enters from the right by the same step and rests
						// at screenWidth - centerX from tick 14.
						if(GameCanvas.sceneTimer <= 5)g.drawImage(storySheet.getFrame(20), GameCanvas.centerX-GameCanvas.sceneTimer*GameCanvas.centerX/4, 202, Graphics.TOP|Graphics.HCENTER);
						if(GameCanvas.sceneTimer >= 10) {
							g.drawImage(storySheet.getFrame(4), GameCanvas.screenWidth-(GameCanvas.sceneTimer>=14? GameCanvas.centerX: GameCanvas.centerX/4*(GameCanvas.sceneTimer-10)), 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(29) ,11+ GameCanvas.screenWidth-(GameCanvas.sceneTimer>=14? GameCanvas.centerX : GameCanvas.centerX/4 *(GameCanvas.sceneTimer-10)), 168+(storySheet.getHeight(19)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(19), GameCanvas.screenWidth-(GameCanvas.sceneTimer>=14? GameCanvas.centerX : GameCanvas.centerX/4 *(GameCanvas.sceneTimer-10)), 168, Graphics.TOP|Graphics.HCENTER);
						}	
						break;
					}
					case 11: {
						// tickCount parity draws frame 4 plain on even ticks and mirrored on odd
						// ones.
						if(GameCanvas.tickCount%2 == 0) {
							g.drawImage(storySheet.getFrame(4), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						} else {
							Painter.drawRegion(g, storySheet.getFrame(4), 0, 0, storySheet.getWidth(4), storySheet.getHeight(4), Sprite.TRANS_MIRROR, GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						}
						g.drawImage(storySheet.getFrame(29) ,11+ GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(19), GameCanvas.centerX , 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 12: {						
						// Enters from the left: the offset centerX / 4 * (4 - tick) shrinks to 0
						// on tick 4.
						g.drawImage(storySheet.getFrame(2+(GameCanvas.tickCount%2)), -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(28),-14+ -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(17), -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 13: {
						g.drawImage(storySheet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(28),-14+ GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 14: {
						// Clipped to frame 17's box, so piece 28, which moves 6 pixels a tick down
						// and left until tick 3 and then from the centre up and right from tick 4,
						// is cut off at the box edge; the clip is restored before the case ends.
						g.setClip(GameCanvas.centerX-storySheet.getWidth(17)/2, 168, storySheet.getWidth(17), storySheet.getHeight(17));
						if(GameCanvas.sceneTimer < 8) {
							g.drawImage(storySheet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX,168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(28),-14+ GameCanvas.centerX+(GameCanvas.sceneTimer>=4?(GameCanvas.sceneTimer-4)*6: -GameCanvas.sceneTimer*6), -(GameCanvas.sceneTimer>=4? (GameCanvas.sceneTimer-4)*6:-GameCanvas.sceneTimer*6)+8 +168+(storySheet.getHeight(17)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						} else {
							if(GameCanvas.tickCount%2 == 0)
								g.drawImage(storySheet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(11), GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						}
						g.setClip(0,0, GameCanvas.screenWidth, GameCanvas.screenHeight);
						break;
					}
					case 15: {
						if(GameCanvas.tickCount%2 == 0)
							g.drawImage(storySheet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(11), GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 16: {
						if(GameCanvas.sceneTimer < 4) {
							if(GameCanvas.tickCount%2 == 0)
								g.drawImage(storySheet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(11), GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						}
						g.setColor(0);
						// A black band grows from the right edge by a quarter of the width per
						// tick and covers the screen from tick 4, when frame 36 and six dots 6
						// pixels apart appear on it.
						g.fillRect(GameCanvas.screenWidth-(GameCanvas.sceneTimer>=4? GameCanvas.screenWidth: GameCanvas.sceneTimer*GameCanvas.screenWidth/4), 0, GameCanvas.sceneTimer>=4? GameCanvas.screenWidth: GameCanvas.sceneTimer*GameCanvas.screenWidth/4, GameCanvas.screenHeight);
						if(GameCanvas.sceneTimer >= 4) {
							g.drawImage(storySheet.getFrame(36), GameCanvas.centerX, 176+GameCanvas.tickCount%3, Graphics.HCENTER|Graphics.VCENTER);
							for(int ss = 0; ss < 6;ss++) {
								g.drawImage(storySheet.getFrame(13), GameCanvas.centerX+storySheet.getWidth(36)/2+4+ss*6, 176+GameCanvas.tickCount%3, Graphics.HCENTER|Graphics.VCENTER);
							}
						}
						break;
					}
					case 17: {
						g.drawImage(storySheet.getFrame(2+(GameCanvas.tickCount%2)), -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(5),-14+ -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(17), -(GameCanvas.sceneTimer>=4?0:GameCanvas.centerX/4*(4-GameCanvas.sceneTimer))+GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);

						break;
					}
					case 18: {
						g.drawImage(storySheet.getFrame(4), GameCanvas.centerX+GameCanvas.sceneTimer*GameCanvas.centerX/4, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(29) ,11+ GameCanvas.centerX+GameCanvas.sceneTimer*GameCanvas.centerX/4, 168+(storySheet.getHeight(19)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(19), GameCanvas.centerX+GameCanvas.sceneTimer*GameCanvas.centerX/4, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 19: {
						g.drawImage(storySheet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX, 168+(storySheet.getHeight(19)-storySheet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(5),-14+ GameCanvas.centerX, 176+(storySheet.getHeight(17)-storySheet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(storySheet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					}
				}
				// Frame 32 sits in the bottom-right corner on every story step.
				g.drawImage(storySheet.getFrame(32), GameCanvas.screenWidth, GameCanvas.screenHeight,Graphics.BOTTOM|Graphics.RIGHT);
				break;
			}
		case 5: {
				drawTiledBackground(g);
				g.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				Painter.drawRegion(g, sprites.getFrame(38), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				TextPanel.paint(g);
				if (TextPanel.canScrollUp()) g.drawImage(sprites.getFrame(27), GameCanvas.centerX, TextPanel.textY-4- GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
				if (TextPanel.canScrollDown()) 
					Painter.drawRegion(g, sprites.getFrame(27), 0, 0, sprites.getWidth(27), sprites.getHeight(27),Sprite.TRANS_ROT180, GameCanvas.centerX, TextPanel.textY+4+GameCanvas.tickCount%9/3+TextPanel.visibleHeight, Graphics.TOP|Graphics.HCENTER);
				drawSideMarkers(g, -1, 2);
			}
		break;
		// Options: four rows from y 96, 32 pixels apart; the mask 0xF keeps all four, and each row
		// shows a two-cell toggle whose lit cell and marker frame 73 follow bit ss of optionFlags.
		case 6: {
				drawTiledBackground(g);
				g.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				Painter.drawRegion(g, sprites.getFrame(36), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				int ry = 96;
				for(int ss = 0; ss < 4; ss++) {
					if((0xF & 1<<ss) != 0) {
						g.drawImage(sprites.getFrame(68+ss), 12+GameCanvas.offsetX, ry, Graphics.VCENTER|Graphics.LEFT);
						boolean selected = GameCanvas.cursor == ss;
						boolean enabled = (optionFlags & 1<<ss) != 0;
						// on / off toggle pair for this option
						Painter.drawRegion(g, sprites.getFrame(72), sprites.getWidth(72)/3*(enabled?1:0), 0, sprites.getWidth(72)/3, sprites.getHeight(72), Sprite.TRANS_NONE, 146+GameCanvas.offsetX, ry, Graphics.VCENTER|Graphics.LEFT);
						TextPanel.drawBorderedText(g, "\u5f00", 146+GameCanvas.offsetX+sprites.getWidth(72)/3/2, ry-TextPanel.glyphSize/2, Graphics.TOP|Graphics.HCENTER, 0xFFF901, 0x0C5800);
						Painter.drawRegion(g, sprites.getFrame(72), sprites.getWidth(72)/3*(enabled?0:2), 0, sprites.getWidth(72)/3, sprites.getHeight(72), Sprite.TRANS_NONE, 146+GameCanvas.offsetX+36, ry, Graphics.VCENTER|Graphics.LEFT);
						TextPanel.drawBorderedText(g, "\u5173", 146+GameCanvas.offsetX+36+sprites.getWidth(72)/3/2, ry-TextPanel.glyphSize/2, Graphics.TOP|Graphics.HCENTER, 0xFFF901, 0x0C5800);
						if(enabled) {
							g.drawImage(sprites.getFrame(73), 146+GameCanvas.offsetX-2, ry, Graphics.VCENTER|Graphics.LEFT);
						} else {
							g.drawImage(sprites.getFrame(73), 146+GameCanvas.offsetX-2+36, ry, Graphics.VCENTER|Graphics.LEFT);
						}
						if(selected) {
							g.drawImage(sprites.getFrame(6), 146+GameCanvas.offsetX-4-GameCanvas.tickCount%3, ry, Graphics.VCENTER|Graphics.RIGHT);
							Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, 146+GameCanvas.offsetX+72+GameCanvas.tickCount%3, ry, Graphics.VCENTER|Graphics.LEFT);
						}
						ry+=32;
					}
				}
				drawSideMarkers(g, -1, 2);
			}
		break;
		case 7:
			GameCanvas.drawExitDialog(g);
			break;
		case 11:
			drawTrackSelect(g);
			break;
		case 10:
			drawTitleList(g);
			break;
		case 15:
			drawCharacterSelect(g);
			break;
		case 17:
			drawEndingScreen(g);
			break;
		case 13:
			drawRewardTally(g);
			break;

		case 14:
			drawUpgradeScreen(g);
			break;

		case 122:
		case 127:
		case 123:
		case 120:
		case 121:
			break;

		case 16:
			drawCoverScreen(g);
			break;

		}
	}

    /**
     * Track index 0 to 15 chosen on the wheel; it indexes trackWorlds and decides which story
     * follows a story race.
     */
    public static int level;

    public static int worldIndex;

    /**
     * Index of the player's car in raceScene.cars and of its character sheet; story mode sets it
     * to 0.
     */
    public static int playerCar;

    /**
     * Set when the tutorial is accepted in a story; the pause menu then only asks whether to end
     * it, and story 3 starts its race without advancing storyIndex.
     */
    public static boolean tutorialMode;

    /**
     * Race phase; at 5 update waits for the leave key instead of running the race.
     */
    public static int phase;

    private static boolean scrollingIn = false;

    private static boolean scrollingOut = false;

    /**
     * True while the race is paused; leaving scene 12 for options or help keeps the race loaded,
     * while entering the main menu with it set frees the race.
     */
    private static boolean pauseMenuOpen;

    private static boolean confirmExit;

    private static boolean confirmRestart;

    public static boolean tutorialWaiting;

    public static boolean timedOut;

	public static boolean storyCleared=false;

    private static int coinsShown;

    public static boolean nextTrackUnlocked;

    /**
     * Rises past 0 when the coin-mode tip is dismissed, so enterState(11) shows the tip only while
     * it is 0; saved with progress.
     */
    public static byte coinTipStep;

    /**
     * One bit per character 0 to 5; a set bit makes the character selectable and upgradeable.
     * Saved with progress.
     */
    private static byte unlockMask;

    /**
     * Tracks shown on the wheel, 1 to 16; saved with progress.
     */
    public static byte unlockedTrackCount;

    /**
     * 1-based number of the newest story track; canAdvance compares it with level + 1 and story
     * mode opens the wheel on it.
     */
    public static byte storyProgress;

    /**
     * One-time flags: bit 0 marks the first story as seen, bit 1 the story-mode character tip, bit
     * 2 the coin tip.
     */
    private static byte unlockFlags;

    /**
     * Character last picked in character select; free and coin modes start with it and it is
     * saved.
     */
    private static byte lastSelected;

    /**
     * Character the garage reopens on outside story mode, set in leaveScene.
     */
    private static byte garageCursor;

    public static void update() {

        // Per-tick logic for the scene; several cases break out early while an animation or popup
        // runs, so the key checks after them are skipped for that tick.
        switch (GameCanvas.currentScene) {
            case 0:
                GameCanvas.updateIntro();
                break;
            case 1:
                // Loading is split over five ticks so each step gets its own frame, and the
                // loading screen draws one dot per elapsed tick.
                switch (GameCanvas.sceneTimer) {
                    case 0:
                        try {
                            sprites = new SpriteSheet("ui", 84, 84);
                            // The cover file is a group count, then per group a length byte and
                            // that many signed bytes, then a row count with a length byte and that
                            // many shorts per row; any read error is swallowed and leaves the
                            // tables null or partly filled.
                            DataInputStream stream = new DataInputStream(GameCanvas.platform.getClass().getResourceAsStream("/coverData"));
                            int count = stream.readByte();
                            coverTable = new byte[count][];
                            for (int i = 0; i < count; i++) {
                                int length = stream.readByte();
                                coverTable[i] = new byte[length];
                                for (int j = 0; j < length; j++) {
                                    coverTable[i][j] = stream.readByte();
                                }
                            }
                            int shortCount = stream.readByte();
                            coverPositions = new short[shortCount][];
                            for (int i = 0; i < shortCount; i++) {
                                int length = stream.readByte();
                                coverPositions[i] = new short[length];
                                for (int j = 0; j < length; j++) {
                                    coverPositions[i][j] = stream.readShort();
                                }
                            }
                            stream.close();
                        } catch (Exception exception) {
                        }
                        break;
                    case 1:
                        TextPanel.loadFont();
                        SoundPlayer.init();
                        break;
                    case 2:
                        loadState();
                        break;
                    case 3:
                        Painter.init();
                        // Builds each shadow by filling a grey (108, 108, 108) ellipse into a new
                        // mutable image, which MIDP starts filled with white, and reading its
                        // pixels back as ARGB.
                        shadowPixels = new int[7][];
                        for (int i = 0; i < 7; i++) {
                            shadowPixels[i] = new int[arcSizes[i] * arcSizes[i] / 2];
                            Image image = Image.createImage(arcSizes[i], arcSizes[i] / 2);
                            Graphics graphics = image.getGraphics();
                            graphics.setColor(108 * 256 * 256 + 108 * 256 + 108);
                            graphics.fillArc(0, 0, arcSizes[i], arcSizes[i] / 2, 0, 360);
                            image.getRGB(shadowPixels[i], 0, arcSizes[i], 0, 0, arcSizes[i], arcSizes[i] / 2);
                            // white background pixels become fully transparent
                            for (int j = 0; j < arcSizes[i] / 2; j++) {
                                for (int k = 0; k < arcSizes[i]; k++) {
                                    // Masking with 16777215 (0xFFFFFF) keeps the colour and drops
                                    // the alpha byte, but only for pixels that are pure white.
                                    if ((shadowPixels[i][j * arcSizes[i] + k] & 16777215) == 16777215) {
                                        shadowPixels[i][j * arcSizes[i] + k] &= 16777215;
                                    }
                                }
                            }
                            // the remaining pixels keep 70% of their alpha
                            for (int j = 0; j < shadowPixels[i].length; j++) {
                                // Pixels with any alpha keep 70% of it, so an opaque 255 becomes
                                // 178; the white pixels cleared above have alpha 0 and are
                                // skipped.
                                if (shadowPixels[i][j] >>> 24 != 0) {
                                    int alpha = shadowPixels[i][j] >>> 24;
                                    shadowPixels[i][j] &= 16777215;
                                    shadowPixels[i][j] |= (alpha * 70 / 100) << 24;
                                }
                            }
                        }
                        break;
                    case 4:
                        saveState();
                        break;
                }
                // Ticks 0 to 4 each run one step; the increment after tick 4 reaches 5 and opens
                // the cover scene 16.
                if (++GameCanvas.sceneTimer >= 5) {
                    GameCanvas.changeScene(16);
                }
                break;
            case 2:
                // Key mask 1081344 sets all four option bits (15) and 65536 sets only bits 2 and 3
                // (12), leaving music and key sounds off.
                if (GameCanvas.wasPressed(1081344)) {
                    optionFlags = 15;
                    GameCanvas.changeScene(1);
                }
                if (GameCanvas.wasPressed(65536)) {
                    optionFlags = 12;
                    GameCanvas.changeScene(1);
                }
                break;
            case 3:
                // Input waits for the twelve-tick opening; afterwards sceneTimer is reused by
                // handleListKeys for the selection bar.
                if (animating) {
                    if (++GameCanvas.sceneTimer >= 12) {
                        animating = false;
                        GameCanvas.sceneTimer = 0;
                    }
                    break;
                }
                // A popup owns the keys; when it closes on the exit entry with answer 0 the app
                // ends, and any other popup just closes.
                if (popupOpen) {
                    if (TextPanel.updatePopup()) {
                        switch (mainMenuItems[GameCanvas.cursor]) {
                            case 9:
                                if (subCursor == 0) {
                                    GameCanvas.platform.exitApp();
                                }
                                break;
                        }
                    }
                    break;
                }
                handleListKeys(mainMenuItems);
                // Key mask 49184 activates the entry under the cursor; the click sound plays only
                // when option bit 1 is set.
                if (GameCanvas.wasPressed(49184)) {
                    if ((optionFlags & 2) != 0) {
                        SoundPlayer.play(10);
                    }
                    switch (mainMenuItems[GameCanvas.cursor]) {
                        case 0:
                            mode = 0;
                            playerCar = 0;
                            // Bit 0 of unlockFlags records that story 0 has been seen: the first
                            // story start plays it and sets the bit, and free and coin modes
                            // refuse to start until then.
                            if ((unlockFlags & 1) == 0) {
                                storyIndex = 0;
                                unlockFlags |= 1;
                                GameCanvas.changeScene(9);
                            } else {
                                GameCanvas.changeScene(11);
                            }
                            break;
                        case 1:
                            if ((unlockFlags & 1) == 0) {
                                TextPanel.openSizedPopup("请先进行剧情模式解锁赛道再进行自由模式！", GameCanvas.screenWidth - 8, (byte) 0);
                                popupOpen = true;
                            } else {
                                mode = 1;
                                // Free and coin modes start with the character last chosen in
                                // character select.
                                playerCar = lastSelected;
                                GameCanvas.changeScene(11);
                            }
                            break;
                        case 2:
                            if ((unlockFlags & 1) == 0) {
                                TextPanel.openSizedPopup("请先进行剧情模式解锁赛道再进行金币模式！", GameCanvas.screenWidth - 8, (byte) 0);
                                popupOpen = true;
                            } else {
                                mode = 2;
                                playerCar = lastSelected;
                                GameCanvas.changeScene(11);
                            }
                            break;
                        case 4:
                            GameCanvas.changeScene(10);
                            break;
                        case 6:
                            GameCanvas.changeScene(6);
                            break;
                        case 7:
                            GameCanvas.changeScene(4);
                            break;
                        case 8:
                            GameCanvas.changeScene(5);
                            break;
                        case 9:
                            GameCanvas.changeScene(7);
                            break;
                        case 13:
                            GameCanvas.changeScene(7);
                            GameCanvas.showMoreGames();
                            break;
                    }
                }
                break;
            case 4:
                // Returns to the race when help was opened from its pause menu, otherwise to the
                // main menu.
                if (GameCanvas.wasPressed(65536)) {
                    if (pauseMenuOpen) {
                        GameCanvas.changeScene(12);
                    } else {
                        GameCanvas.changeScene(3);
                    }
                }
                if (GameCanvas.wasPressed(4112)) {
                    GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, TextPanel.helpPages.length, true);
                    // Page turns step through helpPages and re-lay the text with the same
                    // arguments enterState(4) uses; 30 + 17 + 35 + 2 + 5 makes the height
                    // screenHeight - 89.
                    TextPanel.setText(TextPanel.helpPages[GameCanvas.cursor], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 57, 0);
                    TextPanel.setAlignment(0);
                }
                if (GameCanvas.wasPressed(8256)) {
                    GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, TextPanel.helpPages.length, true);
                    TextPanel.setText(TextPanel.helpPages[GameCanvas.cursor], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 57, 0);
                    TextPanel.setAlignment(0);
                }
                if (GameCanvas.wasPressed(1028)) {
                    TextPanel.scrollBy(-GameCanvas.fontHeight);
                }
                if (GameCanvas.wasPressed(2304)) {
                    TextPanel.scrollBy(GameCanvas.fontHeight);
                }
                break;
            case 5:
                if (GameCanvas.wasPressed(65536)) {
                    GameCanvas.changeScene(3);
                }
                if (GameCanvas.wasPressed(1028)) {
                    TextPanel.scrollBy(-GameCanvas.fontHeight);
                }
                if (GameCanvas.wasPressed(2304)) {
                    TextPanel.scrollBy(GameCanvas.fontHeight);
                }
                break;
            case 6:
                updateOptions();
                break;
            case 7:
                GameCanvas.updateExitDialog();
                break;
            case 8:
                // Builds and loads the race in a single tick, then switches to the race scene.
                raceScene = new RaceScene();
                raceScene.load();
                GameCanvas.changeScene(12);
                break;
            case 9:
                updateScript();
                break;
            case 10: {
                // Even entries of achievementTexts are title names and odd ones their
                // descriptions: (id << 1) | 1 picks the description, so title 13 reads entry 27.
                int labelWidth = TextPanel.measureText(TextPanel.achievementTexts[GameCanvas.cursor * titlesPerColumn + subCursor << 1 | 1]);
                // A description wider than screenWidth - 88 scrolls as a marquee: a pause until
                // sceneTimer reaches 20 (five ticks at 4 per tick), scrollingOut until it has
                // moved its own width, then scrollingIn from the right until it has crossed the
                // band, and round again.
                if (labelWidth > GameCanvas.screenWidth - 88) {
                    animating = true;
                }
                if (animating) {
                    if (scrollingIn) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= GameCanvas.screenWidth - 88) {
                            GameCanvas.sceneTimer = 0;
                            scrollingIn = false;
                            scrollingOut = false;
                        }
                    }
                    if (scrollingOut) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= labelWidth) {
                            GameCanvas.sceneTimer = 0;
                            scrollingOut = false;
                            scrollingIn = true;
                        }
                    }
                    if (!scrollingOut && !scrollingIn) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= 20) {
                            scrollingOut = true;
                            GameCanvas.sceneTimer = 0;
                        }
                    }
                }
                // Changes page; when the cursor moves out of the visible strip scrollOffset moves
                // by one, and landing on the last page shows the final visibleCount pages; the row
                // and the marquee restart.
                if (GameCanvas.wasPressed(4112)) {
                    GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, titlePageCount, true);
                    if (GameCanvas.cursor < scrollOffset) {
                        scrollOffset--;
                    }
                    if (GameCanvas.cursor == titlePageCount - 1) {
                        scrollOffset = titlePageCount - visibleCount;
                    }
                    GameCanvas.sceneTimer = 0;
                    subCursor = 0;
                    animating = false;
                    scrollingIn = false;
                    scrollingOut = false;
                }
                if (GameCanvas.wasPressed(8256)) {
                    GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, titlePageCount, true);
                    if (GameCanvas.cursor == 0) {
                        scrollOffset = 0;
                    }
                    if (GameCanvas.cursor > visibleCount - 1) {
                        scrollOffset++;
                    }
                    GameCanvas.sceneTimer = 0;
                    subCursor = 0;
                    animating = false;
                    scrollingIn = false;
                    scrollingOut = false;
                }
                if (GameCanvas.wasPressed(1028)) {
                    // The last page holds 50 % titlesPerColumn rows when that is not 0; with 4
                    // rows per page there are 13 pages and the last has 2 rows.
                    subCursor = Painter.prevIndex(subCursor, (GameCanvas.cursor == titlePageCount - 1 && 50 % titlesPerColumn != 0) ? 50 % titlesPerColumn : titlesPerColumn, true);
                    GameCanvas.sceneTimer = 0;
                    animating = false;
                    scrollingIn = false;
                    scrollingOut = false;
                }
                if (GameCanvas.wasPressed(2304)) {
                    subCursor = Painter.nextIndex(subCursor, (GameCanvas.cursor == titlePageCount - 1 && 50 % titlesPerColumn != 0) ? 50 % titlesPerColumn : titlesPerColumn, true);
                    GameCanvas.sceneTimer = 0;
                    animating = false;
                    scrollingIn = false;
                    scrollingOut = false;
                }
                if (GameCanvas.wasPressed(65536)) {
                    GameCanvas.changeScene(3);
                }
                break;
            }
            case 11:
                // Set elsewhere after an unlocking race: widens the wheel by one track (at most
                // 16), steps the cursor on, starts the turn animation and saves at once so the
                // unlock is kept.
                if (nextTrackUnlocked) {
                    if (++unlockedTrackCount >= 16) {
                        unlockedTrackCount = 16;
                    }
                    if (++storyProgress >= 16) {
                        storyProgress = 16;
                    }
                    GameCanvas.sceneTimer = 0;
                    // If the step lands on track 0 with fewer than 16 tracks, the wheel spins back
                    // through scrollingIn starting at sceneTimer = 2 * count; otherwise one
                    // half-step turn plays.
                    GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, unlockedTrackCount, true);
                    if (GameCanvas.cursor == 0 && unlockedTrackCount != 16) {
                        scrollingIn = true;
                        GameCanvas.sceneTimer = unlockedTrackCount << 1;
                    } else {
                        animating = true;
                    }
                    nextTrackUnlocked = false;
                    // subCursor 1 makes drawTrackSelect play the unlock flash on slot 0 for the
                    // first ticks after the turn.
                    subCursor = 1;
                    saveState();
                    break;
                }
                if (popupOpen) {
                    if (TextPanel.updatePopup()) {
                        // Counts the coin tip as seen once its popup is dismissed.
                        coinTipStep++;
                    }
                    break;
                }
                // Wheel animations block input: scrollingIn counts sceneTimer down to 0,
                // scrollingOut counts it up to 2 * count, and the half-step turn lasts a single
                // tick.
                if (scrollingIn) {
                    if (--GameCanvas.sceneTimer <= 0) {
                        scrollingIn = false;
                    }
                    break;
                }
                if (scrollingOut) {
                    if (++GameCanvas.sceneTimer >= unlockedTrackCount << 1) {
                        scrollingOut = false;
                    }
                    break;
                }
                if (animating) {
                    animating = false;
                    GameCanvas.sceneTimer = 0;
                    break;
                }
                // The unlock flash ends when sceneTimer reaches 2.
                if (++GameCanvas.sceneTimer == 2 && subCursor == 1) {
                    subCursor = 0;
                }
                if (GameCanvas.wasPressed(4112)) {
                    GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, unlockedTrackCount, true);
                    // Landing on the last track from track 0 spins the wheel forward through
                    // scrollingOut.
                    if (GameCanvas.cursor == unlockedTrackCount - 1 && unlockedTrackCount != 16) {
                        scrollingOut = true;
                        GameCanvas.sceneTimer = 0;
                    } else {
                        animating = true;
                    }
                }
                if (GameCanvas.wasPressed(8256)) {
                    GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, unlockedTrackCount, true);
                    if (GameCanvas.cursor == 0 && unlockedTrackCount != 16) {
                        scrollingIn = true;
                        GameCanvas.sceneTimer = unlockedTrackCount << 1;
                    } else {
                        animating = true;
                    }
                }
                if (GameCanvas.wasPressed(65536)) {
                    GameCanvas.changeScene(3);
                }
                // Key mask 1 opens the garage, scene 15, from the track list.
                if (GameCanvas.wasPressed(1)) {
                    GameCanvas.changeScene(15);
                }
                if (GameCanvas.wasPressed(49184)) {
                    // Story mode plays story 3 + level before tracks 0 to 3, storyIndex 3 to 6;
                    // later tracks and the other modes go straight to loading the race.
                    level = GameCanvas.cursor;
                    worldIndex = trackWorlds[level];
                    if (mode == 0) {
                        if (level <= 3) {
                            storyIndex = (byte) (3 + level);
                            GameCanvas.changeScene(9);
                        } else {
                            GameCanvas.changeScene(8);
                        }
                    } else {
                        GameCanvas.changeScene(8);
                    }
                }
                break;
            case 12:
                // Pause menu: in the tutorial it is only the quit-tutorial question, answer 0
                // jumping to story step 13 and ending the tutorial; otherwise the list runs until
                // one of the two confirm popups takes over.
                if (pauseMenuOpen) {
                    if (tutorialMode) {
                        if (TextPanel.updatePopup()) {
                            if (subCursor == 0) {
                                GameCanvas.changeScene(9);
                                currentPanel = 13;
                                tutorialMode = false;
                            } else {
                                pauseMenuOpen = false;
                            }
                        }
                        break;
                    }
                    if (!confirmExit && !confirmRestart) {
                        handleListKeys(pauseMenuItems);
                        // Key mask 65536 closes the menu and resumes, as does item 10.
                        if (GameCanvas.wasPressed(65536)) {
                            pauseMenuOpen = false;
                            GameCanvas.cursor = 0;
                        } else if (GameCanvas.wasPressed(49184)) {
                            switch (pauseMenuItems[GameCanvas.cursor]) {
                                case 6:
                                    GameCanvas.changeScene(6);
                                    break;
                                case 7:
                                    GameCanvas.changeScene(4);
                                    break;
                                case 10:
                                    pauseMenuOpen = false;
                                    break;
                                case 11:
                                    confirmRestart = true;
                                    TextPanel.openSizedPopup("是否重新开始比赛？", GameCanvas.screenWidth - 40, (byte) 2);
                                    break;
                                case 12:
                                    confirmExit = true;
                                    TextPanel.openSizedPopup("是否返回主菜单？", GameCanvas.screenWidth - 40, (byte) 2);
                                    break;
                            }
                        }
                    } else if (confirmExit) {
                        if (TextPanel.updatePopup()) {
                            if (subCursor == 0) {
                                // Answer 0 confirms, leaving for the main menu here or rebuilding
                                // the race through scene 8 below; any other answer closes the
                                // popup and returns to the list.
                                GameCanvas.changeScene(3);
                            } else {
                                confirmExit = false;
                                subCursor = 0;
                            }
                        }
                    } else if (confirmRestart) {
                        if (TextPanel.updatePopup()) {
                            if (subCursor == 0) {
                                GameCanvas.changeScene(8);
                            } else {
                                confirmRestart = false;
                                subCursor = 0;
                            }
                        }
                    }
                    break;
                }
                if (popupOpen) {
                    TextPanel.updatePopup();
                    break;
                }
                if (phase == 5) {
                    // After the finish (phase 5), leaving is allowed once sceneTimer passes
                    // carCount * 4 + 28, 52 ticks for six cars; a timed-out race skips the reward
                    // tally.
                    if (GameCanvas.wasPressed(65536) && GameCanvas.sceneTimer > raceScene.carCount * 4 + 28) {
                        if (timedOut) {
                            GameCanvas.changeScene(11);
                        } else {
                            GameCanvas.changeScene(13);
                        }
                        break;
                    }
                    if (GameCanvas.wasPressed(49184)) {
                    }
                } else if (raceScene.raceRunning && GameCanvas.wasPressed(32768) && !tutorialWaiting) {
                    // Pausing needs a running race and no pending tutorial prompt; in the tutorial
                    // it asks whether to end the tutorial instead of showing the list.
                    pauseMenuOpen = true;
                    if (tutorialMode) {
                        TextPanel.openSizedPopup("是否结束教程学习？", GameCanvas.screenWidth - 8, (byte) 2);
                    }
                    confirmExit = false;
                    break;
                }
                // Reached only when no menu or popup is active, so the race stands still while
                // paused.
                raceScene.update();
                break;
            case 13:
                // Reward popups run in order: the character unlock, then each new title from the
                // end of newTitleIds, then any other popup, each waiting for its own dismissal.
                if (popupOpen) {
                    if (unlockedCharacter != 0) {
                        if (TextPanel.updatePopup()) {
                            unlockedCharacter = 0;
                        }
                        break;
                    }
                    if (newTitleCount > 0) {
                        if (TextPanel.updatePopup()) {
                            if (--newTitleCount <= 0) {
                                newTitleCount = 0;
                            }
                        }
                        break;
                    }
                    TextPanel.updatePopup();
                    break;
                }
                // Opens the next title popup as soon as the previous one has closed and the queue
                // is not empty.
                if (newTitleCount > 0) {
                    TextPanel.openTitlePopup("获得称号：\n" + TextPanel.achievementTexts[newTitleIds[newTitleCount - 1] << 1], GameCanvas.screenWidth - 80, (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, newTitleIds[newTitleCount - 1]);
                    popupOpen = true;
                    break;
                }
                // From tick 10 the shown coin total counts up 20 per tick and stops at the real
                // total, so 100 coins take five ticks; key 16416 jumps straight to the total.
                if (++GameCanvas.sceneTimer >= 10) {
                    if (coinsShown <= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        if ((coinsShown += 20) >= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                            coinsShown = scores[0] * 10 + scores[1] + scores[2] + scores[3];
                        }
                    }
                    if (GameCanvas.wasPressed(16416) && coinsShown <= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        coinsShown = scores[0] * 10 + scores[1] + scores[2] + scores[3];
                    } else if (GameCanvas.wasPressed(65536) && coinsShown >= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        // Bit 2 of unlockFlags shows the coin tip once; the next press saves and
                        // leaves, to story 8 after the eighth track (level 7), to story 9 after
                        // the sixteenth once storyCleared is set, and otherwise to the track list.
                        if ((unlockFlags & 4) == 0) {
                            unlockFlags |= 4;
                            TextPanel.openSizedPopup("提示\n \n获得的金币可在车库界面中用于赛车升级", GameCanvas.screenWidth - 8, (byte) 5);
                            popupOpen = true;
                        } else {
                            saveState();
                            if (mode == 0) {
                                if (level == 7) {
                                    storyIndex = 8;
                                    GameCanvas.changeScene(9);
                                } else if (level == 15 && storyCleared) {
                                    storyIndex = 9;
                                    GameCanvas.changeScene(9);
                                } else {
                                    GameCanvas.changeScene(11);
                                }
                            } else {
                                GameCanvas.changeScene(11);
                            }
                        }
                    }
                }
                break;
            case 14:
                updateUpgradeScreen();
                break;
            case 15: {
                // Character-select marquee, the same three phases as the title screen but measured
                // against screenWidth - 10.
                int labelWidth = TextPanel.stringWidth(TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1]);
                if (labelWidth > GameCanvas.screenWidth - 10) {
                    animating = true;
                }
                if (animating) {
                    if (scrollingIn) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= GameCanvas.screenWidth - 10) {
                            GameCanvas.sceneTimer = 0;
                            scrollingIn = false;
                            scrollingOut = false;
                        }
                    }
                    if (scrollingOut) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= labelWidth) {
                            GameCanvas.sceneTimer = 0;
                            scrollingOut = false;
                            scrollingIn = true;
                        }
                    }
                    if (!scrollingOut && !scrollingIn) {
                        GameCanvas.sceneTimer += 4;
                        if (GameCanvas.sceneTimer >= 20) {
                            scrollingOut = true;
                            GameCanvas.sceneTimer = 0;
                        }
                    }
                }
                if (popupOpen) {
                    TextPanel.updatePopup();
                    break;
                }
                // The character changes only outside story mode, over all six.
                if (GameCanvas.wasPressed(8256) && mode != 0) {
                    GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, 6, true);
                    GameCanvas.sceneTimer = 0;
                    animating = false;
                    scrollingOut = false;
                    scrollingIn = false;
                }
                if (GameCanvas.wasPressed(4112) && mode != 0) {
                    GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, 6, true);
                    GameCanvas.sceneTimer = 0;
                    animating = false;
                    scrollingOut = false;
                    scrollingIn = false;
                }
                if (GameCanvas.wasPressed(16416)) {
                    // Key 16416 picks the character when its bit in unlockMask is set and also
                    // stores it in lastSelected; a locked one shows a popup instead.
                    if ((unlockMask & (1 << GameCanvas.cursor)) == 0 && !popupOpen) {
                        TextPanel.openSizedPopup("尚未开放，无法选择使用", GameCanvas.screenWidth - 8, (byte) 0);
                        popupOpen = true;
                        break;
                    }
                    if ((unlockMask & (1 << GameCanvas.cursor)) != 0 && !popupOpen) {
                        lastSelected = (byte) (playerCar = GameCanvas.cursor);
                    }
                }
                // Key 32768 opens the upgrade screen, but only for an unlocked character.
                if (GameCanvas.wasPressed(32768) && (unlockMask & (1 << GameCanvas.cursor)) != 0) {
                    GameCanvas.changeScene(14);
                }
                if (GameCanvas.wasPressed(65536)) {
                    GameCanvas.changeScene(11);
                }
                break;
            }
            case 16:
                // The cover runs until every group has appeared, 12 + 4 ticks per group, before
                // any key leads to the main menu; 3 groups make 24 ticks.
                if (++GameCanvas.sceneTimer >= 12 + coverTable.length * 4) {
                    if (GameCanvas.keysJustPressed != 0) {
                        GameCanvas.changeScene(3);
                    }
                }
                break;
            case 17:
                // The ending needs 30 ticks before a key returns to the cover.
                if (++GameCanvas.sceneTimer >= 30) {
                    if (GameCanvas.keysJustPressed != 0) {
                        GameCanvas.changeScene(16);
                    }
                }
                break;
            case 120:
                break;
            case 121:
                break;
            case 122:
                break;
            case 123:
                break;
            case 127:
                break;
        }
    }

    /**
     * Releases what the scene being left loaded and clears its cursors, flags and tables; most
     * cases mirror a case of enterState.
     */
    public static void leaveScene() {
        switch (GameCanvas.currentScene) {
            case 0:
                GameCanvas.releaseIntroImages();
                break;
            case 1:
                subCursor = 0;
                break;
            case 2:
                if (soundSheet != null) {
                    soundSheet.release();
                    soundSheet = null;
                }
                break;
            case 3:
                if (coverSheet != null) {
                    coverSheet.release();
                    coverSheet = null;
                }
                animating = false;
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                scrollOffset = 0;
                visibleCount = 0;
                titlesPerColumn = 0;
                titlePageCount = 0;
                break;
            case 9:
                if (storySheet != null) {
                    storySheet.release();
                    storySheet = null;
                }
                panelImage = null;
                subCursor = 0;
                storySteps = null;
                storyTexts = null;
                break;
            case 10:
                scrollOffset = 0;
                visibleCount = 0;
                titlesPerColumn = 0;
                titlePageCount = 0;
                subCursor = 0;
                animating = false;
                scrollingIn = false;
                scrollingOut = false;
                if (cardSheet != null) {
                    cardSheet.release();
                    cardSheet = null;
                }
                break;
            case 11:
                panelImage = null;
                animating = false;
                scrollingIn = false;
                scrollingOut = false;
                if (trackSheet != null) {
                    trackSheet.release();
                    trackSheet = null;
                }
                subCursor = 0;
                break;
            case 12:
                if (pauseMenuOpen && !confirmExit && !confirmRestart && !tutorialMode) { // paused for options or help: the race waits
                    break;
                }
                releaseRaceResources();
                break;
            case 13:
                if (cardSheet != null) {
                    cardSheet.release();
                    cardSheet = null;
                }
                subCursor = 0;
                TextPanel.closePopup(true);
                break;
            case 14:
            case 15:
                TextPanel.closePopup(true);
                panelImage = null;
                if (headSheet != null) {
                    headSheet.release();
                    headSheet = null;
                }
                animating = false;
                scrollingIn = false;
                scrollingOut = false;
                // Remembers the character for the next garage visit only outside story mode and
                // only when it is unlocked; otherwise the garage opens on character 0.
                garageCursor = (byte) ((mode != 0 && (unlockMask & (1 << GameCanvas.cursor)) != 0) ? GameCanvas.cursor : 0);
                break;
            case 120:
                break;
            case 121:
                break;
            case 122:
                break;
            case 123:
                break;
        }
    }

    private static boolean idle = true;

    /**
     * Chooses between the win and loss music on the tally screen.
     */
    public static boolean raceWon;

    // ==================== enterState - 状态进入 ====================
    
    public static void enterState() {
        // Loads what the scene needs and resets its state; where a scene can start with a sheet
        // still loaded, the sheet is created only when null.
        switch (GameCanvas.currentScene) {
            case 0:
                GameCanvas.loadIntroImages();
                SoundPlayer.init(0);
                break;
            case 1:
                subCursor = 0;
                break;
            case 2:
                try {
                    soundSheet = new SpriteSheet("sound", 3, 3);
                } catch (Exception e) { }
                break;
            case 3:
                scrollOffset = 0;
                visibleCount = 0;
                titlesPerColumn = 0;
                titlePageCount = 0;
                idle = true;
                // Reaching the menu with the pause menu still open means the race was quit, so its
                // sheets are freed here.
                if (pauseMenuOpen) {
                    releaseRaceResources();
                }
                if (coverSheet == null) {
                    try {
                        coverSheet = new SpriteSheet("cover", 14, 14);
                    } catch (Exception e) { }
                }
                break;
            case 4:
                TextPanel.setText(TextPanel.helpPages[0], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 0x39, 0);
                TextPanel.setAlignment(0);
                break;
            case 5:
                TextPanel.setText(
                        "版本：V1.0.0\n \n该游戏名称及相关的人物、道具、图标等设计的著作权均为"
                                + "\nSAMPLE HOLDER INC.所有\n \n中国大陆地区由示例公司发行\n \n客服电话："
                                + "\n000-00000000\n \n客服邮箱：\nsupport@mail.example",
                        GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 0x39, 0);
                TextPanel.setAlignment(0);
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                releaseRaceResources();
                break;
            case 9:
                // 按故事编号选取背景图
                int loadBgIndex = 0;
                // Stories 3, 8 and 9 share backdrop frame 3 and stories 1, 2 and 6 share frame 4.
                switch (storyIndex) {
                    case 0:
                        loadBgIndex = 5;
                        break;
                    case 1:
                        loadBgIndex = 4;
                        break;
                    case 2:
                        loadBgIndex = 4;
                        break;
                    case 3:
                        loadBgIndex = 3;
                        break;
                    case 4:
                        loadBgIndex = 1;
                        break;
                    case 5:
                        loadBgIndex = 0;
                        break;
                    case 6:
                        loadBgIndex = 4;
                        break;
                    case 7:
                        loadBgIndex = 2;
                        break;
                    case 8:
                        loadBgIndex = 3;
                        break;
                    case 9:
                        loadBgIndex = 3;
                        break;
                }
                // 读取故事数据：若干行字节，然后是若干文本
                try {
                    // The script file is a step count, then per step a length byte and that many
                    // bytes, then a text count and that many strings in the modified UTF-8 form
                    // that readUTF expects.
                    DataInputStream dis = new DataInputStream(GameCanvas.platform.getClass().getResourceAsStream("/" + storyIndex));
                    byte numRows = dis.readByte();
                    storySteps = new byte[numRows][];
                    for (int i = 0; i < numRows; i++) {
                        byte arcIdx = dis.readByte();
                        storySteps[i] = new byte[arcIdx];
                        for (int arcI = 0; arcI < arcIdx; arcI++) {
                            storySteps[i][arcI] = dis.readByte();
                        }
                    }
                    byte totalArcs = dis.readByte();
                    storyTexts = new String[totalArcs];
                    for (int arcI = 0; arcI < totalArcs; arcI++) {
                        storyTexts[arcI] = dis.readUTF();
                    }
                    dis.close();
                } catch (Exception e) {
                    // A failed read leaves storySteps and storyTexts null or partly built.
                    e.printStackTrace();
                }

                // The story sheet is loaded only when absent; the panel frame is taken before its
                // "b1" sheet is released.
                if (storySheet == null) {
                    try {
                        storySheet = new SpriteSheet("story", 37, 37);

                        SpriteSheet bgSheet = new SpriteSheet("b1", 8, 8);
                        panelImage = bgSheet.getFrame(loadBgIndex);
                        bgSheet.release();
                    } catch (Exception e) {
                    }
                }
                // Every story starts at row 0, page 0, with no popup.
                GameCanvas.sceneTimer = 0;
                subCursor = 0;
                currentPanel = 0;
                textPage = 0;
                TextPanel.closePopup(true);
                break;
            case 10:
                if (cardSheet == null) {
                    try {
                        cardSheet = new SpriteSheet("sc", 29, 29);
                    } catch (Exception e) {
                    }
                }
                subCursor = 0;
                scrollOffset = 0;
                // 按屏幕高度算出每列行数（最多 5 行），再算出放下 50 项所需的列数
                titlesPerColumn = (GameCanvas.screenHeight - 79 - TextPanel.glyphSize - 8) / (TextPanel.glyphSize + 8 << 1) >= 5
                        ? 5
                        : (GameCanvas.screenHeight - 79 - TextPanel.glyphSize - 8) / (TextPanel.glyphSize + 8 << 1);
                titlePageCount = 50 % titlesPerColumn == 0 ? 50 / titlesPerColumn : 50 / titlesPerColumn + 1;
                visibleCount = (GameCanvas.screenWidth / 19) >= titlePageCount ? titlePageCount : GameCanvas.screenWidth / 19;
                break;
            case 11:
                try {
                    SpriteSheet bgSheet2 = new SpriteSheet("b1", 8, 8);
                    panelImage = bgSheet2.getFrame(7);
                    bgSheet2.release();
                    if (trackSheet == null) {
                        trackSheet = new SpriteSheet("track", 16, 16);
                    }
                } catch (Exception e) {
                }
                idle = false;
                scrollingIn = false;
                scrollingOut = false;
                subCursor = 0;
                // Story mode opens on the newest track: storyProgress 1 is cursor 0.
                if (mode == 0) {
                    GameCanvas.cursor = storyProgress - 1;
                }
                // 金币模式第一次进入时说明规则
                if (coinTipStep == 0 && mode == 2) {
                    TextPanel.openListPopup("此模式为【金币模式】，是以获取金币数量来判定比赛名次的模式", GameCanvas.screenWidth - 8,
                            (GameCanvas.fontHeight + 2) * 3 + 8, (byte) 0);
                    popupOpen = true;
                }
                break;
            case 12:
                TextPanel.closePopup(true);
                subCursor = 0;
                tutorialWaiting = false;
                scrollOffset = 0;
                visibleCount = 0;
                titlesPerColumn = 0;
                titlePageCount = 0;
                break;
            case 13:
                if (cardSheet == null) {
                    try {
                        cardSheet = new SpriteSheet("sc", 29, 29);
                    } catch (Exception e) {
                    }
                }
                subCursor = newTitleCount;
                // The unlock popup comes first; title popups wait for it to close, as update case
                // 13 handles them.
                if (unlockedCharacter != 0) {
                    TextPanel.openSizedPopup(
                            "解锁新的角色：" + TextPanel.characterNames[unlockedCharacter], GameCanvas.screenWidth - 8, (byte) 0);
                    popupOpen = true;
                } else if (newTitleCount > 0) {
                    TextPanel.openTitlePopup("获得称号：\n" + TextPanel.achievementTexts[newTitleIds[newTitleCount - 1] << 1],
                            GameCanvas.screenWidth - 20 * 2, (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 17 * 2,
                            (byte) 4, newTitleIds[newTitleCount - 1]);
                    popupOpen = true;
                }
                // The coin count-up starts again from 0 on each tally.
                coinsShown = 0;
                break;
            case 14:
            case 15:
                try {
                    SpriteSheet bgSheet3 = new SpriteSheet("b1", 8, 8);
                    panelImage = bgSheet3.getFrame(6);
                    bgSheet3.release();
                    if (cardSheet == null) {
                        cardSheet = new SpriteSheet("sc", 29, 29);
                    }
                    if (headSheet == null) {
                        headSheet = new SpriteSheet("head", 6, 6);
                    }
                } catch (Exception e5) {
                }

                TextPanel.closePopup(true);
                subCursor = 0;
                newTitleCount = 0;
                newTitleIds = null;
                // Story mode always opens on character 0; other modes return to garageCursor.
                GameCanvas.cursor = (mode == 0) ? 0 : garageCursor;
                idle = false;
                scrollingIn = false;
                scrollingOut = false;
                upgradeAnimating = false;
                upgradeAnimFrames = 0;
                // 故事模式的角色提示只显示一次
                if ((unlockFlags & 2) == 0 && mode == 0) {
                    unlockFlags |= 2;
                    TextPanel.openListPopup("故事模式中只能使用大雄作为主角，可在其它模式中更换使用角色",
                            GameCanvas.screenWidth - 8, (GameCanvas.fontHeight + 2) * 3 + 8, (byte) 0);
                    popupOpen = true;
                }
                break;
            case 16:
                try {
                    coverSheet = new SpriteSheet("cover", 14, 14);
                } catch (Exception e) { }
                break;
            case 120:
            case 121:
                break;
            case 122:
            case 123:
                break;
        }
    }

    // ==================== updateMusicMode - 音乐切换 ====================
    
    /** 按当前状态选择音乐；音乐改变或没有音乐时先停止。 */
    public static void updateMusicMode() {
        int prevMusicMode = currentMusic;
        switch (GameCanvas.currentScene) {
            case 3:
                currentMusic = 1;
                break;
            case 4:
                currentMusic = 2;
                break;
            case 5:
                currentMusic = 2;
                break;
            case 6:
                currentMusic = 2;
                break;
            case 9:
                currentMusic = 3;
                break;
            case 10:
                currentMusic = 2;
                break;
            case 11:
                currentMusic = 2;
                break;
            case 12:
                // Race music follows the world of the track, worlds 0 to 3 giving music 4 to 7.
                switch (worldIndex) {
                    case 0:
                        currentMusic = 4;
                        break;
                    case 1:
                        currentMusic = 5;
                        break;
                    case 2:
                        currentMusic = 6;
                        break;
                    case 3:
                        currentMusic = 7;
                        break;
                }
                break;
            case 13:
                // The tally plays music 8 after a win and 9 otherwise.
                if (raceWon)
                    currentMusic = 8;
                else
                    currentMusic = 9;
                break;
            case 14:
            case 15:
                currentMusic = 2;
                break;
            case 16:
                currentMusic = 1;
                break;
            default:
                currentMusic = -1;
        }
        // Playback stops when the choice changes or there is none; play is then requested on every
        // call that has a choice, changed or not.
        if (currentMusic != prevMusicMode || currentMusic == -1) {
            SoundPlayer.stop();
        }
        if (currentMusic != -1) {
            SoundPlayer.play(currentMusic);
        }
    }

    // ==================== 绘制 ====================

    /** 封面：先淡入背景，再每 4 帧显示一组图块，最后一组停留并闪烁提示。 */
    private static void drawCoverScreen(Graphics g) {
        // Ticks 1 to 9 fade the backdrop in from white at alpha (10 - t) * 10, 90 down to 10;
        // ticks 0, 10 and 11 are plain white and later ticks show the backdrop. Anchor 3 is
        // HCENTER | VCENTER, 33 is HCENTER | BOTTOM and 20 is TOP | LEFT.
        if (GameCanvas.sceneTimer > 0 && GameCanvas.sceneTimer < 10) {
            g.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY, 3);
            Painter.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x00FFFFFF, (10 - GameCanvas.sceneTimer) * 10);
        } else if (GameCanvas.sceneTimer == 0 || GameCanvas.sceneTimer == 10 || GameCanvas.sceneTimer == 11) {
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            g.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY, 3);
            g.drawImage(backgroundSet.getFrame(6), GameCanvas.centerX, GameCanvas.screenHeight - 3, 33);
        }


        // From tick 12 each group shows for four ticks as group (t - 12) / 4, so with 3 groups
        // ticks 12 to 15 show group 0 and ticks 20 to 23 group 2.
        if (GameCanvas.sceneTimer > 11 && GameCanvas.sceneTimer < 12 + (coverTable.length << 2)) {
            for (int i = 0; i < coverTable[(GameCanvas.sceneTimer - 12) / 4].length; i++) {
                if (coverTable[(GameCanvas.sceneTimer - 12) / 4][i] >= 0) {

                    if (coverTable[(GameCanvas.sceneTimer - 12) / 4][i] >= 100) {
                        g.drawImage(backgroundSet.getFrame(coverTable[(GameCanvas.sceneTimer - 12) / 4][i] - 100), coverPositions[(GameCanvas.sceneTimer - 12) / 4][i << 1] + GameCanvas.offsetX, coverPositions[(GameCanvas.sceneTimer - 12) / 4][(i << 1) + 1], 20);
                    } else {
                        g.drawImage(coverSheet.getFrame(coverTable[(GameCanvas.sceneTimer - 12) / 4][i]), coverPositions[(GameCanvas.sceneTimer - 12) / 4][i << 1] + GameCanvas.offsetX, coverPositions[(GameCanvas.sceneTimer - 12) / 4][(i << 1) + 1], 20);
                    }
                } else {
                    Painter.drawRegion(g, coverSheet.getFrame(-coverTable[(GameCanvas.sceneTimer - 12) / 4][i]), 0, 0, coverSheet.image.getWidth(), coverSheet.image.getHeight(), Sprite.TRANS_MIRROR, coverPositions[(GameCanvas.sceneTimer - 12) / 4][i << 1] + GameCanvas.offsetX, coverPositions[(GameCanvas.sceneTimer - 12) / 4][(i << 1) + 1], 20);
                }
            }

        } else if (GameCanvas.sceneTimer >= 12 + (coverTable.length << 2)) {
            // After the last group has had its turn it stays as the finished picture.
            for (int i = 0; i < coverTable[(coverTable.length - 1)].length; i++) {
                if (coverTable[(coverTable.length - 1)][i] >= 0) {

                    if (coverTable[(coverTable.length - 1)][i] >= 100) {
                        g.drawImage(backgroundSet.getFrame(coverTable[(coverTable.length - 1)][i] - 100), coverPositions[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverPositions[(coverTable.length - 1)][(i << 1) + 1], 20);
                    } else {
                        g.drawImage(coverSheet.getFrame(coverTable[(coverTable.length - 1)][i]), coverPositions[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverPositions[(coverTable.length - 1)][(i << 1) + 1], 20);
                    }
                } else {
                    Painter.drawRegion(g, coverSheet.getFrame(-coverTable[(coverTable.length - 1)][i]), 0, 0, coverSheet.image.getWidth(), coverSheet.image.getHeight(), Sprite.TRANS_MIRROR, coverPositions[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverPositions[(coverTable.length - 1)][(i << 1) + 1], 20);
                }
            }

            // tickCount % 30 / 10 is 0 for ten ticks out of every thirty, so the prompt shows two
            // thirds of the time.
            if (GameCanvas.tickCount % 30 / 10 > 0) {
                g.drawImage(coverSheet.getFrame(13), GameCanvas.centerX, GameCanvas.screenHeight - 16 * 3, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    // ==================== 列表 ====================
    
    /** 从 scrollOffset 起逐行绘制列表项，每行 38 像素，超出 cy 即停止，并记下可见的末项。 */
    private static void drawItemList(Graphics g, byte[] ist, int y, int cy) {
        int linebase = 0;
        int end = ist.length;
        int h = scrollOffset;
        while (h < end) {
            int rowY = y + linebase;
            boolean selected = h == GameCanvas.cursor;
            if (selected) {
                // The selected row gets the full-width tint and a bar whose halves narrow from 88
                // to 85 pixels over the first four ticks after a move and then hold at 84; anchor
                // 24 (TOP | RIGHT) puts one half left of centre and 20 the mirrored half right of
                // it.
                drawRowHighlight(g, rowY, GameCanvas.screenWidth);

                // 选中条在前几帧向两侧展开
                if (GameCanvas.sceneTimer < 4)
                {
                    Painter.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , (88 - GameCanvas.sceneTimer)
                            , sprites.image.getHeight()
                            , Sprite.TRANS_NONE
                            , GameCanvas.centerX, rowY, 24);
                    Painter.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , (88 - GameCanvas.sceneTimer)
                            , sprites.image.getHeight()
                            , Sprite.TRANS_MIRROR
                            , GameCanvas.centerX, rowY, 20);

                }
                else {
                    Painter.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , 84
                            , sprites.image.getHeight()
                            , Sprite.TRANS_NONE
                            , GameCanvas.centerX, rowY, 24);
                    Painter.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , 84
                            , sprites.image.getHeight()
                            , Sprite.TRANS_MIRROR
                            , GameCanvas.centerX, rowY, 20);

                }
            }
            // Each item frame holds two halves, the left half the normal label and the right half
            // the selected one, centred by anchor 17 (HCENTER | TOP).
            Painter.drawRegion(g, sprites.getFrame(30 + ist[h])
                    , selected ?
                            sprites.image.getWidth() / 2 :
                            0
                    , 0
                    , sprites.image.getWidth() / 2
                    , sprites.image.getHeight()
                    , Sprite.TRANS_NONE
                    , GameCanvas.centerX, rowY + (34 - sprites.image.getHeight()) / 2, 17);
            linebase += 38;
            ++h;
            // The row that reaches or passes cy is still drawn before the loop stops.
            if (linebase >= cy) {
                break;
            }
        }

        // visibleCount becomes the index after the last drawn row: 9 items, scrollOffset 0 and cy
        // 114 draw rows 0 to 2 and leave visibleCount at 3.
        visibleCount = h;
    }

    /**
     * Moves the list cursor for keys 2304 and 1028 and shifts scrollOffset by one so the cursor
     * stays between scrollOffset and visibleCount - 1; sceneTimer counts up between moves and
     * restarts at 0 on a move, which replays the bar animation in drawItemList.
     */
    private static void handleListKeys(byte[] items) {
        GameCanvas.sceneTimer++;
        int itemCount = items.length;
        if (GameCanvas.wasPressed(2304)) {
            if ((optionFlags & 2) != 0) {
                SoundPlayer.play(11);
            }

            GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, itemCount, true);
            if (GameCanvas.cursor == 0)
                scrollOffset = 0;
            // With visibleCount 3, stepping from item 2 to item 3 moves scrollOffset to 1; the
            // next paint then raises visibleCount to 4.
            if (GameCanvas.cursor >= visibleCount) {
                scrollOffset++;
            }
            GameCanvas.sceneTimer = 0;
        }
        if (GameCanvas.wasPressed(1028)) {
            if ((optionFlags & 2) != 0) {
                SoundPlayer.play(11);
            }

            GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, itemCount, true);
            if (GameCanvas.cursor < scrollOffset) {
                scrollOffset--;
            }
            // 回绕到最后一项时滚到末页
            if (GameCanvas.cursor == itemCount - 1)
                scrollOffset = itemCount - visibleCount;
            GameCanvas.sceneTimer = 0;
        }

    }

    // 选中行的底纹，每块 16 像素宽
    private static void drawRowHighlight(Graphics graphics, int y, int width) {
        // Covers whole 16-pixel tiles only: a width of 240 gives 15 tiles, and any remainder under
        // 16 pixels stays untinted.
        int count = width / 16;
        for (int i2 = 0; i2 < count; i2++) {
            graphics.drawImage(sprites.getBlendedFrame(4, (byte) -1, 40),
                    i2 * 16,
                    y, 20);
        }

    }

    /**
     * 按角色类型绘制图标，showCar 为 true 时附加循环的小动画。
     */
    public static void drawMedal(Graphics g, int playerType, int x, int y, boolean showCar, boolean isJumpingFree) {
        // Types 1, 2 and 3 map to frames 13, 12 and 14; any other type draws frame 0.
        int carBlock = 0;
        switch (playerType) {
            case 1:
                carBlock = 13;
                break;
            case 2:
                carBlock = 12;
                break;
            case 3:
                carBlock = 14;
                break;
            default:
                break;
        }
        g.drawImage(sprites.getFrame(carBlock), x, y, 17);

        if (showCar) {
            // tickCount % 12 / 3 runs 0 to 3; values 0 to 2 draw sparkle frames 76, 75 and 74 at
            // growing x offsets and 3 draws none.
            int carFrame = GameCanvas.tickCount % 12 / 3;
            switch (carFrame) {
                case 0:
                    g.drawImage(sprites.getFrame(76), x - sprites.getWidth(carBlock) / 2 + 15, y + 7, 3);
                    return;
                case 1:
                    g.drawImage(sprites.getFrame(75), x - sprites.getWidth(carBlock) / 2 + 22, y + 7, 3);
                    return;
                case 2:
                    g.drawImage(sprites.getFrame(74), x - sprites.getWidth(carBlock) / 2 + 28, y + 5, 3);
                    break;
                default:
                    break;
            }
        }
    }

    private static void drawHeaderBar(Graphics graphics, int x, int y, int value) {
        // Eight 12-pixel middle pieces from x + 2 cover 96 pixels between a 9-pixel left cap at x
        // and a 10-pixel right cap ending at x + 100 (anchor 24 is TOP | RIGHT); every piece sits
        // at y 27.
        for (int i = 0; i < 8; i++) {
            Painter.drawRegion(graphics, sprites.getFrame(16),
                    0, 15,
                    12, 15, Sprite.TRANS_NONE,
                    x + 2 + i * 12, 27,
                    20);
        }

        Painter.drawRegion(graphics, sprites.getFrame(16),
                0, 0,
                9, 15, Sprite.TRANS_NONE,
                x, 27,
                20);


        Painter.drawRegion(graphics, sprites.getFrame(16),
                9, 0,
                10, 15, Sprite.TRANS_NONE,
                x + 100, 27,
                24);
    }

    // ====== 画面绘制辅助方法 ======
    // 以 x 为中心、相隔 offset 绘制一对图，右侧为镜像
    private static void drawCenteredPair(Graphics graphics, int x, int y, int offset) {
        // Anchor 40 is BOTTOM | RIGHT and 36 is BOTTOM | LEFT, so the left piece ends and the
        // mirrored right piece starts offset / 2 from x, leaving a gap offset pixels wide.
        graphics.drawImage(sprites.getFrame(83), x - offset / 2, y,
                40);
        Painter.drawRegion(graphics, sprites.getFrame(83), 0, 0, 22, 33, Sprite.TRANS_MIRROR,
                x + offset / 2, y, 36);
    }

    private static void drawTiledBackground(Graphics graphics) {
        // 平铺底图
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Tiles 101 by 90 from the top-left corner; a 240 by 320 screen takes 3 columns and 4
        // rows.
        for (int i3 = 0; i3 < GameCanvas.screenWidth / 101 + 1; i3++) {
            for (int i6 = 0; i6 < GameCanvas.screenHeight / 90 + 1; i6++) {
                graphics.drawImage(backgroundSet.getFrame(10),
                        i3 * 101,
                        i6 * 90,
                        20);

            }
        }

        graphics.drawImage(backgroundSet.getFrame(5)
                , GameCanvas.centerX,
                0,
                17);
        // 底边
        for (int i3 = 0; i3 < GameCanvas.screenWidth / 16 + 1; i3++) {
            // Bottom edge pieces every 16 pixels, anchored BOTTOM | LEFT (36) on the last screen
            // row.
            graphics.drawImage(backgroundSet.getFrame(4)
                    , i3 << 4,
                    GameCanvas.screenHeight,
                    36);
        }
    }

    // 屏幕左下、右下角的软键标记，-1 表示不画
    public static void drawSideMarkers(Graphics graphics, int left, int right) {
        // The left plate is the 31 by 17 base of frame 77 mirrored into the bottom-left corner;
        // icon 0, 1 or 2 is cut from x 31, 46 or 66 of the same frame and set a few pixels in.
        if (left != -1) {
            Painter.drawRegion(graphics, sprites.getFrame(77),
                    0, 0,
                    31, 17, Sprite.TRANS_MIRROR,
                    0, GameCanvas.screenHeight,
                    36);
            switch (left) {
                case 0:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            31, 0,
                            15, 10, Sprite.TRANS_NONE,
                            8, GameCanvas.screenHeight - 3,
                            36);
                    break;
                case 1:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            46, 0,
                            20, 11, Sprite.TRANS_NONE,
                            5, GameCanvas.screenHeight - 3,
                            36);
                    break;
                case 2:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            66, 0,
                            18, 13, Sprite.TRANS_NONE,
                            6, GameCanvas.screenHeight - 2,
                            36);
                    break;
                default:
                    break;
            }

        }
        // The right plate uses the same cuts unmirrored, anchored BOTTOM | RIGHT (40) in the
        // bottom-right corner.
        if (right != -1) {
            Painter.drawRegion(graphics, sprites.getFrame(77),
                    0, 0,
                    31, 17, Sprite.TRANS_NONE,
                    GameCanvas.screenWidth, GameCanvas.screenHeight,
                    40);
            switch (right) {
                case 0:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            31, 0,
                            15, 10, Sprite.TRANS_NONE,
                            GameCanvas.screenWidth - 8, GameCanvas.screenHeight - 3,
                            40);
                    break;
                case 1:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            46, 0,
                            20, 11, Sprite.TRANS_NONE,
                            GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 3,
                            40);
                    break;
                case 2:
                    Painter.drawRegion(graphics, sprites.getFrame(77),
                            66, 0,
                            18, 13, Sprite.TRANS_NONE,
                            GameCanvas.screenWidth - 6, GameCanvas.screenHeight - 2,
                            40);
                    break;
                default:
                    break;
            }
        }
    }

// 用数字图绘制整数，每位 7×10，间距 8
private static void drawDigits(Graphics graphics, int value, int x, int y) {
    // Each character minus '0' picks a 7-pixel cell of frame 46 and digits step 8 pixels, so 1500
    // covers 3 * 8 + 7 = 31 pixels.
    String s = Integer.toString(value);
    int length = s.length();
    for (int i = 0; i < length; i++) {
        Painter.drawRegion(graphics, sprites.getFrame(46),
                7 * (s.charAt(i) - 48), 0,
                7, 10, Sprite.TRANS_NONE,
                x + i * 8, y, 20);

    }
}

    public static void drawTitleIcon(Graphics graphics, int index, int x, int y) {
        // Backdrop cells are 30 pixels wide in frame 28, anchored VCENTER | LEFT (6) at x; the
        // icon is centred (anchor 3) at x + 15, the middle of that cell.
        Painter.drawRegion(graphics, cardSheet.getFrame(28),
                30 * cardBackdrops[index], 0,
                30, 30,
                Sprite.TRANS_NONE,
                x, y,
                6);
        graphics.drawImage(cardSheet.getFrame(0 + cardIcons[index]),
                x + 15, y, 3);
    }

    /**
     * Earned titles 0 to 24, one bit each; achieveBits2 holds titles 25 to 49 as its bits 0 to 24.
     */
    public static int achieveBits;

    public static int achieveBits2;

    public static int coins = 0;

    /**
     * Saved as a single byte by saveState.
     */
    public static byte racesFinished;

    public static byte winCount;

    public static int driftCount;

    public static int itemUseCount;

    /**
     * Number of stat upgrades bought; titles are set at 1, 10 and 50.
     */
    private static byte upgradeCount;

    public static int nitroUseCount;

    private static void drawTitleList(Graphics graphics) {
        drawTiledBackground(graphics);
        drawHeaderBar(graphics, GameCanvas.centerX - 50, 27, 100);
        drawMedal(graphics, 2, GameCanvas.centerX, 0, true, false);
        drawCenteredPair(graphics, GameCanvas.centerX, 42, 92);
        graphics.drawImage(sprites.getFrame(26), GameCanvas.centerX, 42, 33);
        // Centres the page numbers 19 pixels apart: 10 numbers on a 240-wide screen start at (240
        // - 190) >> 1 = 25.
        int startX = GameCanvas.screenWidth - 19 * visibleCount >> 1;


        for (int slot = scrollOffset; slot < scrollOffset + visibleCount; slot++) {
            int x = startX + 19 * (slot - scrollOffset);
            // Page numbers are 1-based and always two digits, the second 6 pixels right of the
            // first: page 3 shows 0 and 3.
            int num = slot + 1;
            int tens = num / 10;
            int ones = num % 10;
            Painter.drawRegion(graphics, sprites.getFrame(46), tens * 7, 0, 7, 10, Sprite.TRANS_NONE, x, 57, 20);
            Painter.drawRegion(graphics, sprites.getFrame(46), ones * 7, 0, 7, 10, Sprite.TRANS_NONE, x + 7 - 1, 57, 20);
            // Four corner brackets around the current page move out by one pixel on the second
            // half of each six-tick cycle.
            if (slot == GameCanvas.cursor) {
                Painter.drawRegion(graphics, sprites.getFrame(16), 12, 15, 6, 6, Sprite.TRANS_NONE, startX + 19 * (slot - scrollOffset) - 3 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 54 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 20);
                Painter.drawRegion(graphics, sprites.getFrame(16), 12, 15, 6, 6, Sprite.TRANS_ROT90, startX + 19 * (slot - scrollOffset) + 3 + 14 - 1 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 54 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 24);
                Painter.drawRegion(graphics, sprites.getFrame(16), 12, 15, 6, 6, Sprite.TRANS_ROT270, startX + 19 * (slot - scrollOffset) - 3 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 70 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 36);
                Painter.drawRegion(graphics, sprites.getFrame(16), 12, 15, 6, 6, Sprite.TRANS_ROT180, startX + 19 * (slot - scrollOffset) + 3 + 14 - 1 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 70 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 40);
            }
        }
        // Each title row takes 2 * (glyphSize + 8) pixels: the name band at 79 plus that times
        // row, the description band glyphSize + 4 lower; with glyphSize 12 rows start at 79, 119
        // and 159.
        for (int row = 0; row < (GameCanvas.cursor == titlePageCount - 1 && 50 % titlesPerColumn != 0 ? 50 % titlesPerColumn : titlesPerColumn); row++) {
            graphics.setColor(5547737);
            graphics.fillRect(GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), TextPanel.glyphSize * 5, TextPanel.glyphSize + 4);
            graphics.fillTriangle(GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4, GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 - TextPanel.glyphSize - 4, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4);
            graphics.fillTriangle(TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4, TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 + TextPanel.glyphSize + 4, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4);
            // The description band of the selected row gets its own colour.
            graphics.setColor(subCursor == row ? 16771187 : 6472153);
            graphics.fillRect(0, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), GameCanvas.screenWidth, TextPanel.glyphSize + 4);
            drawTitleIcon(graphics, GameCanvas.cursor * titlesPerColumn + row, 10, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4) + (TextPanel.glyphSize + 4) / 2);
            int sideW = GameCanvas.screenWidth - 88;
            int dim;
            // Titles 0 to 24 are bits of achieveBits and 25 to 49 bits of achieveBits2 at id - 25;
            // an unset bit greys the name and description.
            if (GameCanvas.cursor * titlesPerColumn + row < 25) {
                dim = (achieveBits & 1 << GameCanvas.cursor * titlesPerColumn + row) == 0 ? 1 : 0;
            } else {
                dim = (achieveBits2 & 1 << GameCanvas.cursor * titlesPerColumn + row - 25) == 0 ? 1 : 0;
            }
            TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[GameCanvas.cursor * titlesPerColumn + row << 1], GameCanvas.centerX, 81 + (row * (TextPanel.glyphSize + 8) << 1), 17, dim != 0 ? 8947848 : 10026754, 12618);
            int textW;
            // Only the selected row scrolls, since its x depends on sceneTimer; other rows stay at
            // x 44 while the clip keeps every row inside the band from x 42.
            if (animating) {
                if (scrollingIn) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1], subCursor == row ? -GameCanvas.sceneTimer + GameCanvas.screenWidth - 44 : 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
                if (scrollingOut) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1], (subCursor == row ? -GameCanvas.sceneTimer : 0) + 10 + 30 + 4, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
                if (!scrollingOut && !scrollingIn) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
            } else if ((textW = TextPanel.measureText(TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1])) > sideW) {
                graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
            } else {
                TextPanel.drawBorderedText(graphics, TextPanel.achievementTexts[(GameCanvas.cursor * titlesPerColumn + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // Title id under the cursor; the switch below prints progress as count/goal for ids with a
        // counter, capping the count at the goal, so 7 races toward a goal of 5 print 5/5.
        int selected = GameCanvas.cursor * titlesPerColumn + subCursor;

        // Progress line for the selected entry, capped at its goal
        switch (selected) {
            case 0:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[0]).append(racesFinished >= 1 ? 1 : (int) racesFinished).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 1:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[0]).append(racesFinished >= 5 ? 5 : (int) racesFinished).append("/5").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 2:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[1]).append(winCount >= 10 ? 10 : (int) winCount).append("/10").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 3:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[1]).append(winCount >= 50 ? 50 : (int) winCount).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 4:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[1]).append(winCount >= 100 ? 100 : (int) winCount).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 5:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[2]).append(driftCount >= 1 ? 1 : driftCount).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 6:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[2]).append(driftCount >= 50 ? 50 : driftCount).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 7:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[2]).append(driftCount >= 200 ? 200 : driftCount).append("/200").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 8:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[2]).append(driftCount >= 500 ? 500 : driftCount).append("/500").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 12:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[3]).append(itemUseCount >= 1 ? 1 : itemUseCount).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 13:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[3]).append(itemUseCount >= 100 ? 100 : itemUseCount).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 14:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[3]).append(itemUseCount >= 1000 ? 1000 : itemUseCount).append("/1000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 29:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[4]).append(upgradeCount >= 1 ? 1 : (int) upgradeCount).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 30:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[4]).append(upgradeCount >= 10 ? 10 : (int) upgradeCount).append("/10").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 31:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[4]).append(upgradeCount >= 50 ? 50 : (int) upgradeCount).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 32:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[5]).append(nitroUseCount >= 1 ? 1 : nitroUseCount).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 33:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[5]).append(nitroUseCount >= 100 ? 100 : nitroUseCount).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 34:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[5]).append(nitroUseCount >= 1000 ? 1000 : nitroUseCount).append("/1000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 42:
                TextPanel.drawBorderedText(graphics, new StringBuffer().append(TextPanel.statLabels[6]).append(coins >= 1000000 ? 1000000 : coins).append("/1000000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
        }
        drawSideMarkers(graphics, -1, 2);
    }

    private static void updateOptions() {
        // Key 65536 leaves to the race or the main menu depending on where options were opened.
        if (GameCanvas.wasPressed(65536)) {
            if (pauseMenuOpen) {
                GameCanvas.changeScene(12);
            } else {
                GameCanvas.changeScene(3);
            }
        }
        // Either side key flips the bit of the current row; the two branches together amount to an
        // XOR.
        if (GameCanvas.wasPressed(4112) || GameCanvas.wasPressed(8256)) {
            if ((optionFlags & 1 << GameCanvas.cursor) != 0) {
                optionFlags ^= 1 << GameCanvas.cursor;
            } else {
                optionFlags |= 1 << GameCanvas.cursor;
            }
            // Rows 0 and 1 affect sound, so music stops when bit 0 is clear and is chosen again
            // through updateMusicMode when it is set.
            if (GameCanvas.cursor == 0 || GameCanvas.cursor == 1) {
                if ((optionFlags & 1) == 0) {
                    SoundPlayer.stop();
                } else {
                    updateMusicMode();
                }
            }
        }
        if (GameCanvas.wasPressed(1028)) {
            // The do-while skips rows whose bit in 0xF is clear; with all four set each press
            // moves exactly one row.
            do {
                GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, 4, true);
            } while ((0xf & 1 << GameCanvas.cursor) == 0);
        }
        if (GameCanvas.wasPressed(2304)) {
            do {
                GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, 4, true);
            } while ((0xf & 1 << GameCanvas.cursor) == 0);
        }
    }

    private static void drawButtonFrame(Graphics graphics, int x, int y, int index, int frame, boolean flip) {
        // Button 1 is always turned the other way, and button 2 as well in story 1, on top of the
        // slot's own flip.
        if (index == 1 || index == 2 && storyIndex == 1) {
            flip = !flip;
        }
        // Cell width is the strip width / segmentCounts[index], anchored bottom-centre (33); a
        // 240-pixel strip of 4 cells gives 60-pixel cells, frame 2 starting at x 120.
        Painter.drawRegion(graphics, storySheet.getFrame(index + 21), storySheet.image.getWidth() / segmentCounts[index] * frame, 0, storySheet.image.getWidth() / segmentCounts[index], storySheet.image.getHeight(), flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 33);
    }

    private static void drawSideButton(Graphics graphics, boolean leftSide, int button, int frame, int slot) {
        // Slots 2, 3 and 4 face the other way; with leftSide false the y comes from the far end of
        // slotY.
        drawButtonFrame(graphics, slotX[slot] + GameCanvas.offsetX, leftSide ? slotY[slot] : slotY[slotY.length - 1 - slot], button, frame, slot == 2 || slot == 3 || slot == 4);
    }

    private static void drawStoryBackdrop(Graphics graphics, boolean mirror) {
        // Frame 18 is the stage frame at the top centre; the pattern fills the columns either side
        // of it above y 167, growing outwards, and the whole width below y 167. The mirror flag
        // flips the frame and starts the lower tiles from the right edge.
        if (mirror) {
            Painter.drawRegion(graphics, storySheet.getFrame(18), 0, 0, storySheet.image.getWidth(), storySheet.image.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.centerX, 0, 17);
        } else {
            graphics.drawImage(storySheet.getFrame(18), GameCanvas.centerX, 0, 17);
        }
        for (int col = 0; col < (GameCanvas.screenWidth - storySheet.getWidth(18)) / 2 / 101 + 1; col++) {
            for (int row = 0; row < storySheet.getHeight(18) / 90 + 1; row++) {
                graphics.drawImage(backgroundSet.getFrame(10), (GameCanvas.screenWidth - storySheet.getWidth(18)) / 2 - col * 101, 167 - row * 90, 40);
                graphics.drawImage(backgroundSet.getFrame(10), storySheet.getWidth(18) + (GameCanvas.screenWidth - storySheet.getWidth(18)) / 2 + col * 101, 167 - row * 90, 36);
            }
        }
        if (mirror) {
            for (int col = 0; col < GameCanvas.screenWidth / 101 + 1; col++) {
                for (int row = 0; row < (GameCanvas.screenHeight - 167) / 90 + 1; row++) {
                    graphics.drawImage(backgroundSet.getFrame(10), GameCanvas.screenWidth - col * 101, 167 + row * 90, 24);
                }
            }
        } else {
            for (int col = 0; col < GameCanvas.screenWidth / 101 + 1; col++) {
                for (int row = 0; row < (GameCanvas.screenHeight - 167) / 90 + 1; row++) {
                    graphics.drawImage(backgroundSet.getFrame(10), col * 101, 167 + row * 90, 20);
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private static void drawArrow(Graphics graphics, int index, boolean flagA, boolean flagB) {
        // Slots 0 and 1 take the plain arrow, slots 2 to 4 the mirrored one; flagB picks the y of
        // pair index or of pair 4 - index.
        if (index < 2) {
            graphics.drawImage(storySheet.getFrame(15), iconPos[index << 1] + GameCanvas.offsetX, flagB ? iconPos[(index << 1) + 1] : iconPos[(iconPos.length / 2 - 1 - index << 1) + 1], 20);
            return;
        }
        Painter.drawRegion(graphics, storySheet.getFrame(15), 0, 0, storySheet.getWidth(15), storySheet.getHeight(15), Sprite.TRANS_MIRROR, iconPos[index << 1] + GameCanvas.offsetX, flagB ? iconPos[(index << 1) + 1] : iconPos[(iconPos.length / 2 - 1 - index << 1) + 1], 20);
    }

    private static void nextStep() {
        // Moves to the next script row with the timer, text page and popup reset; updateScript
        // then splits the text again for speech steps.
        GameCanvas.sceneTimer = 0;
        currentPanel = (byte) (currentPanel + 1);
        textPage = 0;
        TextPanel.closePopup(true);
    }

    private static void drawStatusCard(Graphics graphics, int x, int y, boolean flag) {
        // Everything is clipped to frame 19's box at (x, y), and frame 19 is drawn last as the
        // card border.
        graphics.setClip(x - storySheet.getWidth(19) / 2, y, storySheet.getWidth(19), storySheet.getHeight(19));
        graphics.drawImage(storySheet.getFrame(7), x, y + 6, 17);
        if (!flag) {
            // Unless flag is set, pointer frame 14 appears on tick 10 at 52 pixels down, then 38
            // and 18 on ticks 11 and 12, settling at 25 afterwards; with flag it sits at 25 from
            // the start.
            if (GameCanvas.sceneTimer >= 10) {
                switch (GameCanvas.sceneTimer) {
                    case 10:
                        graphics.drawImage(storySheet.getFrame(14), x + 12, y + 52, 17);
                        break;
                    case 11:
                        graphics.drawImage(storySheet.getFrame(14), x + 12, y + 38, 17);
                        break;
                    case 12:
                        graphics.drawImage(storySheet.getFrame(14), x + 12, y + 18, 17);
                        break;
                    default:
                        graphics.drawImage(storySheet.getFrame(14), x + 12, y + 25, 17);
                }
            }
        } else {
            graphics.drawImage(storySheet.getFrame(14), x + 12, y + 25, 17);
        }
        graphics.drawImage(storySheet.getFrame(12), x + 6, y + 6 + 94, 17);
        // The two frame 30 pieces appear with the pointer, 24 pixels either side of x + 12.
        if (flag) {
            graphics.drawImage(storySheet.getFrame(30), x + 12 - 24, y + 52 + 40, 17);
            graphics.drawImage(storySheet.getFrame(30), x + 12 + 24, y + 52 + 40, 17);
        } else if (GameCanvas.sceneTimer >= 10) {
            graphics.drawImage(storySheet.getFrame(30), x + 12 - 24, y + 52 + 40, 17);
            graphics.drawImage(storySheet.getFrame(30), x + 12 + 24, y + 52 + 40, 17);
        }
        graphics.drawImage(storySheet.getFrame(19), x, y, 17);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Advances the scripted step sequence held in storySteps
    private static void updateScript() {
        // Key 65536 skips straight to the last row of the script, except during a type 1 step.
        if (GameCanvas.wasPressed(65536) && storySteps[currentPanel][0] != 1) {
            GameCanvas.sceneTimer = 0;
            currentPanel = (byte) (storySteps.length - 1);
            textPage = 0;
            TextPanel.closePopup(true);
            return;
        }
        // Timed steps compare the count reached after this increment.
        GameCanvas.sceneTimer++;
        int advanced = 0;
        switch (storySteps[currentPanel][0]) {
            case 0:
                if (GameCanvas.sceneTimer >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 1:
                if (GameCanvas.sceneTimer >= 10) {
                    // Type 1 closes the story after its ten-tick fade: stories 0, 1, 2 and 6 chain
                    // to the next story, 3, 4, 5 and 7 start a race (world 1 for 3), 8 returns to
                    // the track list and 9 leads to the ending.
                    switch (storyIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 6:
                            storyIndex++;
                            saveState();
                            GameCanvas.changeScene(9);
                            break;
                        case 3:
                            // In the tutorial storyIndex is neither advanced nor saved.
                            if (tutorialMode) {
                                worldIndex = 1;
                                GameCanvas.changeScene(8);
                            } else {
                                storyIndex++;
                                saveState();
                                worldIndex = 1;
                                GameCanvas.changeScene(8);
                            }
                            break;
                        case 4:
                        case 5:
                        case 7:
                            storyIndex++;
                            saveState();
                            GameCanvas.changeScene(8);
                            break;
                        case 8:
                            storyIndex++;
                            saveState();
                            GameCanvas.changeScene(11);
                            break;
                        case 9:
                            saveState();
                            GameCanvas.changeScene(17);
                    }
                }
                break;
            case 2:
            case 7:
            case 8:
                if (GameCanvas.sceneTimer >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 3:
                if (GameCanvas.sceneTimer >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 4:
                if (GameCanvas.wasPressed(16416)) {
                    // More lines remain than one page holds: turn the page, else end the step.
                    // With 10 lines at 4 per page, 10 > 4 and 6 > 4 turn pages and 2 > 4 fails,
                    // ending the step.
                    if (textLines.length - textPage * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                        textPage++;
                    } else {
                        nextStep();
                        advanced = 1;
                    }
                }
                break;
            case 5:
            case 6:
                // Types 5 and 6 advance by animation code: most after a fixed tick count, codes 2,
                // 6, 11, 13, 15 and 19 on key 16416 with paging as in type 4.
                switch (storySteps[currentPanel][1]) {
                    case 0:
                        if (GameCanvas.sceneTimer >= 20) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 1:
                        if (GameCanvas.sceneTimer >= 20) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 2:
                    case 6:
                    case 11:
                    case 13:
                    case 15:
                    case 19:
                        if (GameCanvas.wasPressed(16416)) {
                            if (textLines.length - textPage * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                                textPage++;
                            } else {
                                nextStep();
                                advanced = 1;
                            }
                        }
                        break;
                    case 3:
                        if (GameCanvas.sceneTimer > 13) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 4:
                        if (GameCanvas.sceneTimer > 28) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 5:
                        if (GameCanvas.sceneTimer > 24) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 7:
                    case 18:
                        if (GameCanvas.sceneTimer > 5) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 8:
                        if (GameCanvas.sceneTimer > 16) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 9:
                    case 14:
                    case 16:
                    case 17:
                        if (GameCanvas.sceneTimer >= 30) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 10:
                    case 12:
                        if (GameCanvas.sceneTimer >= 20) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                }
                break;
            case 9:
                // Type 9 pages its text like type 4, then opens the tutorial question for code 0
                // instead of advancing.
                if (!popupOpen) {
                    if (GameCanvas.wasPressed(16416)) {
                        if (textLines.length - textPage * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                            textPage++;
                        } else {
                            switch (storySteps[currentPanel][1]) {
                                case 0:
                                    TextPanel.openSizedPopup("是否学习赛车的操作？", GameCanvas.screenWidth - 40, (byte) 2);
                            }
                            popupOpen = true;
                        }
                    }
                } else if (TextPanel.updatePopup()) {
                    switch (storySteps[currentPanel][1]) {
                        case 0:
                            // Answer 0 starts the tutorial by jumping to the last row with
                            // tutorialMode set; any other answer continues the story.
                            if (subCursor == 0) {
                                GameCanvas.sceneTimer = 0;
                                currentPanel = (byte) (storySteps.length - 1);
                                textPage = 0;
                                TextPanel.closePopup(true);
                                tutorialMode = true;
                                subCursor = 0;
                            } else {
                                tutorialMode = false;
                                nextStep();
                                advanced = 1;
                                subCursor = 0;
                            }
                    }
                }
        }
        // Split the new step's text into lines of fixed width
        if (advanced != 0 && (storySteps[currentPanel][0] == 4 || storySteps[currentPanel][0] == 6 || storySteps[currentPanel][0] == 9)) {
            // Lines are 84 / glyphSize characters, 7 for glyphSize 12; a 20-character text makes
            // 20 / 7 + 1 = 3 lines, 0 to 7, 7 to 14 and 14 to 20, and a length that divides
            // exactly ends in an empty last line.
            textLines = new String[storyTexts[storySteps[currentPanel][storySteps[currentPanel][0] == 4 ? 4 : 5]].length() / (84 / TextPanel.glyphSize) + 1];
            for (int line = 0; line < textLines.length - 1; line++) {
                textLines[line] = storyTexts[storySteps[currentPanel][storySteps[currentPanel][0] == 4 ? 4 : 5]].substring(84 / TextPanel.glyphSize * line, 84 / TextPanel.glyphSize * (line + 1));
            }
            textLines[textLines.length - 1] = storyTexts[storySteps[currentPanel][storySteps[currentPanel][0] == 4 ? 4 : 5]].substring(84 / TextPanel.glyphSize * (textLines.length - 1), storyTexts[storySteps[currentPanel][storySteps[currentPanel][0] == 4 ? 4 : 5]].length());
            textPage = 0;
            TextPanel.closePopup(true);
        }
    }

    private static void drawUpgradeScreen(Graphics g, int cmdStage) {
        g.drawImage(panelImage, GameCanvas.centerX, 0, Graphics.TOP | Graphics.HCENTER);
        // Outside story mode the other five characters stand in a ring: (cursor + 3) % 6 at the
        // back in frame 30, cursor plus or minus 2 at 82 pixels from each edge in frame 23, and
        // cursor plus or minus 1 at 45 pixels in frame 16. Cursor 0 gives 3 at the back, 2 and 4,
        // then 1 and 5; adding 6 before % keeps the index positive.
        if (mode != 0) {
            drawShadow(g, GameCanvas.centerX, 154 + GameCanvas.offsetY, 4, shadowPixels[4], false);
            drawCarSprite(g, (GameCanvas.cursor + 3) % 6, GameCanvas.centerX, 154 + GameCanvas.offsetY, 30, false);
            drawShadow(g, 82 + GameCanvas.offsetX, 160 + GameCanvas.offsetY, 3, shadowPixels[3], false);
            drawCarSprite(g, (GameCanvas.cursor + 2) % 6, 82 + GameCanvas.offsetX, 160 + GameCanvas.offsetY, 23, false);
            drawShadow(g, GameCanvas.screenWidth - 82 - GameCanvas.offsetX, 160 + GameCanvas.offsetY, 3, shadowPixels[3], false);
            drawCarSprite(g, (GameCanvas.cursor - 2 + 6) % 6, GameCanvas.screenWidth - 82 - GameCanvas.offsetX, 160 + GameCanvas.offsetY, 23, false);
            drawShadow(g, 45 + GameCanvas.offsetX, 180 + GameCanvas.offsetY, 2, shadowPixels[2], false);
            drawCarSprite(g, (GameCanvas.cursor + 1) % 6, 45 + GameCanvas.offsetX, 180 + GameCanvas.offsetY, 16, false);
            drawShadow(g, GameCanvas.screenWidth - 45 - GameCanvas.offsetX, 180 + GameCanvas.offsetY, 2, shadowPixels[2], false);
            drawCarSprite(g, (GameCanvas.cursor - 1 + 6) % 6, GameCanvas.screenWidth - 45 - GameCanvas.offsetX, 180 + GameCanvas.offsetY, 16, false);
        }
        // A 30-alpha dark veil sets the ring behind the selected car, which bobs 0 to 2 pixels
        // unless the upgrade flash runs.
        Painter.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 30);
        drawShadow(g, GameCanvas.centerX, 185 + GameCanvas.offsetY, 0, shadowPixels[0], false);
        drawCarSprite(g, GameCanvas.cursor, GameCanvas.centerX, 185 - (upgradeAnimating ? 0 : (GameCanvas.tickCount % 9) / 3) + GameCanvas.offsetY, 0, false);
        g.drawImage(sprites.getFrame(20), 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(headSheet.getFrame(playerCar), 0, 0, Graphics.LEFT | Graphics.TOP);
        // upgradeAnimFrames counts down from 8, so the cases play from high to low: the blended
        // car frame 43 rises from 20 to 80 alpha and back between cases 8 and 3, with the sparkle
        // frames closing in.
        if (upgradeAnimating) {
            switch (upgradeAnimFrames) {
                case 0:
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 1:
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX - 20, 195, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX + 20, 195, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 2:
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX - 10, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX + 10, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 3:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX - 5, 175, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX + 5, 175, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 4:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX, 155, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX, 155, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 5:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 40), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 6:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 80), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 7:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 40), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 8:
                    g.drawImage(carFrames[GameCanvas.cursor].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        TextPanel.drawPaletteText(g, TextPanel.characterNames[GameCanvas.cursor], GameCanvas.centerX, 108, Graphics.TOP | Graphics.HCENTER, TextPanel.normalColors, 0x103060);
        // each bit of unlockMask marks a character whose car can be upgraded
        boolean isLocked = (unlockMask & 1 << GameCanvas.cursor) == 0;
        if (mode != 0) {
            g.drawImage(sprites.getFrame(6), GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 - GameCanvas.tickCount % 12 / 4, 108 + TextPanel.glyphSize / 2, Graphics.VCENTER | Graphics.RIGHT);
            Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, GameCanvas.centerX + TextPanel.glyphSize * 5 / 2 + GameCanvas.tickCount % 12 / 4, 108 + TextPanel.glyphSize / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        if (isLocked) {
            g.drawImage(sprites.getFrame(29), GameCanvas.centerX, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
        }
        // The two lock icons cycle three 11-pixel cells by tickCount % 12 / 4, using the top row
        // when locked and the lower row when unlocked.
        Painter.drawRegion(g, sprites.getFrame(28), 11 * (GameCanvas.tickCount % 12 / 4), isLocked ? 0 : 11, 11, 11, Sprite.TRANS_NONE, GameCanvas.centerX - 34, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        Painter.drawRegion(g, sprites.getFrame(28), 11 * (GameCanvas.tickCount % 12 / 4), isLocked ? 0 : 11, 11, 11, Sprite.TRANS_NONE, GameCanvas.centerX + 24, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(sprites.getFrame(17), GameCanvas.centerX, 23, Graphics.TOP | Graphics.HCENTER);
        // Stage 0 is character select with its hint line and header; stage cursorStep is the
        // upgrade header.
        if (cmdStage == 0) {
            TextPanel.drawBorderedText(g, mode == 0 ? "按左软键升级赛车" : "按5键更换角色", GameCanvas.centerX, 219 + GameCanvas.offsetY, Graphics.TOP | Graphics.HCENTER, 0xfff573, 0x0e27af);
        }
        if (cmdStage == 0) TextPanel.drawBorderedText(g, "角 色", GameCanvas.centerX, (25 - TextPanel.glyphSize) / 2 + 5 + 18, Graphics.TOP | Graphics.HCENTER, 0xd5d4d5, 0x015086);
        if (cmdStage == cursorStep) TextPanel.drawBorderedText(g, "升级", GameCanvas.centerX, (25 - TextPanel.glyphSize) / 2 + 5 + 18, Graphics.TOP | Graphics.HCENTER, 0xd5d4d5, 0x015086);
        g.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - 2, 2, Graphics.RIGHT | Graphics.TOP);
        // Coins right-aligned to screenWidth - 21, just left of the coin icon frame 18.
        drawNumberRightAligned(g, coins, GameCanvas.screenWidth - 2 - 2 - 17, 6);
    }

    private static void drawCharacterSelect(Graphics g) {
        drawUpgradeScreen(g, 0);
        drawRowHighlight(g, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth);
        int textWidth;
        // A description wider than screenWidth - 10 scrolls inside a clip, out to the left at x 6
        // - sceneTimer and back in from screenWidth - 5 - sceneTimer, with update case 15
        // switching the phases.
        if ((textWidth = TextPanel.stringWidth(TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1])) > GameCanvas.screenWidth - 10) {
            if (scrollingOut) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1], 6 - GameCanvas.sceneTimer, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            if (scrollingIn) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1], GameCanvas.screenWidth - 5 - GameCanvas.sceneTimer, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            if (!scrollingOut && !scrollingIn) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1], 6, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            TextPanel.drawOutlinedString(g, TextPanel.characterItemTexts[(GameCanvas.cursor << 1) + 1], 6, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
        }
        g.drawImage(sprites.getFrame(49 + GameCanvas.cursor), 14, GameCanvas.screenHeight - 17 - 34 - TextPanel.glyphSize / 2 - 14 + 5, Graphics.VCENTER | Graphics.HCENTER);
        TextPanel.drawBorderedText(g, TextPanel.characterItemTexts[GameCanvas.cursor << 1], 27, GameCanvas.screenHeight - 17 - 34 - TextPanel.glyphSize - 14 + 5, 20, 0xfcfe9d, 0x022785);
        if (popupOpen) {
            TextPanel.paintPopup(g, GameCanvas.centerX);
        }
        drawSideMarkers(g, -1, 2);
        // The left softkey label shows only for unlocked characters, matching the key 32768 check
        // in update.
        if ((unlockMask & 1 << GameCanvas.cursor) != 0) {
            Painter.drawRegion(g, sprites.getFrame(77), 0, 0, 31, 17, Sprite.TRANS_MIRROR, 0, GameCanvas.screenHeight , Graphics.LEFT | Graphics.BOTTOM);
            TextPanel.drawBorderedText(g, "升级", 2, GameCanvas.screenHeight - 3, Graphics.LEFT | Graphics.BOTTOM, 0xfff800, 0x004d84);
        }
    }

    public static void drawCarSprite(Graphics g, int unitIndex, int drawX, int drawY, int frameIndex, boolean moving) {
        // For frames below 23, characters other than 2 are drawn with their bottom
        // BattleUnit.frameOffsets[unit][frame] rows cut off; character 2 is drawn whole, raised 4
        // pixels (2 for frames 23 and up), and dips one pixel while moving on the last two ticks
        // of every four.
        if (frameIndex < 23) {
            if (unitIndex == 2) {
                g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY - 4 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, 0, carFrames[unitIndex].image.getWidth(), carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else if (unitIndex == 2) {
            g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY - 2 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
        }
        // On those ticks a moving unit is drawn again as two regions, the trimmed body and the cut
        // strip, both anchored HCENTER | BOTTOM at (drawX, drawY).
        if (moving && GameCanvas.tickCount % 4 > 1 && unitIndex != 2 && frameIndex < 23) {
            Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, 0, carFrames[unitIndex].image.getWidth(), carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
            Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], carFrames[unitIndex].image.getWidth(), BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    // Maps the distance to the camera target onto a detail tier from 0 to 5.
    public static byte tierOf(Transform viewpoint, byte defaultTier) {
        // Distance to raceScene.eyePos: up to 750 is tier 0, 5000 and beyond tier 5, 2400 to 4999
        // tier 4, and between them (distance - 750) / 412, so 2000 gives 1250 / 412 = 3 while 2398
        // and 2399 already give 4.
        long distance;
        byte tier;
        if ((distance = viewpoint.minus(raceScene.eyePos).length()) <= 750) {
            tier = 0;
        } else if (distance >= 5000) {
            tier = 5;
        } else if (distance < 5000 && distance >= 2400) {
            tier = 4;
        } else {
            tier = (byte) ((distance - 750) / 412);
        }
        return tier;
    }

    public static void drawShadow(Graphics g, int x, int y, int tier, int[] pixels, boolean isPlayer) {
        // Centred on x with the ellipse's lower edge at y: tier 0 is 50 by 25 and is drawn from (x
        // - 25, y - 25).
        final int drawX = x - arcSizes[tier] / 2;
        final int drawY = y - arcSizes[tier] / 2;
        // DirectGraphics.drawPixels copies the ARGB array with transparency on, arcSizes[tier]
        // ints per scanline, so the alpha prepared during loading shows through.
        final DirectGraphics directG;
        (directG = DirectUtils.getDirectGraphics(g)).drawPixels(pixels, true, 0, arcSizes[tier], drawX, drawY, arcSizes[tier], arcSizes[tier] / 2, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        // Before the race starts the player's shadow gets a red double ring, the outer one a pixel
        // larger on each side.
        if (raceScene != null && !raceScene.raceRunning && isPlayer) {
            g.setColor(0xff0000);
            g.drawArc(drawX, drawY, arcSizes[tier], arcSizes[tier] / 2, 0, 360);
            g.drawArc(drawX - 1, drawY - 1, arcSizes[tier] + 2, arcSizes[tier] / 2 + 2, 0, 360);
        }
    }

    public static void drawLayeredSprite(Graphics g, int unitIndex, int frameIndex, int baseX, int baseY, int facing, boolean moving, boolean mirrored, int sizeTier) {
        // Only a moving unit at tiers 0 to 4 gets effects; otherwise it is just drawUnit. Facings
        // above 6 fold back as 12 - facing, and effect frames start at 66 or 71 for tier 0, ten
        // higher for tiers 1 and 2, twenty higher for tiers 3 and 4.
        if (sizeTier <= 4 && moving) {
            int tierOffset;
            int halfWidth = carFrames[unitIndex].getWidth(frameIndex);
            int angleIndex = facing <= 6 ? facing : 12 - facing;
            switch (sizeTier) {
                case 0:
                    tierOffset = 0;
                    break;
                case 1:
                case 2:
                    tierOffset = 10;
                    break;
                case 3:
                case 4:
                    tierOffset = 20;
                    break;
                default:
                    tierOffset = 0;
            }
            // Facings 3 and 4 put two effect pieces behind the unit, drawn before it, offset by
            // facing and by patterns[unit][tier * 10 + 9]; the pair alternates frames 71 and 72
            // every four ticks.
            if (angleIndex == 3 || angleIndex == 4) {
                if (mirrored) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        g.drawImage(raceSheet.getFrame(tierOffset + 71), baseX + halfWidth / 2 - (angleIndex << 1), baseY - patterns[unitIndex][sizeTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(raceSheet.getFrame(tierOffset + 71), baseX + halfWidth / 2 - angleIndex, baseY - patterns[unitIndex][sizeTier * 10 + 9], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(raceSheet.getFrame(tierOffset + 72), baseX + halfWidth / 2 - (angleIndex << 1), baseY - patterns[unitIndex][sizeTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                        g.drawImage(raceSheet.getFrame(tierOffset + 72), baseX + halfWidth / 2 - angleIndex, baseY - patterns[unitIndex][sizeTier * 10 + 9], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(raceSheet.getFrame(tierOffset + 71), baseX - halfWidth / 2 + (angleIndex << 1), baseY - patterns[unitIndex][sizeTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(raceSheet.getFrame(tierOffset + 71), baseX - halfWidth / 2 + angleIndex, baseY - patterns[unitIndex][sizeTier * 10 + 9], Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(raceSheet.getFrame(tierOffset + 72), baseX - halfWidth / 2 + (angleIndex << 1), baseY - patterns[unitIndex][sizeTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(raceSheet.getFrame(tierOffset + 72), baseX - halfWidth / 2 + angleIndex, baseY - patterns[unitIndex][sizeTier * 10 + 9], Graphics.TOP | Graphics.RIGHT);
                }
            }
            drawUnit(g, unitIndex, baseX, baseY, frameIndex, moving, mirrored);
            // Facings 0, 1 and 2 put the pair in front, drawn after the unit at the two x offsets
            // and the y offset from patterns, alternating frames 66 and 67; character 5 uses
            // pieces rotated 90 degrees.
            if (angleIndex == 0 || angleIndex == 1) {
                if (unitIndex == 5) {
                    if (mirrored) {
                        if (GameCanvas.tickCount % 8 / 4 == 0) {
                            Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 66), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                        }
                    } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 66), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (mirrored) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        g.drawImage(raceSheet.getFrame(tierOffset + 66), baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(raceSheet.getFrame(tierOffset + 67), baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(raceSheet.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(raceSheet.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                }
            }
            if (angleIndex == 2) {
                if (unitIndex == 5) {
                    if (mirrored) {
                        if (GameCanvas.tickCount % 8 / 4 == 0) {
                            Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 66), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        } else {
                            Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        }
                    } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 66), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                    }
                } else if (mirrored) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 66), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    } else {
                        Painter.drawRegion(g, raceSheet.getFrame(tierOffset + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                        Painter.drawRegion(g, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(raceSheet.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(raceSheet.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(raceSheet.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(raceSheet.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][sizeTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                }
            }
            return;
        }
        drawUnit(g, unitIndex, baseX, baseY, frameIndex, moving, mirrored);
    }

  public static void drawPiece(Graphics graphics, int character, int frame, int x, int y, int facing, boolean moving, boolean mirrored, int sizeTier) {
    // Same layering as drawLayeredSprite, but tiers 0 to 4 get effects whether or not the unit
    // moves, and each effect has three frames chosen by tickCount % 9 / 3: 72 to 74 behind the
    // unit, 67 to 69 in front.
    if (sizeTier > 4) {
      drawUnit(graphics, character, x, y, frame, moving, mirrored);
    } else {
      int width = carFrames[character].getWidth(frame);
      // fold the 12-step cycle back so the facing runs 0..6..0
      if (facing > 6) {
        facing = 12 - facing;
      } 
      int frameBase = 0;
      switch (sizeTier) {
        
        case 0:
          frameBase = 0;
          break;
        case 1:
        case 2:
          frameBase = 10;
          break;
        case 3:
        case 4:
          frameBase = 20;
          break;
      } 
      // effects drawn behind the unit
      if (facing == 3 || facing == 4) {
        if (mirrored) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            graphics.drawImage(raceSheet.getFrame(frameBase + 72), x + width / 2 - (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 20);
            graphics.drawImage(raceSheet.getFrame(frameBase + 72), x + width / 2 - facing, y - patterns[character][sizeTier * 10 + 9], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            graphics.drawImage(raceSheet.getFrame(frameBase + 73), x + width / 2 - (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 24);
            graphics.drawImage(raceSheet.getFrame(frameBase + 73 + GameCanvas.tickCount % 8 / 4), x + width / 2 - facing, y - patterns[character][sizeTier * 10 + 9], 20);
          } else {
            graphics.drawImage(raceSheet.getFrame(frameBase + 74), x + width / 2 - (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 24);
            graphics.drawImage(raceSheet.getFrame(frameBase + 74), x + width / 2 - facing, y - patterns[character][sizeTier * 10 + 9], 20);
          } 
        } else if (GameCanvas.tickCount % 9 / 3 == 0) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 72), x - width / 2 + (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 72), x - width / 2 + facing, y - patterns[character][sizeTier * 10 + 9], 24);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 73), x - width / 2 + (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 73), x - width / 2 + facing, y - patterns[character][sizeTier * 10 + 9], 24);
        } else {
          graphics.drawImage(raceSheet.getFrame(frameBase + 74), x - width / 2 + (facing << 1), y - patterns[character][sizeTier * 10 + 9] - facing, 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 74), x - width / 2 + facing, y - patterns[character][sizeTier * 10 + 9], 24);
        } 
      } 
      drawUnit(graphics, character, x, y, frame, moving, mirrored);
      // effects drawn in front of the unit
      if (facing == 0 || facing == 1) {
        // Character 5's front pieces are rotated 90 degrees and anchored BOTTOM | RIGHT (40) and
        // BOTTOM | LEFT (36).
        if (character == 5) {
          if (mirrored) {
            if (GameCanvas.tickCount % 9 / 3 == 0) {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
            } else if (GameCanvas.tickCount % 9 / 3 == 1) {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 68), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
            } else {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 69), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
            } 
          } else if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 68), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
          } else {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 69), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 36);
          } 
        } else if (mirrored) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            graphics.drawImage(raceSheet.getFrame(frameBase + 67), x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            graphics.drawImage(raceSheet.getFrame(frameBase + 68), x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } else {
            graphics.drawImage(raceSheet.getFrame(frameBase + 69), x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } 
        } else if (GameCanvas.tickCount % 8 / 4 == 0) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 67), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 68), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
        } else {
          graphics.drawImage(raceSheet.getFrame(frameBase + 69), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
        } 
      } 
      if (facing == 2) {
        if (character == 5) {
          if (mirrored) {
            if (GameCanvas.tickCount % 9 / 3 == 0) {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            } else if (GameCanvas.tickCount % 9 / 3 == 1) {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 68), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            } else {
              Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 69), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
              Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            } 
          } else if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 68), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
          } else {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 69), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_ROT90, x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 40);
          } 
        } else if (mirrored) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 67), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 68), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } else {
            Painter.drawRegion(graphics, raceSheet.getFrame(frameBase + 69), 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
            Painter.drawRegion(graphics, raceSheet.image, 0, 0, raceSheet.image.getWidth(), raceSheet.image.getHeight(), Sprite.TRANS_MIRROR, x + width / 2 - patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 20);
          } 
        } else if (GameCanvas.tickCount % 9 / 3 == 0) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 67), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 67), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(raceSheet.getFrame(frameBase + 68), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 68), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
        } else {
          graphics.drawImage(raceSheet.getFrame(frameBase + 69), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
          graphics.drawImage(raceSheet.getFrame(frameBase + 69), x - width / 2 + patterns[character][sizeTier * 10 + facing * 3 + 1], y - patterns[character][sizeTier * 10 + facing * 3 + 2], 24);
        } 
      } 
    } 
  }

  /**
   * Same drawing rules as drawCarSprite with anchor 33 (HCENTER | BOTTOM), plus a mirrored path
   * through Painter.drawRegion with TRANS_MIRROR.
   */
  public static void drawUnit(Graphics graphics, int character, int x, int y, int frame, boolean moving, boolean mirrored) {
    if (!mirrored) {
      if (frame < 23) {
        if (character == 2) {
          graphics.drawImage(carFrames[character].getFrame(frame), x, y - 4 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
        } else {
          Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], Sprite.TRANS_NONE, x, y, 33);
        } 
      } else if (character == 2) {
        graphics.drawImage(carFrames[character].getFrame(frame), x, y - 2 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
      } else {
        graphics.drawImage(carFrames[character].getFrame(frame), x, y, 33);
      } 
      // while blinking, draw the body and its lower strip as separate regions
      if (moving && GameCanvas.tickCount % 4 > 1 && character != 2 && frame < 23) {
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], Sprite.TRANS_NONE, x, y, 33);
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], carFrames[character].image.getWidth(), BattleUnit.frameOffsets[character][frame], Sprite.TRANS_NONE, x, y, 33);
      } 
    } else {
      // Mirrored, character 2 is drawn whole, as is every frame from 23 up; only frames below 23
      // of the other characters are trimmed.
      if (frame < 23) {
        if (character == 2) {
          Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight(), Sprite.TRANS_MIRROR, x, y - 4 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
        } else {
          Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], Sprite.TRANS_MIRROR, x, y, 33);
        } 
      } else if (character == 2) {
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight(), Sprite.TRANS_MIRROR, x, y - 2 + (moving && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
      } else {
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight(), Sprite.TRANS_MIRROR, x, y, 33);
      } 
      if (moving && GameCanvas.tickCount % 4 > 1 && character != 2 && frame < 23) {
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, 0, carFrames[character].image.getWidth(), carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], Sprite.TRANS_MIRROR, x, y, 33);
        Painter.drawRegion(graphics, carFrames[character].getFrame(frame), 0, carFrames[character].image.getHeight() - BattleUnit.frameOffsets[character][frame], carFrames[character].image.getWidth(), BattleUnit.frameOffsets[character][frame], Sprite.TRANS_MIRROR, x, y, 33);
      } 
    } 
  }

  private static void drawTrackNumber(Graphics graphics, int value, int x, int y) {
    // Only the last two digits are shown, so 112 prints 12.
    if (value >= 100)
        value %= 100; 
    int tens = value / 10;
    value %= 10;
    // Digits are 15-pixel rows of frame 47; with two digits the tens end at x + 3 (anchor 10,
    // VCENTER | RIGHT) and the units start at x - 3 (anchor 6, VCENTER | LEFT), and a single digit
    // is centred.
    if (tens > 0) {
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, 15 * tens, 14, 15, Sprite.TRANS_NONE, x + 3, y, 10);
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, value * 15, 14, 15, Sprite.TRANS_NONE, x - 3, y, 6);
    } else {
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, value * 15, 14, 15, Sprite.TRANS_NONE, x, y, 3);
    } 
  }

    private static int[] rankOffsets;

    private static int[] smallDigitOffsets;

    public static byte[][] bestMedals;

    public static int[][] bestRecords;

    public static byte[][] levels;

    public static final byte[][] maxLevels;

    private static void drawTrackSelect(Graphics g) {
        drawTiledBackground(g);

        g.drawImage(sprites.getFrame(79), GameCanvas.centerX - 10, 4, 17);

        // The track picture shows only while the wheel is still.
        if (!animating && !scrollingIn && !scrollingOut) {
            g.drawImage(trackSheet.getFrame(0 + GameCanvas.cursor),
                    GameCanvas.centerX, 4 + sprites.getHeight(79) - 4, 33);
        }

        g.drawImage(panelImage, GameCanvas.centerX, GameCanvas.centerY, 3);

        // Medal for this track in the current mode, if any.
        switch (bestMedals[mode][GameCanvas.cursor]) {
            case 1:
                drawMedal(g, 1, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
            case 2:
                drawMedal(g, 2, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
            case 3:
                drawMedal(g, 3, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
        }

        TextPanel.drawPaletteText(g, "赛道记录", GameCanvas.centerX, GameCanvas.centerY + 23 - 4, 33, TextPanel.selectedColors, 9004);

        // Coin mode shows the best coin count; other modes show the best time, or dashes with
        // separators while the record is 119980. A record of 1200 is 60,000 ms and reads 01:00:00.
        if (mode == 2) {
            g.drawImage(sprites.getFrame(18), GameCanvas.centerX + 1, GameCanvas.centerY + 23, 20);
            drawNumberRightAligned(g, bestRecords[2][GameCanvas.cursor], GameCanvas.centerX - 1, GameCanvas.centerY + 23 + 4);
        } else if (bestRecords[mode][GameCanvas.cursor] == 119980) {
            int rx = GameCanvas.centerX - 25 - 11;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            Painter.drawRegion(g, sprites.getFrame(45), 10 * 8, 0, 8, 10, Sprite.TRANS_NONE, rx, GameCanvas.centerY + 23, 20);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            Painter.drawRegion(g, sprites.getFrame(45), 10 * 8, 0, 8, 10, Sprite.TRANS_NONE, rx, GameCanvas.centerY + 23, 20);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
        } else {
            drawTimer(g, bestRecords[mode][GameCanvas.cursor] * 50, GameCanvas.centerX - 36, GameCanvas.centerY + 23);
        }

        g.drawImage(sprites.getFrame(5), 10 + GameCanvas.tickCount % 12 / 4, GameCanvas.centerY - 98, 20);
        Painter.drawRegion(g, sprites.getFrame(5), 0, 0, 27, 30, Sprite.TRANS_MIRROR,
                GameCanvas.screenWidth - 10 - GameCanvas.tickCount % 12 / 4, GameCanvas.centerY - 98, 24);

        if (!scrollingIn && !scrollingOut) {
            if (!animating) {
                // Draws the 16 empty marks, the selected mark at slot 0, then unlocked tracks from
                // the cursor on at slots 0, 1, ... and earlier tracks from the end of the ring:
                // cursor 2 of 5 puts tracks 2, 3, 4 at slots 0 to 2 and tracks 1 and 0 at slots 15
                // and 14.
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getFrame(9), 28, 0, 28, 28, Sprite.TRANS_NONE,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i << 1) + 1], 3);
                }
                Painter.drawRegion(g, sprites.getFrame(9), 0, 0, 28, 28, Sprite.TRANS_NONE,
                        (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[0],
                        (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[1], 3);
                for (int i = GameCanvas.cursor; i < unlockedTrackCount; i++) {
                    if (i != GameCanvas.cursor) {
                        g.drawImage(sprites.getFrame(10),
                                (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i - GameCanvas.cursor << 1],
                                (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i - GameCanvas.cursor << 1) + 1], 3);
                    }
                    // The printed number works out to i + 1, the 1-based track number.
                    drawTrackNumber(g, (GameCanvas.cursor + (i - GameCanvas.cursor) + unlockedTrackCount) % unlockedTrackCount + 1,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i - GameCanvas.cursor << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i - GameCanvas.cursor << 1) + 1]);
                }
                for (int i = GameCanvas.cursor - 1; i >= 0; i--) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1) + 1], 3);
                    drawTrackNumber(g, (GameCanvas.cursor + (i - GameCanvas.cursor) + unlockedTrackCount) % unlockedTrackCount + 1,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1) + 1]);
                }
                // subCursor 1 marks a fresh unlock: frames 7 and 8 on ticks 0 and 1, then frame 66
                // on tick 2.
                if (GameCanvas.sceneTimer <= 1 && GameCanvas.sceneTimer >= 0 && subCursor == 1) {
                    g.drawImage(sprites.getFrame(7 + GameCanvas.sceneTimer),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[0],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[1], 3);
                }
                if (GameCanvas.sceneTimer == 2 && subCursor == 1) {
                    g.drawImage(sprites.getFrame(66),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[0],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[1], 3);
                }
            } else {
                // During the half-step turn every mark and track sits halfway between its point
                // and the next, point 15 pairing with point 0.
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getFrame(9), 28, 0, 28, 28, Sprite.TRANS_NONE,
                            (GameCanvas.screenWidth - 196) / 2 + (trackWheelPoints[i << 1] + trackWheelPoints[(i == 15 ? 0 : i + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (trackWheelPoints[(i << 1) + 1] + trackWheelPoints[((i == 15 ? 0 : i + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = GameCanvas.cursor; i < unlockedTrackCount; i++) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + (trackWheelPoints[i - GameCanvas.cursor << 1] + trackWheelPoints[(i - GameCanvas.cursor == 15 ? 0 : i - GameCanvas.cursor + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (trackWheelPoints[(i - GameCanvas.cursor << 1) + 1] + trackWheelPoints[((i - GameCanvas.cursor == 15 ? 0 : i - GameCanvas.cursor + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = GameCanvas.cursor - 1; i >= 0; i--) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - GameCanvas.cursor + i << 1) + 1], 3);
                }
            }
        } else {
            // During a full spin the wheel is drawn as if the cursor were sceneTimer / 2, odd
            // ticks using the halfway positions; scrollingIn counts down and scrollingOut up, so
            // the ring moves one slot every two ticks.
            int animCount = GameCanvas.sceneTimer / 2;
            if (GameCanvas.sceneTimer % 2 == 0) {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getFrame(9), 28, 0, 28, 28, Sprite.TRANS_NONE,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i << 1) + 1], 3);
                }
                Painter.drawRegion(g, sprites.getFrame(9), 0, 0, 28, 28, Sprite.TRANS_NONE,
                        (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[0],
                        (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[1], 3);
                for (int i = animCount; i < unlockedTrackCount; i++) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i - animCount << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i - animCount << 1) + 1], 3);
                    drawTrackNumber(g, (animCount + (i - animCount) + unlockedTrackCount) % unlockedTrackCount + 1,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[i - animCount << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(i - animCount << 1) + 1]);
                }
                for (int i = animCount - 1; i >= 0; i--) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - animCount + i << 1) + 1], 3);
                    drawTrackNumber(g, (animCount + (i - animCount) + unlockedTrackCount) % unlockedTrackCount + 1,
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - animCount + i << 1) + 1]);
                }
            } else {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getFrame(9), 28, 0, 28, 28, Sprite.TRANS_NONE,
                            (GameCanvas.screenWidth - 196) / 2 + (trackWheelPoints[i << 1] + trackWheelPoints[(i == 15 ? 0 : i + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (trackWheelPoints[(i << 1) + 1] + trackWheelPoints[((i == 15 ? 0 : i + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = animCount; i < unlockedTrackCount; i++) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + (trackWheelPoints[i - animCount << 1] + trackWheelPoints[(i - animCount == 15 ? 0 : i - animCount + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (trackWheelPoints[(i - animCount << 1) + 1] + trackWheelPoints[((i - animCount == 15 ? 0 : i - animCount + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = animCount - 1; i >= 0; i--) {
                    g.drawImage(sprites.getFrame(10),
                            (GameCanvas.screenWidth - 196) / 2 + trackWheelPoints[trackWheelPoints.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + trackWheelPoints[(trackWheelPoints.length / 2 - animCount + i << 1) + 1], 3);
                }
            }
        }

        TextPanel.drawBorderedText(g, "按0键可进入车库", GameCanvas.centerX, GameCanvas.screenHeight - 17, 33, 16774515, 927663);

        drawSideMarkers(g, 0, 2);
        if (popupOpen) {
            TextPanel.paintPopup(g, GameCanvas.centerY);
        }
    }

    private static void drawGauge(Graphics g, int x, int y, int row, int current, int max) {
        // Frame 81 is three columns by five rows, one row per stat: left cap, 2 * max middle
        // cells, right cap, so max 8 gives 16 middle cells. The fill is the first current / 10 of
        // frame 82's width in the same row.
        Painter.drawRegion(g, sprites.getFrame(81), 0, row * sprites.getHeight(81) / 5,
                sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, Sprite.TRANS_NONE, x, y, 6);
        for (int i = 0; i < max << 1; i++) {
            Painter.drawRegion(g, sprites.getFrame(81), sprites.getWidth(81) / 3,
                    row * sprites.getHeight(81) / 5, sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, Sprite.TRANS_NONE,
                    x + sprites.getWidth(81) / 3 + sprites.getWidth(81) / 3 * i, y, 6);
        }
        Painter.drawRegion(g, sprites.getFrame(81), (sprites.getWidth(81) << 1) / 3,
                row * sprites.getHeight(81) / 5, sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, Sprite.TRANS_NONE,
                x + sprites.getWidth(81) / 3 + (sprites.getWidth(81) / 3 * max << 1), y, 6);
        Painter.drawRegion(g, sprites.getFrame(82), 0, row * sprites.getHeight(82) / 5,
                current * sprites.getWidth(82) / 10, sprites.getHeight(82) / 5, Sprite.TRANS_NONE,
                x + sprites.getWidth(81) / 3, y, 6);
    }

    private static int getUpgradeCost(int level) {
        // Cost doubles per level as 500 * 2^(level - 1): level 1 costs 500, level 4 costs 4000,
        // level 10 costs 256,000.
        return 500 * (1 << level - 1);
    }

    private static void drawUpgradeScreen(Graphics g) {
        // Character view at stage cursorStep, then a panel of five stat rows above a 17-pixel bar
        // at the bottom.
        drawUpgradeScreen(g, cursorStep);
        g.setColor(6746111);
        g.fillRect(0, GameCanvas.screenHeight - 17, GameCanvas.screenWidth, 17);

        // Five rows of glyphSize + 4 pixels end 21 pixels above the bottom; glyphSize 12 and
        // height 320 put the list at 320 - 21 - 80 = 219.
        int listTop = GameCanvas.screenHeight - 17 - 4 - (TextPanel.glyphSize + 4) * 5;
        int panelHeight = (TextPanel.glyphSize + 4) * 5 + 4;
        int panelWidth = GameCanvas.screenWidth;
        int panelTop = listTop - 2;
        // The tint is tiled 16 pixels wide: a 2-pixel top strip, whole 30-pixel bodies, a partial
        // body for the rest and a 2-pixel bottom strip; a panel of 84 has (84 - 4) / 30 = 2 bodies
        // and a 20-pixel remainder.
        int columns = panelWidth / 16;
        int rows = (panelHeight - 4) / 30;
        for (int col = 0; col < columns; col++) {
            Painter.drawRegion(g, sprites.getBlendedFrame(4, (byte) -1, 40), 0, 0, 16, 2, Sprite.TRANS_NONE, col * 16, panelTop, 20);
            for (int row = 0; row < rows; row++) {
                Painter.drawRegion(g, sprites.getBlendedFrame(4, (byte) -1, 40), 0, 2, 16, 30, Sprite.TRANS_NONE, col * 16,
                        panelTop + 2 + row * 30, 20);
            }
            Painter.drawRegion(g, sprites.getBlendedFrame(4, (byte) -1, 40), 0, 2, 16, panelHeight - 4 - rows * 30, Sprite.TRANS_NONE,
                    col * 16, panelTop + 2 + rows * 30, 20);
            Painter.drawRegion(g, sprites.getBlendedFrame(4, (byte) -1, 40), 0, 32, 16, 2, Sprite.TRANS_NONE, col * 16,
                    panelTop + panelHeight, 36);
        }

        // The selected row is tinted grey, switching shade every two ticks.
        Painter.fillAlphaRect(g, 0, listTop + (TextPanel.glyphSize + 4) * subCursor,
                GameCanvas.screenWidth, TextPanel.glyphSize + 4,
                GameCanvas.tickCount % 4 / 2 == 0 ? 8947848 : 6710886, 70);
        // The bottom bar shows the next level's cost below the cap and the maximum-level text at
        // the cap; it is hidden during the flash.
        if (!upgradeAnimating) {
            if (levels[subCursor][GameCanvas.cursor] < maxLevels[subCursor][GameCanvas.cursor]) {
                g.drawImage(sprites.getFrame(80), GameCanvas.screenWidth - 20,
                        listTop + (TextPanel.glyphSize + 4) * subCursor + (TextPanel.glyphSize + 4) / 2, 10);
                TextPanel.drawBorderedText(g,
                        new StringBuffer().append("升至").append(levels[subCursor][GameCanvas.cursor] + 1).append("级需").toString(),
                        GameCanvas.centerX - 2,
                        GameCanvas.screenHeight - 17 + (17 - TextPanel.glyphSize) / 2,
                        24, 16710148, 24945);
                g.drawImage(sprites.getFrame(19), GameCanvas.centerX + 2, GameCanvas.screenHeight - 8, 6);
                drawDigits(g, getUpgradeCost(levels[subCursor][GameCanvas.cursor] + 1),
                        GameCanvas.centerX + 2 + 10 + 2, GameCanvas.screenHeight - 17 + 3);
            } else {
                TextPanel.drawBorderedText(g, "已升至最高级",
                        GameCanvas.centerX,
                        GameCanvas.screenHeight - 17 + (17 - TextPanel.glyphSize) / 2,
                        17, 16710148, 24945);
            }
        }

        for (int i = 0; i < 5; i++) {
            TextPanel.drawPaletteText(g, TextPanel.attributeNames[i], 20,
                    listTop + (TextPanel.glyphSize + 4) * i + 2,
                    20, TextPanel.statColors[i], 80706);
            drawGauge(g, 20 + (TextPanel.glyphSize << 1) + 8,
                    listTop + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4) / 2,
                    i, levels[i][GameCanvas.cursor], maxLevels[i][GameCanvas.cursor]);
            g.setColor(0);
            // Black fill from the current level to the cap marks the levels still to buy; each
            // level is a tenth of frame 82's width.
            g.fillRect(levels[i][GameCanvas.cursor] * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                    listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                    (maxLevels[i][GameCanvas.cursor] - levels[i][GameCanvas.cursor]) * sprites.getWidth(82) / 10, 3);
            if (i == subCursor) {
                // During the flash the cell of the level just gained changes colour every two
                // frames, pairs 8 and 7, 6 and 5, 4 and 3, 2 and 1; without the flash the next
                // cell to buy is grey.
                if (upgradeAnimating) {
                    if (levels[i][GameCanvas.cursor] <= maxLevels[i][GameCanvas.cursor]) {
                        switch (upgradeAnimFrames) {
                            case 1:
                            case 2:
                                g.setColor(9341966);
                                break;
                            case 3:
                            case 4:
                                g.setColor(16710404);
                                break;
                            case 5:
                            case 6:
                                g.setColor(5000464);
                                break;
                            case 7:
                            case 8:
                                g.setColor(9341966);
                                break;
                        }
                        g.fillRect((levels[i][GameCanvas.cursor] - 1) * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                                listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                                1 * sprites.getWidth(82) / 10, 3);
                    }
                } else if (levels[i][GameCanvas.cursor] < maxLevels[i][GameCanvas.cursor]) {
                    g.setColor(10066329);
                    g.fillRect(levels[i][GameCanvas.cursor] * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                            listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                            1 * sprites.getWidth(82) / 10, 3);
                }
            }
        }

        if (popupOpen) {
            TextPanel.paintPopup(g, GameCanvas.centerX);
        }

        drawSideMarkers(g, -1, 2);
        Painter.drawRegion(g, sprites.getFrame(77), 0, 0, 31, 17, Sprite.TRANS_MIRROR, 0, GameCanvas.screenHeight, 36);
        TextPanel.drawBorderedText(g, "升级", 2, GameCanvas.screenHeight - 3, 36, 16775168, 19844);
    }

    private static void updateUpgradeScreen() {
        // Work each tick in this order: an open popup takes the keys, then queued title popups,
        // then the flash countdown, and only then input; each stage returns early.
        if (popupOpen) {
            if (TextPanel.updatePopup() && newTitleCount > 0 && --newTitleCount <= 0) {
                newTitleCount = 0;
            }
            return;
        }

        if (newTitleCount > 0) {
            TextPanel.openTitlePopup(new StringBuffer().append("获得称号：\n").append(TextPanel.achievementTexts[newTitleIds[newTitleCount - 1] << 1]).toString(),
                    GameCanvas.screenWidth - 80,
                    (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, newTitleIds[newTitleCount - 1]);
            popupOpen = true;
            return;
        }

        if (upgradeAnimating) {
            // The flash lasts eight updates; when it ends a popup names the stat and its new
            // level.
            if (--upgradeAnimFrames == 0) {
                upgradeAnimating = false;
                TextPanel.openSizedPopup(new StringBuffer().append(TextPanel.attributeNames[subCursor]).append("升至").append(levels[subCursor][GameCanvas.cursor]).append("级").toString(),
                        GameCanvas.screenWidth - 8, (byte) 0);
                popupOpen = true;
            }
            return;
        }

        // Left and right change character only outside story mode.
        if (GameCanvas.wasPressed(4112) && mode != 0) {
            GameCanvas.cursor = Painter.nextIndex(GameCanvas.cursor, 6, true);
        }
        if (GameCanvas.wasPressed(8256) && mode != 0) {
            GameCanvas.cursor = Painter.prevIndex(GameCanvas.cursor, 6, true);
        }

        if (GameCanvas.wasPressed(1028)) {
            subCursor = Painter.prevIndex(subCursor, 5, true);
        }
        if (GameCanvas.wasPressed(2304)) {
            subCursor = Painter.nextIndex(subCursor, 5, true);
        }

        // A purchase needs an unlocked character, a level under the cap and at least
        // getUpgradeCost(level + 1) coins.
        if (GameCanvas.wasPressed(49184)) {
            if ((unlockMask & 1 << GameCanvas.cursor) == 0 && !popupOpen) {
                TextPanel.openSizedPopup("尚未开放，无法选择使用",
                        GameCanvas.screenWidth - 8, (byte) 0);
                popupOpen = true;
                return;
            }
            if (levels[subCursor][GameCanvas.cursor] < maxLevels[subCursor][GameCanvas.cursor]) {
                if (coins < getUpgradeCost(levels[subCursor][GameCanvas.cursor] + 1)) {
                    TextPanel.openSizedPopup("金币数量不足，无法进行升级",
                            GameCanvas.screenWidth - 8, (byte) 0);
                    popupOpen = true;
                    return;
                }
                SoundPlayer.play(13);
                // Pays, raises the level, counts the upgrade and starts the eight-frame flash.
                coins -= getUpgradeCost(levels[subCursor][GameCanvas.cursor] + 1);
                levels[subCursor][GameCanvas.cursor]++;
                upgradeCount++;
                upgradeAnimFrames = 8;
                upgradeAnimating = true;
                int oldBits = achieveBits;
                int oldBits2 = achieveBits2;
                // Bit 0x4 of achieveBits2 is set here once any single character has all five stats
                // at their caps.
                if ((achieveBits2 & 0x4) == 0) {
                    for (int col = 0; col < 6; col++) {
                        boolean maxed = true;
                        for (int row = 0; row < 5; row++) {
                            if (levels[row][col] < maxLevels[row][col]) {
                                maxed = false;
                            }
                        }
                        if (maxed) {
                            achieveBits2 |= 0x4;
                            break;
                        }
                    }
                }
                // Upgrade-count titles at 1, 10 and 50 upgrades.
                if ((achieveBits2 & 0x10) == 0 && upgradeCount >= 1) {
                    achieveBits2 |= 0x10;
                }
                if ((achieveBits2 & 0x20) == 0 && upgradeCount >= 10) {
                    achieveBits2 |= 0x20;
                }
                if ((achieveBits2 & 0x40) == 0 && upgradeCount >= 50) {
                    achieveBits2 |= 0x40;
                }
                // collect the titles newly unlocked by this upgrade
                for (int i = 0; i < 25; i++) {
                    if ((oldBits & 1 << i) != (achieveBits & 1 << i)) {
                        newTitleCount++;
                    }
                }
                for (int i = 0; i < 25; i++) {
                    if ((oldBits2 & 1 << i) != (achieveBits2 & 1 << i)) {
                        newTitleCount++;
                    }
                }
                // Changed bits become title ids, bit i of achieveBits as id i and bit i of
                // achieveBits2 as id 25 + i; the first pass sized the array, this pass fills it in
                // id order.
                newTitleIds = new byte[newTitleCount];
                int nextId = 0;
                for (byte i = 0; i < 25; i++) {
                    if ((oldBits & 1 << i) != (achieveBits & 1 << i)) {
                        newTitleIds[nextId] = i;
                        nextId++;
                    }
                }
                for (byte i = 0; i < 25; i++) {
                    if ((oldBits2 & 1 << i) != (achieveBits2 & 1 << i)) {
                        newTitleIds[nextId] = (byte) (i + 25);
                        nextId++;
                    }
                }
                // The last id is shown first; update then pops the rest one at a time.
                if (newTitleCount > 0) {
                    TextPanel.openTitlePopup(new StringBuffer().append("获得称号：\n").append(TextPanel.achievementTexts[newTitleIds[newTitleCount - 1] << 1]).toString(),
                            GameCanvas.screenWidth - 80,
                            (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, newTitleIds[newTitleCount - 1]);
                    popupOpen = true;
                    return;
                }
            }
        }

        // Key 65536 saves levels and coins and returns to character select.
        if (GameCanvas.wasPressed(65536)) {
            saveState();
            GameCanvas.changeScene(15);
        }
    }

    public static int drawRankLabel(Graphics g, int rank, int x, int y) {
        // Ranks 10 and up draw nothing and return 0; -1 draws glyph 10. The glyph width comes from
        // consecutive rankOffsets, but the advance returned is fixed at 23 for ranks and 15 for
        // glyph 10.
        if (rank >= 10) {
            return 0;
        }
        if (rank != -1) {
            Painter.drawRegion(g, raceSheet.getFrame(97), rankOffsets[rank], 0,
                    rankOffsets[rank + 1] - rankOffsets[rank], 27, Sprite.TRANS_NONE, x, y, 20);
            return 23;
        }
        Painter.drawRegion(g, raceSheet.getFrame(97), rankOffsets[10], 0,
                rankOffsets[11] - rankOffsets[10], 27, Sprite.TRANS_NONE, x, y, 20);
        return 15;
    }

    public static int drawSmallNumber(Graphics g, int track, int x, int y) {
        // Draws glyph track of the small strip, 17 pixels tall, and always reports 17.
        Painter.drawRegion(g, raceSheet.getFrame(98), smallDigitOffsets[track], 0,
                smallDigitOffsets[track + 1] - smallDigitOffsets[track], 17, Sprite.TRANS_NONE, x, y, 20);
        return 17;
    }

    public static void drawThreeDigits(Graphics g, int value, int x, int y) {
        // Splits the value into hundreds, tens and units, 407 giving 4, 0 and 7, each 9 pixels
        // wide at a 10-pixel step.
        int h = value / 100;
        int t = value / 10 % 10;
        int o = value % 100 % 10;
        Painter.drawRegion(g, raceSheet.getFrame(99), h * 9, 0, 9, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 10;
        Painter.drawRegion(g, raceSheet.getFrame(99), t * 9, 0, 9, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 10;
        Painter.drawRegion(g, raceSheet.getFrame(99), o * 9, 0, 9, 10, Sprite.TRANS_NONE, x, y, 20);
    }

    public static int drawNumber(Graphics g, int value, int x, int y) {
        // Digits of frame 48 are 9 pixels wide at a 10-pixel step from x; the digit count is
        // returned so callers can place what follows.
        String s = Integer.toString(value);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            Painter.drawRegion(g, sprites.getFrame(48),
                    9 * (s.charAt(i) - 48), 0, 9, 10, Sprite.TRANS_NONE, x + i * 10, y, 20);
        }
        return len;
    }

    private static int drawNumberRightAligned(Graphics g, int value, int rightX, int y) {
        String s = Integer.toString(value);
        int len = s.length();
        // Starts len * 10 pixels left of rightX, so 1234 ending at 200 starts at 160 and its last
        // digit covers 190 to 198.
        int startX = rightX - len * 10;
        for (int i = 0; i < len; i++) {
            Painter.drawRegion(g, sprites.getFrame(48),
                    9 * (s.charAt(i) - 48), 0, 9, 10, Sprite.TRANS_NONE, startX + i * 10, y, 20);
        }
        return len;
    }

	/**
	 * Reset to 0 by releaseRaceResources.
	 */
	public static int tutorialStage;

	/**
	 * Printed on row 1 of the reward tally.
	 */
	public static int finishPlace;

	public static boolean noCollisionThisRace=false;

	/**
	 * One bit per track won in free mode; 65535 means all 16 are set. coinWinTracks does the same
	 * for coin mode.
	 */
	public static int freeWinTracks;

    public static int coinWinTracks;

    public static int racedCars=0;

	/**
	 * One bit per character that has won; 63 means all six.
	 */
	public static int winningCars;

	public static int itemTipsShown;

    public static void drawTimer(Graphics graphics, int timeMs, int x, int y) {
        // Negative times show as zero; minutes stop at 99 while seconds keep counting, and
        // hundredths come from the remainder, so 83,450 ms reads 01:23:45.
        int clamped = timeMs;
    	if (timeMs < 0) {
            clamped = 0;		
    	}
    	
    	int[] digits = new int[6];
    	
        int minutes = clamped/1000/60;
        if(minutes>=99){
            minutes=99;
        }
        int seconds = clamped/1000%60;
        int hundredths = clamped%1000/10;

        digits[0] = minutes/10;
        digits[1] = minutes%10;
        digits[2] = seconds/10;
        digits[3] = seconds%10;
        digits[4] = hundredths/10;
        digits[5] = hundredths%10;

        // glyph 10 of the digit strip is the separator
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[0], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        // Eight 8-pixel glyphs at a 9-pixel step, 72 pixels in all, with separator glyph 10 after
        // the minutes and after the seconds.
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[1], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);   
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * 10, 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[2], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[3], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * 10, 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[4], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
        x += 9;
        Painter.drawRegion(graphics, sprites.getFrame(45), 8 * digits[5], 0, 8, 10, Sprite.TRANS_NONE, x, y, 20);
    }

    private static void drawRaceScreen(Graphics graphics) {
    	// The race is drawn first; the pause list is centred, so height 320 and five items start
    	// it at (320 - 170) / 2 = 75 with room down to 320 - 75 - 20 = 225, enough for all five
    	// 38-pixel rows.
    	raceScene.paintRace(graphics);  
        if (pauseMenuOpen) {
            if (tutorialMode) {
                TextPanel.paintPopup(graphics, GameCanvas.centerY);
                return;
            }
	        Painter.fillAlphaRect(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 8947848, 70);
	        
	        if(confirmExit || confirmRestart) {
	            TextPanel.paintPopup(graphics, GameCanvas.centerY);
	        } else {   
	            drawItemList(graphics, pauseMenuItems, (GameCanvas.screenHeight - 34 * pauseMenuItems.length) / 2, 
	            		GameCanvas.screenHeight - (GameCanvas.screenHeight - 34 * pauseMenuItems.length) / 2 - 20);
	            drawSideMarkers(graphics, 0, 2);
	        }
        } else if (popupOpen) {
            TextPanel.paintPopup(graphics, GameCanvas.centerY);
        }
	}

    private static void releaseRaceResources() {
        // Clears the pause state and releases the race and each race sheet still loaded; the null
        // checks let it run both when the menu is entered from the pause menu and when a new race
        // is prepared.
        pauseMenuOpen = false;
        confirmExit = false; 
        confirmRestart = false;
        
        if (raceScene != null) {
            raceScene.releaseRace();
            raceScene = null;
        }
        if (raceSheet != null) {
            raceSheet.release();
            raceSheet = null;
        }
        if (obSheet != null) {
            obSheet.release();
            obSheet = null;
        }
        if (ob0Sheet != null) {
            ob0Sheet.release();
            ob0Sheet = null;
        }
        if (ob1Sheet != null) {
        	ob1Sheet.release();
        	ob1Sheet = null;
        }
        if (ob2Sheet != null) {
            ob2Sheet.release();
            ob2Sheet = null;
        }
        if (ob3Sheet != null) {
            ob3Sheet.release();
            ob3Sheet = null;
        }
        if (ob4Sheet != null) {
        	ob4Sheet.release();
        	ob4Sheet = null;
        }
        if (ob5Sheet != null) {
            ob5Sheet.release();
            ob5Sheet = null;
        }
        if (ob6Sheet != null) {
        	ob6Sheet.release();
        	ob6Sheet = null;
        }  
        if (raceResultSheet != null) {
            raceResultSheet.release();
            raceResultSheet = null;
        }
        subCursor = 0;
        tutorialStage = 0;
	}

    private static void drawRewardTally(Graphics graphics) {
        drawTiledBackground(graphics);
        drawHeaderBar(graphics, GameCanvas.centerX - 50, 27, 100);
        drawMedal(graphics, 2, GameCanvas.centerX, 0, true, false);
        drawCenteredPair(graphics, GameCanvas.centerX, 42, 92);
        Painter.drawRegion(graphics, sprites.getFrame(44), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, 
        		sprites.image.getHeight(), Sprite.TRANS_NONE, GameCanvas.centerX, 42, 0x21);
        if (popupOpen) {
            TextPanel.paintPopup(graphics, GameCanvas.centerY);
            return;
        }
        // Rows start two rows above centre: top = centerY - 2 * (glyphSize + 12).
        int top = GameCanvas.centerY - (TextPanel.glyphSize+12<<1);
        int rowTop;
        int rowY;
        int row;
        Graphics rowGraphics;
        int rowHeight;

        // One more row appears per tick, up to summaryLabels.length - 1 rows, each row's height
        // pushing top down for the next.
        for (int index = 0; index < Math.min(GameCanvas.sceneTimer, TextPanel.summaryLabels.length-1); index++) {
            rowTop = top;
            rowY = top;
            row = index;
            rowGraphics = graphics;            
            // Row 2 follows medalTier: with a medal the row is as tall as that medal sprite and
            // its text and value are moved down by half of it.
            if(row == 2){
            	switch(medalTier){
            		case 0:
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);                
	            		rowHeight = TextPanel.glyphSize + 12;
	            		break;
	            		
	            	case 1:
	                    drawMedal(rowGraphics, 1, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getHeight(13) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getHeight(13) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getHeight(13) / 2 + 4);	           
	            		rowHeight = sprites.getHeight(13);
	            		break;
	            		
	            	case 2:
	                    drawMedal(rowGraphics, 2, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getHeight(12) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getHeight(12) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getHeight(12) / 2 + 4);	             
	            		rowHeight = sprites.getHeight(12);
	            		break;
	            		
	            	case 3:
	                    drawMedal(rowGraphics, 3, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getHeight(14) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);	
	                	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getHeight(14) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getHeight(14) / 2 + 4);	
	            		rowHeight = sprites.getHeight(14);
	            		break;
	            	
	            	default:
	            		rowHeight = TextPanel.glyphSize + 12;
	            }       	
            }else if(row == 1){
                // Row 1 prints the finishing place in place of its label.
                TextPanel.drawPaletteText(rowGraphics, ("第" + finishPlace + "名"), SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
            	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
            	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);            	
        		rowHeight = TextPanel.glyphSize + 12;
        		
            }else{
                TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
            	rowGraphics.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
            	// Row 0 shows its count times 10: a right-aligned 10, an 'x' outlined by four
            	// black copies one pixel off, then the count further left.
            	if(row==0){
            		drawNumberRightAligned(rowGraphics, 10, GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);       
            		// black outline first, then the white 'x' on top
            		TextPanel.fillPalette(0);
            		TextPanel.drawChar(rowGraphics,'x',GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20+1,rowY+4, 24);
            		TextPanel.drawChar(rowGraphics,'x',GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20,rowY+4+1, 24);
            		TextPanel.drawChar(rowGraphics,'x',GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20,rowY+4-1, 24);
            		TextPanel.drawChar(rowGraphics,'x',GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20-1,rowY+4, 24);
            		TextPanel.fillPalette(0xffffff);
            		TextPanel.drawChar(rowGraphics,'x',GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20,rowY+4, 24);     		    		
            		drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2-20-TextPanel.glyphSize, rowY + 4);          	
            	}else{
            		drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);
            	}                    		
        		rowHeight = TextPanel.glyphSize + 12;
            }                          
            top = rowTop + rowHeight;
        }
        // The continue marker appears only once the count-up has reached the total, the same
        // condition under which update accepts the leave key.
        if(GameCanvas.sceneTimer >= 10 && coinsShown >= scores[0]*10 + scores[1] + scores[2] + scores[3]){
        	drawSideMarkers(graphics, -1, 1);
        }
        if(GameCanvas.sceneTimer >= 10){
	        TextPanel.drawPaletteText(graphics, "合计：", GameCanvas.centerX - 4, top + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 24, TextPanel.highlightColors, 0x113161);
	        String sumText;
	        // The coin icon is placed after the full total's digit count, so it stays put while
	        // the shown number grows.
	        int length = (sumText = Integer.toString(scores[0]*10 + scores[1] + scores[2] + scores[3])).length();
	        drawNumber(graphics, coinsShown >= (scores[0]*10 + scores[1] + scores[2] + scores[3]) ? scores[0]*10 + scores[1] + scores[2] + scores[3] : coinsShown, 
	        		GameCanvas.centerX + 4, top + 4);
	        graphics.drawImage(sprites.getFrame(18), GameCanvas.centerX + 16 + 10 + length * 10, top, 24);
        }
	}

    public static byte findSlot(int value, int[] thresholds) {
        // Returns the index of the first threshold above value, or the array length if none is:
        // {10, 20, 30} gives 1 for 15 and 3 for 35.
        byte slot = (byte)thresholds.length;
        for (byte i = 0; i < thresholds.length; i++) {
            if (value < thresholds[i]) {
                slot = i;            
                break;
            }
        }
        return slot;
	}

    /**
     * Layout for the tally rows: text box height, text x, and the value inset from the right edge.
     */
    private static final int SUMMARY_BOX_ROW_HEIGHT = 18;

    private static final int SUMMARY_TEXT_X = 26;

    private static final int SUMMARY_VALUE_RIGHT_X = 26;

    public static byte unlockNextCharacter(){
    	// Checks characters in a fixed order and unlocks at most one per call, returning its
    	// number or 0: 1 for a top-three finish on story track 1, 2 when every story track has a
    	// medal, 5 for any story medal, 3 for any coin-mode medal, 4 for ten medals across all
    	// modes.
    	if((unlockMask&0x2)==0x0){
    		if(mode==0 && level==0 && raceScene.cars[playerCar].rank<=2){
    			unlockMask|=0x2;
    			return 1;
    		}
    	}
    	if((unlockMask&0x4)==0x0){
    		if(mode==0){
    			boolean missingMedal=false;
    	        for(int i = 0; i<16; i++) {
    		        if(bestMedals[0][i] == 0) {
    		        	missingMedal=true;
    		        }		        	
    	        }    
    	        if(!missingMedal){
    	        	unlockMask|=0x4;
        			return 2;
    	        }
    		}
    	}
    	if((unlockMask&0x20)==0x0){
    		if(mode==0){
    			boolean anyMedal=false;
    	        for(int i = 0; i<16; i++) {
    		        if(bestMedals[0][i] != 0) {
    		        	anyMedal=true;
    		        }		        	
    	        }    
    	        if(anyMedal){
    	        	unlockMask|=0x20;
        			return 5;
    	        }
    		}
    	}
    	if((unlockMask&0x8)==0x0){
	       	 for(int i = 0; i<16; i++) {
		        if(bestMedals[2][i] != 0) {
		        	unlockMask|=0x8;
		        	return 3;
		        }		        	
	        }
    	}
    	if((unlockMask&0x10)==0x0){
          	 // Counts medals over all three mode rows, 48 entries.
          	 int medalCount=0;
          	 for(int j=0; j<3; j++){
          		 for(int i = 0; i<16; i++) {
       		        if(bestMedals[j][i] != 0) {
       		        	medalCount++;
       		        }		        	
       	        }
          	 }
          	 if(medalCount>=10){
          		unlockMask|=0x10;
            	return 4;        	 
          	 }
    	} 	
    	return 0;
    }

    public static boolean canAdvance() {
    	// Only a story race on the newest unlocked track can advance; ranks count from 0, so
    	// tracks 1 to 4 accept places 1 to 4, tracks 5 to 8 places 1 to 3, tracks 9 to 13 places 1
    	// and 2, and later tracks only a win. storyProgress 6 with rank 2 advances.
    	if (storyProgress == level + 1 && mode==0) {
            if (storyProgress <= 4 && raceScene.cars[playerCar].rank <= 3) {
                return true;
            } else if (storyProgress > 4 && storyProgress <= 8 && raceScene.cars[playerCar].rank <= 2) {
                return true;
            } else if (storyProgress > 8 && storyProgress <= 13 && raceScene.cars[playerCar].rank <= 1) {
                return true;
            } else if (storyProgress > 13 && raceScene.cars[playerCar].rank == 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static void updateAchievements(){
    	// Sets every title bit that is now earned and never clears one; bit i of achieveBits is
    	// title i and bit i of achieveBits2 title 25 + i, as drawTitleList reads them.
    	if(racesFinished>=1 && (achieveBits&0x0000001)==0){
    		achieveBits|=0x0000001;
    	}
    	if(racesFinished>=5 && (achieveBits&0x0000002)==0){
    		achieveBits|=0x0000002;
    	}
    	if(winCount>=10 && (achieveBits&0x0000004)==0){
    		achieveBits|=0x0000004;
    	}
    	if(winCount>=50 && (achieveBits&0x0000008)==0){
    		achieveBits|=0x0000008;
    	}
    	if(winCount>=100 && (achieveBits&0x0000010)==0){
    		achieveBits|=0x0000010;
    	}
    	if(driftCount>=1 && (achieveBits&0x0000020)==0){
    		achieveBits|=0x0000020;
    	}
    	if(driftCount>=50 && (achieveBits&0x0000040)==0){
    		achieveBits|=0x0000040;
    	}
    	if(driftCount>=200 && (achieveBits&0x0000080)==0){
    		achieveBits|=0x0000080;
    	}
    	if(driftCount>=500 && (achieveBits&0x0000100)==0){
    		achieveBits|=0x0000100;
    	}
    	// unlockMask 0x3f means all six character bits are set.
    	if(unlockMask == 0x3f && (achieveBits&0x0000200)==0){
    		achieveBits|=0x0000200;
    	}
       	if(unlockMask == 0x3f && (achieveBits&0x0000400)==0){
    		achieveBits|=0x0000400;
    	}
    	if(storyCleared && (achieveBits&0x0000800)==0){
    		achieveBits|=0x0000800;
    	}
    	if(itemUseCount>=1 && (achieveBits&0x0001000)==0){
    		achieveBits|=0x0001000;
    	}
    	if(itemUseCount>=100 && (achieveBits&0x0002000)==0){
    		achieveBits|=0x0002000;
    	}
    	if(itemUseCount>=1000 && (achieveBits&0x0004000)==0){
    		achieveBits|=0x0004000;
    	}
    	// Per-race titles skip a timed-out race.
    	if(!timedOut){
    		if(mode==1 && raceScene.cars[playerCar].rank==0){
    	    	if((achieveBits&0x00008000)==0){
    	    		achieveBits|=0x00008000;
    	    	}
    	    }
    	}
    	// freeWinTracks and coinWinTracks equal 65535 when all 16 track bits are set.
    	if(freeWinTracks==65535 && (achieveBits&0x00010000)==0){
    		achieveBits|=0x00010000;
    	}
        if ((achieveBits & 0x00020000) == 0) {
            boolean allFreeBest = true;
            for (int i = 0; i < 16; i++) {
                if (bestMedals[1][i] != 3) {
                    allFreeBest = false;
                    break;
                }
            }
            if (allFreeBest) {
                achieveBits |= 0x00020000;
            }
        }
    	if(!timedOut){
    		if(mode==2 && raceScene.cars[playerCar].coinRank==0){
    	    	if((achieveBits&0x00040000)==0){
    	    		achieveBits|=0x00040000;
    	    	}
    	    }
    	}
    	if(coinWinTracks==65535 && (achieveBits&0x00080000)==0){
    		achieveBits|=0x00080000;
    	}
    	if ((achieveBits & 0x00100000) == 0) {
            boolean allCoinBest = true;
            for (int i = 0; i < 16; i++) {
                if (bestMedals[2][i] != 3) {
                	allCoinBest = false;
                    break;
                }
            }
            if (allCoinBest) {
                achieveBits |= 0x00100000;
            }
        }
        // Bits 0x200000, 0x400000 and 0x800000 need a medal of type 1, 2 or 3 on any track in any
        // mode.
        if ((achieveBits & 0x00200000) == 0) {
            boolean found = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (bestMedals[i][j] == 1) {
                    	 found = true;
                         break;
                     }
                 }
            }  
            if (found) {
                achieveBits |= 0x00200000;
            }
        }
        if ((achieveBits & 0x00400000) == 0) {
            boolean found = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (bestMedals[i][j] == 2) {
                    	 found = true;
                         break;
                     }
                 }
            }  
            if (found) {
                achieveBits |= 0x00400000;
            }
        }
        if ((achieveBits & 0x00800000) == 0) {
            boolean found = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (bestMedals[i][j] == 3) {
                    	 found = true;
                         break;
                     }
                 }
            }  
            if (found) {
                achieveBits |= 0x00800000;
            }
        }
       // racedCars and winningCars reach 63 when all six character bits are set.
       if (racedCars == 63 && (achieveBits & 0x1000000) == 0) {
           achieveBits |= 0x1000000;
       }
       if (winningCars == 63 && (achieveBits2&1)==0) {
    		achieveBits2|=1;
    	}
    	if(cannonHitsThisRace >= 5 && (achieveBits2&2)==0) {
    		achieveBits2|=2;
    	}

        // This check needs every character fully upgraded.
        if ((achieveBits2 & 4) == 0) {
            boolean allMaxed = true;
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 5; j++) {
                    if (levels[j][i] < maxLevels[j][i]) {
                        allMaxed = false;
                        break;
                    }
                }
            }
            if (allMaxed) {
                achieveBits2 |= 4;
            }
        }
 
        // Set when the player is more than one lap ahead of some other car.
        if ((achieveBits2 & 8) == 0) {
            boolean lappedRival = false;
            for (int i = 0; i < raceScene.carCount; i++) {
                if (i != playerCar && (raceScene.cars[playerCar].lap > raceScene.cars[i].lap + 1)) {
                    lappedRival = true;
                    break;
                }
            }
            if (lappedRival) {
                achieveBits2 |= 8;
            }
        }
        if ((achieveBits2 & 16) == 0 && upgradeCount >= 1) {
            achieveBits2 |= 16;
        }
        if ((achieveBits2 & 32) == 0 && upgradeCount >= 10) {
            achieveBits2 |= 32;
        }
        if ((achieveBits2 & 64) == 0 && upgradeCount >= 50) {
            achieveBits2 |= 64;
        }
        if ((achieveBits2 & 128) == 0 && nitroUseCount >= 1) {
            achieveBits2 |= 128;
        }
        if ((achieveBits2 & 256) == 0 && nitroUseCount >= 100) {
            achieveBits2 |= 256;
        }
        if ((achieveBits2 & 512) == 0 && nitroUseCount >= 1000) {
            achieveBits2 |= 512;
        }
        // Finishing last, rank carCount - 1.
        if ((achieveBits2 & 1024) == 0 && raceScene.cars[playerCar].rank == raceScene.carCount - 1) {
            achieveBits2 |= 1024;
        }
        if ((achieveBits2 & 2048) == 0 && driftsThisRace >= 10) {
            achieveBits2 |= 2048;
        }
        if ((achieveBits2 & 4096) == 0 && consolationCoins >= 200) {
            achieveBits2 |= 4096;
        }
        if ((achieveBits2 & 8192) == 0 && knockOffsThisRace >= 10) {
            achieveBits2 |= 8192;
        }
        if ((achieveBits2 & 16384) == 0 && topSpeedReached >= 432000) {
            achieveBits2 |= 16384;
        }
        if ((achieveBits2 & 32768) == 0 && noCollisionThisRace) {
            achieveBits2 |= 32768;
        }
        if ((achieveBits2 & 65536) == 0 && itemsUsedThisRace >= 30) {
            achieveBits2 |= 65536;
        }
        if ((achieveBits2 & 131072) == 0 && coins >= 1000000) {
            achieveBits2 |= 131072;
        }
        // Six bits, one per character, for a win with that character: first place by rank, or by
        // coinRank in coin mode.
        if ((achieveBits2 & 262144) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                   && playerCar == 0) {
            achieveBits2 |= 262144;
        }
        if ((achieveBits2 & 524288) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                   && playerCar == 1) {
            achieveBits2 |= 524288;
        }
        if ((achieveBits2 & 1048576) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                    && playerCar == 2) {
            achieveBits2 |= 1048576;
        }
        if ((achieveBits2 & 2097152) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                   && playerCar == 3) {
            achieveBits2 |= 2097152;
        }
        if ((achieveBits2 & 4194304) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                   && playerCar == 4) {
            achieveBits2 |= 4194304;
        }
        if ((achieveBits2 & 8388608) == 0 && 
                ((raceScene.cars[playerCar].rank == 0 && mode != 2) || (raceScene.cars[playerCar].coinRank == 0 && mode == 2)) 
                   && playerCar == 5) {
            achieveBits2 |= 8388608;
        }
        if ((achieveBits2 & 16777216) == 0) {
            boolean allBest = true;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 16; j++) {
                    if (bestMedals[i][j] != 3) {
                        allBest = false;
                        break;
                    }
                }
            }
            if (allBest) {
                achieveBits2 |= 16777216;
            }
        }
    }

    private static void saveState() {
        // Fixed layout of 323 bytes: levels at 0 to 29, medals 30 to 77, 48 records as 4-byte ints
        // 78 to 269, nine single bytes 270 to 278 and eleven ints 279 to 322; loadState reads the
        // same fields in the same order.
        byte[] data = new byte[323];
        int offset = 0;
        // Uses the 5 by 6 shape of maxLevels to walk levels.
        for (int i = 0; i < maxLevels.length; i++) {
            for (int j = 0; j < maxLevels[0].length; j++) {
                data[offset] = levels[i][j];
                offset++;
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 16; j++) {
                data[offset] = bestMedals[i][j];
                offset++;
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 16; j++) {
                offset = GameCanvas.writeInt(bestRecords[i][j], data, offset);
            }
        }

        data[offset] = lastSelected;
        offset++;
        data[offset] = unlockedTrackCount;
        offset++;
        data[offset] = storyProgress;
        offset++;
        data[offset] = unlockFlags;
        offset++;
        data[offset] = unlockMask;
        offset++;
        data[offset] = racesFinished;
        offset++;
        data[offset] = winCount;
        offset++;
        data[offset] = upgradeCount;
        offset++;
        data[offset] = coinTipStep;
        offset++;

        offset = GameCanvas.writeInt(achieveBits, data, offset);
        offset = GameCanvas.writeInt(achieveBits2, data, offset);
        offset = GameCanvas.writeInt(freeWinTracks, data, offset);
        offset = GameCanvas.writeInt(coinWinTracks, data, offset);
        offset = GameCanvas.writeInt(driftCount, data, offset);
        offset = GameCanvas.writeInt(itemUseCount, data, offset);
        offset = GameCanvas.writeInt(racedCars, data, offset);
        offset = GameCanvas.writeInt(winningCars, data, offset);
        offset = GameCanvas.writeInt(nitroUseCount, data, offset);
        offset = GameCanvas.writeInt(itemTipsShown, data, offset);
        GameCanvas.writeInt(coins, data, offset);

        GameCanvas.saveData(0, data);
    }

    private static void loadState() {
        // With no saved record the values from the static initialiser stay in place.
        byte[] data = GameCanvas.loadSaveData(0);

        int offset = 0;
        if (data != null) {
            for (int i = 0; i < maxLevels.length; i++) {
                for (int j = 0; j < maxLevels[0].length; j++) {
                    levels[i][j] = data[offset];
                    offset++;
                }
            }

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 16; j++) {
                    bestMedals[i][j] = data[offset];
                    offset++;
                }
            }

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 16; j++) {
                    bestRecords[i][j] = GameCanvas.readInt(data, offset);
                    offset += 4;
                }
            }

            lastSelected = data[offset];
            offset++;
            unlockedTrackCount = data[offset];
            offset++;
            storyProgress = data[offset];
            offset++;
            unlockFlags = data[offset];
            offset++;
            unlockMask = data[offset];
            offset++;
            racesFinished = data[offset];
            offset++;
            winCount = data[offset];
            offset++;
            upgradeCount = data[offset];
            offset++;
            coinTipStep = data[offset];
            offset++;

            achieveBits = GameCanvas.readInt(data, offset);
            offset += 4;
            achieveBits2 = GameCanvas.readInt(data, offset);
            offset += 4;
            freeWinTracks = GameCanvas.readInt(data, offset);
            offset += 4;
            coinWinTracks = GameCanvas.readInt(data, offset);
            offset += 4;
            driftCount = GameCanvas.readInt(data, offset);
            offset += 4;
            itemUseCount = GameCanvas.readInt(data, offset);
            offset += 4;
            racedCars = GameCanvas.readInt(data, offset);
            offset += 4;
            winningCars = GameCanvas.readInt(data, offset);
            offset += 4;
            nitroUseCount = GameCanvas.readInt(data, offset);
            offset += 4;
            itemTipsShown = GameCanvas.readInt(data, offset);
            offset += 4;
            coins = GameCanvas.readInt(data, offset);
        }
    }

    private static void drawEndingScreen(Graphics g) {
        Painter.clearScreen(g, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Tile the background pattern over the whole screen
        for (int col = 0; col < GameCanvas.screenWidth / 101 + 2; ++col) {
            for (int row = 0; row < GameCanvas.screenHeight / 90 + 2; ++row) {
                g.drawImage(backgroundSet.getFrame(10), col * 101, row * 90, 20);
            }
        }

        g.drawImage(backgroundSet.getFrame(5), GameCanvas.centerX, 0, 17);
        // The logo is assembled piece by piece as the counter advances
        int stage;
        // stage = sceneTimer / 4: stage 0 shows only the background, 1 to 3 assemble quarters of
        // frame 15 moving inward, 4 shows it whole, and from 5 the three decorations switch
        // between two poses every four ticks.
        switch (stage = GameCanvas.sceneTimer / 4) {
            case 0:
                break;
            case 1:
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, 0, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4 << 1, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.screenWidth, GameCanvas.centerY, 33);
                g.drawImage(sprites.getFrame(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            case 2:
                Painter.drawRegion(g, sprites.getFrame(15), 0, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, 0, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4 * 3, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.screenWidth, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.centerX / 2, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4 << 1, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.centerX * 3 / 2, GameCanvas.centerY, 33);
                break;
            case 3:
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 2, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.centerX, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), 0, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.centerX / 2, GameCanvas.centerY, 33);
                Painter.drawRegion(g, sprites.getFrame(15), sprites.getWidth(15) / 4 * 3, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), Sprite.TRANS_NONE, GameCanvas.centerX * 3 / 2, GameCanvas.centerY, 33);
                g.drawImage(sprites.getFrame(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            case 4:
                g.drawImage(sprites.getFrame(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            default:
                if (stage % 2 == 0) {
                    g.drawImage(sprites.getFrame(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX - sprites.getWidth(15) / 2, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX + sprites.getWidth(15) / 2, GameCanvas.centerY, 33);
                } else {
                    g.drawImage(sprites.getFrame(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX - sprites.getWidth(15) / 2 + 30, GameCanvas.centerY - 10, 33);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX, GameCanvas.centerY + 10, 33);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX + sprites.getWidth(15) / 2 - 30, GameCanvas.centerY - 10, 33);
                }
        }

        // Blinking "press any key" prompt
        if (stage > 10) {
            // The prompt appears from stage 11 (tick 44) and switches colours every stage.
            if (stage % 2 == 0) {
                TextPanel.drawBorderedText(g, "按任意键继续", GameCanvas.centerX, GameCanvas.centerY + 36, 17, 15532121, 16777215);
            } else {
                TextPanel.drawBorderedText(g, "按任意键继续", GameCanvas.centerX, GameCanvas.centerY + 36, 17, 16706678, 3164760);
            }
        }

    }
}
