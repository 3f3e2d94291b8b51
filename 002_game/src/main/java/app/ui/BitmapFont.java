/*
 * Draws text, single glyphs and animation frames from font sheet images, and formats cent amounts
 * as text. Fonts live in shared static arrays indexed by font slot; the caller must allocate
 * images, charSets and combiningChars and set graphics before any load or draw call. A font gets
 * its glyph table either from a width resource read by load or, when charSets is preset, from an
 * even grid that glyphWidth builds on first use. Every draw path measures, aligns and culls
 * against the clip, then cuts one glyph or frame out of the sheet with drawClipped.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
	public static Image bufferImage;
	public static Graphics graphics;
	public static boolean repaintNeeded = false;
	public static int width, height;
	
	public static Image[] images;
	public static String[] charSets;
	public static String[][] combiningChars;
	
	/**
	 * Per-font glyph tables with 60 slots: the x offset of each glyph in the sheet and its pixel
	 * width, both in charSets order.
	 */
	private static char[][] charOffsets = new char[60][];
	private static char[][] charWidths = new char[60][];
	public static char[] spaceWidths = new char[60];
	private static short[] spacings = new short[60];
	
	/**
	 * @param index The font index.
	 * @param image The font image.
	 * @param path The path within the JAR for the image's width data.
	 */
	public static final void load(int index, Image image, String path)
	{
		images[index] = image;
		
		// A preset charSets entry skips the resource read and leaves the tables to glyphWidth's
		// lazy grid setup.
		if(charSets[index] == null)
		{
			InputStream input = image.getClass().getResourceAsStream(path);
			DataInputStream data = new DataInputStream(input);
			
			int lookupCount = 0;
			
			try
			{
				// The resource holds the glyph count, the extra gap between glyphs, then that many
				// chars and that many widths, all big-endian.
				lookupCount = data.readInt();
				spacings[index] = (short)data.readInt();
				char[] chars = new char[lookupCount];
				char[] widths = new char[lookupCount];

				for(int i = 0; i < chars.length; i++)
					chars[i] = data.readChar();
				
				for(int i = 0; i < widths.length; i++)
					widths[i] = data.readChar();
				
				charSets[index] = String.valueOf(chars);
				charWidths[index] = widths;
				charOffsets[index] = new char[chars.length];
				// Offsets are a running sum of widths: widths 3, 5, 4 give offsets 0, 3, 8.
				int offset = 0;
				int smallest = charWidths[index][0];
				for(int i = 0; i < chars.length; i++)
				{
					charOffsets[index][i] = (char)offset;
					offset+=((int)widths[i]);
					smallest = Math.min(smallest, widths[i]);
				}

				// Characters missing from the set advance by one pixel more than the narrowest
				// glyph.
				spaceWidths[index] = (char)(smallest + 1);

				data.close();
				input.close();
			}
			catch(IOException err)
			{}
		}
	}
	
	/**
	 * @param index The font index of the destination.
	 * @param image The font image.
	 * @param source The font index to copy from.
	 */
	public static final void copyFont(int index, Image image, int source)
	{
		// The arrays are shared by reference, so both slots read the same glyph tables while
		// keeping their own sheet image.
		images[index] = image;
		charSets[index] = charSets[source];
		charWidths[index] = charWidths[source];
		charOffsets[index] = charOffsets[source];
		spaceWidths[index] = spaceWidths[source];
		spacings[index] = spacings[source];
	}
	
	/**
	 * @param align The alignment of the text relative to (x,y). Can be TOP, VCENTER, BOTTOM, LEFT, HCENTER, and RIGHT.
	 */
	public static final void drawGlyph(int fontIndex, int glyphIndex, int x, int y, int align)
	{
		int spriteHeight = images[fontIndex].getHeight();
		int glyphWidth = glyphWidth(glyphIndex, fontIndex);
		
		// HCENTER is tested before RIGHT, and TOP and LEFT need no shift because drawing starts at
		// the top-left corner.
		if((align & Graphics.HCENTER) == Graphics.HCENTER)
			x-=(glyphWidth >> 1);
		else if((align & Graphics.RIGHT) == Graphics.RIGHT)
			x-=glyphWidth;
		
		if((align & Graphics.VCENTER) == Graphics.VCENTER)
			y-=(spriteHeight >> 1);
		else if((align & Graphics.BOTTOM) == Graphics.BOTTOM)
			y-=spriteHeight;

		// A negative glyph index draws nothing, and glyphWidth gives it width 0.
		if(-1 < glyphIndex)
		{
			// Glyphs that sit fully above or below the clip are skipped before any clip work.
			if(graphics.getClipY() + graphics.getClipHeight() < y)
				return;
			else if(y + spriteHeight < graphics.getClipY())
				return;
			drawClipped(images[fontIndex], charOffsets[fontIndex][glyphIndex], 0, charWidths[fontIndex][glyphIndex], spriteHeight, x, y);
		}
	}
	
	/**
	 * @param align The alignment of the text relative to (x,y). Can be TOP, VCENTER, BOTTOM, LEFT, HCENTER, and RIGHT.
	 */
	public static final void drawFrame(int fontIndex, int frame, int x, int y, int align)
	{
		// The sheet is a vertical strip of equal frames, one per charSets character: a
		// 100-pixel-high sheet with a 5-character set gives 20-pixel frames.
		int spriteWidth = images[fontIndex].getWidth();
		int spriteHeight = images[fontIndex].getHeight()/charSets[fontIndex].length();
		
		if(((align & Graphics.HCENTER) == Graphics.HCENTER))
			x-=(spriteWidth >> 1);
		else if((align & Graphics.RIGHT) == Graphics.RIGHT)
			x-=spriteWidth;
		
		if((align & Graphics.VCENTER) == Graphics.VCENTER)
			y-=(spriteHeight >> 1);
		else if((align & Graphics.BOTTOM) == Graphics.BOTTOM)
			y-=spriteHeight;
		
		if(-1 < frame)
			drawClipped(images[fontIndex], 0, spriteHeight*frame, spriteWidth, spriteHeight, x, y);
	}

	/**
	 * @param align The alignment of the text relative to (x,y). Can be TOP, VCENTER, BOTTOM, LEFT, HCENTER, and RIGHT.
	 */
	public static final void drawString(int fontIndex, String text, int x, int y, int align)
	{
		int spriteHeight = images[fontIndex].getHeight();
		// Horizontal alignment uses the whole line width, so every glyph shifts by the same
		// amount.
		int textWidth = stringWidth(text, fontIndex);
		
		if(((align & Graphics.HCENTER) == Graphics.HCENTER))
			x-=(textWidth >> 1);
		else if((align & Graphics.RIGHT) == Graphics.RIGHT)
			x-=textWidth;
		
		if((align & Graphics.VCENTER) == Graphics.VCENTER)
			y-=(spriteHeight >> 1);
		else if((align & Graphics.BOTTOM) == Graphics.BOTTOM)
			y-=spriteHeight;
		
		if(graphics.getClipY() + graphics.getClipHeight() < y)
			return;
		else if(y + spriteHeight < graphics.getClipY())
			return;
		
		int index = -1;
		int width = -1;
		
		for(int i = 0; i < text.length(); i++)
		{
			// A character missing from the set gets index -1. It is not drawn but still advances x
			// by the space width.
			index = charSets[fontIndex].indexOf(text.charAt(i));
			width = charWidth(text.charAt(i), fontIndex);
			if(index > -1)
			{
				// With combining sets, a narrowed glyph is drawn one pixel wider than its advance,
				// so it overlaps the next glyph. Full-cell glyphs are drawn as they are.
				if(combiningChars[fontIndex] != null)
					drawClipped(images[fontIndex], charOffsets[fontIndex][index], 0, width + ((width == (images[fontIndex].getWidth()/charSets[fontIndex].length()) ? 0 : 1)), spriteHeight, x, y);
				else
					drawClipped(images[fontIndex], charOffsets[fontIndex][index], 0, width, spriteHeight, x, y);
			}
			x+=width + spacings[fontIndex];
		}
	}
	
	public static final int charWidth(char c, int fontIndex)
	{
		int charIndex = -1;
		int result = 0;
		
		// Characters outside the set measure as the font's space width.
		if((charIndex = charSets[fontIndex].indexOf(c)) > -1)
			result = glyphWidth(charIndex, fontIndex);
		else
			result = spaceWidths[fontIndex];
		
		return result;
	}
	
	public static final int glyphWidth(int glyphIndex, int fontIndex)
	{
		int result = 0;
		
		// Lazy setup for grid fonts: each glyph gets an equal cell of sheet width divided by glyph
		// count.
		if(charOffsets[fontIndex] == null)
		{
			charOffsets[fontIndex] = new char[charSets[fontIndex].length()];
			charWidths[fontIndex] = new char[charSets[fontIndex].length()];
			
			//dynamic charWidths
			int cw = images[fontIndex].getWidth()/charSets[fontIndex].length();
			int diff = cw;
			int minimum = cw;
			
			for(int i = 0; i < charSets[fontIndex].length(); i++)
			{
				charOffsets[fontIndex][i] = (char)(i*cw);
				charWidths[fontIndex][i] = (char)cw;
				// A glyph found in combiningChars[j] is narrowed to cw - j - 1. With cw 8, a glyph
				// in set 1 becomes 6 wide. The first matching set wins.
				if(combiningChars[fontIndex] != null)
					for(int j = 0; j < combiningChars[fontIndex].length; j++)
					{
						if(combiningChars[fontIndex][j].indexOf(charSets[fontIndex].charAt(i)) > -1)
						{
							diff = (cw - j - 1);
							charWidths[fontIndex][i] = (char)diff;
							minimum = Math.min(minimum, charWidths[fontIndex][i]);
							break;
						}
					}
			}
			
			// As in load, the space width is one more than the narrowest glyph.
			spaceWidths[fontIndex] = (char)(minimum + 1);
		}

		if(charWidths[fontIndex] != null)
		{
			if(glyphIndex > -1)
				result = charWidths[fontIndex][glyphIndex];
		}
		else
			result = images[fontIndex].getWidth()/charSets[fontIndex].length();
		
		return result;
	}
	
	public static final int stringWidth(String text, int fontIndex)
	{
		int result = 0;
		
		// Widths plus one spacing gap between each pair: glyphs 5 and 6 wide with spacing 1 give
		// 12. An empty string gives 0.
		for(int i = 0; i < text.length(); i++)
			result+=charWidth(text.charAt(i), fontIndex);
		result+=(text.length() > 0) ? ((text.length() - 1)*spacings[fontIndex]) : 0;
		
		return result;
	}
	
	/**
	 * Wraps text into lines no wider than width.
	 * @return the lines, or null when there are none
	 */
	public static final String[] wrapText(int index, String text, int width)
	{
		String[] result = null;
		Vector lines = new Vector();
		
		// Each newline-separated paragraph wraps on its own. Empty paragraphs become empty lines,
		// so blank lines are kept.
		Vector paragraphs = split(text, "\n");
		
		for(int p = 0; p < paragraphs.size(); p++)
		{
			String content = ((String)paragraphs.elementAt(p)).trim();
				
			int start = 0;
			int end = 0;
			if(content.length() == 0)
				lines.addElement("");
			else
				while(end < content.length())
				{
					// Leading spaces are skipped and the probe restarts at the first non-space.
					while((content.charAt(start) == ' '))
					{
						start++;
						end = start;
					}
					
					// The probe grows by one character until it is wider than the limit or reaches
					// the paragraph end.
					end++;
					String probe = content.substring(start, end).trim();
					if(stringWidth(probe, index) > width)
					{
						int lastSpace = -1;
						// On overflow, the line breaks at the last space in the probe. If "aaa b"
						// is too wide, "aaa" is emitted and wrapping resumes at "b".
						if((lastSpace = probe.lastIndexOf(' ')) > -1)
						{
							lines.addElement(probe.substring(0, lastSpace).trim());
							start += lastSpace + 1;
							end = start;
						}
						else
						{
							//we must have a really big word here
							if(end > start + 1)
								end--;
							// A word with no space is cut just before the overflowing character,
							// but at least one character is emitted, so the loop always moves
							// forward.
							lines.addElement(content.substring(start, end).trim());
							start = end;
						}
					}
					else if(end == content.length())
					{
						// The fitting tail of the paragraph is emitted once end reaches the
						// paragraph length.
						if(start < end)
						{
							lines.addElement(content.substring(start, end).trim());
						}
					}
				}
		}
		
		if(!lines.isEmpty())
		{
			result = new String[lines.size()];
			for(int i = 0; i < lines.size(); i++)
				result[i] = (String)lines.elementAt(i);
		}
		
		return result;
	}
	
	/**
	 * Plain substring splitting: "a\n\nb" gives "a", "", "b", and a trailing separator yields a
	 * trailing empty string.
	 */
	private static Vector split(String original, String separator)
	{
	    Vector nodes = new Vector();
	    String content = original;
	    int index = content.indexOf(separator);
	    while(index >= 0)
	    {
	        nodes.addElement(content.substring(0, index));
	        content = content.substring(index + separator.length());
	        index = content.indexOf(separator);
	    }
	    nodes.addElement(content);
	    return nodes;
	}
	
	/**
	 * Draws a block of text
	 * @param spacing Spacing in-between lines.
	 * @param align Its alignment. Can be TOP, VCENTER, BOTTOM, LEFT, HCENTER, and RIGHT.
	 */
	public static final void drawLines(int fontIndex, String[] lines, int x, int y, int spacing, int align)
	{
		int spriteHeight = images[fontIndex].getHeight();
		
		// The block height is lines times glyph height plus the gaps between them: 3 lines of 10
		// pixels with spacing 2 make 34, so VCENTER moves up 17.
		if((align & Graphics.VCENTER) == Graphics.VCENTER)
		{
			y-=(((spriteHeight*(lines.length) + (spacing*(lines.length - 1))) >> 1));
			// The vertical flag is swapped for TOP so drawString does not shift each line again.
			align^=Graphics.VCENTER;
			align |= Graphics.TOP;
		}
		else if((align & Graphics.BOTTOM) == Graphics.BOTTOM)
		{
			y-=(spriteHeight*(lines.length) + (spacing*(lines.length - 1)));
			align^=Graphics.BOTTOM;
			align |= Graphics.TOP;
		}

		for(int i = 0; i < lines.length; i++)
		{
			drawString(fontIndex, lines[i], x, y, align);
			y+=spriteHeight + spacing;
		}
	}
	
    /**
     * Converts a decimal string to cents: "12" is 1200, "12.5" is 1250, "12.345" is 1234 and "12."
     * is 1200. Null, or a bad number without a point, gives 0.
     */
    public static int parseCents(String source)
    {
    	if(source == null)
    		return 0;
    	
    	int decimalIndex = source.indexOf('.');
    	int cents = 0;
    	if(decimalIndex == -1)
    	{
    		try
    		{
    			cents = Integer.parseInt(source)*100;
    		}
    		catch(Exception err)
    		{}
    	}
    	else
    	{
    		String worth = source.substring(0, decimalIndex);
    		// Parse errors on either side of the point propagate as NumberFormatException.
    		cents = Integer.parseInt(worth)*100;
    		String s = source.substring(decimalIndex + 1);
    		int digitCount = 0;
    		if((digitCount = s.length()) > 2)
    			//take only 2 digits
    			s = s.substring(0, digitCount = 2);
    		if(digitCount != 0)
    		{
    			int decimals = Integer.parseInt(s);
    			// The sign comes from the whole string, so "-1.25" gives -100 - 25 = -125 and
    			// "-0.5" gives -50 even though "-0" parses as 0.
    			if(source.startsWith("-"))
    				decimals = -decimals;
    			if(digitCount == 2)
    				cents += decimals;
    			else if(digitCount == 1)
    				//a single digit (like .1 or .2) means 10 or 20
    				cents += decimals*10;
    		}
    	}
    	
    	return cents;
    }
    
	/**
	 * 1205 gives "12.05", 1200 gives "12", -150 gives "-1.50", and zero gives an empty string.
	 */
	public static String formatCents(long cents)
	{
		if(cents == 0)
			return "";
		StringBuffer buffy = new StringBuffer();
		// Between -99 and -1, cents/100 is 0 and loses the sign, so the minus is added by hand:
		// -50 gives "-0.50".
		if(cents < 0 && cents > -100)
			buffy.append('-');
			
		buffy.append(cents/100);
			
		long decimals = Math.abs(cents)%100;
		if(decimals == 0)
			return buffy.toString();
			
		buffy.append('.');
		if(decimals < 10)
			buffy.append('0');
		buffy.append(decimals);
		
		return buffy.toString();
	}
	
	/**
	 * Same as formatCents, except that zero gives "0.00" and whole amounts gain ".00".
	 */
	public static String formatCentsFixed(long cents)
	{
		if(cents == 0)
			return "0.00";
		StringBuffer buffy = new StringBuffer();
		if(cents < 0 && cents > -100)
			buffy.append('-');
			
		buffy.append(cents/100);
			
		long decimals = Math.abs(cents)%100;
		if (decimals == 0)
			return buffy.toString() + ".00";
			
		buffy.append('.');
		if(decimals < 10)
			buffy.append('0');
		buffy.append(decimals);
		
		return buffy.toString();
	}

    /**
     * An empty string becomes "0.00", strings with a point are returned unchanged, and others gain
     * ".00".
     */
    public static String ensureDecimals(String s)
    {
    	if(s.length() == 0)
    		return "0.00";
    	return (s.indexOf(".") > -1) ? s : (s + ".00");
    }
	
	/**
	 * Draws one region of a sheet by narrowing the clip to the target rectangle and drawing the
	 * whole image shifted so the region lands at (x, y). The caller's clip is saved and restored
	 * afterwards.
	 */
	private static void drawClipped(Image image, int offsetX, int offsetY, int regionWidth, int regionHeight, int x, int y)
	{
        int clipXCache = graphics.getClipX();
        int clipYCache = graphics.getClipY();
        int clipWidthCache= graphics.getClipWidth();
        int clipHeightCache= graphics.getClipHeight();
        // clipRect intersects with the existing clip, so glyphs never spill past the caller's
        // clip.
        graphics.clipRect(x, y, regionWidth, regionHeight);
        // Anchor 20 is TOP | LEFT.
        graphics.drawImage(image, x - offsetX, y - offsetY, 20);
        graphics.setClip(clipXCache, clipYCache, clipWidthCache, clipHeightCache);
	}
}
