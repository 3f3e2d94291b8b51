package app.core;

/** A screen of the game: GameCanvas paints the current one and hands it the keys and the pointer. */
public abstract class Screen {
	public Popup popup;

	public abstract void draw();

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerReleased(int x, int y);

	public abstract void show();
}
