package unnamed;
import javax.microedition.lcdui.Image;

public final class CarUpgradeScreen {
    public static boolean debugOverlay = false;

    private static Image panelImage = null;

    public static SpriteSheet[] carFrames;
    public static SpriteSheet sprites;
    private static SpriteSheet backgroundSet;
    private static SpriteSheet itemSet;
    public static SpriteSheet backgroundLayer;
    public static SpriteSheet ball;
    public static SpriteSheet buttonLayer;
    public static SpriteSheet bannerSet;
    public static SpriteSheet digitLayer;
    public static SpriteSheet buttonSet;
    public static SpriteSheet effectLayer;
    public static SpriteSheet cursorSet;
    public static SpriteSheet dialogSheet;
    public static SpriteSheet mine;
    private static SpriteSheet hudSet;
    private static SpriteSheet resultSheet;
    private static SpriteSheet cardSheet;
    private static SpriteSheet headSheet;
    public static byte comboCount = 0;
    public static byte stage = 0;
    public static int bonusCount = 0;
    private static byte phase2 = 0;
    public static byte lives = 0;
    public static byte pendingMsg = 0;
    public static byte direction = 0;
    public static int[] scores = new int[4];
    public static byte[] messageIds = null;
    public static int[][] grid = null;
    public static int playTimeMs = 0;
    public static int height = 0;
    public static short dropCount = 0;
    private static SpriteSheet current = null;
    public static RaceScene carController;
    private static int lastKey = -1;
    private static byte[][] coverTable = null;
    private static short[][] coverShortTable = null;
    private static byte[] keyCodes = { 10, 11, 6, 7, 12 };
    private static byte[] buttonIds = { 0, 1, 2, 4, 13, 6, 7, 8, 9 };
    private static int scrollOffset = 0;
    private static int visibleCount = 0;
    private static int counterC = 0;
    private static int counterD = 0;
    public static int mode = 0;
    public static int elapsedTime;
    private static byte[] frameTable = {0, 0, 0, 0, 1, 2, 2, 2, 3, 4, 5, 6, 7, 7, 8, 9, 9, 10, 11, 11, 12, 13, 13, 13, 0, 0, 14, 15, 16, 17, 17, 17, 18, 18, 18, 19, 2, 20, 21, 22, 23, 24, 25, 26, 26, 26, 26, 26, 26, 27};
    private static byte[] dirTable = {5, 2, 1, 0, 3, 5, 2, 0, 3, 4, 4, 4, 5, 1, 4, 5, 0, 3, 5, 0, 3, 5, 2, 1, 4, 3, 4, 0, 4, 5, 1, 4, 5, 1, 4, 5, 1, 4, 4, 1, 4, 4, 3, 4, 0, 5, 1, 2, 3, 3};
    private static boolean compactLayout = true;
    public static byte currentPanel = 0;
    private static int[] segmentCounts = {4, 6, 1, 4, 4, 4};
    private static byte[][] dataTable = null;
    private static String[] labels = null;
    private static String[] hints = null;
    private static int lineOffset = 0;
    private static int[] slotX = {34, 78, 143, 176, 210, 0, 10, 200, 220, 240};
    private static int[] slotWidth = {158, 155, 152, 150, 146};
    private static int[] iconPos = {10, 32, 28, 32, 76, 16, 90, 16, 119, 16};
    private static int cursorPos = 0;
    private static int cursorStep = 1;
    private static int[] arcSizes = {50, 48, 44, 40, 30, 20, 10};
    private static int[][] patterns = {{25, 30, 11, 17, 24, 10, 16, 24, 9, 15, 23, 28, 11, 17, 23, 10, 18, 26, 10, 13, 21, 26, 9, 16, 21, 9, 14, 20, 9, 12, 19, 23, 8, 14, 18, 7, 12, 19, 7, 10, 15, 18, 6, 10, 13, 6, 9, 15, 5, 8}, {23, 28, 10, 18, 23, 10, 13, 21, 10, 16, 20, 25, 9, 16, 21, 9, 13, 19, 9, 15, 18, 22, 8, 13, 18, 8, 11, 17, 8, 13, 15, 19, 8, 11, 16, 8, 9, 13, 8, 12, 14, 17, 7, 11, 14, 7, 9, 13, 7, 10}, {13, 38, 10, 12, 28, 10, 5, 10, 10, 13, 12, 35, 9, 11, 25, 10, 5, 9, 10, 12, 11, 32, 9, 12, 24, 9, 4, 8, 9, 11, 10, 28, 7, 9, 19, 7, 3, 7, 7, 9, 9, 22, 6, 8, 17, 6, 3, 5, 6, 8}, {23, 34, 12, 17, 28, 12, 15, 29, 12, 14, 21, 31, 11, 15, 25, 11, 14, 27, 11, 13, 19, 28, 10, 14, 23, 10, 13, 24, 10, 12, 18, 26, 9, 13, 22, 9, 13, 22, 9, 11, 13, 19, 7, 9, 16, 7, 9, 16, 7, 9}, {16, 40, 14, 14, 30, 14, 12, 30, 14, 18, 14, 35, 13, 12, 26, 13, 10, 27, 13, 17, 13, 33, 12, 12, 25, 12, 10, 26, 11, 15, 11, 27, 10, 10, 21, 10, 8, 22, 10, 14, 10, 24, 8, 9, 18, 9, 7, 19, 8, 12}, {24, 28, 8, 19, 23, 8, 14, 21, 9, 15, 22, 25, 7, 16, 20, 7, 12, 19, 8, 14, 20, 23, 6, 16, 20, 5, 12, 18, 6, 13, 17, 20, 6, 13, 16, 6, 10, 17, 7, 11, 16, 19, 5, 13, 16, 5, 9, 15, 6, 10}};
    private static int[] offsets = {98, 15, 132, 23, 159, 43, 176, 71, 181, 102, 173, 134, 155, 159, 129, 175, 98, 181, 68, 176, 42, 159, 24, 134, 15, 103, 20, 70, 37, 43, 64, 23};
    private static byte[] trackOrder = {1, 2, 0, 3, 3, 0, 2, 1, 3, 1, 0, 3, 2, 0, 1, 2};
    private static int pendingCount;
    private static boolean dirty;
    public static int selection;
    public static int scrollPosition;
    public static int animationTimer;
    public static boolean menuActive;
    public static int menuState;
    private static boolean fadeIn;
    private static boolean fadeOut;
    private static int[] largeOffsets;
    private static int[] smallOffsets;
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
    public static byte[][] recordFlags;
    public static int selectedTrack;
    public static int selectedMode;
    public static int lapCount;
    public static int raceTime;
    public static int lapTime;
    public static int bestLap;
    public static int[][] bestTimes;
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
    public static byte[][] carStats;
    public static final byte[][] maxCarStats;
    public static byte[][] defaultCarStats;
    private static byte upgradeRow;
    private static byte upgradeColumn;
    private static byte upgradeLevel;
    public static int upgradeCost;
    public static final byte[] segmentFlags;

