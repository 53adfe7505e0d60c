/*
 * Counter that steps from 0 up to period - 1 and then wraps to -wrapOffset, so value() reports 0
 * for wrapOffset extra steps before each new cycle.
 */
package app.sprite;

public class Cycler {
	int index, wrapOffset, period;
	public Cycler (int period, int index, int wrapOffset) {
		this.period = period;
		this.index = index;
		this.wrapOffset = wrapOffset;
	}
	/**
	 * Starting at period is out of range, so value() is 0 until the first advance wraps to 0.
	 */
	public Cycler(int period){
		this.period = period;
		this.index = period;
	}
	public int value (){
		if ((index<0) || (index >=period)){
			return 0;
		}
		return index;
	}
	public boolean isAtStart () {
		if (this.index == 0){
			return true;
		}
		return false;
	}
	public void advance (){
		this.index=(this.index+1);
		if (this.index >= this.period){
			this.index = -this.wrapOffset;
		}
	}
	public void rewind (){
		this.index=(this.index-1); 
	}
	
	public void reset (){
		this.index = this.period;
	}
}
