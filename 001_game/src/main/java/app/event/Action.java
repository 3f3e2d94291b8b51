package app.event;

/** What a button, a menu item or a dialog does when it is chosen. */
public interface Action {
	void perform();
}
