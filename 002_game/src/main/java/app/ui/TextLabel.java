/*
 * Wraps text into lines when constructed and measures the wrapped block, then draws it with
 * BitmapFont.drawLines at the label's anchor. An id of 1000 or more also draws frame id - 1000,
 * and an id from 0 to 999 draws that glyph.
 */
package app.ui;

public final class TextLabel extends Widget
{
    private String[] lines = null;
    private int font;
    private int lineSpacing = 0;
    
    public TextLabel(String s, int width, int fontIndex)
    {
        setup(fontIndex, s, width);
    }
    
    public TextLabel(String s, int width, int fontIndex, int spacing)
    {
    	// The spacing must be set before setup, because setup uses it to compute the height.
    	lineSpacing = spacing;
    	setup(fontIndex, s, width);
    }
    
    private void setup(int fontIndex, String content, int wrapWidth)
    {
        font = fontIndex;
        lines = BitmapFont.wrapText(fontIndex, content, wrapWidth);
        id = -1;
        int lineCount = 1;
        if(lines != null)
        {
            lineCount = lines.length;
            for(int i = 0; i < lines.length; ++i)
            {
                int stringWidth;
				// Width only grows, to the widest wrapped line.
				if((stringWidth = BitmapFont.stringWidth(lines[i], fontIndex)) > width)
                    width = stringWidth;
            }
        }
        else
            width = wrapWidth;
        // Height is lines times glyph height plus the gaps: 2 lines of 10 pixels with spacing 3
        // give 23. With no lines it is one line high.
        height = lineCount*BitmapFont.images[fontIndex].getHeight() + (lineCount - 1)*lineSpacing;
    }
    
    public final void draw()
    {
        if(lines != null)
        	BitmapFont.drawLines(font, lines, 0, 0, lineSpacing, anchor);
        if(id > 999)
        	BitmapFont.drawFrame(font, id - 1000, 0, 0, anchor);
        else if(id > -1)
            BitmapFont.drawGlyph(font, id, 0, 0, anchor);
    }
}
