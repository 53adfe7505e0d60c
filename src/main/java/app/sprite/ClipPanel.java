package app.sprite;

import javax.microedition.lcdui.Graphics;

public class ClipPanel implements Drawable {

	public int x, y, width, height;
	public Drawable child;

	public ClipPanel(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Intersects the current clip with the panel rectangle and paints the child with its origin at
	 * the intersection's top-left, not the panel's. The translation is undone afterwards; the clip
	 * is not.
	 */
	public void paint(Graphics g) {
		if (this.child == null) return;
		int x1 = g.getClipX();
		int y1 = g.getClipY();
		int width1 = g.getClipWidth();
		int height1 = g.getClipHeight();

		int newX = this.x + this.width;
		int newX1 = x1 + width1;
		int newY = this.y + this.height;
		int newY1 = y1 + height1;
		
		if (x1 < this.x)
			x1 = this.x;
		if (y1 < this.y)
			y1 = this.y;

		if (newX < newX1)
			width1 = newX - x1;
		else
			width1 = newX1 - x1;

		if (newY < newY1)
			height1 = newY - y1;
		else
			height1 = newY1 - y1;

		if ((width1 < 1) || (height1 < 1))
			return;

		g.translate(x1, y1);
		g.setClip(0, 0, width1, height1);
		this.child.paint(g);
		g.translate(-x1, -y1);
	}
}
