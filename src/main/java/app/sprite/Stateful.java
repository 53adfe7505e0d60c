/*
 * Interface for objects that report an active state, index, value, limit and start as ints, with
 * six single-bit flag constants.
 */
package app.sprite;

public interface Stateful {
	final static int FLAG_1=0x1;
	final static int FLAG_2=0x2;
	final static int FLAG_4=0x4;
	final static int FLAG_8=0x8;
	final static int FLAG_16=0x10;
	final static int FLAG_32=0x20;
	
	int isActive();
	int getIndex();
	int getValue();
	int getLimit();
	int getStart();

}
