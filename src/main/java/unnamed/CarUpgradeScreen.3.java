package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarUpgradeScreen {

    public static boolean debugOverlay = false;
    private static Image panelImage = null;
    public static SpriteSheet sprites;
    private static SpriteSheet itemSet;
    public static SpriteSheet bannerSet, digitLayer, buttonSet, cursorSet, dialogSheet;
    private static SpriteSheet hudSet;
    private static SpriteSheet resultSheet;
    private static SpriteSheet cardSheet;
    private static SpriteSheet headSheet;
    public static byte comboCount = 0;
    public static byte stage = 0;
    private static byte phase2 = 0;
    public static byte pendingMsg = 0;
    public static byte direction = 0;
    public static int[] scores = new int[4];
    public static byte[] messageIds = null;
    public static int[][] grid = null;
    public static RaceScene carController;
    private static byte[][] coverTable = null;
    private static short[][] coverShortTable = null;
    private static byte[] keyCodes = {10, 11, 6, 7, 12};
    private static byte[] buttonIds = {0, 1, 2, 4, 13, 6, 7, 8, 9};
    private static int scrollOffset = 0;
    private static int visibleCount = 0;
    private static int counterC = 0;
    private static int counterD = 0;
    public static int mode = 0;
    public static int elapsedTime;
    private static boolean compactLayout = true;
    public static byte currentPanel = 0;
    private static byte[][] dataTable = null;
    private static String[] labels = null;
    private static int[] arcSizes = {50, 48, 44, 40, 30, 20, 10};
    private static byte[] trackOrder = {1, 2, 0, 3, 3, 0, 2, 1, 3, 1, 0, 3, 2, 0, 1, 2};
    public static int level, cupType, draws;
    public static boolean confirmPending;
    public static int phase;
    private static boolean busyFlagY, busyFlagZ, active, confirmExit, confirmRestart;
    public static boolean busy;
    public static boolean continued, bonusFlag;
    private static int coinGoal;
    public static boolean hasExtra;
    public static int hintFlags;
    public static byte coinFlag;
    private static byte unlockMask;
    public static byte retries;
    public static byte clearedLevel;
    private static byte unlockFlags;
    private static byte lastSelected;
    private static byte savedLevel;

    public static void update() {

        switch (GameCanvas.nextScene) {
            case 0:
                GameCanvas.updateIntro();
                break;
            case 1:
                switch (GameCanvas.logoIndex) {
                    case 0:
                        try {
                            sprites = new SpriteSheet("ui", 84, 84);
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
                            coverShortTable = new short[shortCount][];
                            for (int i = 0; i < shortCount; i++) {
                                int length = stream.readByte();
                                coverShortTable[i] = new short[length];
                                for (int j = 0; j < length; j++) {
                                    coverShortTable[i][j] = stream.readShort();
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
                        Background.init();
                        grid = new int[7][];
                        for (int i = 0; i < 7; i++) {
                            grid[i] = new int[arcSizes[i] * arcSizes[i] / 2];
                            Image image = Image.createImage(arcSizes[i], arcSizes[i] / 2);
                            Graphics graphics = image.getGraphics();
                            graphics.setColor(108 * 256 * 256 + 108 * 256 + 108);
                            graphics.fillArc(0, 0, arcSizes[i], arcSizes[i] / 2, 0, 360);
                            image.getRGB(grid[i], 0, arcSizes[i], 0, 0, arcSizes[i], arcSizes[i] / 2);
                            // white background pixels become fully transparent
                            for (int j = 0; j < arcSizes[i] / 2; j++) {
                                for (int k = 0; k < arcSizes[i]; k++) {
                                    if ((grid[i][j * arcSizes[i] + k] & 16777215) == 16777215) {
                                        grid[i][j * arcSizes[i] + k] &= 16777215;
                                    }
                                }
                            }
                            // the remaining pixels keep 70% of their alpha
                            for (int j = 0; j < grid[i].length; j++) {
                                if (grid[i][j] >>> 24 != 0) {
                                    int alpha = grid[i][j] >>> 24;
                                    grid[i][j] &= 16777215;
                                    grid[i][j] |= (alpha * 70 / 100) << 24;
                                }
                            }
                        }
                        break;
                    case 4:
                        saveState();
                        break;
                }
                if (++GameCanvas.logoIndex >= 5) {
                    GameCanvas.startLevel(16);
                }
                break;
            case 2:
                if (GameCanvas.isHeld(1081344)) {
                    hintFlags = 15;
                    GameCanvas.startLevel(1);
                }
                if (GameCanvas.isHeld(65536)) {
                    hintFlags = 12;
                    GameCanvas.startLevel(1);
                }
                break;
            case 3:
                if (compactLayout) {
                    if (++GameCanvas.logoIndex >= 12) {
                        compactLayout = false;
                        GameCanvas.logoIndex = 0;
                    }
                    break;
                }
                if (debugOverlay) {
                    if (TextPanel.updatePopup()) {
                        switch (buttonIds[GameCanvas.animPhase]) {
                            case 9:
                                if (elapsedTime == 0) {
                                    GameCanvas.platform.exitApp();
                                }
                                break;
                        }
                    }
                    break;
                }
                handleListKeys(buttonIds);
                if (GameCanvas.isHeld(49184)) {
                    if ((hintFlags & 2) != 0) {
                        SoundPlayer.play(10);
                    }
                    switch (buttonIds[GameCanvas.animPhase]) {
                        case 0:
                            mode = 0;
                            draws = 0;
                            if ((unlockFlags & 1) == 0) {
                                phase2 = 0;
                                unlockFlags |= 1;
                                GameCanvas.startLevel(9);
                            } else {
                                GameCanvas.startLevel(11);
                            }
                            break;
                        case 1:
                            if ((unlockFlags & 1) == 0) {
                                TextPanel.openSizedPopup("请先进行剧情模式解锁赛道再进行自由模式！", GameCanvas.screenWidth - 8, (byte) 0);
                                debugOverlay = true;
                            } else {
                                mode = 1;
                                draws = lastSelected;
                                GameCanvas.startLevel(11);
                            }
                            break;
                        case 2:
                            if ((unlockFlags & 1) == 0) {
                                TextPanel.openSizedPopup("请先进行剧情模式解锁赛道再进行金币模式！", GameCanvas.screenWidth - 8, (byte) 0);
                                debugOverlay = true;
                            } else {
                                mode = 2;
                                draws = lastSelected;
                                GameCanvas.startLevel(11);
                            }
                            break;
                        case 4:
                            GameCanvas.startLevel(10);
                            break;
                        case 6:
                            GameCanvas.startLevel(6);
                            break;
                        case 7:
                            GameCanvas.startLevel(4);
                            break;
                        case 8:
                            GameCanvas.startLevel(5);
                            break;
                        case 9:
                            GameCanvas.startLevel(7);
                            break;
                        case 13:
                            GameCanvas.handleMoreGames();
                            break;
                    }
                }
                break;
            case 4:
                if (GameCanvas.isHeld(65536)) {
                    if (active) {
                        GameCanvas.startLevel(12);
                    } else {
                        GameCanvas.startLevel(3);
                    }
                }
                if (GameCanvas.isHeld(4112)) {
                    GameCanvas.animPhase = Background.prevIndex(GameCanvas.animPhase, TextPanel.introText.length, true);
                    TextPanel.setText(TextPanel.introText[GameCanvas.animPhase], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 57, 0);
                    TextPanel.setAlignment(0);
                }
                if (GameCanvas.isHeld(8256)) {
                    GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, TextPanel.introText.length, true);
                    TextPanel.setText(TextPanel.introText[GameCanvas.animPhase], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 57, 0);
                    TextPanel.setAlignment(0);
                }
                if (GameCanvas.isHeld(1028)) {
                    TextPanel.scrollBy(-GameCanvas.fontHeight);
                }
                if (GameCanvas.isHeld(2304)) {
                    TextPanel.scrollBy(GameCanvas.fontHeight);
                }
                break;
            case 5:
                if (GameCanvas.isHeld(65536)) {
                    GameCanvas.startLevel(3);
                }
                if (GameCanvas.isHeld(1028)) {
                    TextPanel.scrollBy(-GameCanvas.fontHeight);
                }
                if (GameCanvas.isHeld(2304)) {
                    TextPanel.scrollBy(GameCanvas.fontHeight);
                }
                break;
            case 6:
                handleKeys();
                break;
            case 7:
                GameCanvas.updateExitScene();
                break;
            case 8:
                carController = new RaceScene();
                carController.loadWorld();
                GameCanvas.startLevel(12);
                break;
            case 9:
                updateScript();
                break;
            case 10: {
                int labelWidth = TextPanel.measureText(TextPanel.achievementNames[GameCanvas.animPhase * counterC + elapsedTime << 1 | 1]);
                if (labelWidth > GameCanvas.screenWidth - 88) {
                    compactLayout = true;
                }
                if (compactLayout) {
                    if (busyFlagY) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= GameCanvas.screenWidth - 88) {
                            GameCanvas.logoIndex = 0;
                            busyFlagY = false;
                            busyFlagZ = false;
                        }
                    }
                    if (busyFlagZ) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= labelWidth) {
                            GameCanvas.logoIndex = 0;
                            busyFlagZ = false;
                            busyFlagY = true;
                        }
                    }
                    if (!busyFlagZ && !busyFlagY) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= 20) {
                            busyFlagZ = true;
                            GameCanvas.logoIndex = 0;
                        }
                    }
                }
                if (GameCanvas.isHeld(4112)) {
                    GameCanvas.animPhase = Background.prevIndex(GameCanvas.animPhase, counterD, true);
                    if (GameCanvas.animPhase < scrollOffset) {
                        scrollOffset--;
                    }
                    if (GameCanvas.animPhase == counterD - 1) {
                        scrollOffset = counterD - visibleCount;
                    }
                    GameCanvas.logoIndex = 0;
                    elapsedTime = 0;
                    compactLayout = false;
                    busyFlagY = false;
                    busyFlagZ = false;
                }
                if (GameCanvas.isHeld(8256)) {
                    GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, counterD, true);
                    if (GameCanvas.animPhase == 0) {
                        scrollOffset = 0;
                    }
                    if (GameCanvas.animPhase > visibleCount - 1) {
                        scrollOffset++;
                    }
                    GameCanvas.logoIndex = 0;
                    elapsedTime = 0;
                    compactLayout = false;
                    busyFlagY = false;
                    busyFlagZ = false;
                }
                if (GameCanvas.isHeld(1028)) {
                    elapsedTime = Background.prevIndex(elapsedTime, (GameCanvas.animPhase == counterD - 1 && 50 % counterC != 0) ? 50 % counterC : counterC, true);
                    GameCanvas.logoIndex = 0;
                    compactLayout = false;
                    busyFlagY = false;
                    busyFlagZ = false;
                }
                if (GameCanvas.isHeld(2304)) {
                    elapsedTime = Background.nextIndex(elapsedTime, (GameCanvas.animPhase == counterD - 1 && 50 % counterC != 0) ? 50 % counterC : counterC, true);
                    GameCanvas.logoIndex = 0;
                    compactLayout = false;
                    busyFlagY = false;
                    busyFlagZ = false;
                }
                if (GameCanvas.isHeld(65536)) {
                    GameCanvas.startLevel(3);
                }
                break;
            }
            case 11:
                if (hasExtra) {
                    if (++retries >= 16) {
                        retries = 16;
                    }
                    if (++clearedLevel >= 16) {
                        clearedLevel = 16;
                    }
                    GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, retries, true);
                    if (GameCanvas.animPhase == 0 && retries != 16) {
                        busyFlagY = true;
                        GameCanvas.logoIndex = retries << 1;
                    } else {
                        compactLayout = true;
                    }
                    GameCanvas.logoIndex = 0;
                    hasExtra = false;
                    elapsedTime = 1;
                    saveState();
                    break;
                }
                if (debugOverlay) {
                    if (TextPanel.updatePopup()) {
                        coinFlag++;
                    }
                    break;
                }
                if (busyFlagY) {
                    if (--GameCanvas.logoIndex <= 0) {
                        busyFlagY = false;
                    }
                    break;
                }
                if (busyFlagZ) {
                    if (++GameCanvas.logoIndex >= retries << 1) {
                        busyFlagZ = false;
                    }
                    break;
                }
                if (compactLayout) {
                    compactLayout = false;
                    GameCanvas.logoIndex = 0;
                    break;
                }
                if (++GameCanvas.logoIndex == 2 && elapsedTime == 1) {
                    elapsedTime = 0;
                }
                if (GameCanvas.isHeld(4112)) {
                    GameCanvas.animPhase = Background.prevIndex(GameCanvas.animPhase, retries, true);
                    if (GameCanvas.animPhase == retries - 1 && retries != 16) {
                        busyFlagZ = true;
                        GameCanvas.logoIndex = 0;
                    } else {
                        compactLayout = true;
                    }
                }
                if (GameCanvas.isHeld(8256)) {
                    GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, retries, true);
                    if (GameCanvas.animPhase == 0 && retries != 16) {
                        busyFlagY = true;
                        GameCanvas.logoIndex = retries << 1;
                    } else {
                        compactLayout = true;
                    }
                }
                if (GameCanvas.isHeld(65536)) {
                    GameCanvas.startLevel(3);
                }
                if (GameCanvas.isHeld(1)) {
                    GameCanvas.startLevel(15);
                }
                if (GameCanvas.isHeld(49184)) {
                    level = GameCanvas.animPhase;
                    cupType = trackOrder[level];
                    if (mode == 0) {
                        if (level <= 3) {
                            phase2 = (byte) (3 + level);
                            GameCanvas.startLevel(9);
                        } else {
                            GameCanvas.startLevel(8);
                        }
                    } else {
                        GameCanvas.startLevel(8);
                    }
                }
                break;
            case 12:
                if (active) {
                    if (confirmPending) {
                        if (TextPanel.updatePopup()) {
                            if (elapsedTime == 0) {
                                GameCanvas.startLevel(9);
                                currentPanel = 13;
                                confirmPending = false;
                            } else {
                                active = false;
                            }
                        }
                        break;
                    }
                    if (!confirmExit && !confirmRestart) {
                        handleListKeys(keyCodes);
                        if (GameCanvas.isHeld(65536)) {
                            active = false;
                            GameCanvas.animPhase = 0;
                        } else if (GameCanvas.isHeld(49184)) {
                            switch (keyCodes[GameCanvas.animPhase]) {
                                case 6:
                                    GameCanvas.startLevel(6);
                                    break;
                                case 7:
                                    GameCanvas.startLevel(4);
                                    break;
                                case 10:
                                    active = false;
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
                            if (elapsedTime == 0) {
                                GameCanvas.startLevel(3);
                            } else {
                                confirmExit = false;
                                elapsedTime = 0;
                            }
                        }
                    } else if (confirmRestart) {
                        if (TextPanel.updatePopup()) {
                            if (elapsedTime == 0) {
                                GameCanvas.startLevel(8);
                            } else {
                                confirmRestart = false;
                                elapsedTime = 0;
                            }
                        }
                    }
                    break;
                }
                if (debugOverlay) {
                    TextPanel.updatePopup();
                    break;
                }
                if (phase == 5) {
                    if (GameCanvas.isHeld(65536) && GameCanvas.logoIndex > carController.carCount * 4 + 28) {
                        if (continued) {
                            GameCanvas.startLevel(11);
                        } else {
                            GameCanvas.startLevel(13);
                        }
                        break;
                    }
                    if (GameCanvas.isHeld(49184)) {
                    }
                } else if (carController.finished && GameCanvas.isHeld(32768) && !busy) {
                    active = true;
                    if (confirmPending) {
                        TextPanel.openSizedPopup("是否结束教程学习？", GameCanvas.screenWidth - 8, (byte) 2);
                    }
                    confirmExit = false;
                    break;
                }
                carController.updateRace();
                break;
            case 13:
                if (debugOverlay) {
                    if (pendingMsg != 0) {
                        if (TextPanel.updatePopup()) {
                            pendingMsg = 0;
                        }
                        break;
                    }
                    if (direction > 0) {
                        if (TextPanel.updatePopup()) {
                            if (--direction <= 0) {
                                direction = 0;
                            }
                        }
                        break;
                    }
                    TextPanel.updatePopup();
                    break;
                }
                if (direction > 0) {
                    TextPanel.openConfirmPopup("获得称号：\n" + TextPanel.achievementNames[messageIds[direction - 1] << 1], GameCanvas.screenWidth - 80, (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, messageIds[direction - 1]);
                    debugOverlay = true;
                    break;
                }
                if (++GameCanvas.logoIndex >= 10) {
                    if (coinGoal <= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        if ((coinGoal += 20) >= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                            coinGoal = scores[0] * 10 + scores[1] + scores[2] + scores[3];
                        }
                    }
                    if (GameCanvas.isHeld(16416) && coinGoal <= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        coinGoal = scores[0] * 10 + scores[1] + scores[2] + scores[3];
                    } else if (GameCanvas.isHeld(65536) && coinGoal >= scores[0] * 10 + scores[1] + scores[2] + scores[3]) {
                        if ((unlockFlags & 4) == 0) {
                            unlockFlags |= 4;
                            TextPanel.openSizedPopup("提示\n \n获得的金币可在车库界面中用于赛车升级", GameCanvas.screenWidth - 8, (byte) 5);
                            debugOverlay = true;
                        } else {
                            saveState();
                            if (mode == 0) {
                                if (level == 7) {
                                    phase2 = 8;
                                    GameCanvas.startLevel(9);
                                } else if (level == 15 && bonusFlag) {
                                    phase2 = 9;
                                    GameCanvas.startLevel(9);
                                } else {
                                    GameCanvas.startLevel(11);
                                }
                            } else {
                                GameCanvas.startLevel(11);
                            }
                        }
                    }
                }
                break;
            case 14:
                updateUpgradeScreen();
                break;
            case 15: {
                int labelWidth = TextPanel.stringWidth(TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1]);
                if (labelWidth > GameCanvas.screenWidth - 10) {
                    compactLayout = true;
                }
                if (compactLayout) {
                    if (busyFlagY) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= GameCanvas.screenWidth - 10) {
                            GameCanvas.logoIndex = 0;
                            busyFlagY = false;
                            busyFlagZ = false;
                        }
                    }
                    if (busyFlagZ) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= labelWidth) {
                            GameCanvas.logoIndex = 0;
                            busyFlagZ = false;
                            busyFlagY = true;
                        }
                    }
                    if (!busyFlagZ && !busyFlagY) {
                        GameCanvas.logoIndex += 4;
                        if (GameCanvas.logoIndex >= 20) {
                            busyFlagZ = true;
                            GameCanvas.logoIndex = 0;
                        }
                    }
                }
                if (debugOverlay) {
                    TextPanel.updatePopup();
                    break;
                }
                if (GameCanvas.isHeld(8256) && mode != 0) {
                    GameCanvas.animPhase = Background.prevIndex(GameCanvas.animPhase, 6, true);
                    GameCanvas.logoIndex = 0;
                    compactLayout = false;
                    busyFlagZ = false;
                    busyFlagY = false;
                }
                if (GameCanvas.isHeld(4112) && mode != 0) {
                    GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, 6, true);
                    GameCanvas.logoIndex = 0;
                    compactLayout = false;
                    busyFlagZ = false;
                    busyFlagY = false;
                }
                if (GameCanvas.isHeld(16416)) {
                    if ((unlockMask & (1 << GameCanvas.animPhase)) == 0 && !debugOverlay) {
                        TextPanel.openSizedPopup("尚未开放，无法选择使用", GameCanvas.screenWidth - 8, (byte) 0);
                        debugOverlay = true;
                        break;
                    }
                    if ((unlockMask & (1 << GameCanvas.animPhase)) != 0 && !debugOverlay) {
                        lastSelected = (byte) (draws = GameCanvas.animPhase);
                    }
                }
                if (GameCanvas.isHeld(32768) && (unlockMask & (1 << GameCanvas.animPhase)) != 0) {
                    GameCanvas.startLevel(14);
                }
                if (GameCanvas.isHeld(65536)) {
                    GameCanvas.startLevel(11);
                }
                break;
            }
            case 16:
                if (++GameCanvas.logoIndex >= 12 + coverTable.length * 4) {
                    if (GameCanvas.keysHeld != 0) {
                        GameCanvas.startLevel(3);
                    }
                }
                break;
            case 17:
                if (++GameCanvas.logoIndex >= 30) {
                    if (GameCanvas.keysHeld != 0) {
                        GameCanvas.startLevel(16);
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

    public static void leaveScene() {
        switch (GameCanvas.nextScene) {
            case 0:
                GameCanvas.releaseImages();
                break;
            case 1:
                elapsedTime = 0;
                break;
            case 2:
                break;
            case 3:
                if (itemSet != null) {
                    itemSet.release();
                    itemSet = null;
                }
                compactLayout = false;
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
                counterC = 0;
                counterD = 0;
                break;
            case 9:
                if (hudSet != null) {
                    hudSet.release();
                    hudSet = null;
                }
                panelImage = null;
                elapsedTime = 0;
                dataTable = null;
                labels = null;
                break;
            case 10:
                scrollOffset = 0;
                visibleCount = 0;
                counterC = 0;
                counterD = 0;
                elapsedTime = 0;
                compactLayout = false;
                busyFlagY = false;
                busyFlagZ = false;
                if (cardSheet != null) {
                    cardSheet.release();
                    cardSheet = null;
                }
                break;
            case 11:
                panelImage = null;
                compactLayout = false;
                busyFlagY = false;
                busyFlagZ = false;
                if (resultSheet != null) {
                    resultSheet.release();
                    resultSheet = null;
                }
                elapsedTime = 0;
                break;
            case 12:
                if (active && GameCanvas.logoIndex < carController.carCount * 4 + 28) {
                    break;
                }
                clearLoadedResources();
                break;
            case 13:
                if (cardSheet != null) {
                    cardSheet.release();
                    cardSheet = null;
                }
                elapsedTime = 0;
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
                compactLayout = false;
                busyFlagY = false;
                busyFlagZ = false;
                savedLevel = (byte) ((mode != 0 && (unlockMask & (1 << GameCanvas.animPhase)) != 0) ? GameCanvas.animPhase : 0);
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

}
