/*
 * Holds sprites in a list and paints them in the order they were added.
 */
package app.sprite;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DrawGroup
                   implements Drawable
{
	Vector items;

	public DrawGroup()
	{
		items = new Vector();
	}

	public void add(BaseSprite sprite)
	{
		items.addElement(sprite);
	}

	public void paint(Graphics g)
	{
		for (Enumeration e = items.elements(); e.hasMoreElements();) 
		{
			// Only add stores entries, so every element is a BaseSprite and the cast holds.
			BaseSprite sprite = (BaseSprite)e.nextElement();
			sprite.paint(g);
		}
	}
}
