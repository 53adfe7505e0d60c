/*
 * Paints one child Drawable only where this fixed rectangle overlaps the caller's current clip.
 * The child's coordinates start at the top-left of that overlap, and the translation is undone
 * after the child paints.
 */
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

	public void paint(Graphics g) {
		if (this.child == null) return;
		int left = g.getClipX();
		int top = g.getClipY();
		int visibleWidth = g.getClipWidth();
		int visibleHeight = g.getClipHeight();

		int right = this.x + this.width;
		int clipRight = left + visibleWidth;
		int bottom = this.y + this.height;
		int clipBottom = top + visibleHeight;
		
		if (left < this.x)
			left = this.x;
		if (top < this.y)
			top = this.y;

		if (right < clipRight)
			visibleWidth = right - left;
		else
			visibleWidth = clipRight - left;

		if (bottom < clipBottom)
			visibleHeight = bottom - top;
		else
			visibleHeight = clipBottom - top;

		// No overlap gives a zero or negative size: a clip ending at x 10 with the panel starting
		// at x 20 gives width 10 - 20 = -10, so the child is skipped.
		if ((visibleWidth < 1) || (visibleHeight < 1))
			return;

		g.translate(left, top);
		g.setClip(0, 0, visibleWidth, visibleHeight);
		this.child.paint(g);
		g.translate(-left, -top);
	}
}
