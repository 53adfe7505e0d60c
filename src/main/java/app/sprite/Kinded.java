package app.sprite;

/**
 * Reports an object's kind. ElementHost returns its kind field.
 */
public interface Kinded
{
	int getKind();
}
