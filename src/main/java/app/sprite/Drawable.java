/*
 * Anything that can render itself onto an MIDP Graphics context.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;

public interface Drawable
{
	void paint(Graphics g);
}
