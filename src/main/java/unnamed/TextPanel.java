/*
 * Renders text for the game's screens in two ways: with a bitmap font loaded from the "/font"
 * resource, and with the platform font held in GameCanvas.font. Bitmap glyphs are unpacked one bit
 * per pixel into ARGB arrays, each pixel row tinted from the shared palette, and drawn through the
 * Nokia DirectGraphics API. A single scrolling text panel keeps static state: setText marks the
 * layout dirty, paint wraps the text into lineTable and then draws only the visible rows, and
 * scrollBy and the canScroll checks work on the resulting totalHeight. A modal popup keeps its own
 * static state: one of the open methods wraps its text with wrapText, and paintPopup and
 * updatePopup are then called each frame until updatePopup closes it and returns true. loadFont
 * must run before any bitmap-font drawing, because glyphSize, palette and fontBitmap are all set
 * there.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class TextPanel {
	/**
	 * Column masks for one bitmap byte: column 0 is the most significant bit, so a row byte of 128
	 * lights only the leftmost pixel.
	 */
	private static int[] BIT_MASKS = { 128, 64, 32, 16, 8, 4, 2, 1 };
	/**
	 * Packed glyph rows read from the font resource. Narrow glyphs use one byte per row and wide
	 * glyphs use two. A null value tells loadFont the font has not been read yet.
	 */
	private static byte[] fontBitmap = null;
	/**
	 * One colour per glyph pixel row, sized glyphSize by loadFont. Every bitmap draw tints row r
	 * with palette[r], and every draw uses whatever fillPalette or copyPalette left here last.
	 */
	private static int[] palette;
	public static int glyphSize;
	/**
	 * Number of leading characters in fontChars that have narrow (half-width) glyphs. All later
	 * characters are wide and take twice as many bytes.
	 */
	private static short narrowGlyphCount;
	/**
	 * Characters in glyph order. A character's index here selects its bitmap in glyphDataOffset.
	 */
	private static String fontChars;

	private static int textX;
	public static int textY;
	private static int textWidth;
	/**
	 * Height of the panel's clip window in pixels. Scrolling is possible only while this is not
	 * larger than totalHeight.
	 */
	public static int visibleHeight;
	private static int textColor = 0;
	private static String text;
	private static int totalHeight = 0;
	/**
	 * Pixel distance scrolled from the top of the wrapped text, kept between 0 and totalHeight -
	 * visibleHeight by scrollBy.
	 */
	private static int scrollOffset = 0;
	/**
	 * One row per wrapped panel line: [0] start index in text, [1] character count, [2] pixel
	 * width in GameCanvas.font, [3] x offset from alignment. Values are stored as short, and the
	 * table grows by doubling in splitLine.
	 */
	private static short[][] lineTable = new short[5][4];
	private static int lineCount = 0;
	/**
	 * 1 centres each line, 2 right-aligns it, and any other value left-aligns it (see
	 * setAlignment).
	 */
	private static int alignment = 0;
	/**
	 * Set by setText and cleared by paint once lineTable, totalHeight and the alignment offsets
	 * have been rebuilt for the current text.
	 */
	private static boolean layoutDirty = true;

	/**
	 * wrapText ends a word at the earliest of these characters. The break character stays attached
	 * to the end of the word.
	 */
	private static char[] wrapBreakChars;
	private static char[] wordSeparators;
	private static char[] punctuationChars;

	/**
	 * Reads the font once, in this order: UTF character list, int glyph size, short narrow-glyph
	 * count, int byte length, then that many bitmap bytes. Later calls skip the read because
	 * fontBitmap is no longer null. An IOException is swallowed and leaves whatever fields were
	 * set before it.
	 */
	public static void loadFont() {
		if (fontBitmap == null) {
			try {
				DataInputStream stream = new DataInputStream(
						GameCanvas.platform.getClass().getResourceAsStream("/font"));
				fontChars = stream.readUTF();
				glyphSize = stream.readInt();
				// The palette gets one entry per glyph row, so any colour array later passed to
				// copyPalette needs at least glyphSize entries.
				palette = new int[glyphSize];
				narrowGlyphCount = stream.readShort();
				int bitmapLength = stream.readInt();
				fontBitmap = new byte[bitmapLength];
				stream.readFully(fontBitmap);
				stream.close();
				System.gc();
			} catch (IOException e) {
			}
		}
		System.gc();
	}

	/**
	 * Draws a narrow glyph that is glyphSize rows high and glyphSize/2 pixels wide. Each row comes
	 * from one byte at srcOffset onward, so glyphSize/2 must not exceed the 8 masks in BIT_MASKS.
	 */
	private static void drawHalfGlyph(Graphics g, int srcOffset, int x, int y) {
		// Each set bit becomes opaque 0xFF000000 ORed with that row's palette colour. Each clear
		// bit becomes 0, which drawPixels with transparency on leaves undrawn.
		int[] argb = new int[glyphSize * glyphSize / 2];
		int dst = 0;
		int src = srcOffset;
		for (int row = 0; row < glyphSize; ++row) {
			byte rowByte = fontBitmap[src++];
			for (int col = 0; col < glyphSize / 2; ++col) {
				if ((rowByte & BIT_MASKS[col]) == BIT_MASKS[col])
					argb[dst + col] = 0xFF000000 | palette[row];
				else
					argb[dst + col] = 0;
			}
			// The pixel buffer is packed with a scanline length equal to the glyph width, which
			// matches the scanlength passed to drawPixels below.
			dst += glyphSize / 2;
		}
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.drawPixels(argb, true, 0, glyphSize / 2, x, y, glyphSize / 2, glyphSize, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	}

	/**
	 * Draws a wide glyph that is glyphSize pixels square, using two bytes per row. The first byte
	 * fills columns 0 to 7 and the second fills columns 8 to glyphSize-1, so glyphSize must be
	 * between 8 and 16.
	 */
	private static void drawFullGlyph(Graphics g, int srcOffset, int x, int y) {
		int[] rgba = new int[glyphSize * glyphSize];
		int dst = 0;
		int src = srcOffset;
		for (int row = 0; row < glyphSize; ++row) {
			byte rowLow = fontBitmap[src++];
			for (int col = 0; col < 8; ++col) {
				if ((rowLow & BIT_MASKS[col]) == BIT_MASKS[col])
					rgba[dst + col] = 0xFF000000 | palette[row];
				else
					rgba[dst + col] = 0;
			}
			// The second byte supplies only glyphSize - 8 columns. With glyphSize 12, only its top
			// 4 bits are read.
			byte rowHigh = fontBitmap[src++];
			for (int col = 0; col < glyphSize - 8; ++col) {
				if ((rowHigh & BIT_MASKS[col]) == BIT_MASKS[col])
					rgba[dst + 8 + col] = 0xFF000000 | palette[row];
				else
					rgba[dst + 8 + col] = 0;
			}
			dst += glyphSize;
		}
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		dg.drawPixels(rgba, true, 0, glyphSize, x, y, glyphSize, glyphSize, 0, DirectGraphics.TYPE_INT_8888_ARGB);
	}

	/**
	 * The anchor bits follow the Graphics constants. BASELINE (64) and BOTTOM (32) both lift the
	 * glyph by a full glyphSize.
	 */
	public static void drawChar(Graphics g, char ch, int x, int y, int anchorFlags) {
		if ((anchorFlags & 64) != 0)
			y -= glyphSize;
		else if ((anchorFlags & 32) != 0)
			y -= glyphSize;
		// 9 tests HCENTER (1) or RIGHT (8). The shift is the HCENTER bit, so centring subtracts
		// half the width and right-anchoring subtracts all of it. For example, a narrow glyph 6
		// wide moves left by 3 when centred.
		if ((anchorFlags & 9) != 0)
			x -= charWidth(ch) >> (anchorFlags & 1);
		int glyphOffset;
		// Offsets at or past the end of the narrow block belong to wide glyphs, which are stored
		// with two bytes per row.
		if ((glyphOffset = glyphDataOffset(ch)) >= narrowGlyphCount * glyphSize)
			drawFullGlyph(g, glyphOffset, x, y);
		else
			drawHalfGlyph(g, glyphOffset, x, y);
	}

	/**
	 * Draws a string in the bitmap font with the same anchor rules as drawChar. Each character is
	 * advanced by charWidth, and glyphs are picked by their offset in fontBitmap.
	 */
	private static void drawTextLine(Graphics g, String str, int x, int y, int anchorFlags) {
		int x1 = x;
		int y1 = y;
		int n = str.length();
		char[] chars = new char[n];
		for (int i = 0; i < n; ++i)
			chars[i] = str.charAt(i + 0);

		if ((anchorFlags & 64) != 0)
			y1 -= glyphSize;
		else if ((anchorFlags & 32) != 0)
			y1 -= glyphSize;
		// Horizontal anchoring needs the whole string width first. For "AB" with glyphSize 12,
		// both characters are below 256 and 6 wide each, so the total is 12: HCENTER moves x1 back
		// by 6 and RIGHT moves it back by 12.
		if ((anchorFlags & 9) != 0) {
			int start = 0;
			int end = 0 + n;
			int totalWidth = 0;
			for (int i = start; i < end; ++i) {
				char c = chars[i];
				totalWidth += charWidth(c);
			}
			x1 -= totalWidth >> (anchorFlags & 1);
		}
		for (int i = 0 + 0; i < 0 + n; ++i) {
			int glyphOffset;
			if ((glyphOffset = glyphDataOffset(chars[i])) >= narrowGlyphCount * glyphSize)
				drawFullGlyph(g, glyphOffset, x1, y1);
			else
				drawHalfGlyph(g, glyphOffset, x1, y1);
			x1 += charWidth(chars[i]);
		}
	}

	/**
	 * Paints the string top-left anchored (20 is TOP | LEFT) with every palette row set to 0,
	 * which the drawing code turns into opaque 0xFF000000. The palette stays black for the next
	 * bitmap draw.
	 */
	public static void drawLabel(int color, Graphics g, String str, int x0, int y0, int anchorFlags) {
		fillPalette(0);
		drawTextLine(g, str, x0, y0, 20);
	}

	/**
	 * Turns a character into its byte offset in fontBitmap. Narrow glyphs come first at glyphSize
	 * bytes each, followed by wide glyphs at twice that.
	 */
	private static int glyphDataOffset(char ch) {
		int index;
		// A character missing from fontChars maps to offset 0, so the first glyph in the font is
		// drawn in its place.
		if ((index = fontChars.indexOf(ch)) == -1)
			return 0;
		// For example, with glyphSize 12 and 95 narrow glyphs, index 10 gives 120, and index 100
		// gives 95*12 + (5*12 << 1) = 1140 + 120 = 1260.
		if (index < narrowGlyphCount)
			return index * glyphSize;
		else
			return narrowGlyphCount * glyphSize + ((index - narrowGlyphCount) * glyphSize << 1);
	}

	/**
	 * Sets every glyph row to one colour for flat-coloured bitmap text.
	 */
	public static void fillPalette(int c) {
		for (int i = 0; i < palette.length; ++i)
			palette[i] = c;
	}

	/**
	 * Copies a per-row colour ramp. src must have at least palette.length (glyphSize) entries, and
	 * each colour table in this class has 12.
	 */
	private static void copyPalette(int[] src) {
		for (int i = 0; i < palette.length; ++i)
			palette[i] = src[i];
	}

	/**
	 * Advance width in the bitmap font: half a glyph for characters below 256 and a full glyph for
	 * anything else. The choice depends on the character code, not on narrowGlyphCount.
	 */
	private static int charWidth(char ch) {
		if (ch < 256)
			return glyphSize / 2;
		else
			return glyphSize;
	}

	/**
	 * Sums bitmap-font advances, matching how drawTextLine spaces characters. stringWidth measures
	 * the platform font instead.
	 */
	public static int measureText(String str) {
		int width = 0;
		final int length = str.length();
		for (int i = 0; i < length; ++i)
			width += charWidth(str.charAt(i));
		return width;
	}

	/**
	 * Stores the panel text and width and sets layoutDirty, so the next paint rewraps. The scroll
	 * position resets to the top here and again after layout.
	 */
	public static void setText(String s, int w, int h, int x, int y, int color) {
		text = s;
		textX = 15;
		textY = 57;
		textWidth = w;
		layoutDirty = true;
		resetScroll(h);
		textColor = 0;
	}

	/**
	 * A positive height sets the window size. Zero or a negative value makes the window as tall as
	 * the last computed totalHeight, so the whole text shows and no scrolling is possible.
	 */
	private static void resetScroll(int viewH) {
		visibleHeight = viewH > 0 ? viewH : totalHeight;
		scrollOffset = 0;
	}

	/**
	 * Moves the view by dy pixels and clamps it. For example, with totalHeight 120, visibleHeight
	 * 80 and offset 30, scrollBy(20) gives 50, which is clamped to 40. A window taller than the
	 * text ignores the call.
	 */
	public static void scrollBy(int dy) {
		if (visibleHeight > totalHeight)
			return;
		scrollOffset += dy;
		if (scrollOffset >= totalHeight - visibleHeight)
			scrollOffset = totalHeight - visibleHeight;
		if (scrollOffset < 0)
			scrollOffset = 0;
	}

	/**
	 * Recomputes each row's x offset from textWidth. For example, with textWidth 100 and a
	 * 60-pixel line, centring gives 20 and right alignment gives 40. paint calls this after each
	 * layout, so offsets follow the new line widths.
	 */
	public static void setAlignment(int align) {
		alignment = align;
		for (int i = lineCount; --i >= 0;)
			lineTable[i][3] = alignment == 1 ? (short) ((textWidth - lineTable[i][2]) / 2)
					: (alignment == 2 ? (short) (textWidth - lineTable[i][2]) : (short) 0);
	}

	/**
	 * Wraps a range that contains no newline into rows no wider than textWidth, measured in
	 * GameCanvas.font, and appends them to lineTable. Each pass finds the longest fitting run,
	 * then pulls the cut back to a space when possible.
	 */
	private static void splitLine(char[] buf, int lineStart, int lineEnd) {
		int maxWidth = textWidth;
		int segEnd;
		for (int pos = lineStart; pos < lineEnd; pos = segEnd) {
			int segStart = pos;
			int segLimit;
			// The first guess caps a run at textWidth/2 characters, or at the end of the range if
			// that is nearer.
			segEnd = segLimit = lineEnd > pos + (maxWidth >> 1) ? pos + (maxWidth >> 1) : lineEnd;
			// binary search for the longest run that fits into maxWidth
			while (segStart < segEnd && segEnd <= segLimit) {
				int segWidth;
				// A binary search on the run end. For example, with textWidth 100 and characters 6
				// wide, the probes go 50, 25, 12, 18, 15, 16, 17 and settle on 16 characters (96
				// pixels), where segStart meets segEnd. An exact width match stops the search at
				// once.
				if ((segWidth = GameCanvas.font.charsWidth(buf, pos, segEnd - pos)) < maxWidth) {
					segStart = segEnd;
					segEnd = segEnd + segLimit >> 1;
					continue;
				}
				if (segWidth <= maxWidth)
					break;
				segLimit = segEnd;
				segEnd = segStart + segLimit >> 1;
			}
			// Set to -1 when the row ends at a space, so the stored count drops that space.
			int trimLen = 0;
			if (segEnd < lineEnd) {
				if (buf[segEnd] != 32) {
					// break at a space within the last third of the line, if any
					int tryEnd = segEnd - (segEnd - pos) / 3;
					int check = segEnd;
					while (--check > tryEnd) {
						if (buf[check] == 32) {
							segEnd = check + 1;
							trimLen = -1;
							break;
						}
					}
				} else {
					// The run already ends just before a space. Stepping past it makes the next
					// row start after the space, and trimLen keeps it out of this row's count.
					segEnd++;
					trimLen = -1;
				}
			}
			// When the table is full it doubles in size. Only the row references are copied
			// across, so existing rows keep their values.
			if (lineCount == lineTable.length) {
				short[][] newTable = new short[lineCount << 1][4];
				System.arraycopy(lineTable, 0, newTable, 0, lineCount);
				lineTable = newTable;
			}
			lineTable[lineCount][0] = (short) pos;
			lineTable[lineCount][1] = (short) (segEnd - pos + trimLen);
			// The stored width covers the trimmed characters, so alignment ignores a dropped
			// trailing space.
			lineTable[lineCount][2] = (short) GameCanvas.font.charsWidth(buf, pos, lineTable[lineCount][1]);
			lineCount++;
		}
	}

	/**
	 * Rewraps the text if it changed, then draws only the rows that intersect the clip window,
	 * using the platform font. The caller's clip is saved first and restored at the end.
	 */
	public static void paint(Graphics g) {
		int prevClipX = g.getClipX();
		int prevClipY = g.getClipY();
		int prevClipW = g.getClipWidth();
		int prevClipH = g.getClipHeight();

		if (layoutDirty) {
			lineCount = 0;
			int from = 0;
			// The text is split at each '\n' and each piece is wrapped on its own. An empty piece
			// between two newlines adds no row, because splitLine's loop does not run for it.
			int to = text.indexOf(10);
			char[] buf;
			int totalLen = (buf = text.toCharArray()).length;
			for (; to != -1; to = text.indexOf(10, from)) {
				splitLine(buf, from, to);
				from = to + 1;
			}
			// Text after the last newline still needs wrapping. A trailing newline leaves nothing
			// here, so no extra row is added.
			if (from < totalLen)
				splitLine(buf, from, totalLen);
			totalHeight = lineCount * GameCanvas.fontHeight;
			setAlignment(alignment);
			// The new layout can change totalHeight, so the scroll is reset to the top. The
			// current visibleHeight is kept when it is positive.
			resetScroll(visibleHeight);
			layoutDirty = false;
		}

		// clipRect intersects with the existing clip, so the panel never draws outside the
		// caller's clip either.
		g.clipRect(textX, textY, textWidth, visibleHeight);
		int firstLine = scrollOffset / GameCanvas.fontHeight;
		int lastLine;
		// For example, with fontHeight 16, scrollOffset 20 and visibleHeight 50, firstLine is 1
		// and lastLine is (20+50+15)/16 = 5. Rows 1 to 4 are drawn, and a partly visible last row
		// is included by rounding up.
		if ((lastLine = (scrollOffset + visibleHeight + GameCanvas.fontHeight - 1) / GameCanvas.fontHeight) > lineCount)
			lastLine = lineCount;
		g.setColor(textColor);
		g.setFont(GameCanvas.font);
		// The first drawn row starts above textY by the part of it that is scrolled away. In the
		// example it sits 4 pixels above textY and is clipped.
		int curY = 0 + textY - scrollOffset + firstLine * GameCanvas.fontHeight;
		char[] chars = text.toCharArray();
		for (int line = firstLine; line < lastLine; ++line) {
			short[] entry = lineTable[line];
			g.drawChars(chars, entry[0], entry[1], textX + entry[3], curY,
					Graphics.TOP | Graphics.LEFT);
			curY += GameCanvas.fontHeight;
		}
		g.setClip(prevClipX, prevClipY, prevClipW, prevClipH);
	}

	/**
	 * True while the view has not reached the last scrollable position. It is false when all the
	 * text fits.
	 */
	public static boolean canScrollDown() {
		if (visibleHeight > totalHeight)
			return false;
		else
			return scrollOffset < totalHeight - visibleHeight ? true : false;
	}

	/**
	 * True once the view has moved down from the top. It is false when all the text fits.
	 */
	public static boolean canScrollUp() {
		if (visibleHeight > totalHeight)
			return false;
		else
			return scrollOffset > 0 ? true : false;
	}

	/**
	 * Word-wraps s into lines narrower than maxWidth in GameCanvas.font and returns them trimmed.
	 * For example, "ab cd" that fits gives ["ab cd"]. If "cd" does not fit after "ab ", the buffer
	 * becomes "ab \ncd" and the result is ["ab", "cd"]. Finished lines build up in accum separated
	 * by '\n', and linesWrapped counts the breaks, so the array gets linesWrapped + 1 slots.
	 */
	private static String[] wrapText(String s, int maxWidth, int lineWidthParam) {
		int lineWidth = 0;
		int linesWrapped = 0;
		String currentLine = "";
		String accum = "";
		while (s.length() > 0) {
			// Finds the earliest break character among '\n', ' ' and '@'. If none is present, the
			// rest of s is one word.
			int breakPos = s.length();
			for (int k = 0; k < wrapBreakChars.length; ++k) {
				int idx;
				if ((idx = s.indexOf(wrapBreakChars[k])) < breakPos && idx != -1)
					breakPos = idx;
			}
			String word;
			if (breakPos == s.length()) {
				word = s.substring(0, breakPos);
				s = "";
			} else {
				// The break character stays on the word, and s continues after it.
				word = s.substring(0, breakPos + 1);
				s = s.substring(breakPos + 1, s.length());
			}

			// A word of one character is measured as it is, so a lone space keeps its width.
			// Longer words are trimmed first, so trailing spaces and newlines add no width.
			int wordWidth = word.length() <= 1 ? stringWidth(word) : stringWidth(word.trim());
			int spaceWidth = 0;
			// A word with whitespace at either end adds one space width to the running line width.
			// The word itself was measured without it.
			if (word.trim().length() != word.length())
				spaceWidth = GameCanvas.font.charWidth(' ');
			// The current line is flushed when the word would reach maxWidth, or when the line
			// already holds a newline.
			if (lineWidth + wordWidth >= maxWidth || currentLine.indexOf('\n') != -1) {
				int segStart = 0;
				if (wordWidth <= maxWidth) {
					if (currentLine.length() > 0) {
						accum = accum + currentLine;
						// A '\n' separator is added only if neither the finished line nor the new
						// word already supplies one.
						if (currentLine.indexOf('\n') == -1 && word.indexOf('\n') != 0)
							accum = accum + '\n';
						if (word.indexOf('\n') != 0
								|| (s.indexOf('\n') == 0 && word.indexOf('\n') == 0)
								|| currentLine.indexOf('\n') != -1)
							linesWrapped++;
					}
					// The word that did not fit starts the next line.
					currentLine = word;
					lineWidth = wordWidth + spaceWidth;
				} else {
					// the word alone is wider than a line: cut it into pieces
					while (word.length() > 1) {
						int curLen = lineWidth;
						boolean gap = false;
						for (int i = 0; lineWidth + GameCanvas.font.charWidth(word.charAt(i)) < maxWidth
								&& i < word.length(); ++i) {
							lineWidth += GameCanvas.font.charWidth(word.charAt(i));
							for (int m = 0; m < wordSeparators.length; ++m)
								if (wordSeparators[m] == word.charAt(i)) {
									// segStart is set to i + 2 so that substring(0, segStart - 1)
									// keeps the separator at i on the current line.
									segStart = i + 2;
									gap = true;
								}
						}
						if (!gap) {
							int width = curLen;
							for (int k = segStart; width + GameCanvas.font.charWidth(word.charAt(k)) < maxWidth
									&& k < word.length(); ++k) {
								width += GameCanvas.font.charWidth(word.charAt(k));
								for (int m = 0; m < punctuationChars.length; ++m)
									if (punctuationChars[m] == word.charAt(k)) {
										segStart = k + 2;
										gap = true;
									}
							}
						}
						if (!gap) {
							// no break character: cut after the last character that still fits
							int width = curLen;
							while (width + GameCanvas.font.charWidth(word.charAt(segStart)) < maxWidth
									&& segStart < word.length()) {
								width += GameCanvas.font.charWidth(word.charAt(segStart));
								segStart++;
							}
						}
						// The piece is moved onto the current line, and the remainder is measured
						// again without its surrounding whitespace.
						if (segStart > 1) {
							currentLine = currentLine + word.substring(0, segStart - 1);
							word = word.substring(segStart - 1, word.length());
							wordWidth = stringWidth(word.trim());
						}
						// A remainder still too wide is flushed as a full line and the cutting
						// repeats. A remainder that fits becomes the new current line and ends the
						// loop.
						if (wordWidth >= maxWidth) {
							if (currentLine.indexOf('\n') == 0)
								linesWrapped++;
							accum = accum + currentLine;
							if (currentLine.indexOf('\n') == -1 || currentLine.indexOf('\n') == 0)
								accum = accum + '\n';
							currentLine = "";
							linesWrapped++;
							lineWidth = 0;
							segStart = 0;
						} else {
							if (currentLine.indexOf('\n') == 0)
								linesWrapped++;
							accum = accum + currentLine;
							if (currentLine.indexOf('\n') == -1 || currentLine.indexOf('\n') == 0)
								accum = accum + '\n';
							currentLine = word;
							lineWidth = wordWidth + spaceWidth;
							linesWrapped++;
							break;
						}
					}
				}
			} else {
				// The word fits, so it is appended together with its attached break character.
				currentLine = currentLine + word;
				lineWidth += wordWidth + spaceWidth;
				// A word that ends in '\n' closes the line at once and starts a fresh one with
				// zero width.
				if (word.indexOf('\n') == word.length() - 1) {
					accum = accum + currentLine;
					currentLine = "";
					linesWrapped++;
					lineWidth = 0;
				}
			}
			// When the input is used up, the unfinished current line is added to the buffer.
			if (s.length() == 0 && word.length() > 0)
				accum = accum + currentLine;
		}
		String[] result = new String[linesWrapped + 1];
		int n = 0;
		int pos;
		// Each pass takes the text up to the next '\n'. The loop stops when no newline remains or
		// when every slot is filled.
		for (pos = 0; n != -1 && linesWrapped + 1 != pos; ++pos) {
			if ((n = accum.indexOf("\n")) == -1)
				s = accum.substring(0, accum.length());
			else
				s = accum.substring(0, n);
			// Trimming removes the spaces and break characters that were kept on the words.
			result[pos] = s.trim();
			if (n >= accum.length() || n == -1) {
				accum = "";
				break;
			}
			accum = accum.substring(n + 1, accum.length());
		}
		if (linesWrapped > 0 && accum.length() > 0)
			result[pos] = accum;
		return result;
	}

	/**
	 * Width in the platform font used by the panel and popups. A null string measures 0.
	 */
	public static int stringWidth(String s) {
		int total = 0;
		if (s == null)
			return 0;
		for (int i = 0; i < s.length(); i++)
			total += GameCanvas.font.charWidth(s.charAt(i));
		return total;
	}

	public static final int[][] statColors;
	public static final int[] normalColors;
	public static final int[] highlightColors;
	public static final int[] selectedColors;
	public static final String[] attributeNames;
	public static final String[] itemNames;
	public static final String[] helpPages;

	/**
	 * Draws a four-way outline by offsetting the string one pixel left, right, up and down in
	 * borderColor, then draws the string on top with the per-row colours from palSrc. The palette
	 * is left holding palSrc.
	 */
	public static void drawPaletteText(Graphics g, String str, int x, int y, int anchorFlags, int[] palSrc, int borderColor) {
		fillPalette(borderColor);
		drawTextLine(g, str, x + 1, y, anchorFlags);
		drawTextLine(g, str, x, y + 1, anchorFlags);
		drawTextLine(g, str, x, y - 1, anchorFlags);
		drawTextLine(g, str, x - 1, y, anchorFlags);
		copyPalette(palSrc);
		drawTextLine(g, str, x, y, anchorFlags);
	}

	/**
	 * Same outline steps as drawPaletteText, but the centre is one flat fillColor. The outline
	 * passes must come first so the fill covers their inner edges.
	 */
	public static void drawOutlinedText(Graphics g, String str, int x, int y, int anchorFlags, int fillColor, int borderColor) {
		fillPalette(borderColor);
		drawTextLine(g, str, x + 1, y, anchorFlags);
		drawTextLine(g, str, x, y + 1, anchorFlags);
		drawTextLine(g, str, x, y - 1, anchorFlags);
		drawTextLine(g, str, x - 1, y, anchorFlags);
		fillPalette(fillColor);
		drawTextLine(g, str, x, y, anchorFlags);
	}

	/**
	 * The same outline technique with the platform font and drawString. It sets the Graphics font
	 * and colour and leaves them changed.
	 */
	public static void drawOutlinedString(Graphics g, String str, int x, int y, int flags, int fillColor, int borderColor) {
		g.setFont(GameCanvas.font);
		g.setColor(borderColor);
		g.drawString(str, x + 1, y, flags);
		g.drawString(str, x, y + 1, flags);
		g.drawString(str, x, y - 1, flags);
		g.drawString(str, x - 1, y, flags);
		g.setColor(fillColor);
		g.drawString(str, x, y, flags);
	}

	/**
	 * Passes through to drawOutlinedText with the same arguments.
	 */
	public static void drawBorderedText(Graphics g, String str, int x0, int y0, int anchorFlags, int fill, int border) {
		drawOutlinedText(g, str, x0, y0, anchorFlags, fill, border);
	}

	public static final String[] achievementTexts;
	public static final String[] tutorialLines;
	public static final String[] itemDescriptions;
	public static final String[] summaryLabels;
	public static final String[] characterItemTexts;
	public static final String[] characterNames;
	public static final String[] actionVerbs;
	public static final String[] statLabels;

	/**
	 * Frames since the popup opened. paintPopup animates while this is 4 or less, and updatePopup
	 * ignores keys until it passes 10.
	 */
	public static int popupTimer = 0;
	private static String[] popupLines = null;

	private static byte popupTitleId = 0;
	private static byte popupType = 0;
	/**
	 * Text rows per page. The typed popups reserve one row below the text for their buttons.
	 */
	private static int popupVisibleLines = 0;
	private static int popupWidth = 0;
	public static int popupHeight = 0;
	private static int popupScroll = 0;

	/**
	 * Opens a popup with a fixed size. closePopup runs first, so the previous popup's state and
	 * input are cleared before the text is wrapped.
	 */
	public static void openListPopup(String text, int w, int h, byte type) {
		closePopup(true);
		if (popupLines == null)
			popupLines = wrapText(text, w - (8 + 6 + 6), 0);
		popupWidth = w;
		popupHeight = h;
		popupType = type;
		// For example, with h 100 and fontHeight 16, 100 / 18 gives 5 rows. Type 0 uses all 5 for
		// text, and any other type uses 4 and puts the buttons in row 4.
		popupVisibleLines = popupHeight / (GameCanvas.fontHeight + 2)
				- (type == 0 ? 0 : 1);
		popupScroll = 0;
		popupTitleId = 0;
	}

	public static void openSizedPopup(String text, int w, byte type) {
		closePopup(true);
		if (popupLines == null)
			popupLines = wrapText(text, w - (8 + 6 + 6), 0);
		popupWidth = w;
		// The height is fitted to the wrapped text. For example, 3 lines with type 1 and
		// fontHeight 16 give (3+1)*18 + 8 = 80, and 80 / 18 - 1 = 3 visible lines, so the whole
		// text shows on one page.
		popupHeight = ((popupLines.length + (type == 0 ? 0 : 1)) * (GameCanvas.fontHeight + 2)) + 8;
		popupType = type;
		popupVisibleLines = popupHeight / (GameCanvas.fontHeight + 2)
				- (type == 0 ? 0 : 1);
		popupScroll = 0;
		popupTitleId = 0;
	}

	/**
	 * Opens as type 4 and records which title icon paintPopup draws at the bottom. cb is not read.
	 */
	public static void openTitlePopup(String text, int w, int h, byte cb, byte icon) {
		openListPopup(text, w, h, (byte) 4);
		popupTitleId = icon;
	}

	/**
	 * Draws the popup centred at GameCanvas.centerX and at vertical centre ty, using the state set
	 * by the open methods and advanced by updatePopup.
	 */
	public static void paintPopup(Graphics g, int ty) {
		// The frame half-size grows by popupWidth/8 and popupHeight/8 per frame, reaching full
		// size at timer 4. For example, with popupWidth 160 at timer 2, the half-width is 40 and
		// the frame is 80 wide.
		if (popupTimer <= 4) {
			// opening animation: the frame grows before any content is drawn
			Painter.fillAlphaRect(g, GameCanvas.centerX - popupTimer * popupWidth / 8, ty - popupTimer * popupHeight / 8,
					popupTimer * popupWidth / 8 << 1, popupTimer * popupHeight / 8 << 1, 3766196, 70);
			g.setColor(1135226);
			g.drawRoundRect(GameCanvas.centerX - popupTimer * popupWidth / 8, ty - popupTimer * popupHeight / 8,
					popupTimer * popupWidth / 8 << 1, popupTimer * popupHeight / 8 << 1, 4, 4);
			g.setColor(1135226);
			g.drawRoundRect(GameCanvas.centerX - popupTimer * popupWidth / 8 - 1,
					ty - popupTimer * popupHeight / 8 - 1, (popupTimer * popupWidth / 8 << 1) + 2,
					(popupTimer * popupHeight / 8 << 1) + 2, 4, 4);
			// Sprite frame 78 is drawn at the frame's top-right corner (anchor 24 is TOP | RIGHT).
			// The same frame, rotated 180 degrees, is drawn at the bottom-left corner (anchor 36
			// is BOTTOM | LEFT).
			g.drawImage(CarUpgradeScreen.sprites.getFrame(78), 2 + GameCanvas.centerX + popupTimer * popupWidth / 8,
					ty - 5 - popupTimer * popupHeight / 8, 24);
			Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(78), 0, 0,
					CarUpgradeScreen.sprites.getWidth(78), CarUpgradeScreen.sprites.getHeight(78), Sprite.TRANS_ROT180,
					GameCanvas.centerX - popupTimer * popupWidth / 8 - 2, ty + 5 + popupTimer * popupHeight / 8, 36);
			return;
		}
		Painter.fillAlphaRect(g, GameCanvas.centerX - popupWidth / 2, ty - popupHeight / 2, popupWidth, popupHeight,
				3766196, 70);
		g.setColor(1135226);
		g.drawRoundRect(GameCanvas.centerX - popupWidth / 2, ty - popupHeight / 2, popupWidth, popupHeight, 4, 4);
		g.setColor(11328506);
		g.drawRoundRect(GameCanvas.centerX - popupWidth / 2 - 1, ty - popupHeight / 2 - 1, popupWidth + 2,
				popupHeight + 2, 4, 4);
		g.drawImage(CarUpgradeScreen.sprites.getFrame(78), 2 + GameCanvas.centerX + popupWidth / 2,
				ty - 5 - popupHeight / 2, 24);
		Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(78), 0, 0,
				CarUpgradeScreen.sprites.getWidth(78), CarUpgradeScreen.sprites.getHeight(78), Sprite.TRANS_ROT180,
				GameCanvas.centerX - popupWidth / 2 - 2, ty + 5 + popupHeight / 2, 36);
		// Text starts 4 pixels below the top edge, and rows are fontHeight + 2 apart.
		int baseY = ty + 4 - popupHeight / 2;
		// Only the current page is drawn, from popupScroll, up to popupVisibleLines rows or the
		// end of the text.
		int endIdx = Math.min(popupLines.length, popupScroll + popupVisibleLines);
		for (int idx = popupScroll; idx < endIdx; ++idx)
			if (idx == 0 && popupType == 5)
				drawOutlinedString(g, popupLines[idx], GameCanvas.centerX,
						baseY + (GameCanvas.fontHeight + 2) * (idx - popupScroll),
						Graphics.TOP | Graphics.HCENTER, 16246784, 2381965);
			else
				drawOutlinedString(g, popupLines[idx],
						popupType == 2 || popupType == 4
								? GameCanvas.centerX
								: (GameCanvas.screenWidth - popupWidth) / 2 + 30,
						baseY + (GameCanvas.fontHeight + 2) * (idx - popupScroll),
						popupType == 2 || popupType == 4
								? Graphics.TOP | Graphics.HCENTER
								: Graphics.TOP | Graphics.LEFT,
						16246784, 2381965);
		// The buttons sit in the row just below the last text row. Type 1 shows one centred label,
		// and types 2 and 3 show a pair of labels on either side of the centre.
		switch (popupType) {
		case 1:
			drawOutlinedString(g, "确认", GameCanvas.centerX,
					baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
					Graphics.TOP | Graphics.HCENTER, 16711680, 2381965);
			break;
		case 2:
			// subCursor 0 gives the left label the highlight colour and any other value gives it
			// to the right label, so the pair always shows which choice is active.
			if (CarUpgradeScreen.subCursor == 0) {
				drawOutlinedString(g, "是", GameCanvas.centerX - 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.RIGHT, 16711680, 2381965);
				drawOutlinedString(g, "否", GameCanvas.centerX + 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.LEFT, 16246784, 2381965);
			} else {
				drawOutlinedString(g, "是", GameCanvas.centerX - 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.RIGHT, 16246784, 2381965);
				drawOutlinedString(g, "否", GameCanvas.centerX + 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.LEFT, 16711680, 2381965);
			}
			break;
		case 3:
			if (CarUpgradeScreen.subCursor == 0) {
				drawOutlinedString(g, "确认", GameCanvas.centerX - 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.RIGHT, 16711680, 2381965);
				drawOutlinedString(g, "取消", GameCanvas.centerX + 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.LEFT, 16246784, 2381965);
			} else {
				drawOutlinedString(g, "确认", GameCanvas.centerX - 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.RIGHT, 16246784, 2381965);
				drawOutlinedString(g, "取消", GameCanvas.centerX + 10,
						baseY + (GameCanvas.fontHeight + 2) * popupVisibleLines,
						Graphics.TOP | Graphics.LEFT, 16711680, 2381965);
			}
			break;
		case 4:
			// Type 4 draws its title icon near the bottom centre instead of buttons.
			CarUpgradeScreen.drawTitleIcon(g, popupTitleId, GameCanvas.centerX - 15, ty - 6 + popupHeight / 2 - 15);
		}
	}

	/**
	 * Advances the popup by one frame and handles its keys. It returns true only on the frame the
	 * popup closes. A sound plays on the second frame, and keys are ignored until the timer passes
	 * 10.
	 */
	public static boolean updatePopup() {
		if (++popupTimer == 2)
			SoundPlayer.play(12);
		if (popupTimer > 10) {
			if (popupType != 0) {
				// For any typed popup, this key mask closes it and keeps the current
				// CarUpgradeScreen.subCursor choice.
				if (GameCanvas.wasPressed(49184)) {
					closePopup(true);
					return true;
				}
				// Two-choice popups move subCursor between 0 and 1 with two masks. A third mask
				// forces the choice to 1 and closes the popup.
				if (popupType == 2 || popupType == 3) {
					if (GameCanvas.wasPressed(4112))
						CarUpgradeScreen.subCursor = Painter.prevIndex(CarUpgradeScreen.subCursor, 2, false);
					if (GameCanvas.wasPressed(8256))
						CarUpgradeScreen.subCursor = Painter.nextIndex(CarUpgradeScreen.subCursor, 2, false);
					if (GameCanvas.wasPressed(65536)) {
						CarUpgradeScreen.subCursor = 1;
						closePopup(true);
						return true;
					}
				}
				// Text longer than one page is paged a whole page at a time. Paging back clamps at
				// 0, and paging forward stops once the last page start is reached.
				if (popupVisibleLines < popupLines.length) {
					if (GameCanvas.wasPressed(1028) && (popupScroll -= popupVisibleLines) <= 0)
						popupScroll = 0;
					if (GameCanvas.wasPressed(2304))
						if (popupScroll < popupLines.length - popupVisibleLines)
							popupScroll += popupVisibleLines;
				}
			} else if (popupVisibleLines < popupLines.length) {
				// An untyped popup with several pages uses the same key to page forward, and
				// closes only when that key is pressed on the last page.
				if (GameCanvas.wasPressed(49184))
					if (popupScroll >= popupLines.length - popupVisibleLines) {
						closePopup(true);
						return true;
					} else
						popupScroll += popupVisibleLines;
			} else if (GameCanvas.wasPressed(49184)) {
				// An untyped popup that fits on one page closes on the first press.
				closePopup(true);
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets all popup state and clears CarUpgradeScreen.popupOpen. Passing true also clears
	 * pending input, so the key that closed the popup is not handled again elsewhere.
	 */
	public static void closePopup(boolean clearInput) {
		CarUpgradeScreen.popupOpen = false;
		if (clearInput)
			GameCanvas.clearInput();
		popupTimer = 0;
		popupType = 0;
		popupVisibleLines = 0;
		popupWidth = 0;
		popupHeight = 0;
		popupScroll = 0;
		popupLines = null;
	}

	// '*' and '#' toggle the highlight and selected palettes; lines always start at x = 5
	public static void drawMarkupText(Graphics g, String text, int startX, int startY) {
		int x = 5;
		int y = startY;
		int n = text.length();
		int color = 0;
		for (int i = 0; i < n; ++i) {
			char c = text.charAt(i);
			if (c == '\n') {
				// A newline moves down only if the current line already has characters, so
				// repeated newlines never leave blank rows.
				if (x != 5) {
					y += glyphSize + 2;
					x = 5;
				}
			} else if (c == '*') {
				// '*' and '#' return to mode 0 from any other mode. For example, '*' in mode 2
				// goes to mode 0, not mode 1.
				if (color == 0)
					color = 1;
				else
					color = 0;
			} else if (c == '#') {
				if (color == 0)
					color = 2;
				else
					color = 0;
			} else {
				// Each character gets a one-pixel outline in a fixed colour from four offset
				// draws, and then the fill is drawn on top in the current mode's colours.
				fillPalette(9004);
				drawChar(g, c, x + 1, y, 20);
				drawChar(g, c, x, y + 1, 20);
				drawChar(g, c, x - 1, y, 20);
				drawChar(g, c, x, y - 1, 20);
				// Mode 0 uses highlightColors, mode 1 uses statColors[3] and mode 2 uses
				// selectedColors. Each is a per-row palette.
				switch (color) {
				case 0:
					copyPalette(highlightColors);
					break;
				case 1:
					copyPalette(statColors[3]);
					break;
				case 2:
					copyPalette(selectedColors);
				}
				drawChar(g, c, x, y, 20);
				// Characters are spaced 2 pixels beyond their width, and the line wraps near the
				// right edge. With screenWidth 240 and glyphSize 12, the wrap happens once x
				// reaches 240 - 70 - 14 = 156.
				x += charWidth(c) + 2;
				if (x >= GameCanvas.screenWidth - 70 - (glyphSize + 2)) {
					y += glyphSize + 2;
					x = 5;
				}
			}
		}
	}

	static {
		// The break and separator tables that wrapText depends on are set before any call can
		// reach it.
		wrapBreakChars = new char[] { '\n', ' ', '@' };
		wordSeparators = new char[] { '-', ':', '/', '.' };
		punctuationChars = new char[] { ',', '?', ';', '!' };
		// Each row is a 12-entry per-row palette whose first six and last six entries differ,
		// giving the top and bottom halves of a glyph different tints. Passing one to copyPalette
		// needs glyphSize to be 12 or less.
		statColors = new int[][] {
				{ 16772734, 16772734, 16772734, 16772734, 16772734, 16772734, 16755237, 16755237, 16755237, 16755237,
						16755237, 16755237 },
				{ 2742255, 2742255, 2742255, 2742255, 2742255, 2742255, 35583, 35583, 35583, 35583, 35583, 35583 },
				{ 16369919, 16369919, 16369919, 16369919, 16369919, 16369919, 15417087, 15417087, 15417087, 15417087,
						15417087, 15417087 },
				{ 8322816, 8322816, 8322816, 8322816, 8322816, 8322816, 6011136, 6011136, 6011136, 6011136, 6011136,
						6011136 },
				{ 65532, 65532, 65532, 65532, 65532, 65532, 3785422, 3785422, 3785422, 3785422, 3785422, 3785422 } };
		normalColors = new int[] { 15728638, 15728638, 15728638, 15728638, 15728638, 15728638, 16772409, 16772409,
				16772409, 16772409, 16772409, 16772409 };
		highlightColors = new int[] { 15728382, 15728382, 15728382, 15728382, 15728382, 15728382, 16773174, 16773174,
				16773174, 16773174, 16773174, 16773174 };
		selectedColors = new int[] { 16774656, 16774656, 16774656, 16774656, 16774656, 16774656, 16750080, 16750080,
				16750080, 16750080, 16750080, 16750080 };
		attributeNames = new String[] { "\u901f\u5ea6", "\u52a0\u901f", "\u7075\u6d3b", "\u575a\u56fa", "\u6c2e\u6c14" };
		itemNames = new String[] { "\u6e29\u6cc9\u56f4\u7ef3", "\u901a\u884c\u5708",
				"\u7a7a\u6c14\u7816\u5757\u5236\u9020\u673a", "\u5b9a\u65f6\u70b8\u5f39\u8868",
				"\u7edd\u5bf9\u5b89\u5168\u4f1e", "\u8d85\u7ea7\u4e07\u80fd\u7535\u6c60", "\u8ffd\u8e2a\u5bfc\u5f39",
				"\u7a7a\u6c14\u70ae", "\u6682\u505c\u8868", "\u82ad\u8549\u6247" };
		// The pages use "\n \n" between paragraphs, which produces a line holding only a space.
		helpPages = new String[] { "\u5927\u96c4\u5411\u4f19\u4f34\u4eec\u70ab\u8000\u81ea\u5df1\u7684\u9065\u63a7\u8f66\uff0c\u5374\u88ab\u5927\u5bb6\u5632\u7b11\u662f\u201c\u53ea\u4f1a\u73a9\u513f\u7ae5\u73a9\u5177\u7684\u5e7c\u7a1a\u5bb6\u4f19\u201d\u3002\u59d4\u5c48\u7684\u5927\u96c4\u5728\u54c6\u5566A\u68a6\u548c\u54c6\u5566\u7f8e\u7684\u5e2e\u52a9\u4e0b\uff0c\u501f\u52a9\u795e\u5947\u7684\u79d8\u5bc6\u9053\u5177\uff0c\u6210\u529f\u4e3e\u529e\u4e86\u4e00\u573a\u8f66\u8d5b\u2026\u2026\n \n\u54c6\u5566A\u68a6\u7ecf\u5178\u4eba\u7269\u5168\u805a\u9996\uff0c\u5171\u540c\u6253\u9020\u522b\u5f00\u751f\u9762\u7684\u9876\u7ea7\u8d5b\u4e8b\u3002\u591a\u79cd\u6a21\u5f0f\u5e26\u6765\u4e0d\u540c\u6311\u6218\uff0c\u5341\u79cd\u79d8\u5bc6\u9053\u5177\u8ba9\u4f60\u9886\u7565\u54c6\u5566A\u68a6\u4e16\u754c\u7684\u795e\u5947\uff0c\u516d\u79cd\u8d5b\u8f66\u4f53\u9a8c\u4e0d\u540c\u98ce\u683c\uff0c\u5347\u7ea7\u7cfb\u7edf\u8ba9\u4f60\u65e5\u8d8b\u5b8c\u7f8e\uff0c\u66f4\u6709\u6c2e\u6c14\u3001\u6f02\u79fb\u7cfb\u7edf\uff0c\u52a9\u4f60\u7eed\u5199\u6307\u95f4\u98de\u8f66\u7684\u4f20\u5947\uff01",
				"4/\u65b9\u5411\u5de6\uff1a\u5411\u5de6\u8f6c\n \n6/\u65b9\u5411\u53f3\uff1a\u5411\u53f3\u8f6c\n \n2/\u65b9\u5411\u4e0a\uff1a\u6c2e\u6c14\u52a0\u901f\n \n8/\u65b9\u5411\u4e0b\uff1a\u5239\u8f66\n \n\u6bd4\u8d5b\u4e2d\u6309\u4f4f5/\u4e2d\u952e\uff1a\u6f02\u79fb\n \n\u83dc\u5355\u4e2d\u6309\u4e2d\u952e/5\u952e\uff1a\u786e\u8ba4\n \n1\uff1a\u4f7f\u7528\u9053\u5177\n \n3\uff1a\u4f7f\u7528\u9053\u5177\n \n\u5de6\u8f6f\u952e\uff1a\u786e\u5b9a/\u83dc\u5355\n \n\u53f3\u8f6f\u952e\uff1a\u8fd4\u56de",
				"\u54c6\u5566A\u68a6\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u6210\u500d\u589e\u957f\u6db2\u3011\uff0c\u6bd4\u8d5b\u4e2d\u6bcf\u6b21\u83b7\u5f97\u7684\u9053\u5177\u6570\u91cfX2\u3002\n \n\u5927\u96c4\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u5b89\u6170\u4eea\u3011\uff0c\u6bcf\u6b21\u53d7\u5230\u653b\u51fb\u4f24\u5bb3\u65f6\uff0c\u53ef\u83b7\u5f97\u91d1\u94b1\u5b89\u6170\u3002\n \n\u54c6\u5566\u7f8e\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u6682\u65f6\u63d0\u9ad8\u6027\u80fd\u55b7\u5242\u3011\uff0c\u4f7f\u7528\u9053\u5177\u6548\u679c\u589e\u5f3a25%\u3002\n \n\u9759\u9999\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u9a6c\u4e0a\u884c\u52a8\u67aa\u3011\uff0c\u8d5b\u8f66\u5931\u63a7\u540e\u4ee5\u6700\u5feb\u901f\u5ea6\u6062\u590d\u6b63\u5e38\u3002\n \n\u80d6\u864e\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u53cd\u4f5c\u7528\u529b\u62ab\u98ce\u3011\uff0c\u53d7\u5230\u5bf9\u624b\u51b2\u649e\u65f6\u53ef\u5c06\u6548\u679c\u53cd\u4f5c\u7528\u4e8e\u5bf9\u624b\u3002\n \n\u5c0f\u592b\uff1a\u4e13\u5c5e\u9053\u5177\u662f\u3010\u575a\u56fa\u4e38\u3011\uff0c\u3010\u575a\u56fa\u3011\u5c5e\u6027\u6548\u679c\u52a0\u621050%\u3002",
				"\u901f\u5ea6\uff1a\u8d5b\u8f66\u6240\u80fd\u8fbe\u5230\u7684\u6700\u5927\u65f6\u901f\u3002\n \n\u52a0\u901f\uff1a\u8d5b\u8f66\u63d0\u5347\u901f\u5ea6\u7684\u80fd\u529b\u3002\n \n\u64cd\u63a7\uff1a\u8d5b\u8f66\u8f6c\u5411\u5bf9\u901f\u5ea6\u5f71\u54cd\u7684\u5f3a\u5ea6\u3002\n \n\u575a\u56fa\uff1a\u8d5b\u8f66\u8f66\u4f53\u9632\u649e\u7684\u80fd\u529b\uff0c\u540c\u65f6\u8fd8\u53ef\u589e\u5f3a\u78b0\u649e\u62a2\u9053\u7684\u80fd\u529b\u3002\n \n\u6c2e\u6c14\uff1a\u63d0\u5347\u6c2e\u6c14\u7684\u603b\u91cf\u4e0a\u9650\u4ee5\u53ca\u5728\u6bd4\u8d5b\u4e2d\u7684\u589e\u957f\u7387\u3002",
				"\u6e29\u6cc9\u56f4\u7ef3\uff1a\u5728\u8d5b\u9053\u4e0a\u5f62\u6210\u4e00\u4e2a\u6e29\u6cc9\uff0c\u8def\u8fc7\u7684\u8d5b\u8f66\u4f1a\u6389\u8fdb\u6c34\u4e2d\u3002\n \n\u901a\u884c\u5708\uff1a\u7a7f\u8fc7\u901a\u884c\u5708\uff0c\u77ac\u95f4\u4ece\u7b2c\u4e00\u540d\u7684\u8eab\u540e\u51fa\u73b0\u3002\n \n\u7a7a\u6c14\u7816\u5757\u5236\u9020\u673a\uff1a\u53ef\u5236\u9020\u51fa\u900f\u660e\u7816\u5757\uff0c\u653e\u7f6e\u5728\u8d5b\u9053\u4e0a\u963b\u788d\u8d5b\u8f66\u524d\u8fdb\u3002\n \n\u5b9a\u65f6\u70b8\u5f39\u8868\uff1a\u5438\u9644\u5728\u8def\u8fc7\u7684\u8d5b\u8f66\u4e0a\u5e76\u5f00\u59cb\u5012\u8ba1\u65f6\uff0c\u8ba1\u65f6\u4e3a0\u65f6\u4ea7\u751f\u7206\u70b8\uff0c\u53ef\u901a\u8fc7\u63a5\u89e6\u5176\u4ed6\u8d5b\u8f66\u5c06\u8be5\u9053\u5177\u8f6c\u79fb\u51fa\u53bb\u3002\n \n\u7edd\u5bf9\u5b89\u5168\u4f1e\uff1a\u4e00\u5b9a\u65f6\u95f4\u5185\uff0c\u4fdd\u62a4\u89d2\u8272\u4e0d\u4f1a\u53d7\u5230\u4efb\u4f55\u653b\u51fb\u3002\n \n\u8d85\u7ea7\u4e07\u80fd\u7535\u6c60\uff1a\u4f7f\u8d5b\u8f66\u5728\u4e00\u5b9a\u65f6\u95f4\u5185\u4ee5140%\u7684\u6700\u5927\u65f6\u901f\u524d\u8fdb\u3002\n \n\u8ffd\u8e2a\u5bfc\u5f39\uff1a\u81ea\u52a8\u8ffd\u8e2a\u5e76\u70b8\u7ffb\u7b2c\u4e00\u540d\u5bf9\u624b\u7684\u8d5b\u8f66\u3002\n \n\u7a7a\u6c14\u70ae\uff1a\u53d1\u5c04\u4e00\u9897\u7a7a\u6c14\u70ae\u5f39\uff0c\u6cbf\u76f4\u7ebf\u653b\u51fb\u524d\u65b9\u76ee\u6807\uff0c\u51fb\u4e2d\u540e\u9020\u6210\u76ee\u6807\u65f6\u901f\u77ac\u95f4\u964d\u4f4e\u4e3a0\u3002\n \n\u6682\u505c\u8868\uff1a\u4e00\u5b9a\u65f6\u95f4\u5185\uff0c\u4f7f\u5168\u90e8\u5bf9\u624b\u505c\u6b62\u884c\u52a8\u3002\n \n\u82ad\u8549\u6247\uff1a\u5236\u9020\u51fa\u65cb\u98ce\uff0c\u5c06\u6240\u6709\u5bf9\u624b\u522e\u81f3\u7a7a\u4e2d\uff0c\u4f7f\u5176\u77ed\u65f6\u95f4\u5185\u65e0\u6cd5\u524d\u8fdb\u3002" };
		achievementTexts = new String[] { "\u53f8\u673a", "\u5b8c\u62101\u573a\u6bd4\u8d5b", "\u8d5b\u8f66\u624b",
				"\u5b8c\u62105\u573a\u6bd4\u8d5b", "\u70ed\u95e8\u8f66\u624b",
				"\u83b7\u5f9710\u573a\u6bd4\u8d5b\u7684\u51a0\u519b", "\u51a0\u519b\u8f66\u624b",
				"\u83b7\u5f9750\u573a\u6bd4\u8d5b\u7684\u51a0\u519b", "\u8f66\u795e",
				"\u83b7\u5f97\u767e\u573a\u6bd4\u8d5b\u7684\u51a0\u519b", "\u6f02\u79fb\u83dc\u9e1f",
				"\u6210\u529f\u5b8c\u62101\u6b21\u6f02\u79fb", "\u6f02\u79fb\u8005",
				"\u6210\u529f\u5b8c\u621050\u6b21\u6f02\u79fb", "\u6f02\u79fb\u5927\u5e08",
				"\u6210\u529f\u5b8c\u6210200\u6b21\u6f02\u79fb", "\u6f02\u79fb\u4e4b\u738b",
				"\u6210\u529f\u5b8c\u6210500\u6b21\u6f02\u79fb", "\u9053\u5177\u738b",
				"\u5f00\u653e\u6240\u6709\u4e13\u5c5e\u9053\u5177", "\u7ec4\u7ec7\u8005",
				"\u5f00\u653e\u6240\u6709\u89d2\u8272", "\u4eba\u6c14\u738b",
				"\u3010\u6545\u4e8b\u6a21\u5f0f\u3011\u901a\u5173\u8fbe\u6210", "\u6574\u86ca\u8005",
				"\u6bd4\u8d5b\u4e2d\u4f7f\u75281\u6b21\u9053\u5177", "\u6574\u86ca\u4e13\u5bb6",
				"\u6bd4\u8d5b\u4e2d\u4f7f\u7528100\u6b21\u9053\u5177", "\u6574\u86ca\u8fbe\u4eba",
				"\u6bd4\u8d5b\u4e2d\u4f7f\u75281000\u6b21\u9053\u5177", "\u98ce\u4e4b\u5b50",
				"\u5728\u3010\u81ea\u7531\u6a21\u5f0f\u3011\u4e2d\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u97f3\u901f\u5c0f\u5b50",
				"\u5728\u3010\u81ea\u7531\u6a21\u5f0f\u3011\u5168\u90e8\u8d5b\u9053\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u80dc\u5229",
				"\u5149\u901f\u4fa0",
				"\u5728\u3010\u81ea\u7531\u6a21\u5f0f\u3011\u5168\u90e8\u8d5b\u9053\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u6c34\u6676\u5956\u676f",
				"\u5c0f\u8d22\u4e3b",
				"\u5728\u3010\u91d1\u5e01\u6a21\u5f0f\u3011\u4e2d\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u5927\u5bcc\u7fc1",
				"\u5728\u3010\u91d1\u5e01\u6a21\u5f0f\u3011\u5168\u90e8\u8d5b\u9053\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u80dc\u5229",
				"\u5929\u964d\u8d22\u795e",
				"\u5728\u3010\u91d1\u5e01\u6a21\u5f0f\u3011\u5168\u90e8\u8d5b\u9053\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u6c34\u6676\u5956\u676f",
				"\u94f6\u624b\u5957",
				"\u4efb\u610f\u8d5b\u9053\u6bd4\u8d5b\u83b7\u5f97\u4e00\u6b21\u94f6\u8d28\u5956\u676f",
				"\u91d1\u624b\u5957",
				"\u4efb\u610f\u8d5b\u9053\u6bd4\u8d5b\u83b7\u5f97\u4e00\u6b21\u91d1\u8d28\u5956\u676f",
				"\u6c34\u6676\u624b\u5957",
				"\u4efb\u610f\u8d5b\u9053\u6bd4\u8d5b\u83b7\u5f97\u4e00\u6b21\u6c34\u6676\u5956\u676f",
				"\u804c\u4e1a\u8f66\u624b", "\u4f7f\u7528\u6240\u6709\u89d2\u8272\u5b8c\u6210\u8fc7\u6bd4\u8d5b",
				"\u7cbe\u82f1\u8f66\u624b",
				"\u4f7f\u7528\u6240\u6709\u89d2\u8272\u5728\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u80dc\u5229",
				"\u795e\u67aa\u624b",
				"\u4e00\u573a\u6bd4\u8d5b\u4e2d\u81f3\u5c11\u4f7f\u75285\u6b21\u7a7a\u6c14\u70ae\u51fb\u4e2d\u5bf9\u624b",
				"\u5b8c\u7f8e\u8d5b\u8f66", "\u4efb\u610f\u89d2\u8272\u8d5b\u8f66\u5347\u7ea7\u4e3a\u6ee1\u7ea7",
				"\u8d85\u8d8a\u8005", "\u5bf9\u4efb\u4e00\u5bf9\u624b\u5b8c\u6210\u8d85\u5708",
				"\u673a\u68b0\u5b66\u5f92", "\u5bf9\u8d5b\u8f66\u8fdb\u884c1\u6b21\u5347\u7ea7", "\u673a\u68b0\u624b",
				"\u5bf9\u8d5b\u8f66\u8fdb\u884c10\u6b21\u5347\u7ea7", "\u673a\u68b0\u5e08",
				"\u5bf9\u8d5b\u8f66\u8fdb\u884c50\u6b21\u5347\u7ea7", "\u6c2e\u6c14\u4f7f\u7528\u8005",
				"\u4f7f\u75281\u6b21\u6c2e\u6c14\u52a0\u901f", "\u6c2e\u6c14\u4e13\u5bb6",
				"\u4f7f\u7528100\u6b21\u6c2e\u6c14\u52a0\u901f", "\u6c2e\u6c14\u8fbe\u4eba",
				"\u4f7f\u75281000\u6b21\u6c2e\u6c14\u52a0\u901f", "\u8fdf\u949d\u8005",
				"\u4efb\u610f\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u6700\u540e\u4e00\u540d", "\u6f02\u79fb\u65cf",
				"\u4e00\u573a\u6bd4\u8d5b\u4e2d\u81f3\u5c11\u4f7f\u752810\u6b21\u6f02\u79fb", "\u5e78\u8fd0\u661f",
				"\u4e00\u573a\u6bd4\u8d5b\u4e2d\u56e0\u201c\u5b89\u6170\u4eea\u201d\u800c\u81f3\u5c11\u989d\u5916\u83b7\u5f97200\u91d1\u5e01",
				"\u8def\u9738",
				"\u5728\u4e00\u573a\u6bd4\u8d5b\u4e2d\u5c06\u5bf9\u624b10\u6b21\u649e\u51fa\u8d5b\u9053",
				"\u98de\u8f66\u515a", "\u8d5b\u8f66\u65f6\u901f\u81f3\u5c11\u8fbe\u5230400km/h", "\u5b89\u5168\u5458",
				"\u5728\u672a\u53d1\u751f\u4efb\u4f55\u78b0\u649e\u7684\u60c5\u51b5\u4e0b\u5b8c\u6210\u6bd4\u8d5b",
				"\u95ea\u7535\u624b", "\u4e00\u573a\u6bd4\u8d5b\u4e2d\u81f3\u5c11\u4f7f\u752830\u6b21\u9053\u5177",
				"\u767e\u4e07\u5bcc\u7fc1", "\u6301\u6709\u91d1\u5e01\u6570\u91cf\u8fbe\u52301000000",
				"\u5947\u8ff9\u7f14\u9020\u8005",
				"\u4f7f\u7528\u89d2\u8272-\u5927\u96c4\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u5fe0\u5b9e\u73a9\u4f34",
				"\u4f7f\u7528\u89d2\u8272-\u54c6\u5566A\u68a6\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u9ec4\u8272\u5c0f\u7cbe\u7075",
				"\u4f7f\u7528\u89d2\u8272-\u54c6\u5566\u7f8e\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u52c7\u6562\u5973\u5b69",
				"\u4f7f\u7528\u89d2\u8272-\u9759\u9999\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u5b69\u5b50\u738b",
				"\u4f7f\u7528\u89d2\u8272-\u80d6\u864e\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u5bcc\u5bb6\u516c\u5b50",
				"\u4f7f\u7528\u89d2\u8272-\u5c0f\u592b\u83b7\u5f971\u6b21\u6bd4\u8d5b\u80dc\u5229",
				"\u6c38\u6052\u4f20\u8bf4",
				"\u5728\u6240\u6709\u6a21\u5f0f\u6240\u6709\u8d5b\u9053\u6bd4\u8d5b\u4e2d\u83b7\u5f97\u6c34\u6676\u5956\u676f" };
		tutorialLines = new String[] { "\u6211\u6765\u4ecb\u7ecd\u4e00\u4e0b\u6bd4\u8d5b\u7684\u57fa\u672c\u89c4\u5219\u5427\u3002\u5927\u96c4\uff0c\u4f60\u53ef\u8981\u542c\u597d\u5466\uff01",
				"\u77e5\u9053\u4e86\uff0c\u5f00\u59cb\u5427\u3002",
				"\u770b\u5230\u4e0a\u65b9\u7684\u4fe1\u53f7\u706f\u4e86\u5417\uff1f\u5f53\u4fe1\u53f7\u706f\u4e0a\u7684\u7eff\u706f\u4eae\u8d77\u65f6\uff0c\u6bd4\u8d5b\u5c31\u4f1a\u6b63\u5f0f\u5f00\u59cb\u5566\uff01",
				"\u8fd9\u6837\u554a\uff01\u548c\u9a6c\u8def\u4e0a\u7684\u4fe1\u53f7\u706f\u89c4\u5219\u5dee\u4e0d\u591a\u561b\uff01",
				"\u7684\u786e\u5982\u6b64\uff01\u5728\u7eff\u706f\u4eae\u8d77\u7684\u4e00\u5239\u90a3\u6309\u4e0b\u30102\u3011\u952e\uff0c\u5373\u53ef\u89e6\u53d1\u8d85\u7ea7\u8d77\u8dd1\u3002\u5927\u96c4\uff0c\u73b0\u5728\u5c31\u6765\u8bd5\u4e00\u8bd5\u5427\u3002",
				"\u5927\u96c4\uff0c\u6ce8\u610f\u5566\uff01\u524d\u9762\u7684\u8def\u51b5\u51fa\u73b0\u4e86\u53d8\u5316\uff0c\u5feb\u6839\u636e\u64cd\u4f5c\u63d0\u793a\uff0c\u8c03\u6574\u8d5b\u8f66\u7684\u524d\u8fdb\u65b9\u5411\u5427\uff01",
				"\u6bcf\u6b21\u524d\u65b9\u51fa\u73b0\u5f2f\u9053\u65f6\uff0c\u90fd\u4f1a\u51fa\u73b0\u8f6c\u5411\u63d0\u793a\u3002\u5927\u96c4\uff0c\u6839\u636e\u8f6c\u5411\u63d0\u793a\u8fdb\u884c\u5b9e\u9645\u64cd\u4f5c\u4e00\u4e0b\u5427\u3002",
				"\u770b\u5230\u65f6\u901f\u8868\u4e86\u5417\uff1f\u5f53\u91cc\u9762\u7684\u6307\u9488\u6307\u5411\u7ea2\u8272\u533a\u57df\u65f6\uff0c\u8bf4\u660e\u4f60\u5df2\u7ecf\u8fdb\u5165\u4e86\u9ad8\u901f\u884c\u9a76\u72b6\u6001\uff0c\u6b64\u65f6\u8fdb\u5165\u5f2f\u9053\uff0c\u6309\u30105\u3011\u952e\u5373\u53ef\u89e6\u53d1\u6f02\u79fb\u3002",
				"\u5927\u96c4\uff0c\u6211\u8981\u8ffd\u4e0a\u6765\u5566\uff01\u6bcf\u5f53\u6709\u5bf9\u624b\u4ece\u540e\u9762\u63a5\u8fd1\u65f6\uff0c\u5c4f\u5e55\u4e2d\u5c31\u4f1a\u51fa\u73b0\u540e\u89c6\u955c\uff0c\u8ba9\u4f60\u4e86\u89e3\u8eab\u540e\u7684\u72b6\u51b5\u3002",
				"\u54c7\uff01\u54c6\u5566A\u68a6\uff0c\u4f60\u7684\u901f\u5ea6\u597d\u5feb\u5440\uff01",
				"\u54c8\u54c8\uff0c\u90a3\u662f\u56e0\u4e3a\u6211\u4f7f\u7528\u4e86\u6c2e\u6c14\u52a0\u901f\u5440\uff01",
				"\u6c2e\u6c14\u52a0\u901f\uff1f",
				"\u662f\u5440\uff01\u770b\u5230\u5c4f\u5e55\u4e0b\u65b9\u7684\u6c2e\u6c14\u69fd\u4e86\u5427\uff0c\u91cc\u9762\u7684\u80fd\u91cf\u6761\u4e00\u65e6\u8d85\u8fc7\u89e6\u53d1\u6807\u8bc6\u7ebf\uff0c\u5373\u53ef\u6309\u30102\u3011\u952e\u91ca\u653e\u6c2e\u6c14\u8fdb\u884c\u52a0\u901f\u4e86\u3002",
				"\u90a3\u4e48\u8bf4\u6211\u73b0\u5728\u4e5f\u53ef\u4ee5\u91ca\u653e\u6c2e\u6c14\u52a0\u901f\u4e86\uff1f",
				"\u6ca1\u9519\uff01\u4f60\u6c2e\u6c14\u69fd\u4e2d\u7684\u80fd\u91cf\u8db3\u591f\u91ca\u653e\u6c2e\u6c14\u52a0\u901f\u4e86\u3002\u73b0\u5728\u5c31\u6765\u8bd5\u8bd5\u5427\u3002",
				"\u4f60\u5b66\u7684\u5f88\u5feb\u561b\uff0c\u5927\u96c4\u3002\u57fa\u672c\u7684\u64cd\u4f5c\u5c31\u662f\u8fd9\u6837\u4e86\uff0c\u662f\u5426\u8fd8\u6709\u4e0d\u660e\u767d\u7684\u5730\u65b9\uff0c\u9700\u8981\u6211\u91cd\u65b0\u4ecb\u7ecd\u4e00\u904d\u5462\uff1f" };
		itemDescriptions = new String[] { "\u60a8\u5f97\u5230\u4e86\u8d85\u7ea7\u4e07\u80fd\u7535\u6c60\uff0c\u6309\u9053\u5177\u680f\u5bf9\u5e94\u6309\u952e\u8fdb\u884c\u64cd\u4f5c\u4f7f\u7528\u540e\uff0c\u53ef\u5728\u4e00\u5b9a\u65f6\u95f4\u5185\u9ad8\u901f\u884c\u9a76",
				"\u60a8\u5f97\u5230\u4e86\u6e29\u6cc9\u56f4\u7ef3\uff0c\u4f7f\u7528\u540e\u53ef\u5728\u8d5b\u9053\u4e0a\u5e03\u7f6e\u6e29\u6cc9\u9677\u9631",
				"\u60a8\u5f97\u5230\u4e86\u901a\u884c\u5708\uff0c\u4f7f\u7528\u540e\u53ef\u901a\u8fc7\u901a\u884c\u5708\u5230\u8fbe\u7b2c\u4e00\u540d\u7684\u8eab\u540e\uff0c\u5b9e\u73b0\u77ac\u95f4\u8d85\u8d8a",
				"\u60a8\u5f97\u5230\u4e86\u7a7a\u6c14\u7816\u5757\u5236\u9020\u673a\uff0c\u4f7f\u7528\u540e\u53ef\u5728\u8d5b\u9053\u4e0a\u5e03\u7f6e\u7a7a\u6c14\u7816\u5757\u969c\u788d",
				"\u60a8\u5f97\u5230\u4e86\u5b9a\u65f6\u70b8\u5f39\u8868\uff0c\u4f7f\u7528\u540e\u53ef\u653e\u7f6e\u4e8e\u8d5b\u9053\uff0c\u5bf9\u624b\u62fe\u53d6\u540e\u5f00\u59cb\u7206\u70b8\u5012\u8ba1\u65f6",
				"\u60a8\u5f97\u5230\u4e86\u7edd\u5bf9\u5b89\u5168\u4f1e\uff0c\u4f7f\u7528\u540e\u5728\u4e00\u5b9a\u65f6\u95f4\u5185\u53ef\u4e0d\u53d7\u4efb\u4f55\u653b\u51fb",
				"\u60a8\u5f97\u5230\u4e86\u8ffd\u8e2a\u5bfc\u5f39\uff0c\u4f7f\u7528\u540e\u53ef\u70b8\u98de\u7b2c\u4e00\u540d\u5bf9\u624b\u7684\u8d5b\u8f66",
				"\u60a8\u5f97\u5230\u4e86\u7a7a\u6c14\u70ae\uff0c\u4f7f\u7528\u540e\u53ef\u53d1\u5c04\u5b50\u5f39\u6cbf\u76f4\u7ebf\u653b\u51fb\u5bf9\u624b\u8d5b\u8f66",
				"\u60a8\u5f97\u5230\u4e86\u6682\u505c\u8868\uff0c\u4f7f\u7528\u540e\u53ef\u5728\u4e00\u5b9a\u65f6\u95f4\u5185\u4f7f\u5168\u90e8\u5bf9\u624b\u548c\u8ba1\u65f6\u5668\u505c\u6b62\u884c\u52a8",
				"\u60a8\u5f97\u5230\u4e86\u82ad\u8549\u6247\uff0c\u4f7f\u7528\u540e\u53ef\u5236\u9020\u51fa\u65cb\u98ce\u5c06\u6240\u6709\u5bf9\u624b\u522e\u81f3\u7a7a\u4e2d" };
		// Slot 1 is null, so code that reads this table has to skip or replace that entry.
		summaryLabels = new String[] { "\u6bd4\u8d5b\uff1a", null, "\u5956\u676f\uff1a", "\u79f0\u53f7\uff1a", "\u5408\u8ba1\uff1a" };
		characterItemTexts = new String[] { "\u5b89\u6170\u4eea",
				"\u6bcf\u6b21\u53d7\u5230\u653b\u51fb\u4f24\u5bb3\u65f6\uff0c\u53ef\u83b7\u5f97\u91d1\u94b1\u5b89\u6170",
				"\u6210\u500d\u589e\u957f\u6db2",
				"\u6bd4\u8d5b\u4e2d\u6bcf\u6b21\u83b7\u5f97\u7684\u9053\u5177\u6570\u91cfX2",
				"\u6682\u65f6\u63d0\u9ad8\u6027\u80fd\u55b7\u5242",
				"\u4f7f\u7528\u9053\u5177\u6548\u679c\u589e\u5f3a25%", "\u9a6c\u4e0a\u884c\u52a8\u67aa",
				"\u8d5b\u8f66\u5931\u63a7\u540e\u4ee5\u6700\u5feb\u901f\u5ea6\u6062\u590d\u6b63\u5e38",
				"\u53cd\u4f5c\u7528\u529b\u62ab\u98ce",
				"\u53d7\u5230\u5bf9\u624b\u51b2\u649e\u65f6\u53ef\u5c06\u6548\u679c\u53cd\u4f5c\u7528\u4e8e\u5bf9\u624b",
				"\u575a\u56fa\u4e38", "\u3010\u575a\u56fa\u3011\u5c5e\u6027\u6548\u679c\u52a0\u621050%" };
		characterNames = new String[] { "\u5927\u96c4", "\u54c6\u5566A\u68a6", "\u54c6\u5566\u7f8e", "\u9759\u9999",
				"\u80d6\u864e", "\u5c0f\u592b" };
		actionVerbs = new String[] { "\u6389\u5165", "\u4f7f\u7528\u4e86", "\u649e\u4e0a\u4e86", "\u88ab", "\u70b8\u98de",
				"\u53d1\u5c04\u7684", "\u51fb\u4e2d\u4e86", "\u9632\u5fa1\u4e86" };
		statLabels = new String[] { "\u5b8c\u6210\u6bd4\u8d5b ", "\u83b7\u5f97\u51a0\u519b", "\u5b8c\u6210\u6f02\u79fb ",
				"\u4f7f\u7528\u9053\u5177 ", "\u5347\u7ea7\u6b21\u6570 ", "\u4f7f\u7528\u6c2e\u6c14 ",
				"\u91d1\u5e01\u6570 " };
	}
}
