package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CarUpgradeScreen
{
    public static SpriteSheet sprites;

    private static SpriteSheet backgroundSet;

    public static SpriteSheet bannerSet;

    private static void drawStartScreen(Graphics g) {
        Background.fillScreen(g, 0);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Tile the background pattern over the whole screen
        for (int col = 0; col < GameCanvas.screenWidth / 101 + 2; ++col) {
            for (int row = 0; row < GameCanvas.screenHeight / 90 + 2; ++row) {
                g.drawImage(backgroundSet.getImage(10), col * 101, row * 90, 20);
            }
        }

        g.drawImage(backgroundSet.getImage(5), GameCanvas.centerX, 0, 17);
        // The logo is assembled piece by piece as the counter advances
        int stage;
        switch (stage = GameCanvas.logoIndex / 4) {
            case 0:
                break;
            case 1:
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, 0, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4 << 1, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.screenWidth, GameCanvas.centerY, 33);
                g.drawImage(sprites.getImage(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            case 2:
                Background.drawRegion(g, sprites.getImage(15), 0, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, 0, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4 * 3, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.screenWidth, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.centerX / 2, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4 << 1, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.centerX * 3 / 2, GameCanvas.centerY, 33);
                break;
            case 3:
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4, 0, sprites.getWidth(15) / 2, sprites.getHeight(15), 0, GameCanvas.centerX, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), 0, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.centerX / 2, GameCanvas.centerY, 33);
                Background.drawRegion(g, sprites.getImage(15), sprites.getWidth(15) / 4 * 3, 0, sprites.getWidth(15) / 4, sprites.getHeight(15), 0, GameCanvas.centerX * 3 / 2, GameCanvas.centerY, 33);
                g.drawImage(sprites.getImage(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            case 4:
                g.drawImage(sprites.getImage(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                break;
            default:
                if (stage % 2 == 0) {
                    g.drawImage(sprites.getImage(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getImage(65), GameCanvas.centerX - sprites.getWidth(15) / 2, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getImage(66), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getImage(67), GameCanvas.centerX + sprites.getWidth(15) / 2, GameCanvas.centerY, 33);
                } else {
                    g.drawImage(sprites.getImage(15), GameCanvas.centerX, GameCanvas.centerY, 33);
                    g.drawImage(sprites.getImage(65), GameCanvas.centerX - sprites.getWidth(15) / 2 + 30, GameCanvas.centerY - 10, 33);
                    g.drawImage(sprites.getImage(66), GameCanvas.centerX, GameCanvas.centerY + 10, 33);
                    g.drawImage(sprites.getImage(67), GameCanvas.centerX + sprites.getWidth(15) / 2 - 30, GameCanvas.centerY - 10, 33);
                }
        }

        // Blinking "press any key" prompt
        if (stage > 10) {
            if (stage % 2 == 0) {
                TextPanel.drawBorderedString(g, "按任意键继续", GameCanvas.centerX, GameCanvas.centerY + 36, 17, 15532121, 16777215);
            } else {
                TextPanel.drawBorderedString(g, "按任意键继续", GameCanvas.centerX, GameCanvas.centerY + 36, 17, 16706678, 3164760);
            }
        }

    }
}
