/*
 * Edits an InputField's text in a TextBox limited to the field's maxLength. OK copies the text
 * back, ends editing and returns to the game canvas.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.core.GameCanvas;

/** Edits an InputField in the phone's own text box, then goes back to the game canvas. */
public final class TextEditor implements CommandListener
{
	private final InputField field;
	private final TextBox box;

	private TextEditor(InputField field)
	{
		this.field = field;
		box = new TextBox(null, field.text, field.maxLength, TextField.ANY);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.setCommandListener(this);
	}

	public static void open(InputField field)
	{
		GameCanvas.display.setCurrent(new TextEditor(field).box);
	}

	public void commandAction(Command c, Displayable d)
	{
		// Only the OK command is added, so any command commits the text.
		field.text = box.getString();
		field.deactivate();
		// Without this the TextBox would stay on screen.
		GameCanvas.display.setCurrent(GameCanvas.instance);
	}
}
