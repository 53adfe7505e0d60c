/*
 * A Drawable that can also report its width and height.
 */
package app.sprite;

public interface PositionedRenderable extends Drawable {
    int getWidth();

    int getHeight();
}
