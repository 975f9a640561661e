package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 菜单类界面：状态进入、音乐切换、列表按键以及背景、列表和图标的绘制。
 */
public final class CarUpgradeScreen {
    
    /** 是否已弹出提示框。 */
    public static boolean popupOpen = false;
    /** 当前界面从 "b1" 中取出的背景图。 */
    private static Image panelImage = null;
    
    public static SpriteSheet sprites = null;
    private static SpriteSheet backgroundSet = null;
    /** "cover" 精灵表。 */
    private static SpriteSheet itemSet = null;
    public static SpriteSheet backgroundLayer = null;
    public static SpriteSheet bannerSet = null;
    public static SpriteSheet digitLayer = null;
    public static SpriteSheet buttonSet = null;
    /** "story" 精灵表。 */
    private static SpriteSheet hudSet = null;
    /** "track" 精灵表。 */
    private static SpriteSheet resultSheet = null;
    /** "sc" 精灵表。 */
    private static SpriteSheet cardSheet = null;
    /** "head" 精灵表。 */
    private static SpriteSheet headSheet = null;
    
    /** 故事数据的资源编号（读取 "/" + phase2）。 */
    private static byte phase2 = 0;
    
    /** 新解锁角色的编号，0 表示没有。 */
    public static byte pendingMsg = 0;
    /** 新获得称号的数量。 */
    public static byte direction = 0;
    /** 新获得的称号编号。 */
    public static byte[] messageIds = null;
    
    /** 当前播放的音乐编号，-1 表示没有。 */
    private static int lastKey = -1;
    
    /** 封面动画每一帧的图块编号：>=100 取 backgroundSet，>=0 取 itemSet，负数为镜像的 itemSet 图块。 */
    private static byte[][] coverTable = null;
    /** 封面图块的坐标，每项为 [x, y]。 */
    private static short[][] coverShortTable = null;
    
    /** 列表中第一个可见项。 */
    private static int scrollOffset = 0;
    /** 列表中最后一个可见项的下一项。 */
    private static int visibleCount = 0;
    private static int counterC = 0;
    private static int counterD = 0;
    
    /** 游戏模式：0 为故事模式，2 为金币模式。 */
    public static int mode = 0;
    /** 通用计时器。 */
    public static int elapsedTime;
    private static boolean idle = true;
    
    public static byte currentPanel = 0;
    
    /** 故事数据，每行一组字节。 */
    private static byte[][] dataTable = null;
    /** 故事文本。 */
    private static String[] labels = null;
    
    private static int lineOffset = 0;
    
    private static int pendingCount;
    
    private static boolean dirty;
    
    /** 杯赛类型，决定比赛中的音乐。 */
    public static int cupType;
    private static boolean busyFlagY;
    private static boolean busyFlagZ;
    private static boolean active;
    public static boolean busy;
    public static boolean hasCoins;
    private static int coinGoal;
    /** 提示设置，第 2 位打开时列表切换会播放音效。 */
    public static int hintFlags;
    
    public static byte coinFlag;
    
    public static byte clearedLevel;
    
    /** 已显示过的提示，第 2 位为故事模式角色提示。 */
    private static byte unlockFlags;
    private static byte savedLevel;

    
    // ==================== enterState - 状态进入 ====================
    
