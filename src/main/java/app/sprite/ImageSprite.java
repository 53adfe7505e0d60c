/*
 * Draws a 16 by 16 window of an image at the graphics origin, taking the window from (offsetX,
 * offsetY) in the image.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageSprite
               implements Drawable
{
	public Image image;
	public byte frame;
	public int offsetX;
	public int offsetY;

	public ImageSprite(Image image, byte frame, int offsetX, int offsetY)
	{
		this.image = image;
		this.frame = frame;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void paint(Graphics g)
	{
		int sx = g.getClipX();
		int sy = g.getClipY();
		int sw = g.getClipWidth();
		int sh = g.getClipHeight();
		// This replaces the caller's clip instead of narrowing it; the saved clip is restored
		// after drawing.
		g.setClip(0, 0, 16, 16);
		g.drawImage(image, -offsetX, -offsetY, Graphics.TOP | Graphics.LEFT);
		g.setClip(sx, sy, sw, sh);
	}
}
