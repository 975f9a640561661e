package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class CarUpgradeScreen {

	public static boolean debugOverlay = false;
	private static byte phase2 = 0;
	public static byte currentPanel = 0;
	public static int hintFlags;

	private static Image panelImage = null;

	public static SpriteSheet carFrames[], sprites;
	private static SpriteSheet backgroundSet, itemSet;
	public static SpriteSheet backgroundLayer, buttonLayer, bannerSet, digitLayer, buttonSet, cursorSet, dialogSheet;
	private static SpriteSheet hudSet;

	private static byte[][] coverTable = null;
	private static short[][] coverShortTable = null;
	private static byte[] buttonIds = new byte[] { 0, 1, 2, 4, 13, 6, 7, 8, 9 };
	private static boolean compactLayout = true;

	private static byte dataTable[][] = null;
	private static String[] hints = null;
	private static int lineOffset = 0;
	private static int slotX[] = { 34, 78, 143, 176, 210, 0, 10, 200, 220, 240 };
	private static int slotWidth[] = { 158, 155, 152, 150, 146 };
	private static int iconPos[] = { 10, 32, 28, 32, 76, 16, 90, 16, 119, 16 };

	/** Render current game state via switch dispatch */
	public static void paintState(Graphics g) {
			switch (GameCanvas.nextScene) {
		case 0:
			GameCanvas.drawScreen(g);
			break;

		case 12:
			drawMainScreen(g);
			break;
		case 1:
		case 8: {
				Graphics g2 = g;
				Painter.clearScreen(g, 0);
				drawTiledBackground(g2);	
				g2.drawImage(backgroundSet.getFrame(1), GameCanvas.offsetX+35, 12,Graphics.TOP|Graphics.LEFT);
				g2.drawImage(backgroundSet.getFrame(0), GameCanvas.offsetX+70, 10,Graphics.TOP|Graphics.LEFT);
				g2.drawImage(backgroundSet.getFrame(9), GameCanvas.offsetX+70, 10,Graphics.VCENTER|Graphics.HCENTER);
				g2.drawImage(backgroundSet.getFrame(7), GameCanvas.offsetX+59, GameCanvas.offsetY+136,Graphics.TOP|Graphics.LEFT);
				for(int a = 0; a < GameCanvas.logoIndex; a++) {
					g2.drawImage(backgroundSet.getFrame(8), GameCanvas.offsetX+134+a*8, GameCanvas.offsetY+146,Graphics.TOP|Graphics.LEFT);
				}
				for(int a = 0;a < 6; a++) {
					drawUnit(g2, a, GameCanvas.logoIndex*70+a*70, GameCanvas.screenHeight-28, 3,true,false);
				}
				for(int a = 0;a < 6; a++) {
					drawUnit(g2, a, -420+GameCanvas.logoIndex*70+a*70, GameCanvas.screenHeight-28, 3,true,false);
				}
				break;
			}
		case 2: {
				Graphics g2 = g;
				Painter.clearScreen(g, 0);
				g2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				for(int ss = 0; ss < GameCanvas.screenWidth/101+2; ss++) {
					for(int tt = 0; tt < GameCanvas.screenHeight/90+2; tt++) {
						g2.drawImage(backgroundSet.getFrame(10), ss*101-GameCanvas.tickCount%101, tt*90-GameCanvas.tickCount%90,Graphics.TOP|Graphics.LEFT);
					}
				}
				g2.drawImage(backgroundSet.getFrame(5), GameCanvas.centerX, 0,Graphics.TOP|Graphics.HCENTER);
				g2.drawImage(((SpriteSheet) null).getFrame(0), GameCanvas.centerX, GameCanvas.centerY,Graphics.VCENTER|Graphics.HCENTER);
				g2.drawImage(((SpriteSheet) null).getFrame(1),2,GameCanvas.screenHeight-2,Graphics.BOTTOM|Graphics.LEFT);
				g2.drawImage(((SpriteSheet) null).getFrame(2),GameCanvas.screenWidth-2,GameCanvas.screenHeight-2,Graphics.BOTTOM|Graphics.RIGHT);
				TextPanel.drawOutlinedString(g2, "Normal Ver 0.4", GameCanvas.centerX, GameCanvas.centerY+((SpriteSheet) null).getHeight(0), Graphics.HCENTER|Graphics.TOP, 0xFFFFFF, 0);
				break;
			}
		case 3: {
				Graphics g2 = g;
				Painter.clearScreen(g, 0);
				g2.drawImage(backgroundSet.getFrame(3), GameCanvas.centerX, GameCanvas.centerY,Graphics.VCENTER|Graphics.HCENTER);
				g2.drawImage(backgroundSet.getFrame(6), GameCanvas.centerX, GameCanvas.screenHeight-3,Graphics.BOTTOM|Graphics.HCENTER);
				for(int ss = 0;ss < coverTable[coverTable.length-1].length; ss++) {
					if(coverTable[coverTable.length-1][ss] >= 0) {
						if(coverTable[coverTable.length-1][ss] >= 100) {							
							g2.drawImage(backgroundSet.getFrame(coverTable[coverTable.length-1][ss]-100), coverShortTable[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverShortTable[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
						} else {
							g2.drawImage(itemSet.getFrame(coverTable[coverTable.length-1][ss]),  coverShortTable[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverShortTable[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
						}
					} else {
						Painter.drawRegion(g2, itemSet.getFrame(-coverTable[coverTable.length-1][ss]), 0, 0, itemSet.image.getWidth(), itemSet.image.getHeight(), Sprite.TRANS_MIRROR,  coverShortTable[coverTable.length-1][(ss<<1)]+GameCanvas.offsetX, coverShortTable[coverTable.length-1][(ss<<1)+1],Graphics.TOP|Graphics.LEFT);
					}
				}
				Painter.fillTranslucentRect(g2, 0, 0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0xCCFFFF, 50);
				if(compactLayout) {
					if(GameCanvas.logoIndex > 8&&GameCanvas.logoIndex < 12) {
						if(GameCanvas.logoIndex < 10)  {
							Painter.drawRegion(g2, sprites.getFrame(79), 0, 0, 88-GameCanvas.logoIndex, sprites.image.getHeight(), 0, GameCanvas.centerX, 145, Graphics.TOP|Graphics.RIGHT);
							Painter.drawRegion(g2, sprites.getFrame(79), 0, 0, 88-GameCanvas.logoIndex, sprites.image.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.centerX, 145, Graphics.TOP|Graphics.LEFT);
						} else {
							Painter.drawRegion(g2, sprites.getFrame(79), 0, 0, 84, sprites.image.getHeight(), 0, GameCanvas.centerX, 145, Graphics.TOP|Graphics.RIGHT);
							Painter.drawRegion(g2, sprites.getFrame(79), 0, 0, 84, sprites.image.getHeight(), Sprite.TRANS_MIRROR, GameCanvas.centerX, 145, Graphics.TOP|Graphics.LEFT);
						}
					}

					if(GameCanvas.logoIndex < 4) {
						Painter.drawRegion(g2, sprites.getFrame(30+buttonIds[0]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  0, GameCanvas.centerX, 145+34+4- (GameCanvas.logoIndex* 9)+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
						Painter.drawRegion(g2, sprites.getFrame(30+buttonIds[2]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), 0, GameCanvas.centerX, 145+34+4+(GameCanvas.logoIndex* 9)+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
					} else {
						Painter.drawRegion(g2, sprites.getFrame(30+buttonIds[0]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  0, GameCanvas.centerX, 145+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
						Painter.drawRegion(g2, sprites.getFrame(30+buttonIds[2]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), 0, GameCanvas.centerX, 145+76+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
					}

					Painter.drawRegion(g2, sprites.getFrame(30+buttonIds[1]), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(),  0, GameCanvas.centerX, 145+38+(34-sprites.image.getHeight())/2, Graphics.TOP|Graphics.HCENTER);
				} else {
					Painter.drawRegion(g2, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_ROT90, GameCanvas.centerX, 139-GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
					Painter.drawRegion(g2, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_ROT270, GameCanvas.centerX, 265+GameCanvas.tickCount%9/3, Graphics.TOP|Graphics.HCENTER);
					drawItemList(g2, buttonIds, 145, 114);
					drawSideMarkers(g2, 0, -1);
				}
				if(debugOverlay)TextPanel.paintPopup(g2, GameCanvas.centerY);
			}
		break;
		case 4: {
				Graphics g2 = g;
				drawTiledBackground(g);
				g2.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				g2.drawImage(sprites.getFrame(21+GameCanvas.animPhase), GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				g2.drawImage(sprites.getFrame(6), GameCanvas.centerX-sprites.getWidth(79)/2-6-GameCanvas.tickCount%12/3, 33, Graphics.BOTTOM|Graphics.RIGHT);
				Painter.drawRegion(g2, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, GameCanvas.centerX+sprites.getWidth(79)/2+6+GameCanvas.tickCount%12/3, 33, Graphics.BOTTOM|Graphics.LEFT);
				TextPanel.paint(g2);
				if (TextPanel.canScrollDown()) 
					Painter.drawRegion(g2, sprites.getFrame(27), 0, 0, sprites.getWidth(27), sprites.getHeight(27),Sprite.TRANS_ROT180, GameCanvas.centerX, TextPanel.textY+4+GameCanvas.tickCount%9/3+TextPanel.visibleHeight, Graphics.TOP|Graphics.HCENTER);
				if (TextPanel.canScrollUp()) g2.drawImage(sprites.getFrame(27), GameCanvas.centerX, TextPanel.textY-4- GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
				drawSideMarkers(g2, -1, 2);
			}
		break;
		case 9: {
				Graphics g2 = g;
				final boolean LEFT_SIDE = (phase2 == 1 || phase2 == 2 || phase2 == 6) ? false : true;
				g2.drawImage(panelImage,  GameCanvas.centerX, 5+(167-panelImage.getHeight()>>1),Graphics.TOP | Graphics.HCENTER);
				switch(dataTable[currentPanel][0]) {
				case 0: {
					Painter.fillTranslucentRect(g2,0,0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0, (10-GameCanvas.logoIndex)* 10);
				}
				break;
				case 1: {
					Painter.fillTranslucentRect(g2,0,0,GameCanvas.screenWidth, GameCanvas.screenHeight, 0, GameCanvas.logoIndex* 10);
				}
				break;
				case 2: {
					int loop = (dataTable[currentPanel].length-1)/2;
					for(int ss = 0; ss < loop; ss++) {
						if(GameCanvas.logoIndex == 1||GameCanvas.logoIndex == 2) {
							drawButtonFrame(g2,  slotX[dataTable[currentPanel][1+ss*2+1]+5]+GameCanvas.offsetX, LEFT_SIDE ? slotWidth[dataTable[currentPanel][1+ss*2+1]] : slotWidth[slotWidth.length-1-dataTable[currentPanel][1+ss*2+1]], dataTable[currentPanel][1+ss*2], dataTable[currentPanel][1+ss*2] == 1 ? 2 : 0, dataTable[currentPanel][1+ss*2+1] == 2||dataTable[currentPanel][1+ss*2+1] == 3||dataTable[currentPanel][1+ss*2+1] == 4);
						} else if(GameCanvas.logoIndex > 2) {
							drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][1+ss*2], dataTable[currentPanel][1+ss*2] == 1 ? 2 : 0, dataTable[currentPanel][1+ss*2+1]);
						}
					}
				}
				break;
				case 3: {
					int loop = (dataTable[currentPanel].length-1)/2;
					if(GameCanvas.logoIndex == 0||GameCanvas.logoIndex == 1) {
						drawButtonFrame(g2, slotX[dataTable[currentPanel][2]+5], LEFT_SIDE ? slotWidth[dataTable[currentPanel][2]] : slotWidth[slotWidth.length-1-dataTable[currentPanel][2]], dataTable[currentPanel][1], dataTable[currentPanel][1] == 1 ? 2 : 0, dataTable[currentPanel][2] == 2||dataTable[currentPanel][2] == 3||dataTable[currentPanel][2] == 4);
					}
					for(int ss = 1; ss < loop; ss++) {						
						drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][1+ss*2], dataTable[currentPanel][1+ss*2] == 1 ? 2 : 0, dataTable[currentPanel][1+ss*2+1]);
					}
				}
				break;
				case 4: {
					int loop = (dataTable[currentPanel].length-2)/3;
					for(int ss = 0; ss < loop-1; ss++) {
						drawSlot(g2, LEFT_SIDE, dataTable[currentPanel][5+ss*3], dataTable[currentPanel][5+ss*3+1], dataTable[currentPanel][5+ss*3+2]);
					}
					drawSlot(g2,LEFT_SIDE,dataTable[currentPanel][1],dataTable[currentPanel][2],dataTable[currentPanel][3]);
					drawArrow(g2,dataTable[currentPanel][3],false,LEFT_SIDE);
					for(int ss = (lineOffset)*48/TextPanel.glyphSize; ss < (lineOffset)*48/TextPanel.glyphSize+Math.min(hints.length-(lineOffset)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g2, hints[ss], iconPos[(dataTable[currentPanel][3]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(dataTable[currentPanel][3]<<1)+1]: iconPos[((iconPos.length/2-1-dataTable[currentPanel][3])<<1)+1])+8+ (ss-(lineOffset)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 6: {
					int loop = (dataTable[currentPanel].length-3)/3;
					for(int ss = 0; ss < loop-1; ss++) {
						drawSlot(g2, LEFT_SIDE, dataTable[currentPanel][6+ss*3], dataTable[currentPanel][6+ss*3+1], dataTable[currentPanel][6+ss*3+2]);
					}
					drawSlot(g2,LEFT_SIDE,dataTable[currentPanel][2],dataTable[currentPanel][3],dataTable[currentPanel][4]);
					drawArrow(g2,dataTable[currentPanel][4],false,LEFT_SIDE);
					for(int ss = (lineOffset)*48/TextPanel.glyphSize; ss < (lineOffset)*48/TextPanel.glyphSize+Math.min(hints.length-(lineOffset)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g2, hints[ss], iconPos[(dataTable[currentPanel][4]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(dataTable[currentPanel][4]<<1)+1]: iconPos[((iconPos.length/2-1-dataTable[currentPanel][4])<<1)+1])+8+ (ss-(lineOffset)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 5: {
					int loop = (dataTable[currentPanel].length-2)/3;
					for(int ss = 0; ss < loop; ss++) {
						drawSlot(g2, LEFT_SIDE, dataTable[currentPanel][2+ss*3], dataTable[currentPanel][2+ss*3+1], dataTable[currentPanel][2+ss*3+2]);
					}
				}
				break;
				case 9: {
					int loop = (dataTable[currentPanel].length-3)/3;
					for(int ss = 0; ss < loop-1; ss++) {
						drawSlot(g2, LEFT_SIDE, dataTable[currentPanel][6+ss*3], dataTable[currentPanel][6+ss*3+1], dataTable[currentPanel][6+ss*3+2]);
					}
					drawSlot(g2,LEFT_SIDE,dataTable[currentPanel][2],dataTable[currentPanel][3],dataTable[currentPanel][4]);
					drawArrow(g2,dataTable[currentPanel][4],false,LEFT_SIDE);
					for(int ss = (lineOffset)*48/TextPanel.glyphSize; ss < (lineOffset)*48/TextPanel.glyphSize+Math.min(hints.length-(lineOffset)*48/TextPanel.glyphSize , 48/TextPanel.glyphSize); ss++) {
						TextPanel.drawLabel(0, g2, hints[ss], iconPos[(dataTable[currentPanel][4]<<1)]+15+GameCanvas.offsetX , (LEFT_SIDE?iconPos[(dataTable[currentPanel][4]<<1)+1]: iconPos[((iconPos.length/2-1-dataTable[currentPanel][4])<<1)+1])+8+ (ss-(lineOffset)*48/TextPanel.glyphSize)*TextPanel.glyphSize, Graphics.TOP|Graphics.LEFT);
					}
				}
				break;
				case 7: {
					int loop = (dataTable[currentPanel].length-1)/2;
					if(GameCanvas.logoIndex == 1||GameCanvas.logoIndex == 2) {
						drawButtonFrame(g2, slotX[dataTable[currentPanel][2]+5], LEFT_SIDE ? slotWidth[dataTable[currentPanel][2]] : slotWidth[slotWidth.length-1-dataTable[currentPanel][2]], dataTable[currentPanel][1], dataTable[currentPanel][1] == 1 ? 2 : 0, dataTable[currentPanel][2] == 2||dataTable[currentPanel][2] == 3||dataTable[currentPanel][2] == 4);
					} else if(GameCanvas.logoIndex > 2) {
						drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][1], dataTable[currentPanel][1] == 1 ? 2 : 0, dataTable[currentPanel][2]);
					}
					for(int ss = 1; ss < loop; ss++) {
						drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][1+ss*2], dataTable[currentPanel][1+ss*2] == 1 ? 2 : 0, dataTable[currentPanel][1+ss*2+1]);
					}
				}
				break;
				case 8: {
					int loop = (dataTable[currentPanel].length-2)/2;
					if(GameCanvas.logoIndex == 1||GameCanvas.logoIndex == 2) {
						drawButtonFrame(g2, slotX[dataTable[currentPanel][3]], LEFT_SIDE ? slotWidth[dataTable[currentPanel][3]] : slotWidth[slotWidth.length-1-dataTable[currentPanel][3]]+22, dataTable[currentPanel][2], dataTable[currentPanel][2] == 1 ? 2 : 0, dataTable[currentPanel][3] == 2||dataTable[currentPanel][3] == 3||dataTable[currentPanel][2] == 4);
					} else if(GameCanvas.logoIndex > 2) {
						drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][2], dataTable[currentPanel][2] == 1 ? 2 : 0, dataTable[currentPanel][3]);
					}
					for(int ss = 1; ss < loop; ss++) {
						drawSlot(g2,LEFT_SIDE, dataTable[currentPanel][2+ss*2], dataTable[currentPanel][2+ss*2] == 1 ? 2 : 0, dataTable[currentPanel][2+ss*2+1]);
					}
				}
				break;
				}
				drawBackground(g2, LEFT_SIDE);
				if(debugOverlay) {
					if(dataTable[currentPanel][0] == 9)TextPanel.paintPopup(g2, 202);
				}
				if(dataTable[currentPanel][0] == 5||dataTable[currentPanel][0] == 6||dataTable[currentPanel][0] == 8) {
					switch(dataTable[currentPanel][1]) {
					case 0: {
						g.drawImage(hudSet.getFrame(GameCanvas.tickCount%2==0?0:1), GameCanvas.centerX, 168+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(8), GameCanvas.centerX, 162+GameCanvas.tickCount%3+(hudSet.getHeight(16)-hudSet.getHeight(8))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(16), GameCanvas.centerX, 162+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 1: {
						g.drawImage(hudSet.getFrame(GameCanvas.tickCount%2==0?0:1), GameCanvas.centerX, 168+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(27), GameCanvas.centerX-hudSet.getWidth(16)/2 , 172+GameCanvas.tickCount%3, Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(9), GameCanvas.centerX-hudSet.getWidth(16)/2+54, 193+GameCanvas.tickCount%3, Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(10), GameCanvas.centerX-hudSet.getWidth(16)/2+61, 229+GameCanvas.tickCount%3 , Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(16), GameCanvas.centerX, 162+GameCanvas.tickCount%3, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 2: {
						g.drawImage(hudSet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(27), GameCanvas.centerX-hudSet.getWidth(16)/2 , 172, Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(9), GameCanvas.centerX-hudSet.getWidth(16)/2+54, 193, Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(10), GameCanvas.centerX-hudSet.getWidth(16)/2+61, 229, Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 3: {
						g.drawImage(hudSet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(9), GameCanvas.centerX-hudSet.getWidth(16)/2+54+(GameCanvas.logoIndex<<1), 193+(GameCanvas.logoIndex<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(10), GameCanvas.centerX-hudSet.getWidth(16)/2+61-(GameCanvas.logoIndex<<1), 229+(GameCanvas.logoIndex<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 4: {
						g.drawImage(hudSet.getFrame(0), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(9), GameCanvas.centerX-hudSet.getWidth(16)/2+54-24+GameCanvas.logoIndex, 175+GameCanvas.logoIndex , Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(10), GameCanvas.centerX-hudSet.getWidth(16)/2+61+24+8-GameCanvas.logoIndex, 181+(GameCanvas.logoIndex<<1), Graphics.TOP|Graphics.LEFT);
						g.drawImage(hudSet.getFrame(16), GameCanvas.centerX, 162, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 5: {
						drawStatusCard(g, GameCanvas.centerX, GameCanvas.screenHeight-(GameCanvas.logoIndex*20>=155?155:GameCanvas.logoIndex*20), false);
						break;
					}
					case 6: {
						drawStatusCard(g, GameCanvas.centerX, GameCanvas.screenHeight-155, true);
						break;
					}
					case 7: {
						drawStatusCard(g, GameCanvas.centerX+GameCanvas.logoIndex*GameCanvas.centerX/4, GameCanvas.screenHeight-155, true);
						break;
					}
					case 8: {
						if(GameCanvas.logoIndex%4 ==0||GameCanvas.logoIndex%4 ==1)break;
						g.drawImage(hudSet.getFrame(6), GameCanvas.centerX+hudSet.getWidth(23), slotWidth[1] -hudSet.getHeight(23) , Graphics.BOTTOM|Graphics.LEFT);
						break;
					}
					case 9: {
						if(GameCanvas.logoIndex == 5) {
							g.drawImage(hudSet.getFrame(33), 86 , 208, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(34), 144 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 72, 191, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 163, 210, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.logoIndex == 6) {
							g.drawImage(hudSet.getFrame(33), 82 , 204, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(34), 138 , 200, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 76, 187, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 169, 204, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.logoIndex == 7) {
							g.drawImage(hudSet.getFrame(33), 80 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(34), 135 , 203, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 78, 189, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 172, 207, Graphics.BOTTOM|Graphics.HCENTER);
						} else if(GameCanvas.logoIndex == 8) {
							g.drawImage(hudSet.getFrame(33), 78 , 208, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(34), 132 , 206, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 80, 191, Graphics.BOTTOM|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(35), 175, 210, Graphics.BOTTOM|Graphics.HCENTER);
						}
					}
					g.drawImage(hudSet.getFrame(20), GameCanvas.screenWidth-(GameCanvas.logoIndex>=4? GameCanvas.centerX+(GameCanvas.logoIndex>=7?0:3*(GameCanvas.logoIndex-4)): GameCanvas.logoIndex*GameCanvas.centerX/4), 202, Graphics.TOP|Graphics.HCENTER);
					break;
					case 10: {
						if(GameCanvas.logoIndex <= 5)g.drawImage(hudSet.getFrame(20), GameCanvas.centerX-GameCanvas.logoIndex*GameCanvas.centerX/4, 202, Graphics.TOP|Graphics.HCENTER);
						if(GameCanvas.logoIndex >= 10) {
							g.drawImage(hudSet.getFrame(4), GameCanvas.screenWidth-(GameCanvas.logoIndex>=14? GameCanvas.centerX: GameCanvas.centerX/4*(GameCanvas.logoIndex-10)), 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(29) ,11+ GameCanvas.screenWidth-(GameCanvas.logoIndex>=14? GameCanvas.centerX : GameCanvas.centerX/4 *(GameCanvas.logoIndex-10)), 168+(hudSet.getHeight(19)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(19), GameCanvas.screenWidth-(GameCanvas.logoIndex>=14? GameCanvas.centerX : GameCanvas.centerX/4 *(GameCanvas.logoIndex-10)), 168, Graphics.TOP|Graphics.HCENTER);
						}	
						break;
					}
					case 11: {
						if(GameCanvas.tickCount%2 == 0) {
							g.drawImage(hudSet.getFrame(4), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						} else {
							Painter.drawRegion(g, hudSet.getFrame(4), 0, 0, hudSet.getWidth(4), hudSet.getHeight(4), Sprite.TRANS_MIRROR, GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						}
						g.drawImage(hudSet.getFrame(29) ,11+ GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(19), GameCanvas.centerX , 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 12: {						
						g.drawImage(hudSet.getFrame(2+(GameCanvas.tickCount%2)), -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(28),-14+ -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(17), -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 13: {
						g.drawImage(hudSet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(28),-14+ GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 14: {
						g.setClip(GameCanvas.centerX-hudSet.getWidth(17)/2, 168, hudSet.getWidth(17), hudSet.getHeight(17));
						if(GameCanvas.logoIndex < 8) {
							g.drawImage(hudSet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX,168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(28),-14+ GameCanvas.centerX+(GameCanvas.logoIndex>=4?(GameCanvas.logoIndex-4)*6: -GameCanvas.logoIndex*6), -(GameCanvas.logoIndex>=4? (GameCanvas.logoIndex-4)*6:-GameCanvas.logoIndex*6)+8 +168+(hudSet.getHeight(17)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						} else {
							if(GameCanvas.tickCount%2 == 0)
								g.drawImage(hudSet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(11), GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						}
						g.setClip(0,0, GameCanvas.screenWidth, GameCanvas.screenHeight);
						break;
					}
					case 15: {
						if(GameCanvas.tickCount%2 == 0)
							g.drawImage(hudSet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(11), GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 16: {
						if(GameCanvas.logoIndex < 4) {
							if(GameCanvas.tickCount%2 == 0)
								g.drawImage(hudSet.getFrame(31+GameCanvas.tickCount%2), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(11), GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(11))/2, Graphics.TOP|Graphics.HCENTER);
							g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						}
						g.setColor(0);
						g.fillRect(GameCanvas.screenWidth-(GameCanvas.logoIndex>=4? GameCanvas.screenWidth: GameCanvas.logoIndex*GameCanvas.screenWidth/4), 0, GameCanvas.logoIndex>=4? GameCanvas.screenWidth: GameCanvas.logoIndex*GameCanvas.screenWidth/4, GameCanvas.screenHeight);
						if(GameCanvas.logoIndex >= 4) {
							g.drawImage(hudSet.getFrame(36), GameCanvas.centerX, 176+GameCanvas.tickCount%3, Graphics.HCENTER|Graphics.VCENTER);
							for(int ss = 0; ss < 6;ss++) {
								g.drawImage(hudSet.getFrame(13), GameCanvas.centerX+hudSet.getWidth(36)/2+4+ss*6, 176+GameCanvas.tickCount%3, Graphics.HCENTER|Graphics.VCENTER);
							}
						}
						break;
					}
					case 17: {
						g.drawImage(hudSet.getFrame(2+(GameCanvas.tickCount%2)), -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(5),-14+ -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(17), -(GameCanvas.logoIndex>=4?0:GameCanvas.centerX/4*(4-GameCanvas.logoIndex))+GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);

						break;
					}
					case 18: {
						g.drawImage(hudSet.getFrame(4), GameCanvas.centerX+GameCanvas.logoIndex*GameCanvas.centerX/4, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(29) ,11+ GameCanvas.centerX+GameCanvas.logoIndex*GameCanvas.centerX/4, 168+(hudSet.getHeight(19)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(19), GameCanvas.centerX+GameCanvas.logoIndex*GameCanvas.centerX/4, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					case 19: {
						g.drawImage(hudSet.getFrame(2+(GameCanvas.tickCount%2)), GameCanvas.centerX, 168+(hudSet.getHeight(19)-hudSet.getHeight(4))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(5),-14+ GameCanvas.centerX, 176+(hudSet.getHeight(17)-hudSet.getHeight(29))/2, Graphics.TOP|Graphics.HCENTER);
						g.drawImage(hudSet.getFrame(17), GameCanvas.centerX, 168, Graphics.TOP|Graphics.HCENTER);
						break;
					}
					}
				}
				g.drawImage(hudSet.getFrame(32), GameCanvas.screenWidth, GameCanvas.screenHeight,Graphics.BOTTOM|Graphics.RIGHT);
				break;
			}
		case 5: {
				Graphics g2 = g;
				drawTiledBackground(g2);
				g2.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				Painter.drawRegion(g2, sprites.getFrame(38), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), 0, GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				TextPanel.paint(g2);
				if (TextPanel.canScrollUp()) g2.drawImage(sprites.getFrame(27), GameCanvas.centerX, TextPanel.textY-4- GameCanvas.tickCount%9/3, Graphics.BOTTOM|Graphics.HCENTER);
				if (TextPanel.canScrollDown()) 
					Painter.drawRegion(g2, sprites.getFrame(27), 0, 0, sprites.getWidth(27), sprites.getHeight(27),Sprite.TRANS_ROT180, GameCanvas.centerX, TextPanel.textY+4+GameCanvas.tickCount%9/3+TextPanel.visibleHeight, Graphics.TOP|Graphics.HCENTER);
				drawSideMarkers(g2, -1, 2);
			}
		break;
		case 6: {
				Graphics g13 = g;
				drawTiledBackground(g13);
				g13.drawImage(sprites.getFrame(79), GameCanvas.centerX, 35, Graphics.BOTTOM|Graphics.HCENTER);
				Painter.drawRegion(g13, sprites.getFrame(36), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, sprites.image.getHeight(), 0, GameCanvas.centerX, 33, Graphics.BOTTOM|Graphics.HCENTER);
				int ry = 96;
				for(int ss = 0; ss < 4; ss++) {
					if((0xF & 1<<ss) != 0) {
						g13.drawImage(sprites.getFrame(68+ss), 12+GameCanvas.offsetX, ry, Graphics.VCENTER|Graphics.LEFT);
						boolean selected = GameCanvas.animPhase == ss;
						boolean enabled = (hintFlags & 1<<ss) != 0;
						// on / off toggle pair for this option
						Painter.drawRegion(g13, sprites.getFrame(72), sprites.getWidth(72)/3*(enabled?1:0), 0, sprites.getWidth(72)/3, sprites.getHeight(72), 0, 146+GameCanvas.offsetX, ry, Graphics.VCENTER|Graphics.LEFT);
						TextPanel.drawFramedString(g13, "\u5f00", 146+GameCanvas.offsetX+sprites.getWidth(72)/3/2, ry-TextPanel.glyphSize/2, Graphics.TOP|Graphics.HCENTER, 0xFFF901, 0x0C5800);
						Painter.drawRegion(g13, sprites.getFrame(72), sprites.getWidth(72)/3*(enabled?0:2), 0, sprites.getWidth(72)/3, sprites.getHeight(72), 0, 146+GameCanvas.offsetX+36, ry, Graphics.VCENTER|Graphics.LEFT);
						TextPanel.drawFramedString(g13, "\u5173", 146+GameCanvas.offsetX+36+sprites.getWidth(72)/3/2, ry-TextPanel.glyphSize/2, Graphics.TOP|Graphics.HCENTER, 0xFFF901, 0x0C5800);
						if(enabled) {
							g13.drawImage(sprites.getFrame(73), 146+GameCanvas.offsetX-2, ry, Graphics.VCENTER|Graphics.LEFT);
						} else {
							g13.drawImage(sprites.getFrame(73), 146+GameCanvas.offsetX-2+36, ry, Graphics.VCENTER|Graphics.LEFT);
						}
						if(selected) {
							g13.drawImage(sprites.getFrame(6), 146+GameCanvas.offsetX-4-GameCanvas.tickCount%3, ry, Graphics.VCENTER|Graphics.RIGHT);
							Painter.drawRegion(g13, sprites.getFrame(6), 0, 0, 18, 19, Sprite.TRANS_MIRROR, 146+GameCanvas.offsetX+72+GameCanvas.tickCount%3, ry, Graphics.VCENTER|Graphics.LEFT);
						}
						ry+=32;
					}
				}
				drawSideMarkers(g13, -1, 2);
			}
		break;
		case 7:
			GameCanvas.drawExitDialog(g);
			break;
		case 11:
			drawRecordScreen(g);
			break;
		case 10:
			drawLevelSelect(g);
			break;
		case 15:
			drawSelectionScreen(g);
			break;
		case 17:
			drawStartScreen(g);
			break;
		case 13:
			drawRanking(g);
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
			drawInfoScreen(g);
			break;

		}
	}

}