    public static void enterState() {
        switch (GameCanvas.nextScene) {
            case 0:
                GameCanvas.loadImages();
                SoundPlayer.init(0);
                break;
            case 1:
                elapsedTime = 0;
                break;
            case 2:
                break;
            case 3:
                scrollOffset = 0;
                visibleCount = 0;
                counterC = 0;
                counterD = 0;
                idle = true;
                if (active) {
                    reset();
                }
                if (itemSet == null) {
                    try {
                        itemSet = new SpriteSheet("cover", 14, 14);
                    } catch (Exception e) { }
                }
                break;
            case 4:
                TextPanel.setText(TextPanel.introText[0], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 - 17 - 35 - 2 - 5, 15, 0x39, 0);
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
                reset();
                break;
            case 9:
                // 按故事编号选取背景图
                int loadBgIndex = 0;
                switch (phase2) {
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
                    DataInputStream dis = new DataInputStream(GameCanvas.platform.getClass().getResourceAsStream("/" + phase2));
                    byte numRows = dis.readByte();
                    dataTable = new byte[numRows][];
                    for (int i = 0; i < numRows; i++) {
                        byte arcIdx = dis.readByte();
                        dataTable[i] = new byte[arcIdx];
                        for (int arcI = 0; arcI < arcIdx; arcI++) {
                            dataTable[i][arcI] = dis.readByte();
                        }
                    }
                    byte totalArcs = dis.readByte();
                    labels = new String[totalArcs];
                    for (int arcI = 0; arcI < totalArcs; arcI++) {
                        labels[arcI] = dis.readUTF();
                    }
                    dis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (hudSet == null) {
                    try {
                        hudSet = new SpriteSheet("story", 37, 37);

                        SpriteSheet bgSheet = new SpriteSheet("b1", 8, 8);
                        panelImage = bgSheet.getFrame(loadBgIndex);
                        bgSheet.release();
                    } catch (Exception e) {
                    }
                }
                GameCanvas.logoIndex = 0;
                elapsedTime = 0;
                currentPanel = 0;
                lineOffset = 0;
                TextPanel.closePopup(true);
                break;
            case 10:
                if (cardSheet == null) {
                    try {
                        cardSheet = new SpriteSheet("sc", 29, 29);
                    } catch (Exception e) {
                    }
                }
                elapsedTime = 0;
                scrollOffset = 0;
                // 按屏幕高度算出每列行数（最多 5 行），再算出放下 50 项所需的列数
                counterC = (GameCanvas.screenHeight - 79 - TextPanel.lineHeight - 8) / (TextPanel.lineHeight + 8 << 1) >= 5
                        ? 5
                        : (GameCanvas.screenHeight - 79 - TextPanel.lineHeight - 8) / (TextPanel.lineHeight + 8 << 1);
                counterD = 50 % counterC == 0 ? 50 / counterC : 50 / counterC + 1;
                visibleCount = (GameCanvas.screenWidth / 19) >= counterD ? counterD : GameCanvas.screenWidth / 19;
                break;
            case 11:
                try {
                    SpriteSheet bgSheet2 = new SpriteSheet("b1", 8, 8);
                    panelImage = bgSheet2.getFrame(7);
                    bgSheet2.release();
                    if (resultSheet == null) {
                        resultSheet = new SpriteSheet("track", 16, 16);
                    }
                } catch (Exception e) {
                }
                idle = false;
                busyFlagY = false;
                busyFlagZ = false;
                elapsedTime = 0;
                if (mode == 0) {
                    GameCanvas.animPhase = clearedLevel - 1;
                }
                // 金币模式第一次进入时说明规则
                if (coinFlag == 0 && mode == 2) {
                    TextPanel.openListPopup("此模式为【金币模式】，是以获取金币数量来判定比赛名次的模式", GameCanvas.screenWidth - 8,
                            (GameCanvas.fontHeight + 2) * 3 + 8, (byte) 0);
                    popupOpen = true;
                }
                break;
            case 12:
                TextPanel.closePopup(true);
                elapsedTime = 0;
                busy = false;
                scrollOffset = 0;
                visibleCount = 0;
                counterC = 0;
                counterD = 0;
                break;
            case 13:
                if (cardSheet == null) {
                    try {
                        cardSheet = new SpriteSheet("sc", 29, 29);
                    } catch (Exception e) {
                    }
                }
                elapsedTime = direction;
                if (pendingMsg != 0) {
                    TextPanel.openSizedPopup(
                            "解锁新的角色：" + TextPanel.characterNames[pendingMsg], GameCanvas.screenWidth - 8, (byte) 0);
                    popupOpen = true;
                } else if (direction > 0) {
                    TextPanel.openConfirmPopup("获得称号：\n" + TextPanel.achievementNames[messageIds[direction - 1] << 1],
                            GameCanvas.screenWidth - 20 * 2, (GameCanvas.fontHeight + 2) * 3 + 8 + 8 + 17 * 2,
                            (byte) 4, messageIds[direction - 1]);
                    popupOpen = true;
                }
                coinGoal = 0;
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
                elapsedTime = 0;
                direction = 0;
                messageIds = null;
                GameCanvas.animPhase = (mode == 0) ? 0 : savedLevel;
                idle = false;
                busyFlagY = false;
                busyFlagZ = false;
                dirty = false;
                pendingCount = 0;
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
                    itemSet = new SpriteSheet("cover", 14, 14);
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
        int prevMusicMode = lastKey;
        switch (GameCanvas.nextScene) {
            case 3:
                lastKey = 1;
                break;
            case 4:
                lastKey = 2;
                break;
            case 5:
                lastKey = 2;
                break;
            case 6:
                lastKey = 2;
                break;
            case 9:
                lastKey = 3;
                break;
            case 10:
                lastKey = 2;
                break;
            case 11:
                lastKey = 2;
                break;
            case 12:
                switch (cupType) {
                    case 0:
                        lastKey = 4;
                        break;
                    case 1:
                        lastKey = 5;
                        break;
                    case 2:
                        lastKey = 6;
                        break;
                    case 3:
                        lastKey = 7;
                        break;
                }
                break;
            case 13:
                if (hasCoins)
                    lastKey = 8;
                else
                    lastKey = 9;
                break;
            case 14:
            case 15:
                lastKey = 2;
                break;
            case 16:
                lastKey = 1;
                break;
            default:
                lastKey = -1;
        }
        if (lastKey != prevMusicMode || lastKey == -1) {
            SoundPlayer.stop();
        }
        if (lastKey != -1) {
            SoundPlayer.play(lastKey);
        }
    }
    
    
    // ==================== 绘制 ====================

    /** 封面：先淡入背景，再每 4 帧显示一组图块，最后一组停留并闪烁提示。 */
    private static void drawBackground(Graphics g) {
        if (GameCanvas.logoIndex > 0 && GameCanvas.logoIndex < 10) {
            g.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY, 3);
            Background.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0x00FFFFFF, (10 - GameCanvas.logoIndex) * 10);
        } else if (GameCanvas.logoIndex == 0 || GameCanvas.logoIndex == 10 || GameCanvas.logoIndex == 11) {
            g.setColor(0x00FFFFFF);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            g.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY, 3);
            g.drawImage(backgroundSet.getFrame(6), GameCanvas.centerX, GameCanvas.screenHeight - 3, 33);
        }


