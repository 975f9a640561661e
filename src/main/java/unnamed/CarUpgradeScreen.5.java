package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CarUpgradeScreen {

    /** Set once the confirmation popup of a scripted question step has been opened. */
    public static boolean debugOverlay = false;

    public static SpriteSheet sprites;
    private static SpriteSheet backgroundSet;
    public static SpriteSheet backgroundLayer;
    public static SpriteSheet buttonLayer;
    public static SpriteSheet bannerSet;
    public static SpriteSheet digitLayer;
    public static SpriteSheet buttonSet;
    public static SpriteSheet cursorSet;
    public static SpriteSheet dialogSheet;
    private static SpriteSheet hudSet;
    public static byte comboCount = 0;
    private static byte phase2 = 0;
    public static int[] scores = new int[4];
    private static int scrollOffset = 0;
    private static int visibleCount = 0;
    private static int counterC = 0;
    private static int counterD = 0;
    public static int elapsedTime;
    private static boolean compactLayout = true;
    public static byte currentPanel = 0;
    private static int[] segmentCounts = new int[]{4, 6, 1, 4, 4, 4};
    private static byte[][] dataTable = null;
    private static String[] labels = null;
    private static String[] hints = null;
    private static int lineOffset = 0;
    private static int[] slotX = new int[]{34, 78, 143, 176, 210, 0, 10, 200, 220, 240};
    private static int[] slotWidth = new int[]{158, 155, 152, 150, 146};
    private static int[] iconPos = new int[]{10, 32, 28, 32, 76, 16, 90, 16, 119, 16};
    public static int cupType;
    public static boolean confirmPending;
    private static boolean busyFlagY;
    private static boolean busyFlagZ;
    private static boolean active;
    public static int achieveBits;
    public static int achieveBits2;
    public static int hintFlags;
    public static int coins;
    public static byte hardness;
    public static byte goodCount;
    public static int kills;
    public static int coinCount;
    private static byte hitStreak;
    public static int distanceTotal;

    private static void drawLevelSelect(Graphics graphics) {
        drawTiledBackground(graphics);
        drawProgressBar(graphics, GameCanvas.centerX - 50, 27, 100);
        drawPlayerIcon(graphics, 2, GameCanvas.centerX, 0, true, false);
        drawCenteredPair(graphics, GameCanvas.centerX, 42, 92);
        graphics.drawImage(sprites.image(26), GameCanvas.centerX, 42, 33);
        int startX = GameCanvas.screenWidth - 19 * visibleCount >> 1;


        for (int slot = scrollOffset; slot < scrollOffset + visibleCount; slot++) {
            int x = startX + 19 * (slot - scrollOffset);
            int y = 57;
            int xa = x;
            int num = slot + 1;
            Graphics gr = graphics;
            int tens = num / 10;
            int ones = num % 10;
            Painter.drawRegion(gr, sprites.image(46), tens * 7, 0, 7, 10, 0, xa, 57, 20);
            Painter.drawRegion(gr, sprites.image(46), ones * 7, 0, 7, 10, 0, xa + 7 - 1, 57, 20);
            if (slot == GameCanvas.animPhase) {
                Painter.drawRegion(graphics, sprites.image(16), 12, 15, 6, 6, 0, startX + 19 * (slot - scrollOffset) - 3 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 54 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 20);
                Painter.drawRegion(graphics, sprites.image(16), 12, 15, 6, 6, 5, startX + 19 * (slot - scrollOffset) + 3 + 14 - 1 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 54 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 24);
                Painter.drawRegion(graphics, sprites.image(16), 12, 15, 6, 6, 6, startX + 19 * (slot - scrollOffset) - 3 - (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 70 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 36);
                Painter.drawRegion(graphics, sprites.image(16), 12, 15, 6, 6, 3, startX + 19 * (slot - scrollOffset) + 3 + 14 - 1 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 70 + (GameCanvas.tickCount % 6 > 2 ? 1 : 0), 40);
            }
        }
        for (int row = 0; row < (GameCanvas.animPhase == counterD - 1 && 50 % counterC != 0 ? 50 % counterC : counterC); row++) {
            graphics.setColor(5547737);
            graphics.fillRect(GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), TextPanel.glyphSize * 5, TextPanel.glyphSize + 4);
            graphics.fillTriangle(GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4, GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 - TextPanel.glyphSize - 4, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4);
            graphics.fillTriangle(TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1), TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4, TextPanel.glyphSize * 5 + GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 + TextPanel.glyphSize + 4, 79 + (row * (TextPanel.glyphSize + 8) << 1) + TextPanel.glyphSize + 4);
            graphics.setColor(elapsedTime == row ? 16771187 : 6472153);
            graphics.fillRect(0, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), GameCanvas.screenWidth, TextPanel.glyphSize + 4);
            drawCard(graphics, GameCanvas.animPhase * counterC + row, 10, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4) + (TextPanel.glyphSize + 4) / 2);
            int sideW = GameCanvas.screenWidth - 88;
            int dim;
            if (GameCanvas.animPhase * counterC + row < 25) {
                dim = (achieveBits & 1 << GameCanvas.animPhase * counterC + row) == 0 ? 1 : 0;
            } else {
                dim = (achieveBits2 & 1 << GameCanvas.animPhase * counterC + row - 25) == 0 ? 1 : 0;
            }
            TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[GameCanvas.animPhase * counterC + row << 1], GameCanvas.centerX, 81 + (row * (TextPanel.glyphSize + 8) << 1), 17, dim != 0 ? 8947848 : 10026754, 12618);
            int textW;
            if (compactLayout) {
                if (busyFlagY) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1], elapsedTime == row ? -GameCanvas.logoIndex + GameCanvas.screenWidth - 44 : 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
                if (busyFlagZ) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1], (elapsedTime == row ? -GameCanvas.logoIndex : 0) + 10 + 30 + 4, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
                if (!busyFlagZ && !busyFlagY) {
                    graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                    TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
                }
            } else if ((textW = TextPanel.measureText(TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1])) > sideW) {
                graphics.setClip(42, 79 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), sideW + 4, TextPanel.glyphSize + 4);
                TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
            } else {
                TextPanel.drawBorderedText(graphics, TextPanel.achievementNames[(GameCanvas.animPhase * counterC + row << 1) + 1], 44, 82 + (row * (TextPanel.glyphSize + 8) << 1) + (TextPanel.glyphSize + 4), 20, dim != 0 ? 8947848 : 16777215, 1789293);
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        int selected = GameCanvas.animPhase * counterC + elapsedTime;
        Graphics gr = graphics;

        // Progress line for the selected entry, capped at its goal
        switch (selected) {
            case 0:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[0]).append(hardness >= 1 ? 1 : (int) hardness).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 1:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[0]).append(hardness >= 5 ? 5 : (int) hardness).append("/5").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 2:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[1]).append(goodCount >= 10 ? 10 : (int) goodCount).append("/10").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 3:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[1]).append(goodCount >= 50 ? 50 : (int) goodCount).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 4:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[1]).append(goodCount >= 100 ? 100 : (int) goodCount).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 5:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[2]).append(kills >= 1 ? 1 : kills).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 6:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[2]).append(kills >= 50 ? 50 : kills).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 7:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[2]).append(kills >= 200 ? 200 : kills).append("/200").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 8:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[2]).append(kills >= 500 ? 500 : kills).append("/500").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 12:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[3]).append(coinCount >= 1 ? 1 : coinCount).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 13:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[3]).append(coinCount >= 100 ? 100 : coinCount).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 14:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[3]).append(coinCount >= 1000 ? 1000 : coinCount).append("/1000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 29:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[4]).append(hitStreak >= 1 ? 1 : (int) hitStreak).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 30:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[4]).append(hitStreak >= 10 ? 10 : (int) hitStreak).append("/10").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 31:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[4]).append(hitStreak >= 50 ? 50 : (int) hitStreak).append("/50").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 32:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[5]).append(distanceTotal >= 1 ? 1 : distanceTotal).append("/1").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 33:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[5]).append(distanceTotal >= 100 ? 100 : distanceTotal).append("/100").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 34:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[5]).append(distanceTotal >= 1000 ? 1000 : distanceTotal).append("/1000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
                break;
            case 42:
                TextPanel.drawBorderedText(gr, new StringBuffer().append(TextPanel.statLabels[6]).append(coins >= 1000000 ? 1000000 : coins).append("/1000000").toString(), GameCanvas.centerX, GameCanvas.screenHeight - 16, 33, 16777215, 1789293);
        }
        drawSideMarkers(graphics, -1, 2);
    }

    private static void handleKeys() {
        if (GameCanvas.isHeld(65536)) {
            if (active) {
                GameCanvas.startLevel(12);
            } else {
                GameCanvas.startLevel(3);
            }
        }
        if (GameCanvas.isHeld(4112) || GameCanvas.isHeld(8256)) {
            if ((hintFlags & 1 << GameCanvas.animPhase) != 0) {
                hintFlags ^= 1 << GameCanvas.animPhase;
            } else {
                hintFlags |= 1 << GameCanvas.animPhase;
            }
            if (GameCanvas.animPhase == 0 || GameCanvas.animPhase == 1) {
                if ((hintFlags & 1) == 0) {
                    SoundPlayer.stop();
                } else {
                    SoundPlayer.resume();
                }
            }
        }
        if (GameCanvas.isHeld(1028)) {
            do {
                GameCanvas.animPhase = Painter.stepBack(GameCanvas.animPhase, 4, true);
            } while ((0xf & 1 << GameCanvas.animPhase) == 0);
        }
        if (GameCanvas.isHeld(2304)) {
            do {
                GameCanvas.animPhase = Painter.stepForward(GameCanvas.animPhase, 4, true);
            } while ((0xf & 1 << GameCanvas.animPhase) == 0);
        }
    }

    private static void drawButtonFrame(Graphics graphics, int x, int y, int index, int frame, boolean flip) {
        if (index == 1 || index == 2 && phase2 == 1) {
            flip = !flip;
        }
        Painter.drawRegion(graphics, hudSet.image(index + 21), hudSet.current.getWidth() / segmentCounts[index] * frame, 0, hudSet.current.getWidth() / segmentCounts[index], hudSet.current.getHeight(), flip ? 2 : 0, x, y, 33);
    }

    private static void drawSideButton(Graphics graphics, boolean flip, int x, int y, int index) {
        drawButtonFrame(graphics, slotX[index] + GameCanvas.offsetX, flip ? slotWidth[index] : slotWidth[slotWidth.length - 1 - index], x, y, index == 2 || index == 3 || index == 4);
    }

    private static void drawBackground(Graphics graphics, boolean mirror) {
        if (mirror) {
            Painter.drawRegion(graphics, hudSet.image(18), 0, 0, hudSet.current.getWidth(), hudSet.current.getHeight(), 2, GameCanvas.centerX, 0, 17);
        } else {
            graphics.drawImage(hudSet.image(18), GameCanvas.centerX, 0, 17);
        }
        for (int col = 0; col < (GameCanvas.screenWidth - hudSet.width(18)) / 2 / 101 + 1; col++) {
            for (int row = 0; row < hudSet.height(18) / 90 + 1; row++) {
                graphics.drawImage(backgroundSet.image(10), (GameCanvas.screenWidth - hudSet.width(18)) / 2 - col * 101, 167 - row * 90, 40);
                graphics.drawImage(backgroundSet.image(10), hudSet.width(18) + (GameCanvas.screenWidth - hudSet.width(18)) / 2 + col * 101, 167 - row * 90, 36);
            }
        }
        if (mirror) {
            for (int col = 0; col < GameCanvas.screenWidth / 101 + 1; col++) {
                for (int row = 0; row < (GameCanvas.screenHeight - 167) / 90 + 1; row++) {
                    graphics.drawImage(backgroundSet.image(10), GameCanvas.screenWidth - col * 101, 167 + row * 90, 24);
                }
            }
        } else {
            for (int col = 0; col < GameCanvas.screenWidth / 101 + 1; col++) {
                for (int row = 0; row < (GameCanvas.screenHeight - 167) / 90 + 1; row++) {
                    graphics.drawImage(backgroundSet.image(10), col * 101, 167 + row * 90, 20);
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    private static void drawArrow(Graphics graphics, int index, boolean flagA, boolean flagB) {
        if (index < 2) {
            graphics.drawImage(hudSet.image(15), iconPos[index << 1] + GameCanvas.offsetX, flagB ? iconPos[(index << 1) + 1] : iconPos[(iconPos.length / 2 - 1 - index << 1) + 1], 20);
            return;
        }
        Painter.drawRegion(graphics, hudSet.image(15), 0, 0, hudSet.width(15), hudSet.height(15), 2, iconPos[index << 1] + GameCanvas.offsetX, flagB ? iconPos[(index << 1) + 1] : iconPos[(iconPos.length / 2 - 1 - index << 1) + 1], 20);
    }

    private static void nextStep() {
        GameCanvas.logoIndex = 0;
        currentPanel = (byte) (currentPanel + 1);
        lineOffset = 0;
        TextPanel.closePopup(true);
    }

    private static void drawStatusCard(Graphics graphics, int x, int y, boolean flag) {
        graphics.setClip(x - hudSet.width(19) / 2, y, hudSet.width(19), hudSet.height(19));
        graphics.drawImage(hudSet.image(7), x, y + 6, 17);
        if (!flag) {
            if (GameCanvas.logoIndex >= 10) {
                switch (GameCanvas.logoIndex) {
                    case 10:
                        graphics.drawImage(hudSet.image(14), x + 12, y + 52, 17);
                        break;
                    case 11:
                        graphics.drawImage(hudSet.image(14), x + 12, y + 38, 17);
                        break;
                    case 12:
                        graphics.drawImage(hudSet.image(14), x + 12, y + 18, 17);
                        break;
                    default:
                        graphics.drawImage(hudSet.image(14), x + 12, y + 25, 17);
                }
            }
        } else {
            graphics.drawImage(hudSet.image(14), x + 12, y + 25, 17);
        }
        graphics.drawImage(hudSet.image(12), x + 6, y + 6 + 94, 17);
        if (flag) {
            graphics.drawImage(hudSet.image(30), x + 12 - 24, y + 52 + 40, 17);
            graphics.drawImage(hudSet.image(30), x + 12 + 24, y + 52 + 40, 17);
        } else if (GameCanvas.logoIndex >= 10) {
            graphics.drawImage(hudSet.image(30), x + 12 - 24, y + 52 + 40, 17);
            graphics.drawImage(hudSet.image(30), x + 12 + 24, y + 52 + 40, 17);
        }
        graphics.drawImage(hudSet.image(19), x, y, 17);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // Advances the scripted step sequence held in dataTable
    private static void updateScript() {
        if (GameCanvas.isHeld(65536) && dataTable[currentPanel][0] != 1) {
            GameCanvas.logoIndex = 0;
            currentPanel = (byte) (dataTable.length - 1);
            lineOffset = 0;
            TextPanel.closePopup(true);
            return;
        }
        GameCanvas.logoIndex++;
        int advanced = 0;
        switch (dataTable[currentPanel][0]) {
            case 0:
                if (GameCanvas.logoIndex >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 1:
                if (GameCanvas.logoIndex >= 10) {
                    switch (phase2) {
                        case 0:
                        case 1:
                        case 2:
                        case 6:
                            phase2++;
                            saveState();
                            GameCanvas.startLevel(9);
                            break;
                        case 3:
                            if (confirmPending) {
                                cupType = 1;
                                GameCanvas.startLevel(8);
                            } else {
                                phase2++;
                                saveState();
                                cupType = 1;
                                GameCanvas.startLevel(8);
                            }
                            break;
                        case 4:
                        case 5:
                        case 7:
                            phase2++;
                            saveState();
                            GameCanvas.startLevel(8);
                            break;
                        case 8:
                            phase2++;
                            saveState();
                            GameCanvas.startLevel(11);
                            break;
                        case 9:
                            saveState();
                            GameCanvas.startLevel(17);
                    }
                }
                break;
            case 2:
            case 7:
            case 8:
                if (GameCanvas.logoIndex >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 3:
                if (GameCanvas.logoIndex >= 10) {
                    nextStep();
                    advanced = 1;
                }
                break;
            case 4:
                if (GameCanvas.isHeld(16416)) {
                    if (hints.length - lineOffset * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                        lineOffset++;
                    } else {
                        nextStep();
                        advanced = 1;
                    }
                }
                break;
            case 5:
            case 6:
                switch (dataTable[currentPanel][1]) {
                    case 0:
                        if (GameCanvas.logoIndex >= 20) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 1:
                        if (GameCanvas.logoIndex >= 20) {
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
                        if (GameCanvas.isHeld(16416)) {
                            if (hints.length - lineOffset * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                                lineOffset++;
                            } else {
                                nextStep();
                                advanced = 1;
                            }
                        }
                        break;
                    case 3:
                        if (GameCanvas.logoIndex > 13) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 4:
                        if (GameCanvas.logoIndex > 28) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 5:
                        if (GameCanvas.logoIndex > 24) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 7:
                    case 18:
                        if (GameCanvas.logoIndex > 5) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 8:
                        if (GameCanvas.logoIndex > 16) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 9:
                    case 14:
                    case 16:
                    case 17:
                        if (GameCanvas.logoIndex >= 30) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                    case 10:
                    case 12:
                        if (GameCanvas.logoIndex >= 20) {
                            nextStep();
                            advanced = 1;
                        }
                        break;
                }
                break;
            case 9:
                if (!debugOverlay) {
                    if (GameCanvas.isHeld(16416)) {
                        if (hints.length - lineOffset * 48 / TextPanel.glyphSize > 48 / TextPanel.glyphSize) {
                            lineOffset++;
                        } else {
                            switch (dataTable[currentPanel][1]) {
                                case 0:
                                    TextPanel.openSizedPopup("是否学习赛车的操作？", GameCanvas.screenWidth - 40, (byte) 2);
                            }
                            debugOverlay = true;
                        }
                    }
                } else if (TextPanel.updatePopup()) {
                    switch (dataTable[currentPanel][1]) {
                        case 0:
                            if (elapsedTime == 0) {
                                GameCanvas.logoIndex = 0;
                                currentPanel = (byte) (dataTable.length - 1);
                                lineOffset = 0;
                                TextPanel.closePopup(true);
                                confirmPending = true;
                                elapsedTime = 0;
                            } else {
                                confirmPending = false;
                                nextStep();
                                advanced = 1;
                                elapsedTime = 0;
                            }
                    }
                }
        }
        // Split the new step's text into lines of fixed width
        if (advanced != 0 && (dataTable[currentPanel][0] == 4 || dataTable[currentPanel][0] == 6 || dataTable[currentPanel][0] == 9)) {
            hints = new String[labels[dataTable[currentPanel][dataTable[currentPanel][0] == 4 ? 4 : 5]].length() / (84 / TextPanel.glyphSize) + 1];
            for (int line = 0; line < hints.length - 1; line++) {
                hints[line] = labels[dataTable[currentPanel][dataTable[currentPanel][0] == 4 ? 4 : 5]].substring(84 / TextPanel.glyphSize * line, 84 / TextPanel.glyphSize * (line + 1));
            }
            hints[hints.length - 1] = labels[dataTable[currentPanel][dataTable[currentPanel][0] == 4 ? 4 : 5]].substring(84 / TextPanel.glyphSize * (hints.length - 1), labels[dataTable[currentPanel][dataTable[currentPanel][0] == 4 ? 4 : 5]].length());
            lineOffset = 0;
            TextPanel.closePopup(true);
        }
    }

}
