/*
 * Base Drawable with no behaviour of its own. It stores an anchor position and a key state, and
 * subclasses override paint and dispose.
 */
package app.sprite;

import javax.microedition.lcdui.Graphics;

public class BaseSprite implements Drawable {
   protected int keyState;
   protected int anchorX;
   protected int anchorY;

   public BaseSprite(int x, int y) {
      anchorX = x;
      anchorY = y;
   }

   public void dispose() {
   }

   public void paint(Graphics g) {
   }

   public void setKeyState(int state) {
      keyState = state;
   }
}
