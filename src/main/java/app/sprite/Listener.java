/*
 * Callback receiving an integer event code and an associated object.
 */
package app.sprite;

public interface Listener
{
	void onEvent(int what, Object who);
}
