package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CarUpgradeScreen
{

    public static boolean debugOverlay = false;

	public static SpriteSheet sprites;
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
    public static byte comboCount=0;
    public static byte stage=0;
	public static int bonusCount=0;
    public static byte lives=0;
    public static int[] scores = new int[4];
    public static int playTimeMs=0;
    public static int height=0;
    public static short dropCount=0;
	
	public static RaceScene carController;
	private static byte[] keyCodes = { 10, 11, 6, 7, 12 };
	public static int mode=0;
    public static int elapsedTime;
    public static int level;
	public static int draws;
	public static boolean confirmPending;
	
	private static boolean active;
	private static boolean confirmExit;
	private static boolean confirmRestart;
	public static int combo;
	public static boolean continued;
	public static boolean bonusFlag=false;
	private static int coinGoal;
	public static int bonus;
	public static boolean fullClear=false;
	public static byte[][] board;
	
	public static int achieveBits;
	public static int achieveBits2;
	public static int minRecord;
    public static int minRecordB;
	public static int coins;
    public static int[][] costs;
	public static byte coinFlag;
    private static byte unlockMask;
    public static byte retries;
    public static byte clearedLevel;
    public static byte hardness;
    public static byte goodCount;
	public static int kills;
	public static int coinCount;
    public static int starMask=0;
	public static int highScore;
    private static byte hitStreak;
    public static int distanceTotal;
    public static byte[][] levels;
	
	public static final byte[][] maxLevels;
	
	
	private static byte unlockFlags;
    private static byte lastSelected;
	public static int bonusTotal;
    public static void drawTimer(Graphics graphics, int timeMs, int x, int y) {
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
        int[] digitsRef = digits;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[0], 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[1], 0, 8, 10, 0, x, y, 20);   
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * 10, 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[2], 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[3], 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * 10, 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[4], 0, 8, 10, 0, x, y, 20);
        x += 9;
        Background.drawRegion(graphics, sprites.getImage(45), 8 * digitsRef[5], 0, 8, 10, 0, x, y, 20);
    }
    private static void drawMainScreen(Graphics graphics) {
    	carController.paintRace(graphics);  
        if (active) {
            if (confirmPending) {
                TextPanel.paintPopup(graphics, GameCanvas.centerY);
                return;
            }
	        Background.fillAlphaRect(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 8947848, 70);
	        
	        if(confirmExit || confirmRestart) {
	            TextPanel.paintPopup(graphics, GameCanvas.centerY);
	        } else {   
	            drawItemList(graphics, keyCodes, (GameCanvas.screenHeight - 34 * keyCodes.length) / 2, 
	            		GameCanvas.screenHeight - (GameCanvas.screenHeight - 34 * keyCodes.length) / 2 - 20);
	            drawSideMarkers(graphics, 0, 2);
	        }
        } else if (debugOverlay) {
            TextPanel.paintPopup(graphics, GameCanvas.centerY);
        }
	}
    private static void reset() {
        active = false;
        confirmExit = false; 
        confirmRestart = false;
        
        if (carController != null) {
            carController.releaseRace();
            carController = null;
        }
        if (backgroundLayer != null) {
            backgroundLayer.release();
            backgroundLayer = null;
        }
        if (mine != null) {
            mine.release();
            mine = null;
        }
        if (ball != null) {
            ball.release();
            ball = null;
        }
        if (buttonLayer != null) {
        	buttonLayer.release();
        	buttonLayer = null;
        }
        if (bannerSet != null) {
            bannerSet.release();
            bannerSet = null;
        }
        if (digitLayer != null) {
            digitLayer.release();
            digitLayer = null;
        }
        if (buttonSet != null) {
        	buttonSet.release();
        	buttonSet = null;
        }
        if (effectLayer != null) {
            effectLayer.release();
            effectLayer = null;
        }
        if (cursorSet != null) {
        	cursorSet.release();
        	cursorSet = null;
        }  
        if (dialogSheet != null) {
            dialogSheet.release();
            dialogSheet = null;
        }
        elapsedTime = 0;
        combo = 0;
	}
    private static void drawRanking(Graphics graphics) {
        drawTiledBackground(graphics);
        drawProgressBar(graphics, GameCanvas.centerX - 50, 27, 100);
        drawPlayerIcon(graphics, 2, GameCanvas.centerX, 0, true, false);
        drawCenteredPair(graphics, GameCanvas.centerX, 42, 92);
        Background.drawRegion(graphics, sprites.getImage(44), sprites.image.getWidth()/2, 0, sprites.image.getWidth()/2, 
        		sprites.image.getHeight(), 0, GameCanvas.centerX, 42, 0x21);
        if (debugOverlay) {
            TextPanel.paintPopup(graphics, GameCanvas.centerY);
            return;
        }
        int top = GameCanvas.centerY - (TextPanel.glyphSize+12<<1);
        int rowTop;
        int rowY;
        int row;
        Graphics rowGraphics;
        int rowHeight;

        for (int index = 0; index < Math.min(GameCanvas.logoIndex, TextPanel.summaryLabels.length-1); index++) {
            rowTop = top;
            rowY = top;
            row = index;
            rowGraphics = graphics;            
            if(row == 2){
            	switch(lives){
            		case 0:
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);                
	            		rowHeight = TextPanel.glyphSize + 12;
	            		break;
	            		
	            	case 1:
	                    drawPlayerIcon(rowGraphics, 1, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getImageHeight(13) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getImageHeight(13) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getImageHeight(13) / 2 + 4);	           
	            		rowHeight = sprites.getImageHeight(13);
	            		break;
	            		
	            	case 2:
	                    drawPlayerIcon(rowGraphics, 2, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getImageHeight(12) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
	                	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getImageHeight(12) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getImageHeight(12) / 2 + 4);	             
	            		rowHeight = sprites.getImageHeight(12);
	            		break;
	            		
	            	case 3:
	                    drawPlayerIcon(rowGraphics, 3, GameCanvas.centerX, rowY, false, false);
                        TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, 
                                rowY + sprites.getImageHeight(14) / 2 + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);	
	                	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY + sprites.getImageHeight(14) / 2, 24);
	                	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + sprites.getImageHeight(14) / 2 + 4);	
	            		rowHeight = sprites.getImageHeight(14);
	            		break;
	            	
	            	default:
	            		rowHeight = TextPanel.glyphSize + 12;
	            }       	
            }else if(row == 1){
                TextPanel.drawPaletteText(rowGraphics, ("第" + bonus + "名"), SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
            	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
            	drawNumberRightAligned(rowGraphics, scores[row], GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X - 17 - 2, rowY + 4);            	
        		rowHeight = TextPanel.glyphSize + 12;
        		
            }else{
                TextPanel.drawPaletteText(rowGraphics, TextPanel.summaryLabels[row], SUMMARY_TEXT_X, rowY + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 20, TextPanel.highlightColors, 0x113161);
            	rowGraphics.drawImage(sprites.getImage(18), GameCanvas.screenWidth - SUMMARY_VALUE_RIGHT_X, rowY, 24);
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
        if(GameCanvas.logoIndex >= 10 && coinGoal >= scores[0]*10 + scores[1] + scores[2] + scores[3]){
        	drawSideMarkers(graphics, -1, 1);
        }
        if(GameCanvas.logoIndex >= 10){
	        TextPanel.drawPaletteText(graphics, "合计：", GameCanvas.centerX - 4, top + (SUMMARY_BOX_ROW_HEIGHT - TextPanel.glyphSize) / 2, 24, TextPanel.highlightColors, 0x113161);
	        String sumText;
	        int length = (sumText = Integer.toString(scores[0]*10 + scores[1] + scores[2] + scores[3])).length();
	        drawNumber(graphics, coinGoal >= (scores[0]*10 + scores[1] + scores[2] + scores[3]) ? scores[0]*10 + scores[1] + scores[2] + scores[3] : coinGoal, 
	        		GameCanvas.centerX + 4, top + 4);
	        graphics.drawImage(sprites.getImage(18), GameCanvas.centerX + 16 + 10 + length * 10, top, 24);
        }
	}
    public static byte findSlot(int value, int[] thresholds) {
        byte slot = (byte)thresholds.length;
        for (byte i = 0; i < thresholds.length; i++) {
            if (value < thresholds[i]) {
                slot = i;            
                break;
            }
        }
        return slot;
	}
    
    private static final int SUMMARY_BOX_ROW_HEIGHT = 18;
    private static final int SUMMARY_TEXT_X = 26;
    private static final int SUMMARY_VALUE_RIGHT_X = 26;
    
    public static byte nextBadge(){
    	if((unlockMask&0x2)==0x0){
    		if(mode==0 && level==0 && carController.cars[draws].rank<=2){
    			unlockMask|=0x2;
    			return 1;
    		}
    	}
    	if((unlockMask&0x4)==0x0){
    		if(mode==0){
    			boolean noSixth=false;
    	        for(int i = 0; i<16; i++) {
    		        if(board[0][i] == 0) {
    		        	noSixth=true;
    		        }		        	
    	        }    
    	        if(!noSixth){
    	        	unlockMask|=0x4;
        			return 2;
    	        }
    		}
    	}
    	if((unlockMask&0x20)==0x0){
    		if(mode==0){
    			boolean hasSixth=false;
    	        for(int i = 0; i<16; i++) {
    		        if(board[0][i] != 0) {
    		        	hasSixth=true;
    		        }		        	
    	        }    
    	        if(hasSixth){
    	        	unlockMask|=0x20;
        			return 5;
    	        }
    		}
    	}
    	if((unlockMask&0x8)==0x0){
	       	 for(int i = 0; i<16; i++) {
		        if(board[2][i] != 0) {
		        	unlockMask|=0x8;
		        	return 3;
		        }		        	
	        }
    	}
    	if((unlockMask&0x10)==0x0){
          	 int temp=0;
          	 for(int j=0; j<3; j++){
          		 for(int i = 0; i<16; i++) {
       		        if(board[j][i] != 0) {
       		        	temp++;
       		        }		        	
       	        }
          	 }
          	 if(temp>=10){
          		unlockMask|=0x10;
            	return 4;        	 
          	 }
    	} 	
    	return 0;
    }   
    public static boolean canAdvance() {
    	if (clearedLevel == level + 1 && mode==0) {
            if (clearedLevel <= 4 && carController.cars[draws].rank <= 3) {
                return true;
            } else if (clearedLevel > 4 && clearedLevel <= 8 && carController.cars[draws].rank <= 2) {
                return true;
            } else if (clearedLevel > 8 && clearedLevel <= 13 && carController.cars[draws].rank <= 1) {
                return true;
            } else if (clearedLevel > 13 && carController.cars[draws].rank == 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
    public static void updateAchievements(){
    	if(hardness>=1 && (achieveBits&0x0000001)==0){
    		achieveBits|=0x0000001;
    	}
    	if(hardness>=5 && (achieveBits&0x0000002)==0){
    		achieveBits|=0x0000002;
    	}
    	if(goodCount>=10 && (achieveBits&0x0000004)==0){
    		achieveBits|=0x0000004;
    	}
    	if(goodCount>=50 && (achieveBits&0x0000008)==0){
    		achieveBits|=0x0000008;
    	}
    	if(goodCount>=100 && (achieveBits&0x0000010)==0){
    		achieveBits|=0x0000010;
    	}
    	if(kills>=1 && (achieveBits&0x0000020)==0){
    		achieveBits|=0x0000020;
    	}
    	if(kills>=50 && (achieveBits&0x0000040)==0){
    		achieveBits|=0x0000040;
    	}
    	if(kills>=200 && (achieveBits&0x0000080)==0){
    		achieveBits|=0x0000080;
    	}
    	if(kills>=500 && (achieveBits&0x0000100)==0){
    		achieveBits|=0x0000100;
    	}
    	if(unlockMask == 0x3f && (achieveBits&0x0000200)==0){
    		achieveBits|=0x0000200;
    	}
       	if(unlockMask == 0x3f && (achieveBits&0x0000400)==0){
    		achieveBits|=0x0000400;
    	}
    	if(bonusFlag && (achieveBits&0x0000800)==0){
    		achieveBits|=0x0000800;
    	}
    	if(coinCount>=1 && (achieveBits&0x0001000)==0){
    		achieveBits|=0x0001000;
    	}
    	if(coinCount>=100 && (achieveBits&0x0002000)==0){
    		achieveBits|=0x0002000;
    	}
    	if(coinCount>=1000 && (achieveBits&0x0004000)==0){
    		achieveBits|=0x0004000;
    	}
    	if(!continued){
    		if(mode==1 && carController.cars[draws].rank==0){
    	    	if((achieveBits&0x00008000)==0){
    	    		achieveBits|=0x00008000;
    	    	}
    	    }
    	}
    	if(minRecord==65535 && (achieveBits&0x00010000)==0){
    		achieveBits|=0x00010000;
    	}
        if ((achieveBits & 0x00020000) == 0) {
            boolean fullAtk = true;
            for (int i = 0; i < 16; i++) {
                if (board[1][i] != 3) {
                    fullAtk = false;
                    break;
                }
            }
            if (fullAtk) {
                achieveBits |= 0x00020000;
            }
        }
    	if(!continued){
    		if(mode==2 && carController.cars[draws].berserkRank==0){
    	    	if((achieveBits&0x00040000)==0){
    	    		achieveBits|=0x00040000;
    	    	}
    	    }
    	}
    	if(minRecordB==65535 && (achieveBits&0x00080000)==0){
    		achieveBits|=0x00080000;
    	}
    	if ((achieveBits & 0x00100000) == 0) {
            boolean fullFortRepair = true;
            for (int i = 0; i < 16; i++) {
                if (board[2][i] != 3) {
                	fullFortRepair = false;
                    break;
                }
            }
            if (fullFortRepair) {
                achieveBits |= 0x00100000;
            }
        }
        if ((achieveBits & 0x00200000) == 0) {
            boolean append = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (board[i][j] == 1) {
                    	 append = true;
                         break;
                     }
                 }
            }  
            if (append) {
                achieveBits |= 0x00200000;
            }
        }
        if ((achieveBits & 0x00400000) == 0) {
            boolean append = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (board[i][j] == 2) {
                    	 append = true;
                         break;
                     }
                 }
            }  
            if (append) {
                achieveBits |= 0x00400000;
            }
        }
        if ((achieveBits & 0x00800000) == 0) {
            boolean append = false;
            for(int i = 0; i<3; i++){
            	 for (int j = 0; j<16; j++) {
                     if (board[i][j] == 3) {
                    	 append = true;
                         break;
                     }
                 }
            }  
            if (append) {
                achieveBits |= 0x00800000;
            }
        }
       if (starMask == 63 && (achieveBits & 0x1000000) == 0) {
           achieveBits |= 0x1000000;
       }
       if (highScore == 63 && (achieveBits2&1)==0) {
    		achieveBits2|=1;
    	}
    	if(bonusCount >= 5 && (achieveBits2&2)==0) {
    		achieveBits2|=2;
    	}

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
 
        if ((achieveBits2 & 8) == 0) {
            boolean overtake = false;
            for (int i = 0; i < carController.carCount; i++) {
                if (i != draws && (carController.cars[draws].lap > carController.cars[i].lap + 1)) {
                    overtake = true;
                    break;
                }
            }
            if (overtake) {
                achieveBits2 |= 8;
            }
        }
        if ((achieveBits2 & 16) == 0 && hitStreak >= 1) {
            achieveBits2 |= 16;
        }
        if ((achieveBits2 & 32) == 0 && hitStreak >= 10) {
            achieveBits2 |= 32;
        }
        if ((achieveBits2 & 64) == 0 && hitStreak >= 50) {
            achieveBits2 |= 64;
        }
        if ((achieveBits2 & 128) == 0 && distanceTotal >= 1) {
            achieveBits2 |= 128;
        }
        if ((achieveBits2 & 256) == 0 && distanceTotal >= 100) {
            achieveBits2 |= 256;
        }
        if ((achieveBits2 & 512) == 0 && distanceTotal >= 1000) {
            achieveBits2 |= 512;
        }
        if ((achieveBits2 & 1024) == 0 && carController.cars[draws].rank == carController.carCount - 1) {
            achieveBits2 |= 1024;
        }
        if ((achieveBits2 & 2048) == 0 && comboCount >= 10) {
            achieveBits2 |= 2048;
        }
        if ((achieveBits2 & 4096) == 0 && height >= 200) {
            achieveBits2 |= 4096;
        }
        if ((achieveBits2 & 8192) == 0 && dropCount >= 10) {
            achieveBits2 |= 8192;
        }
        if ((achieveBits2 & 16384) == 0 && playTimeMs >= 432000) {
            achieveBits2 |= 16384;
        }
        if ((achieveBits2 & 32768) == 0 && fullClear) {
            achieveBits2 |= 32768;
        }
        if ((achieveBits2 & 65536) == 0 && stage >= 30) {
            achieveBits2 |= 65536;
        }
        if ((achieveBits2 & 131072) == 0 && coins >= 1000000) {
            achieveBits2 |= 131072;
        }
        if ((achieveBits2 & 262144) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                   && draws == 0) {
            achieveBits2 |= 262144;
        }
        if ((achieveBits2 & 524288) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                   && draws == 1) {
            achieveBits2 |= 524288;
        }
        if ((achieveBits2 & 1048576) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                    && draws == 2) {
            achieveBits2 |= 1048576;
        }
        if ((achieveBits2 & 2097152) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                   && draws == 3) {
            achieveBits2 |= 2097152;
        }
        if ((achieveBits2 & 4194304) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                   && draws == 4) {
            achieveBits2 |= 4194304;
        }
        if ((achieveBits2 & 8388608) == 0 && 
                ((carController.cars[draws].rank == 0 && mode != 2) || (carController.cars[draws].berserkRank == 0 && mode == 2)) 
                   && draws == 5) {
            achieveBits2 |= 8388608;
        }
        if ((achieveBits2 & 16777216) == 0) {
            boolean artisan = true;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 16; j++) {
                    if (board[i][j] != 3) {
                        artisan = false;
                        break;
                    }
                }
            }
            if (artisan) {
                achieveBits2 |= 16777216;
            }
        }
    }
    private static void saveState() {
        byte[] data = new byte[323];
        int offset = 0;
        for (int i = 0; i < maxLevels.length; i++) {
            for (int j = 0; j < maxLevels[0].length; j++) {
                data[offset] = levels[i][j];
                offset++;
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 16; j++) {
                data[offset] = board[i][j];
                offset++;
            }
        }

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 16; j++) {
                offset = GameCanvas.writeInt(costs[i][j], data, offset);
            }
        }

        data[offset] = lastSelected;
        offset++;
        data[offset] = retries;
        offset++;
        data[offset] = clearedLevel;
        offset++;
        data[offset] = unlockFlags;
        offset++;
        data[offset] = unlockMask;
        offset++;
        data[offset] = hardness;
        offset++;
        data[offset] = goodCount;
        offset++;
        data[offset] = hitStreak;
        offset++;
        data[offset] = coinFlag;
        offset++;

        offset = GameCanvas.writeInt(achieveBits, data, offset);
        offset = GameCanvas.writeInt(achieveBits2, data, offset);
        offset = GameCanvas.writeInt(minRecord, data, offset);
        offset = GameCanvas.writeInt(minRecordB, data, offset);
        offset = GameCanvas.writeInt(kills, data, offset);
        offset = GameCanvas.writeInt(coinCount, data, offset);
        offset = GameCanvas.writeInt(starMask, data, offset);
        offset = GameCanvas.writeInt(highScore, data, offset);
        offset = GameCanvas.writeInt(distanceTotal, data, offset);
        offset = GameCanvas.writeInt(bonusTotal, data, offset);
        GameCanvas.writeInt(coins, data, offset);

        GameCanvas.saveData(0, data);
    }
    private static void loadState() {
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
                    board[i][j] = data[offset];
                    offset++;
                }
            }

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 16; j++) {
                    costs[i][j] = GameCanvas.readInt(data, offset);
                    offset += 4;
                }
            }

            lastSelected = data[offset];
            offset++;
            retries = data[offset];
            offset++;
            clearedLevel = data[offset];
            offset++;
            unlockFlags = data[offset];
            offset++;
            unlockMask = data[offset];
            offset++;
            hardness = data[offset];
            offset++;
            goodCount = data[offset];
            offset++;
            hitStreak = data[offset];
            offset++;
            coinFlag = data[offset];
            offset++;

            achieveBits = GameCanvas.readInt(data, offset);
            offset += 4;
            achieveBits2 = GameCanvas.readInt(data, offset);
            offset += 4;
            minRecord = GameCanvas.readInt(data, offset);
            offset += 4;
            minRecordB = GameCanvas.readInt(data, offset);
            offset += 4;
            kills = GameCanvas.readInt(data, offset);
            offset += 4;
            coinCount = GameCanvas.readInt(data, offset);
            offset += 4;
            starMask = GameCanvas.readInt(data, offset);
            offset += 4;
            highScore = GameCanvas.readInt(data, offset);
            offset += 4;
            distanceTotal = GameCanvas.readInt(data, offset);
            offset += 4;
            bonusTotal = GameCanvas.readInt(data, offset);
            offset += 4;
            coins = GameCanvas.readInt(data, offset);
        }
    }
}
