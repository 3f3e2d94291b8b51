package app.ui;

/** A text field in a table, typed into from the keys or edited in the phone's own text box (TextEditor). */
public final class InputField extends Widget
{
	public static boolean upperCase = true;

	public String text = "";
	public final int maxLength;
	private int cursor;

	public InputField(int maxLength)
	{
		this.maxLength = maxLength;
		enabled = true;
	}

	public final void activate(int position)
	{
		editable = true;
		cursor = Math.min(position, text.length());
	}

	public final void deactivate()
	{
		editable = false;
	}

	/** @return whether the character was added */
	public final boolean insertChar(char c)
	{
		if(text.length() >= maxLength)
			return false;
		text = text.substring(0, cursor) + c + text.substring(cursor);
		cursor++;
		return true;
	}

	/** adds the character of a key in the case that * sets */
	public final boolean typeKey(char key)
	{
		return insertChar(upperCase ? Character.toUpperCase(key) : Character.toLowerCase(key));
	}

	public final void draw()
	{
		BitmapFont.drawString(Sprite.font, text, 0, 0, anchor);
	}
}
