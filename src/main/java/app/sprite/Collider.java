/*
 * Reports an object's center point and half its width and height.
 */
package app.sprite;

public interface Collider
{
	int getCenterX();
	int getCenterY();
	int getHalfHeight();
	int getHalfWidth();
}
