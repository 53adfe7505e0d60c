/*
 * Builds drawing records for a group of marks that belong to an ElementHost. The constructor
 * registers the object with the Engine singleton under host.key|0x11 with an interval, and start
 * and stop use the same key. Any onEvent call is passed on to the host as event 1. collectEffects
 * turns the shape type, the fields set by setShape and a base point into one int array per mark.
 */
package app.sprite;

import java.util.Vector;

public class Indicator extends Component implements Listener{
	/**
	 * Each ARROWS value is 256 times the mark count in its name, and each FAN value is the
	 * matching ARROWS value plus 1. collectEffects matches type against these exact values.
	 */
	public static final int SHAPE_ARROWS_2=512;
	public static final int SHAPE_ARROWS_4=1024;
	public static final int SHAPE_RIGHT=4;
	public static final int SHAPE_ARROWS_6=1536;
	public static final int SHAPE_ARROWS_8=2048;
	public static final int SHAPE_FAN_2=513;
	public static final int SHAPE_FAN_4=1025;
	public static final int SHAPE_FAN_6=1537;
	public static final int SHAPE_FAN_8=2049;
	public static final int SHAPE_CROSS=8;
	public static final int SHAPE_SINGLE=1;
	public static final int SHAPE_DOWN = 2;
	public static final int SHAPE_LEFT = 3;
	public static final int SHAPE_DOUBLE = 5;
	public static final int SHAPE_TRIPLE = 6;
	
	/**
	 * type selects the branch in collectEffects, and host receives forwarded events and supplies
	 * the engine key.
	 */
	int type, count;
	ElementHost host;
	
	/**
	 * angle and angleStep are read only by the FAN shapes; every other shape uses a fixed angle
	 * and step 0.
	 */
	public int angle = 90;
	public int angleStep = 0;
	public int kind;
	public int offsetX, offsetY;
	public int size = 10;
	
	/**
	 * Both arguments are ignored: the host is always told event 1 with this Indicator as the
	 * source, and with no host the call does nothing.
	 */
	public void onEvent(int i,Object obj){
		if (host!=null) {
			host.onEvent(1,this);
		}
	}
	
	/**
	 * host must not be null. The engine key is host.key|0x11, and start and stop must use the
	 * same key to reach this listener.
	 */
	public Indicator (int interval,int type,ElementHost host){
		this.type = type;
		this.host = host;
		Engine.getInstance().register(host.key|0x11,this,interval);
	}

	/**
	 * i and j are the base point. Each mark is an int array of 1, kind, x, y, size, angle,
	 * angleStep and angle/45, and FAN marks add a ninth entry of -1. The fixed eighth entries 2,
	 * 6, 4 and 0 equal 90/45, 270/45, 180/45 and 0/45. A type that matches no case returns an
	 * empty Vector.
	 */
	public Vector collectEffects(int i,int j){
		Vector vec=new Vector();
		switch(this.type){
			case SHAPE_SINGLE:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY, size, 90,0, 2});
				break;
			case SHAPE_DOWN:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY, size, 270,0, 6});
				break;
			case SHAPE_LEFT:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY, size, 180,0, 4});
				break;	
			case SHAPE_RIGHT:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY, size, 0,0, 0});
				break;
			// DOUBLE and TRIPLE repeat the SINGLE mark to the right of the base point, 10 px apart
			// for DOUBLE and 5 px apart for TRIPLE.
			case SHAPE_DOUBLE:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY, size, 90,0, 2});
				vec.addElement(new int[]{1,kind,i+offsetX+10,j+offsetY, size, 90,0, 2});
				break;
			case SHAPE_TRIPLE:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+5,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+10,j+offsetY,size,90,0,2});
				break;
			// CROSS stacks the four single-direction marks on one point.
			case SHAPE_CROSS:
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY,size,270,0,6});
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY,size,180,0,4});
				vec.addElement(new int[]{1,kind,i+offsetX,j+offsetY,size,0,0,0});
				break;
			// Paired shapes sit on both sides of the base point. The first pair is at i+offsetX+8
			// and i-offsetX, and each further pair lies 6 px farther out on both sides. With i=100
			// and offsetX=0, ARROWS_4 gives x values 108, 100, 114 and 94.
			case SHAPE_ARROWS_2:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,90,0,2});
				break;
			// Both marks of a pair share their angle. Outer pairs tilt in opposite directions: for
			// FAN_4 that is angle-30 on the right and angle+30 on the left. angle/45 truncates, so
			// angle 100 gives 2.
			case SHAPE_FAN_2:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,angle,angleStep,angle/45,-1});
				break;	
			case SHAPE_ARROWS_4:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,90,0,2});
				break;
			case SHAPE_FAN_4:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,angle-30,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,angle+30,angleStep,angle/45,-1});
				break;
			case SHAPE_ARROWS_6:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+20,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-12,j+offsetY,size,90,0,2});
				break;	
			// FAN_6 and FAN_8 spread the tilt in 15 degree steps per pair: ±15, then ±30, then ±45
			// for the fourth pair.
			case SHAPE_FAN_6:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,angle-15,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,angle+15,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+20,j+offsetY,size,angle-30,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-12,j+offsetY,size,angle+30,angleStep,angle/45,-1});
				break;
			case SHAPE_ARROWS_8:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+20,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-12,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i+offsetX+26,j+offsetY,size,90,0,2});
				vec.addElement(new int[]{1,kind,i-offsetX-18,j+offsetY,size,90,0,2});
				break;
			case SHAPE_FAN_8:
				vec.addElement(new int[]{1,kind,i+offsetX+8,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX,j+offsetY,size,angle,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+14,j+offsetY,size,angle-15,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-6,j+offsetY,size,angle+15,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+20,j+offsetY,size,angle-30,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-12,j+offsetY,size,angle+30,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i+offsetX+26,j+offsetY,size,angle-45,angleStep,angle/45,-1});
				vec.addElement(new int[]{1,kind,i-offsetX-18,j+offsetY,size,angle+45,angleStep,angle/45,-1});
				break;
		}
		return vec;
	}

	/**
	 * Returns the constant 1 whatever the shape type is.
	 */
	public int getType(){
		return 1;
	}

	/**
	 * Uses the constructor's key host.key|0x11, so host must still be set here and in stop.
	 */
	public void start(){
		Engine.getInstance().arm(this.host.key|0x11);
	}

	/**
	 * Only stores the fields; shapes pick them up at the next collectEffects call.
	 */
	public void setShape(int kind,int offsetx,int offsety,int angle,int angleStep,int size){
		this.kind = kind;
		this.angleStep = angleStep;
		this.offsetX = offsetx;
		this.offsetY = offsety;
		this.angle = angle;
		this.size = size;
	}
	
	public void stop(){
		Engine.getInstance().unregister(this.host.key | 0x11);
	}
}