        if (GameCanvas.logoIndex > 11 && GameCanvas.logoIndex < 12 + (coverTable.length << 2)) {
            for (int i = 0; i < coverTable[(GameCanvas.logoIndex - 12) / 4].length; i++) {
                if (coverTable[(GameCanvas.logoIndex - 12) / 4][i] >= 0) {

                    if (coverTable[(GameCanvas.logoIndex - 12) / 4][i] >= 100) {
                        g.drawImage(backgroundSet.getFrame(coverTable[(GameCanvas.logoIndex - 12) / 4][i] - 100), coverShortTable[(GameCanvas.logoIndex - 12) / 4][i << 1] + GameCanvas.offsetX, coverShortTable[(GameCanvas.logoIndex - 12) / 4][(i << 1) + 1], 20);
                    } else {
                        g.drawImage(itemSet.getFrame(coverTable[(GameCanvas.logoIndex - 12) / 4][i]), coverShortTable[(GameCanvas.logoIndex - 12) / 4][i << 1] + GameCanvas.offsetX, coverShortTable[(GameCanvas.logoIndex - 12) / 4][(i << 1) + 1], 20);
                    }
                } else {
                    Background.drawRegion(g, itemSet.getFrame(-coverTable[(GameCanvas.logoIndex - 12) / 4][i]), 0, 0, itemSet.image.getWidth(), itemSet.image.getHeight(), 2, coverShortTable[(GameCanvas.logoIndex - 12) / 4][i << 1] + GameCanvas.offsetX, coverShortTable[(GameCanvas.logoIndex - 12) / 4][(i << 1) + 1], 20);
                }
            }

        } else if (GameCanvas.logoIndex >= 12 + (coverTable.length << 2)) {
            for (int i = 0; i < coverTable[(coverTable.length - 1)].length; i++) {
                if (coverTable[(coverTable.length - 1)][i] >= 0) {

                    if (coverTable[(coverTable.length - 1)][i] >= 100) {
                        g.drawImage(backgroundSet.getFrame(coverTable[(coverTable.length - 1)][i] - 100), coverShortTable[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverShortTable[(coverTable.length - 1)][(i << 1) + 1], 20);
                    } else {
                        g.drawImage(itemSet.getFrame(coverTable[(coverTable.length - 1)][i]), coverShortTable[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverShortTable[(coverTable.length - 1)][(i << 1) + 1], 20);
                    }
                } else {
                    Background.drawRegion(g, itemSet.getFrame(-coverTable[(coverTable.length - 1)][i]), 0, 0, itemSet.image.getWidth(), itemSet.image.getHeight(), 2, coverShortTable[(coverTable.length - 1)][i << 1] + GameCanvas.offsetX, coverShortTable[(coverTable.length - 1)][(i << 1) + 1], 20);
                }
            }

            if (GameCanvas.tickCount % 30 / 10 > 0) {
                g.drawImage(itemSet.getFrame(13), GameCanvas.centerX, GameCanvas.screenHeight - 16 * 3, Graphics.HCENTER | Graphics.BOTTOM);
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
            boolean selected = h == GameCanvas.animPhase;
            if (selected) {
                drawFloor(g, rowY, GameCanvas.screenWidth);

                // 选中条在前几帧向两侧展开
                if (GameCanvas.logoIndex < 4)
                {
                    Background.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , (88 - GameCanvas.logoIndex)
                            , sprites.image.getHeight()
                            , 0
                            , GameCanvas.centerX, rowY, 24);
                    Background.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , (88 - GameCanvas.logoIndex)
                            , sprites.image.getHeight()
                            , 2
                            , GameCanvas.centerX, rowY, 20);

                }
                else {
                    Background.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , 84
                            , sprites.image.getHeight()
                            , 0
                            , GameCanvas.centerX, rowY, 24);
                    Background.drawRegion(g, sprites.getFrame(79)
                            , 0, 0
                            , 84
                            , sprites.image.getHeight()
                            , 2
                            , GameCanvas.centerX, rowY, 20);

                }
            }
            Background.drawRegion(g, sprites.getFrame(30 + ist[h])
                    , selected ?
                            sprites.image.getWidth() / 2 :
                            0
                    , 0
                    , sprites.image.getWidth() / 2
                    , sprites.image.getHeight()
                    , 0
                    , GameCanvas.centerX, rowY + (34 - sprites.image.getHeight()) / 2, 17);
            linebase += 38;
            ++h;
            if (linebase >= cy) {
                break;
            }
        }

