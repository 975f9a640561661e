/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves.
 * Only what the game calls: drawing ARGB pixels, done through an ARGB Image (MIDP's createRGBImage).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
        if (width <= 0 || height <= 0) {
            return;
        }
        if (!transparency) {
            int[] opaque = new int[width * height];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    opaque[row * width + col] = 0xFF000000 | pixels[offset + row * scanlength + col];
                }
            }
            g.drawImage(Image.createRGBImage(opaque, width, height, false), x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            // MicroEmulator's drawRGB neither clips nor blends: draw an ARGB image instead, as a device does
            int[] argb = new int[width * height];
            for (int row = 0; row < height; row++) {
                System.arraycopy(pixels, offset + row * scanlength, argb, row * width, width);
            }
            g.drawImage(Image.createRGBImage(argb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