    static {
        byte[] cornerIndices = {1, 0, 4, 5};
        byte[] edgeIndices = {3, 4, 8, 11};
        pendingCount = 0;
        dirty = false;
        selection = 0;
        scrollPosition = 0;
        animationTimer = 0;
        menuActive = false;
        menuState = 0;
        fadeIn = false;
        fadeOut = false;
        largeOffsets = new int[]{0, 23, 39, 61, 83, 108, 130, 152, 175, 197, 219, 234};
        smallOffsets = new int[]{0, 15, 25, 40, 55, 72, 87, 102, 118, 133, 148};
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
        recordFlags = new byte[][]{{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        selectedTrack = 0;
        selectedMode = 0;
        lapCount = 3;
        raceTime = 0;
        lapTime = 0;
        bestLap = 0;
        bestTimes = new int[][]{{119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980,
                119980, 119980, 119980, 119980},
                {119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980, 119980,
                119980, 119980, 119980}, {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
        selectedCar = 0;
        difficulty = 1;
        opponentCount = 1;
        unlockedTracks = 1;
        raceResult = 0;
        placement = 0;
        offsetX = 0;
        offsetY = 0;
        targetX = 0;
        targetY = 0;
        transition = 0;
        transitionTimer = 0;
        carStats = new byte[][]{{3, 4, 5, 3, 2, 4}, {3, 5, 4, 4, 3, 2}, {5, 3, 4, 3, 4, 2}, {2, 4, 3, 3, 5, 4},
                {4, 4, 2, 4, 3, 5}};
        maxCarStats = new byte[][]{{7, 8, 10, 8, 6, 9}, {8, 10, 9, 8, 7, 6}, {10, 8, 9, 7, 8, 6}, {6, 9, 8, 7, 10, 8},
                {8, 8, 6, 9, 7, 10}};
        defaultCarStats = new byte[][]{{3, 4, 5, 3, 2, 4}, {3, 5, 4, 4, 3, 2}, {5, 3, 4, 3, 4, 2}, {2, 4, 3, 3, 5, 4},
                {4, 4, 2, 4, 3, 5}};
        upgradeRow = 0;
        upgradeColumn = 0;
        upgradeLevel = 0;
        upgradeCost = 0;
        segmentFlags = new byte[]{1, 0, 0, 0, 1, 0, 0, 1, 1, 0, 1, 0, 1, 0, 1, 0, 1, 2, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0};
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
        GameCanvas.startLevel(0);
    }
}
