package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CarUpgradeScreen {
    public static boolean debugOverlay;
    private static Image panelImage;
    public static SpriteSheet sprites;
    public static SpriteSheet backgroundLayer;
    public static SpriteSheet buttonLayer;
    public static SpriteSheet bannerSet;
    public static SpriteSheet buttonSet;
    public static SpriteSheet cursorSet;
    public static SpriteSheet dialogSheet;
    private static SpriteSheet resultSheet;
    public static byte comboCount;
    public static byte direction;
    public static byte[] messageIds;
    public static int mode;
    public static int elapsedTime;
    private static boolean compactLayout = true;
    private static int cursorStep = 1;
    // ring of 16 slot positions, stored as x, y pairs
    private static int[] offsets = {98, 15, 132, 23, 159, 43, 176, 71, 181, 102, 173, 134, 155, 159, 129, 175, 98, 181, 68,
            176, 42, 159, 24, 134, 15, 103, 20, 70, 37, 43, 64, 23};
    private static int pendingCount;
    private static boolean dirty;
    private static boolean busyFlagY;
    private static boolean busyFlagZ;
    private static int[] rankOffsets;
    private static int[] levelTimes;
    public static byte[][] board;
    public static int achieveBits;
    public static int achieveBits2;
    public static int coins;
    public static int[][] costs;
    private static byte unlockMask;
    public static byte retries;
    private static byte hitStreak;
    public static byte[][] levels;
    public static final byte[][] maxLevels;

    private static void drawRecordScreen(Graphics g) {
        drawTiledBackground(g);

        g.drawImage(sprites.getImage(79), GameCanvas.centerX - 10, 4, 17);

        if (!compactLayout && !busyFlagY && !busyFlagZ) {
            g.drawImage(resultSheet.getImage(0 + GameCanvas.animPhase),
                    GameCanvas.centerX, 4 + sprites.getHeight(79) - 4, 33);
        }

        g.drawImage(panelImage, GameCanvas.centerX, GameCanvas.centerY, 3);

        switch (board[mode][GameCanvas.animPhase]) {
            case 1:
                drawPlayerIcon(g, 1, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
            case 2:
                drawPlayerIcon(g, 2, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
            case 3:
                drawPlayerIcon(g, 3, GameCanvas.centerX, GameCanvas.centerY - 47, false, false);
                break;
        }

        TextPanel.drawPaletteText(g, "赛道记录", GameCanvas.centerX, GameCanvas.centerY + 23 - 4, 33, TextPanel.selectedColors, 9004);

        if (mode == 2) {
            g.drawImage(sprites.getImage(18), GameCanvas.centerX + 1, GameCanvas.centerY + 23, 20);
            drawNumberRightAligned(g, costs[2][GameCanvas.animPhase], GameCanvas.centerX - 1, GameCanvas.centerY + 23 + 4);
        } else if (costs[mode][GameCanvas.animPhase] == 119980) {
            int rx = GameCanvas.centerX - 25 - 11;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            Painter.drawRegion(g, sprites.getImage(45), 10 * 8, 0, 8, 10, 0, rx, GameCanvas.centerY + 23, 20);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            Painter.drawRegion(g, sprites.getImage(45), 10 * 8, 0, 8, 10, 0, rx, GameCanvas.centerY + 23, 20);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
            rx += 9;
            TextPanel.drawOutlinedText(g, "-", rx, GameCanvas.centerY + 23, 20, 16718592, 16777215);
        } else {
            drawTimer(g, costs[mode][GameCanvas.animPhase] * 50, GameCanvas.centerX - 36, GameCanvas.centerY + 23);
        }

        g.drawImage(sprites.getImage(5), 10 + GameCanvas.tickCount % 12 / 4, GameCanvas.centerY - 98, 20);
        Painter.drawRegion(g, sprites.getImage(5), 0, 0, 27, 30, 2,
                GameCanvas.screenWidth - 10 - GameCanvas.tickCount % 12 / 4, GameCanvas.centerY - 98, 24);

        if (!busyFlagY && !busyFlagZ) {
            if (!compactLayout) {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getImage(9), 28, 0, 28, 28, 0,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(i << 1) + 1], 3);
                }
                Painter.drawRegion(g, sprites.getImage(9), 0, 0, 28, 28, 0,
                        (GameCanvas.screenWidth - 196) / 2 + offsets[0],
                        (GameCanvas.screenHeight - 196) / 2 + offsets[1], 3);
                for (int i = GameCanvas.animPhase; i < retries; i++) {
                    if (i != GameCanvas.animPhase) {
                        g.drawImage(sprites.getImage(10),
                                (GameCanvas.screenWidth - 196) / 2 + offsets[i - GameCanvas.animPhase << 1],
                                (GameCanvas.screenHeight - 196) / 2 + offsets[(i - GameCanvas.animPhase << 1) + 1], 3);
                    }
                    drawSlotNumber(g, (GameCanvas.animPhase + (i - GameCanvas.animPhase) + retries) % retries + 1,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[i - GameCanvas.animPhase << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(i - GameCanvas.animPhase << 1) + 1]);
                }
                for (int i = GameCanvas.animPhase - 1; i >= 0; i--) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - GameCanvas.animPhase + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - GameCanvas.animPhase + i << 1) + 1], 3);
                    drawSlotNumber(g, (GameCanvas.animPhase + (i - GameCanvas.animPhase) + retries) % retries + 1,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - GameCanvas.animPhase + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - GameCanvas.animPhase + i << 1) + 1]);
                }
                if (GameCanvas.logoIndex <= 1 && GameCanvas.logoIndex >= 0 && elapsedTime == 1) {
                    g.drawImage(sprites.getImage(7 + GameCanvas.logoIndex),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[0],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[1], 3);
                }
                if (GameCanvas.logoIndex == 2 && elapsedTime == 1) {
                    g.drawImage(sprites.getImage(66),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[0],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[1], 3);
                }
            } else {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getImage(9), 28, 0, 28, 28, 0,
                            (GameCanvas.screenWidth - 196) / 2 + (offsets[i << 1] + offsets[(i == 15 ? 0 : i + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (offsets[(i << 1) + 1] + offsets[((i == 15 ? 0 : i + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = GameCanvas.animPhase; i < retries; i++) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + (offsets[i - GameCanvas.animPhase << 1] + offsets[(i - GameCanvas.animPhase == 15 ? 0 : i - GameCanvas.animPhase + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (offsets[(i - GameCanvas.animPhase << 1) + 1] + offsets[((i - GameCanvas.animPhase == 15 ? 0 : i - GameCanvas.animPhase + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = GameCanvas.animPhase - 1; i >= 0; i--) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - GameCanvas.animPhase + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - GameCanvas.animPhase + i << 1) + 1], 3);
                }
            }
        } else {
            int animCount = GameCanvas.logoIndex / 2;
            if (GameCanvas.logoIndex % 2 == 0) {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getImage(9), 28, 0, 28, 28, 0,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(i << 1) + 1], 3);
                }
                Painter.drawRegion(g, sprites.getImage(9), 0, 0, 28, 28, 0,
                        (GameCanvas.screenWidth - 196) / 2 + offsets[0],
                        (GameCanvas.screenHeight - 196) / 2 + offsets[1], 3);
                for (int i = animCount; i < retries; i++) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[i - animCount << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(i - animCount << 1) + 1], 3);
                    drawSlotNumber(g, (animCount + (i - animCount) + retries) % retries + 1,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[i - animCount << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(i - animCount << 1) + 1]);
                }
                for (int i = animCount - 1; i >= 0; i--) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - animCount + i << 1) + 1], 3);
                    drawSlotNumber(g, (animCount + (i - animCount) + retries) % retries + 1,
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - animCount + i << 1) + 1]);
                }
            } else {
                for (int i = 0; i < 16; i++) {
                    Painter.drawRegion(g, sprites.getImage(9), 28, 0, 28, 28, 0,
                            (GameCanvas.screenWidth - 196) / 2 + (offsets[i << 1] + offsets[(i == 15 ? 0 : i + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (offsets[(i << 1) + 1] + offsets[((i == 15 ? 0 : i + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = animCount; i < retries; i++) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + (offsets[i - animCount << 1] + offsets[(i - animCount == 15 ? 0 : i - animCount + 1) << 1]) / 2,
                            (GameCanvas.screenHeight - 196) / 2 + (offsets[(i - animCount << 1) + 1] + offsets[((i - animCount == 15 ? 0 : i - animCount + 1) << 1) + 1]) / 2, 3);
                }
                for (int i = animCount - 1; i >= 0; i--) {
                    g.drawImage(sprites.getImage(10),
                            (GameCanvas.screenWidth - 196) / 2 + offsets[offsets.length / 2 - animCount + i << 1],
                            (GameCanvas.screenHeight - 196) / 2 + offsets[(offsets.length / 2 - animCount + i << 1) + 1], 3);
                }
            }
        }

        TextPanel.drawBorderedText(g, "按0键可进入车库", GameCanvas.centerX, GameCanvas.screenHeight - 17, 33, 16774515, 927663);

        drawSideMarkers(g, 0, 2);
        if (debugOverlay) {
            TextPanel.paintPopup(g, GameCanvas.centerY);
        }
    }

    private static void drawGauge(Graphics g, int x, int y, int row, int current, int max) {
        Painter.drawRegion(g, sprites.getImage(81), 0, row * sprites.getHeight(81) / 5,
                sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, 0, x, y, 6);
        for (int i = 0; i < max << 1; i++) {
            Painter.drawRegion(g, sprites.getImage(81), sprites.getWidth(81) / 3,
                    row * sprites.getHeight(81) / 5, sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, 0,
                    x + sprites.getWidth(81) / 3 + sprites.getWidth(81) / 3 * i, y, 6);
        }
        Painter.drawRegion(g, sprites.getImage(81), (sprites.getWidth(81) << 1) / 3,
                row * sprites.getHeight(81) / 5, sprites.getWidth(81) / 3, sprites.getHeight(81) / 5, 0,
                x + sprites.getWidth(81) / 3 + (sprites.getWidth(81) / 3 * max << 1), y, 6);
        Painter.drawRegion(g, sprites.getImage(82), 0, row * sprites.getHeight(82) / 5,
                current * sprites.getWidth(82) / 10, sprites.getHeight(82) / 5, 0,
                x + sprites.getWidth(81) / 3, y, 6);
    }

    private static int getUpgradeCost(int level) {
        return 500 * (1 << level - 1);
    }

    private static void drawUpgradeScreen(Graphics g) {
        drawUpgradeBackground(g, cursorStep);
        g.setColor(6746111);
        g.fillRect(0, GameCanvas.screenHeight - 17, GameCanvas.screenWidth, 17);

        int listTop = GameCanvas.screenHeight - 17 - 4 - (TextPanel.glyphSize + 4) * 5;
        int panelHeight = (TextPanel.glyphSize + 4) * 5 + 4;
        int panelWidth = GameCanvas.screenWidth;
        int panelTop = listTop - 2;
        int columns = panelWidth / 16;
        int rows = (panelHeight - 4) / 30;
        for (int col = 0; col < columns; col++) {
            Painter.drawRegion(g, sprites.getImageVariant(4, (byte) -1, 40), 0, 0, 16, 2, 0, col * 16, panelTop, 20);
            for (int row = 0; row < rows; row++) {
                Painter.drawRegion(g, sprites.getImageVariant(4, (byte) -1, 40), 0, 2, 16, 30, 0, col * 16,
                        panelTop + 2 + row * 30, 20);
            }
            Painter.drawRegion(g, sprites.getImageVariant(4, (byte) -1, 40), 0, 2, 16, panelHeight - 4 - rows * 30, 0,
                    col * 16, panelTop + 2 + rows * 30, 20);
            Painter.drawRegion(g, sprites.getImageVariant(4, (byte) -1, 40), 0, 32, 16, 2, 0, col * 16,
                    panelTop + panelHeight, 36);
        }

        Painter.fillBand(g, 0, listTop + (TextPanel.glyphSize + 4) * elapsedTime,
                GameCanvas.screenWidth, TextPanel.glyphSize + 4,
                GameCanvas.tickCount % 4 / 2 == 0 ? 8947848 : 6710886, 70);
        if (!dirty) {
            if (levels[elapsedTime][GameCanvas.animPhase] < maxLevels[elapsedTime][GameCanvas.animPhase]) {
                g.drawImage(sprites.getImage(80), GameCanvas.screenWidth - 20,
                        listTop + (TextPanel.glyphSize + 4) * elapsedTime + (TextPanel.glyphSize + 4) / 2, 10);
                TextPanel.drawBorderedText(g,
                        new StringBuffer().append("升至").append(levels[elapsedTime][GameCanvas.animPhase] + 1).append("级需").toString(),
                        GameCanvas.centerX - 2,
                        GameCanvas.screenHeight - 17 + (17 - TextPanel.glyphSize) / 2,
                        24, 16710148, 24945);
                g.drawImage(sprites.getImage(19), GameCanvas.centerX + 2, GameCanvas.screenHeight - 8, 6);
                drawDigits(g, getUpgradeCost(levels[elapsedTime][GameCanvas.animPhase] + 1),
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
                    i, levels[i][GameCanvas.animPhase], maxLevels[i][GameCanvas.animPhase]);
            g.setColor(0);
            g.fillRect(levels[i][GameCanvas.animPhase] * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                    listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                    (maxLevels[i][GameCanvas.animPhase] - levels[i][GameCanvas.animPhase]) * sprites.getWidth(82) / 10, 3);
            if (i == elapsedTime) {
                if (dirty) {
                    if (levels[i][GameCanvas.animPhase] <= maxLevels[i][GameCanvas.animPhase]) {
                        switch (pendingCount) {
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
                        g.fillRect((levels[i][GameCanvas.animPhase] - 1) * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                                listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                                1 * sprites.getWidth(82) / 10, 3);
                    }
                } else if (levels[i][GameCanvas.animPhase] < maxLevels[i][GameCanvas.animPhase]) {
                    g.setColor(10066329);
                    g.fillRect(levels[i][GameCanvas.animPhase] * sprites.getWidth(82) / 10 + 20 + (TextPanel.glyphSize << 1) + 8 + 4,
                            listTop + 5 + (TextPanel.glyphSize + 4) * i + (TextPanel.glyphSize + 4 - 11) / 2,
                            1 * sprites.getWidth(82) / 10, 3);
                }
            }
        }

        if (debugOverlay) {
            TextPanel.paintPopup(g, GameCanvas.centerX);
        }

        drawSideMarkers(g, -1, 2);
        Painter.drawRegion(g, sprites.getImage(77), 0, 0, 31, 17, 2, 0, GameCanvas.screenHeight, 36);
        TextPanel.drawBorderedText(g, "升级", 2, GameCanvas.screenHeight - 3, 36, 16775168, 19844);
    }

    private static void updateUpgradeScreen() {
        if (debugOverlay) {
            TextPanel.updatePopup();
            if (direction > 0 && --direction <= 0) {
                direction = 0;
            }
            return;
        }

        if (direction > 0) {
            TextPanel.openSizedPopup(new StringBuffer().append("获得称号：\n").append(TextPanel.achievementNames[messageIds[direction - 1] << 1]).toString(),
                    GameCanvas.screenWidth - 80,
                    (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, messageIds[direction - 1]);
            debugOverlay = true;
            return;
        }

        if (dirty) {
            if (--pendingCount == 0) {
                dirty = false;
                TextPanel.openPopup(new StringBuffer().append(TextPanel.attributeNames[elapsedTime]).append("升至").append(levels[elapsedTime][GameCanvas.animPhase]).append("级").toString(),
                        GameCanvas.screenWidth - 8, (byte) 0);
                debugOverlay = true;
            }
            return;
        }

        if (GameCanvas.isHeld(4112) && mode != 0) {
            GameCanvas.animPhase = Painter.advanceIndex(GameCanvas.animPhase, 6, true);
        }
        if (GameCanvas.isHeld(8256) && mode != 0) {
            GameCanvas.animPhase = Painter.retreatIndex(GameCanvas.animPhase, 6, true);
        }

        if (GameCanvas.isHeld(1028)) {
            elapsedTime = Painter.advanceIndex(elapsedTime, 5, true);
        }
        if (GameCanvas.isHeld(2304)) {
            elapsedTime = Painter.retreatIndex(elapsedTime, 5, true);
        }

        if (GameCanvas.isHeld(49184)) {
            if ((unlockMask & 1 << GameCanvas.animPhase) == 0 && !debugOverlay) {
                TextPanel.openPopup("尚未开放，无法选择使用",
                        GameCanvas.screenWidth - 8, (byte) 0);
                debugOverlay = true;
                return;
            }
            if (levels[elapsedTime][GameCanvas.animPhase] < maxLevels[elapsedTime][GameCanvas.animPhase]) {
                if (coins < getUpgradeCost(levels[elapsedTime][GameCanvas.animPhase] + 1)) {
                    TextPanel.openPopup("金币数量不足，无法进行升级",
                            GameCanvas.screenWidth - 8, (byte) 0);
                    debugOverlay = true;
                    return;
                }
                SoundPlayer.playSound(13);
                coins -= getUpgradeCost(levels[elapsedTime][GameCanvas.animPhase] + 1);
                levels[elapsedTime][GameCanvas.animPhase]++;
                hitStreak++;
                pendingCount = 8;
                dirty = true;
                int oldBits = achieveBits;
                int oldBits2 = achieveBits2;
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
                if ((achieveBits2 & 0x10) == 0 && hitStreak >= 1) {
                    achieveBits2 |= 0x10;
                }
                if ((achieveBits2 & 0x20) == 0 && hitStreak >= 10) {
                    achieveBits2 |= 0x20;
                }
                if ((achieveBits2 & 0x40) == 0 && hitStreak >= 50) {
                    achieveBits2 |= 0x40;
                }
                // collect the titles newly unlocked by this upgrade
                for (int i = 0; i < 25; i++) {
                    if ((oldBits & 1 << i) != (achieveBits & 1 << i)) {
                        direction++;
                    }
                }
                for (int i = 0; i < 25; i++) {
                    if ((oldBits2 & 1 << i) != (achieveBits2 & 1 << i)) {
                        direction++;
                    }
                }
                messageIds = new byte[direction];
                int w = 0;
                for (byte i = 0; i < 25; i++) {
                    if ((oldBits & 1 << i) != (achieveBits & 1 << i)) {
                        messageIds[w] = i;
                        w++;
                    }
                }
                for (byte i = 0; i < 25; i++) {
                    if ((oldBits2 & 1 << i) != (achieveBits2 & 1 << i)) {
                        messageIds[w] = (byte) (i + 25);
                        w++;
                    }
                }
                if (direction > 0) {
                    TextPanel.openSizedPopup(new StringBuffer().append("获得称号：\n").append(TextPanel.achievementNames[messageIds[direction - 1] << 1]).toString(),
                            GameCanvas.screenWidth - 80,
                            (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 34, (byte) 4, messageIds[direction - 1]);
                    debugOverlay = true;
                    return;
                }
            }
        }

        if (GameCanvas.isHeld(65536)) {
            saveState();
            GameCanvas.startLevel(15);
        }
    }

    public static int drawRankLabel(Graphics g, int rank, int x, int y) {
        if (rank >= 10) {
            return 0;
        }
        if (rank != -1) {
            Painter.drawRegion(g, backgroundLayer.getImage(97), rankOffsets[rank], 0,
                    rankOffsets[rank + 1] - rankOffsets[rank], 27, 0, x, y, 20);
            return 23;
        }
        Painter.drawRegion(g, backgroundLayer.getImage(97), rankOffsets[10], 0,
                rankOffsets[11] - rankOffsets[10], 27, 0, x, y, 20);
        return 15;
    }

    public static int drawTitleLabel(Graphics g, int track, int x, int y) {
        Painter.drawRegion(g, backgroundLayer.getImage(98), levelTimes[track], 0,
                levelTimes[track + 1] - levelTimes[track], 17, 0, x, y, 20);
        return 17;
    }

    public static void drawThreeDigits(Graphics g, int value, int x, int y) {
        int h = value / 100;
        int t = value / 10 % 10;
        int o = value % 100 % 10;
        Painter.drawRegion(g, backgroundLayer.getImage(99), h * 9, 0, 9, 10, 0, x, y, 20);
        x += 10;
        Painter.drawRegion(g, backgroundLayer.getImage(99), t * 9, 0, 9, 10, 0, x, y, 20);
        x += 10;
        Painter.drawRegion(g, backgroundLayer.getImage(99), o * 9, 0, 9, 10, 0, x, y, 20);
    }

    public static int drawNumber(Graphics g, int value, int x, int y) {
        String s = Integer.toString(value);
        int len = s.length();
        for (int i = 0; i < len; i++) {
            Painter.drawRegion(g, sprites.getImage(48),
                    9 * (s.charAt(i) - 48), 0, 9, 10, 0, x + i * 10, y, 20);
        }
        return len;
    }

    private static int drawNumberRightAligned(Graphics g, int value, int rightX, int y) {
        String s = Integer.toString(value);
        int len = s.length();
        int startX = rightX - len * 10;
        for (int i = 0; i < len; i++) {
            Painter.drawRegion(g, sprites.getImage(48),
                    9 * (s.charAt(i) - 48), 0, 9, 10, 0, startX + i * 10, y, 20);
        }
        return len;
    }
}
