/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves.
 * Only what the game calls: drawing ARGB pixels, done through MIDP's Graphics.drawRGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    public static final int TYPE_INT_8888_ARGB = 8888;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /** Draws ARGB pixels; without transparency the alpha byte is ignored. */
    public void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        if (format != TYPE_INT_8888_ARGB) {
            throw new IllegalArgumentException("format " + format);
        }
        if (!transparency) {
            int[] opaque = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    opaque[row * width + col] = 0xFF000000 | pixels[offset + row * scanlength + col];
                }
            }
            g.drawRGB(opaque, 0, width, x, y, width, height, false);
        } else {
            g.drawRGB(pixels, offset, scanlength, x, y, width, height, true);
        }
    }
}
