package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CarUpgradeScreen
{
  public static boolean debugOverlay = false;
  public static SpriteSheet[] carFrames;
  public static SpriteSheet sprites;
  public static SpriteSheet backgroundLayer;
  public static SpriteSheet bannerSet;

  public static void drawPiece(Graphics graphics, int unitType, int frame, int x, int y, int phase, boolean blink, boolean flipped, int stage) {
    if (stage > 4) {
      drawUnit(graphics, unitType, x, y, frame, blink, flipped);
    } else {
      int width = carFrames[unitType].frameWidth(frame);
      // fold the 12-step cycle back so the phase runs 0..6..0
      if (phase > 6) {
        phase = 12 - phase;
      } 
      int frameBase = 0;
      switch (stage) {
        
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
      if (phase == 3 || phase == 4) {
        if (flipped) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 72), x + width / 2 - (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 20);
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 72), x + width / 2 - phase, y - patterns[unitType][stage * 10 + 9], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 73), x + width / 2 - (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 24);
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 73 + GameCanvas.tickCount % 8 / 4), x + width / 2 - phase, y - patterns[unitType][stage * 10 + 9], 20);
          } else {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 74), x + width / 2 - (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 24);
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 74), x + width / 2 - phase, y - patterns[unitType][stage * 10 + 9], 20);
          } 
        } else if (GameCanvas.tickCount % 9 / 3 == 0) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 72), x - width / 2 + (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 72), x - width / 2 + phase, y - patterns[unitType][stage * 10 + 9], 24);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 73), x - width / 2 + (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 73), x - width / 2 + phase, y - patterns[unitType][stage * 10 + 9], 24);
        } else {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 74), x - width / 2 + (phase << 1), y - patterns[unitType][stage * 10 + 9] - phase, 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 74), x - width / 2 + phase, y - patterns[unitType][stage * 10 + 9], 24);
        } 
      } 
      drawUnit(graphics, unitType, x, y, frame, blink, flipped);
      // effects drawn in front of the unit
      if (phase == 0 || phase == 1) {
        if (unitType == 5) {
          if (flipped) {
            if (GameCanvas.tickCount % 9 / 3 == 0) {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(67), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
            } else if (GameCanvas.tickCount % 9 / 3 == 1) {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(68), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
            } else {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(69), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
            } 
          } else if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 67), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 68), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
          } else {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 69), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 7, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 36);
          } 
        } else if (flipped) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 67), x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 68), x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } else {
            graphics.drawImage(backgroundLayer.getFrame(frameBase + 69), x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } 
        } else if (GameCanvas.tickCount % 8 / 4 == 0) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 67), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 68), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
        } else {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 69), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
        } 
      } 
      if (phase == 2) {
        if (unitType == 5) {
          if (flipped) {
            if (GameCanvas.tickCount % 9 / 3 == 0) {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 67), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            } else if (GameCanvas.tickCount % 9 / 3 == 1) {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 68), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            } else {
              Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 69), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
              Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            } 
          } else if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 67), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 68), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
          } else {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 69), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 5, x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 40);
          } 
        } else if (flipped) {
          if (GameCanvas.tickCount % 9 / 3 == 0) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 67), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } else if (GameCanvas.tickCount % 9 / 3 == 1) {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 68), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } else {
            Painter.drawRegion(graphics, backgroundLayer.getFrame(frameBase + 69), 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
            Painter.drawRegion(graphics, backgroundLayer.current, 0, 0, backgroundLayer.current.getWidth(), backgroundLayer.current.getHeight(), 2, x + width / 2 - patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 20);
          } 
        } else if (GameCanvas.tickCount % 9 / 3 == 0) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 67), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 67), x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
        } else if (GameCanvas.tickCount % 9 / 3 == 1) {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 68), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 68), x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
        } else {
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 69), x - width / 2 + patterns[unitType][stage * 10 + phase * 3], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
          graphics.drawImage(backgroundLayer.getFrame(frameBase + 69), x - width / 2 + patterns[unitType][stage * 10 + phase * 3 + 1], y - patterns[unitType][stage * 10 + phase * 3 + 2], 24);
        } 
      } 
    } 
  }

  public static void drawUnit(Graphics graphics, int unitType, int x, int y, int frame, boolean blink, boolean flipped) {
    if (!flipped) {
      if (frame < 23) {
        if (unitType == 2) {
          graphics.drawImage(carFrames[unitType].getFrame(frame), x, y - 4 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
        } else {
          Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], 0, x, y, 33);
        } 
      } else if (unitType == 2) {
        graphics.drawImage(carFrames[unitType].getFrame(frame), x, y - 2 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
      } else {
        graphics.drawImage(carFrames[unitType].getFrame(frame), x, y, 33);
      } 
      // while blinking, draw the body and its lower strip as separate regions
      if (blink && GameCanvas.tickCount % 4 > 1 && unitType != 2 && frame < 23) {
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], 0, x, y, 33);
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], carFrames[unitType].current.getWidth(), BattleUnit.frameOffsets[unitType][frame], 0, x, y, 33);
      } 
    } else {
      if (frame < 23) {
        if (unitType == 2) {
          Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight(), 2, x, y - 4 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
        } else {
          Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], 2, x, y, 33);
        } 
      } else if (unitType == 2) {
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight(), 2, x, y - 2 + (blink && GameCanvas.tickCount % 4 > 1 ? 1 : 0), 33);
      } else {
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight(), 2, x, y, 33);
      } 
      if (blink && GameCanvas.tickCount % 4 > 1 && unitType != 2 && frame < 23) {
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, 0, carFrames[unitType].current.getWidth(), carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], 2, x, y, 33);
        Painter.drawRegion(graphics, carFrames[unitType].getFrame(frame), 0, carFrames[unitType].current.getHeight() - BattleUnit.frameOffsets[unitType][frame], carFrames[unitType].current.getWidth(), BattleUnit.frameOffsets[unitType][frame], 2, x, y, 33);
      } 
    } 
  }

  private static void drawNumber2(Graphics graphics, int value, int x, int y) {
    if (value >= 100)
        value %= 100; 
    int tens = value / 10;
    value %= 10;
    if (tens > 0) {
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, 15 * tens, 14, 15, 0, x + 3, y, 10);
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, value * 15, 14, 15, 0, x - 3, y, 6);
    } else {
      Painter.drawRegion(graphics, sprites.getFrame(47), 0, value * 15, 14, 15, 0, x, y, 3);
    } 
  }
}