        visibleCount = h;
    }


    private static void handleListKeys(byte[] items) {
        GameCanvas.logoIndex++;
        int itemCount = items.length;
        if (GameCanvas.isHeld(2304)) {
            if ((hintFlags & 2) != 0) {
                SoundPlayer.play(11);
            }

            GameCanvas.animPhase = Background.nextIndex(GameCanvas.animPhase, itemCount, true);
            if (GameCanvas.animPhase == 0)
                scrollOffset = 0;
            if (GameCanvas.animPhase >= (int) visibleCount) {
                scrollOffset++;
            }
            GameCanvas.logoIndex = 0;
        }
        if (GameCanvas.isHeld(1028)) {
            if ((hintFlags & 2) != 0) {
                SoundPlayer.play(11);
            }

            GameCanvas.animPhase = Background.prevIndex(GameCanvas.animPhase, itemCount, true);
            if (GameCanvas.animPhase < scrollOffset) {
                scrollOffset--;
            }
            // 回绕到最后一项时滚到末页
            if (GameCanvas.animPhase == itemCount - 1)
                scrollOffset = itemCount - visibleCount;
            GameCanvas.logoIndex = 0;
        }

    }

    // 选中行的底纹，每块 16 像素宽
    private static void drawFloor(Graphics graphics, int y, int width) {
        int count = width / 16;
        for (int i2 = 0; i2 < count; i2++) {
            graphics.drawImage(sprites.getTile(4, (byte) -1, 40),
                    i2 * 16,
                    y, 20);
        }

    }


    /**
     * 按角色类型绘制图标，showCar 为 true 时附加循环的小动画。
     */
    public static void drawPlayerIcon(Graphics g, int playerType, int x, int y, boolean showCar, boolean isJumpingFree) {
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
            int carFrame = GameCanvas.tickCount % 12 / 3;
            switch (carFrame) {
                case 0:
                    g.drawImage(sprites.getFrame(76), x - sprites.getFrameWidth(carBlock) / 2 + 15, y + 7, 3);
                    return;
                case 1:
                    g.drawImage(sprites.getFrame(75), x - sprites.getFrameWidth(carBlock) / 2 + 22, y + 7, 3);
                    return;
                case 2:
                    g.drawImage(sprites.getFrame(74), x - sprites.getFrameWidth(carBlock) / 2 + 28, y + 5, 3);
                    break;
                default:
                    break;
            }
        }
    }

    private static void drawProgressBar(Graphics graphics, int x, int y, int value) {
        for (int i = 0; i < 8; i++) {
            Background.drawRegion(graphics, sprites.getFrame(16),
                    0, 15,
                    12, 15, 0,
                    x + 2 + i * 12, 27,
                    20);
        }

        Background.drawRegion(graphics, sprites.getFrame(16),
                0, 0,
                9, 15, 0,
                x, 27,
                20);


        Background.drawRegion(graphics, sprites.getFrame(16),
                9, 0,
                10, 15, 0,
                x + 100, 27,
                24);
    }



    // ====== 画面绘制辅助方法 ======
    // 以 x 为中心、相隔 offset 绘制一对图，右侧为镜像
    private static void drawCenteredPair(Graphics graphics, int x, int y, int offset) {
        graphics.drawImage(sprites.getFrame(83), x - offset / 2, y,
                40);
        Background.drawRegion(graphics, sprites.getFrame(83), 0, 0, 22, 33, 2,
                x + offset / 2, y, 36);
    }

    private static void drawTiledBackground(Graphics graphics) {
        // 平铺底图
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
            graphics.drawImage(backgroundSet.getFrame(4)
                    , i3 << 4,
                    GameCanvas.screenHeight,
                    36);
        }
    }

    // 屏幕左下、右下角的软键标记，-1 表示不画
    public static void drawSideMarkers(Graphics graphics, int left, int right) {
        if (left != -1) {
            Background.drawRegion(graphics, sprites.getFrame(77),
                    0, 0,
                    31, 17, 2,
                    0, GameCanvas.screenHeight,
                    36);
            switch (left) {
                case 0:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            31, 0,
                            15, 10, 0,
                            8, GameCanvas.screenHeight - 3,
                            36);
                    break;
                case 1:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            46, 0,
                            20, 11, 0,
                            5, GameCanvas.screenHeight - 3,
                            36);
                    break;
                case 2:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            66, 0,
                            18, 13, 0,
                            6, GameCanvas.screenHeight - 2,
                            36);
                    break;
                default:
                    break;
            }

        }
        if (right != -1) {
            Background.drawRegion(graphics, sprites.getFrame(77),
                    0, 0,
                    31, 17, 0,
                    GameCanvas.screenWidth, GameCanvas.screenHeight,
                    40);
            switch (right) {
                case 0:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            31, 0,
                            15, 10, 0,
                            GameCanvas.screenWidth - 8, GameCanvas.screenHeight - 3,
                            40);
                    break;
                case 1:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            46, 0,
                            20, 11, 0,
                            GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 3,
                            40);
                    break;
                case 2:
                    Background.drawRegion(graphics, sprites.getFrame(77),
                            66, 0,
                            18, 13, 0,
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
    String s = Integer.toString(value);
    int length = s.length();
    for (int i = 0; i < length; i++) {
        Background.drawRegion(graphics, sprites.getFrame(46),
                7 * (s.charAt(i) - 48), 0,
                7, 10, 0,
                x + i * 8, y, 20);

    }
}

    public static void drawCard(Graphics graphics, int index, int x, int y) {
        Background.drawRegion(graphics, cardSheet.getFrame(28),
                30 * dirTable[index], 0,
                30, 30,
                0,
                x, y,
                6);
        graphics.drawImage(cardSheet.getFrame(0 + frameTable[index]),
                x + 15, y, 3);
    }



}
