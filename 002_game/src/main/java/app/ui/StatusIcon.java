/*
 * Draws a labelled icon whose look follows its state: glyph 2 of its sheet when pressed, 1 when
 * focused, 0 when idle and 3 when disabled. Each state draws the label in its own font slot, and
 * the pressed label is nudged one pixel right and down. The icon's size is one grid cell of the
 * sheet.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class StatusIcon extends Widget
{
	private int frame;
	
	/**
	 * Font slots shared by all icons: the sheet used by new icons and the label fonts for each
	 * state.
	 */
	public static int defaultFrame;
	public static int activeFrame;
	public static int idleFrame;
	public static int disabledFrame;
	
	public static String[] labels;
	
	/**
	 * Vertical offset of the label from the icon's centre.
	 */
	private static int layerOffset = 1;
	
    private StatusIcon(int i, int f)
    {
        id = i;
        frame = f;
        // Width is one grid cell, image width divided by glyph count, matching the grid that
        // glyphWidth builds.
        width = BitmapFont.images[frame].getWidth()/BitmapFont.charSets[frame].length();
        height = BitmapFont.images[frame].getHeight();
        anchor = Graphics.HCENTER | Graphics.VCENTER;
    }
    
    public StatusIcon(int i)
    {
    	this(i, defaultFrame);
    }
    
    public final void draw()
    {
    	// Both glyph and label are centred on (0, 0) of the current graphics origin.
    	if(enabled)
    	{
    		if(pressed)
    		{
	    		BitmapFont.drawGlyph(frame, 2, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
	    		BitmapFont.drawString(activeFrame, labels[id], 1, layerOffset + 1, Graphics.HCENTER | Graphics.VCENTER);
    		}
    		else if(focused)
    		{
	    		BitmapFont.drawGlyph(frame, 1, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
	    		BitmapFont.drawString(activeFrame, labels[id], 0, layerOffset, Graphics.HCENTER | Graphics.VCENTER);
    		}
    		else
    		{
	    		BitmapFont.drawGlyph(frame, 0, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
	    		BitmapFont.drawString(idleFrame, labels[id], 0, layerOffset, Graphics.HCENTER | Graphics.VCENTER);
    		}
    	}
    	else
    	{
    		BitmapFont.drawGlyph(frame, 3, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
    		BitmapFont.drawString(disabledFrame, labels[id], 0, layerOffset, Graphics.HCENTER | Graphics.VCENTER);
    	}
    }
}
