/*
 * Draws an image region that depends on the key state, plus an optional FrameSprite overlay. Row 0
 * of frameMap maps a state index to a rect, and rows 1 and 2 are index lists for the overlay.
 * EVENT_THIRD picks index 1, EVENT_FIRST picks index 2, and any other state picks 0. setKeyState
 * switches the overlay to row 2 for those two states and to row 1 otherwise.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class KeyedSprite extends BaseSprite {
   int stateIndex;
   FrameSprite overlay;
   Image image;
   int[][] frameMap;
   int[][] frameRects;

   public KeyedSprite(Image image, int[][] rects, int[][] map, int x, int y) {
      super(x, y);
      this.image = image;
      frameRects = rects;
      frameMap = map;
      stateIndex = 0;
   }

   public void setOverlay(FrameSprite sprite) {
      try {
         overlay = sprite;
         overlay.setFrameIndices(frameMap[1]);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void dispose() {
      overlay.dispose();
   }

   /**
    * stateIndex is recomputed from keyState on every paint, so it always matches the latest
    * setKeyState.
    */
   public void paint(Graphics g) {
      if (keyState == ElementHost.EVENT_THIRD) {
         stateIndex = 1;
      } else if (keyState == ElementHost.EVENT_FIRST) {
         stateIndex = 2;
      } else {
         stateIndex = 0;
      }

      if (image != null) {
         g.drawRegion(image, frameRects[frameMap[0][stateIndex]][0], frameRects[frameMap[0][stateIndex]][1], frameRects[frameMap[0][stateIndex]][2], frameRects[frameMap[0][stateIndex]][3], 0, anchorX, anchorY, Graphics.TOP | Graphics.LEFT);
      }

      // The overlay is painted after the base image, so it is drawn on top of it.
      if (overlay != null) {
         overlay.paint(g);
      }
   }

   public void setKeyState(int state) {
      keyState = state;
      if (overlay != null) {
         if (keyState == ElementHost.EVENT_THIRD || keyState == ElementHost.EVENT_FIRST) {
            overlay.setFrameIndices(frameMap[2]);
         } else {
            overlay.setFrameIndices(frameMap[1]);
         }
      }
   }
}
