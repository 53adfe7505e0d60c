/*
 * Draws one rectangle of an image at the anchor, chosen as frameRects[frameIndices[frame]], with
 * each rect row {x, y, width, height} passed to drawRegion. With more than one index, frame is
 * read from the Engine value in the timer slot; with one index it stays 0. dispose removes that
 * value.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSprite extends BaseSprite {
    Image image;
    int handle;
    int[] frameIndices;
    int[][] frameRects;

    /**
     * Leaves frameIndices unset, so paint draws nothing until setFrameIndices is called, as
     * KeyedSprite.setOverlay does. Until then the failure in paint is caught and printed.
     */
    public FrameSprite(Image image, int[][] rects, int x, int y, int timerSlot) {
        super(x, y);
        this.image = image;
        frameRects = rects;
        handle = timerSlot;
        Engine.getInstance().addValue(timerSlot, 2, 0);
    }

    public FrameSprite(Image image, int[][] rects, int[] indices, int x, int y, int timerSlot, int frameCount) {
        super(x, y);
        this.image = image;
        frameRects = rects;
        frameIndices = indices;
        handle = timerSlot;
        if (frameIndices.length != 1) {
            Engine.getInstance().addValue(timerSlot, indices.length, frameCount);
        }
    }

    public void dispose() {
        Engine.getInstance().removeValue(handle);
    }

    public void paint(Graphics g) {
        try {
            int frame = 0;
            if (frameIndices.length != 1) {
                frame = Engine.getInstance().getValue(handle);
            }
            g.drawRegion(image, frameRects[frameIndices[frame]][0], frameRects[frameIndices[frame]][1], frameRects[frameIndices[frame]][2], frameRects[frameIndices[frame]][3], 0, anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFrameIndices(int[] indices) {
        frameIndices = indices;
    }
}
