/*
 * A Vector of DrawableList layers painted in index order, each after resetting the clip to the
 * full width by height area.
 */
package app.sprite;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Layers
extends Vector
{
	int width;
	int height;

	public Layers(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public void paint(Graphics g)
	{
		Enumeration enumeration = elements();
		while (enumeration.hasMoreElements()) 
		{
			DrawableList list = (DrawableList)enumeration.nextElement();
			g.setClip(0, 0, width, height);
			list.paint(g);
		} 
	}
}
