/*
 * Vector of Drawables painted in insertion order. Before each item the clip is reset to the
 * starting clip's size at (-offsetX, -offsetY), so clip changes made by one item do not reach the
 * next.
 */
package app.sprite;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class DrawableList extends Vector {
	int offsetX, offsetY;
	public DrawableList (int offsetX, int offsetY) {
		this.offsetX=offsetX;
		this.offsetY=offsetY;
	}
	public void paint (Graphics g) {
		Enumeration enumeration=elements();
		int width=g.getClipWidth();
		int height=g.getClipHeight();
		while (enumeration.hasMoreElements()){
			Drawable drawable=((Drawable)enumeration.nextElement());
			g.setClip(-this.offsetX,-this.offsetY,width,height);
			drawable.paint(g);
		}
	}
}
