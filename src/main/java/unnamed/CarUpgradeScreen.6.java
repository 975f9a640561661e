package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class CarUpgradeScreen {

    public static boolean debugOverlay = false;

    private static Image panelImage = null;

    public static SpriteSheet[] carFrames;
    public static SpriteSheet sprites, backgroundLayer, bannerSet, cursorSet;
    private static SpriteSheet headSheet;

    public static int[][] grid = null;
    public static RaceScene carController;

    public static int mode = 0;
    private static int cursorStep = 1;

    private static int[] arcSizes = {50, 48, 44, 40, 30, 20, 10};

    private static int pendingCount;
    private static boolean dirty = false;

    public static int draws;

    private static boolean busyFlagY = false, busyFlagZ = false;

    public static int coins = 0;
    private static byte unlockMask;

    private static void drawUpgradeScreen(Graphics g, int cmdStage) {
        g.drawImage(panelImage, GameCanvas.centerX, 0, Graphics.TOP | Graphics.HCENTER);
        if (mode != 0) {
            drawPixelBall(g, GameCanvas.centerX, 154 + GameCanvas.offsetY, 4, grid[4], false);
            drawCarSprite(g, (GameCanvas.animPhase + 3) % 6, GameCanvas.centerX, 154 + GameCanvas.offsetY, 30, false);
            drawPixelBall(g, 82 + GameCanvas.offsetX, 160 + GameCanvas.offsetY, 3, grid[3], false);
            drawCarSprite(g, (GameCanvas.animPhase + 2) % 6, 82 + GameCanvas.offsetX, 160 + GameCanvas.offsetY, 23, false);
            drawPixelBall(g, GameCanvas.screenWidth - 82 - GameCanvas.offsetX, 160 + GameCanvas.offsetY, 3, grid[3], false);
            drawCarSprite(g, (GameCanvas.animPhase - 2 + 6) % 6, GameCanvas.screenWidth - 82 - GameCanvas.offsetX, 160 + GameCanvas.offsetY, 23, false);
            drawPixelBall(g, 45 + GameCanvas.offsetX, 180 + GameCanvas.offsetY, 2, grid[2], false);
            drawCarSprite(g, (GameCanvas.animPhase + 1) % 6, 45 + GameCanvas.offsetX, 180 + GameCanvas.offsetY, 16, false);
            drawPixelBall(g, GameCanvas.screenWidth - 45 - GameCanvas.offsetX, 180 + GameCanvas.offsetY, 2, grid[2], false);
            drawCarSprite(g, (GameCanvas.animPhase - 1 + 6) % 6, GameCanvas.screenWidth - 45 - GameCanvas.offsetX, 180 + GameCanvas.offsetY, 16, false);
        }
        Painter.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 30);
        drawPixelBall(g, GameCanvas.centerX, 185 + GameCanvas.offsetY, 0, grid[0], false);
        drawCarSprite(g, GameCanvas.animPhase, GameCanvas.centerX, 185 - (dirty ? 0 : (GameCanvas.tickCount % 9) / 3) + GameCanvas.offsetY, 0, false);
        g.drawImage(sprites.getFrame(20), 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(headSheet.getFrame(draws), 0, 0, Graphics.LEFT | Graphics.TOP);
        if (dirty) {
            switch (pendingCount) {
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
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX - 5, 175, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX + 5, 175, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 4:
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(66), GameCanvas.centerX, 155, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(65), GameCanvas.centerX, 155, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 5:
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 40), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 6:
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 80), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 7:
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 40), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                break;
                case 8:
                    g.drawImage(carFrames[GameCanvas.animPhase].getBlendedFrame(43, (byte) -1, 20), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
                    g.drawImage(sprites.getFrame(67), GameCanvas.centerX, 185, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        TextPanel.drawPaletteText(g, TextPanel.characterNames[GameCanvas.animPhase], GameCanvas.centerX, 108, Graphics.TOP | Graphics.HCENTER, TextPanel.normalColors, 0x103060);
        // each bit of unlockMask marks a character whose car can be upgraded
        boolean isLocked = (unlockMask & 1 << GameCanvas.animPhase) == 0;
        if (mode != 0) {
            g.drawImage(sprites.getFrame(6), GameCanvas.centerX - TextPanel.glyphSize * 5 / 2 - GameCanvas.tickCount % 12 / 4, 108 + TextPanel.glyphSize / 2, Graphics.VCENTER | Graphics.RIGHT);
            Painter.drawRegion(g, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, GameCanvas.centerX + TextPanel.glyphSize * 5 / 2 + GameCanvas.tickCount % 12 / 4, 108 + TextPanel.glyphSize / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        if (isLocked) {
            g.drawImage(sprites.getFrame(29), GameCanvas.centerX, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.HCENTER);
        }
        Painter.drawRegion(g, sprites.getFrame(28), 11 * (GameCanvas.tickCount % 12 / 4), isLocked ? 0 : 11, 11, 11, Sprite.TRANS_NONE, GameCanvas.centerX - 34, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        Painter.drawRegion(g, sprites.getFrame(28), 11 * (GameCanvas.tickCount % 12 / 4), isLocked ? 0 : 11, 11, 11, Sprite.TRANS_NONE, GameCanvas.centerX + 24, 201 + GameCanvas.offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(sprites.getFrame(17), GameCanvas.centerX, 23, Graphics.TOP | Graphics.HCENTER);
        if (cmdStage == 0) {
            TextPanel.drawBorderedText(g, mode == 0 ? "按左软键升级赛车" : "按5键更换角色", GameCanvas.centerX, 219 + GameCanvas.offsetY, Graphics.TOP | Graphics.HCENTER, 0xfff573, 0x0e27af);
        }
        if (cmdStage == 0) TextPanel.drawBorderedText(g, "角 色", GameCanvas.centerX, (25 - TextPanel.glyphSize) / 2 + 5 + 18, Graphics.TOP | Graphics.HCENTER, 0xd5d4d5, 0x015086);
        if (cmdStage == cursorStep) TextPanel.drawBorderedText(g, "升级", GameCanvas.centerX, (25 - TextPanel.glyphSize) / 2 + 5 + 18, Graphics.TOP | Graphics.HCENTER, 0xd5d4d5, 0x015086);
        g.drawImage(sprites.getFrame(18), GameCanvas.screenWidth - 2, 2, Graphics.RIGHT | Graphics.TOP);
        drawNumberRightAligned(g, coins, GameCanvas.screenWidth - 2 - 2 - 17, 6);
    }

    private static void drawSelectionScreen(Graphics g) {
        drawUpgradeScreen(g, 0);
        drawFloor(g, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth);
        int textWidth;
        if ((textWidth = TextPanel.stringWidth(TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1])) > GameCanvas.screenWidth - 10) {
            if (busyFlagZ) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1], 6 - GameCanvas.logoIndex, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            if (busyFlagY) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1], GameCanvas.screenWidth - 5 - GameCanvas.logoIndex, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            if (!busyFlagZ && !busyFlagY) {
                g.setClip(5, GameCanvas.screenHeight - 17 - 34, GameCanvas.screenWidth - 10, 34);
                TextPanel.drawOutlinedString(g, TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1], 6, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } else {
            TextPanel.drawOutlinedString(g, TextPanel.itemAttributes[(GameCanvas.animPhase << 1) + 1], 6, GameCanvas.screenHeight - 17 - 34 + (34 - GameCanvas.fontHeight) / 2, Graphics.TOP | Graphics.LEFT, 0xf8ff71, 0x305d75);
        }
        g.drawImage(sprites.getFrame(49 + GameCanvas.animPhase), 14, GameCanvas.screenHeight - 17 - 34 - TextPanel.glyphSize / 2 - 14 + 5, Graphics.VCENTER | Graphics.HCENTER);
        TextPanel.drawBorderedText(g, TextPanel.itemAttributes[GameCanvas.animPhase << 1], 27, GameCanvas.screenHeight - 17 - 34 - TextPanel.glyphSize - 14 + 5, 20, 0xfcfe9d, 0x022785);
        if (debugOverlay) {
            TextPanel.paintPopup(g, GameCanvas.centerX);
        }
        drawSideMarkers(g, -1, 2);
        if ((unlockMask & 1 << GameCanvas.animPhase) != 0) {
            Painter.drawRegion(g, sprites.getFrame(77), 0, 0, 31, 17, Sprite.TRANS_MIRROR, 0, GameCanvas.screenHeight , Graphics.LEFT | Graphics.BOTTOM);
            TextPanel.drawBorderedText(g, "升级", 2, GameCanvas.screenHeight - 3, Graphics.LEFT | Graphics.BOTTOM, 0xfff800, 0x004d84);
        }
    }

    public static void drawCarSprite(Graphics g, int unitIndex, int drawX, int drawY, int frameIndex, boolean blink) {
        if (frameIndex < 23) {
            if (unitIndex == 2) {
                g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY - 4 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), Graphics.HCENTER | Graphics.BOTTOM);
            } else {
                Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, 0, carFrames[unitIndex].image.getWidth(), carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
            }
        } else if (unitIndex == 2) {
            g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY - 2 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), Graphics.HCENTER | Graphics.BOTTOM);
        } else {
            g.drawImage(carFrames[unitIndex].getFrame(frameIndex), drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (blink && GameCanvas.tickCount % 4 > 1 && unitIndex != 2 && frameIndex < 23) {
            Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, 0, carFrames[unitIndex].image.getWidth(), carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
            Painter.drawRegion(g, carFrames[unitIndex].getFrame(frameIndex), 0, carFrames[unitIndex].image.getHeight() - BattleUnit.frameOffsets[unitIndex][frameIndex], carFrames[unitIndex].image.getWidth(), BattleUnit.frameOffsets[unitIndex][frameIndex], Sprite.TRANS_NONE, drawX, drawY, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    // Maps the distance to the camera target onto a detail tier from 0 to 5.
    public static byte tierOf(Transform viewpoint, byte defaultTier) {
        long distance;
        byte tier;
        if ((distance = viewpoint.minus(carController.camTarget).length()) <= 750) {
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

    public static void drawPixelBall(Graphics g, int x, int y, int tier, int[] pixels, boolean border) {
        final int drawX = x - arcSizes[tier] / 2;
        final int drawY = y - arcSizes[tier] / 2;
        final DirectGraphics directG;
        (directG = DirectUtils.getDirectGraphics(g)).drawPixels(pixels, true, 0, arcSizes[tier], drawX, drawY, arcSizes[tier], arcSizes[tier] / 2, 0, DirectGraphics.TYPE_INT_8888_ARGB);
        if (carController != null && !carController.finished && border) {
            g.setColor(0xff0000);
            g.drawArc(drawX, drawY, arcSizes[tier], arcSizes[tier] / 2, 0, 360);
            g.drawArc(drawX - 1, drawY - 1, arcSizes[tier] + 2, arcSizes[tier] / 2 + 2, 0, 360);
        }
    }

    public static void drawLayeredSprite(Graphics g, int unitIndex, int frameIndex, int baseX, int baseY, int direction, boolean tunnelMode, boolean reversed, int surfaceTier) {
        if (surfaceTier <= 4 && tunnelMode) {
            int tierOffset;
            int halfWidth = carFrames[unitIndex].getFrameWidth(frameIndex);
            int angleIndex = direction <= 6 ? direction : 12 - direction;
            switch (surfaceTier) {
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
            if (angleIndex == 3 || angleIndex == 4) {
                if (reversed) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 71), baseX + halfWidth / 2 - (angleIndex << 1), baseY - patterns[unitIndex][surfaceTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 71), baseX + halfWidth / 2 - angleIndex, baseY - patterns[unitIndex][surfaceTier * 10 + 9], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 72), baseX + halfWidth / 2 - (angleIndex << 1), baseY - patterns[unitIndex][surfaceTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 72), baseX + halfWidth / 2 - angleIndex, baseY - patterns[unitIndex][surfaceTier * 10 + 9], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 71), baseX - halfWidth / 2 + (angleIndex << 1), baseY - patterns[unitIndex][surfaceTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 71), baseX - halfWidth / 2 + angleIndex, baseY - patterns[unitIndex][surfaceTier * 10 + 9], Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 72), baseX - halfWidth / 2 + (angleIndex << 1), baseY - patterns[unitIndex][surfaceTier * 10 + 9] - angleIndex, Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 72), baseX - halfWidth / 2 + angleIndex, baseY - patterns[unitIndex][surfaceTier * 10 + 9], Graphics.TOP | Graphics.RIGHT);
                }
            }
            drawUnit(g, unitIndex, baseX, baseY, frameIndex, tunnelMode, reversed);
            if (angleIndex == 0 || angleIndex == 1) {
                if (unitIndex == 5) {
                    if (reversed) {
                        if (GameCanvas.tickCount % 8 / 4 == 0) {
                            Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 66), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                        } else {
                            Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 67), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                        }
                    } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 66), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 67), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.LEFT);
                    }
                } else if (reversed) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 66), baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(backgroundLayer.getFrame(tierOffset + 67), baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                }
            }
            if (angleIndex == 2) {
                if (unitIndex == 5) {
                    if (reversed) {
                        if (GameCanvas.tickCount % 8 / 4 == 0) {
                            Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 66), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        } else {
                            Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 67), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                            Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        }
                    } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 66), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 67), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_ROT90, baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.BOTTOM | Graphics.RIGHT);
                    }
                } else if (reversed) {
                    if (GameCanvas.tickCount % 8 / 4 == 0) {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 66), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    } else {
                        Painter.drawRegion(g, backgroundLayer.getFrame(tierOffset + 67), 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                        Painter.drawRegion(g, backgroundLayer.image, 0, 0, backgroundLayer.image.getWidth(), backgroundLayer.image.getHeight(), Sprite.TRANS_MIRROR, baseX + halfWidth / 2 - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.LEFT);
                    }
                } else if (GameCanvas.tickCount % 8 / 4 == 0) {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 66), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                    g.drawImage(backgroundLayer.getFrame(tierOffset + 67), baseX - halfWidth / 2 + patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 1], baseY - patterns[unitIndex][surfaceTier * 10 + angleIndex * 3 + 2], Graphics.TOP | Graphics.RIGHT);
                }
            }
            return;
        }
        drawUnit(g, unitIndex, baseX, baseY, frameIndex, tunnelMode, reversed);
    }

}
