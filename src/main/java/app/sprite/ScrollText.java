/*
 * Draws text inside a box in one of five modes: a static single line (mode 0), paged, typewriter,
 * and a vertical scroll drawn left-aligned or centred. start splits the text into lines that fit
 * the box width. For any mode except 0 and paged, start also runs a Timer whose task calls tick,
 * which advances charOffset by speed, or by ten times that when fastScroll is set. paint uses
 * charOffset, lineIndex and topLine to choose what to draw. tick cancels the timer and sends event
 * 0 to the listener once the text has run out.
 */
package app.sprite;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollText implements Drawable{
	Font font;							//字体
	public int x,y,width,height;		//显示区域
	
	/**
	 * Mode 0 draws the text field as a single line and has no constant of its own.
	 */
	public int mode=0;					//模式
	int align;						//对齐方式
	int visibleLines=0;				//可见行
	/**
	 * The constructor replaces this with height / font height, e.g. 100 / 12 = 8.
	 */
	int linesPerPage=9;				//每屏文本行数	
	
	boolean shadowEnabled=false;	//阴影
	int shadowColor=0x000000;		//阴影色
	
	boolean stopped=false;			//是否停止
	
	int speed;
	/**
	 * lineIndex is the line being typed in typewriter mode and the first drawn line in scroll
	 * modes. charOffset counts characters typed into that line, or pixels scrolled in scroll
	 * modes. topLine is the first line drawn in typewriter and paged modes.
	 */
	int lineIndex;					//当前行个数
	int topLine;
	int charOffset;
	Timer timer;
	public String text;				//显示文本
	String[] lines;					//分行文本
	
	/**
	 * Multiplies the per-tick step by ten; start clears it.
	 */
	boolean fastScroll;
	
	int textColor;
	public Listener listener;		//事件监听
	
	public static final int MODE_TYPEWRITER=0x01;
	public static final int MODE_SCROLL=0x02;
	public static final int MODE_PAGED=0x03;
	public static final int MODE_CENTER_SCROLL=0x04;
	
	public static final int ALIGN_LEFT=0x00;
	public static final int ALIGN_CENTER=0x01;
	public static final int ALIGN_RIGHT=0x02;
	
	public ScrollText(Font font,int x,int y,int width,int height) {
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
		this.font=font;
		linesPerPage=height/font.getHeight();
	}
	//分行
	void splitLines(String s){
		// A line is cut at each newline, which is dropped, or as soon as the first i characters
		// reach the box width. The scan then restarts on the rest, and whatever remains becomes
		// the last line. start is always 0 here, so the measured width is that of the first i
		// characters. With 10 px characters and width 50, the cut comes at i=5 and gives a 50 px
		// line. A null s throws NullPointerException, and an empty s gives one empty line.
		Vector vec=new Vector();
		
		int slen;
		int start=0;
		
		String str;					//每一行文本
		slen=s.length();
		for(int i=0;i<slen;i++){
			if(s.charAt(i)=='\n'){
				// A trailing newline is removed rather than producing an empty last line.
				if(i==slen-1){
					s=s.substring(0,i);
				}else{
					str=s.substring(start,i);
					vec.addElement(str);
					s=s.substring(i+1);
					start=0;
					slen=s.length();
					i=-1;//从剩余文本的开头重新扫描
					continue;
				}
			}else if(font.substringWidth(s, start, i)>=width){
				//文本宽度达到显示宽度时新增一行
				str=s.substring(start,i);
				vec.addElement(str);
				s=s.substring(i);
				start=0;
				slen=s.length();
				i=-1;//从剩余文本的开头重新扫描
				continue;
			}
		}
		vec.addElement(s);
		slen=vec.size();
		if(slen==0){//结果放置文本行只有0行的时候
			lines=null;//文本行=空
			return;
		}
		
		lines=new String[slen];
		for(int j=0;j<slen;j++){
			lines[j]=(String)vec.elementAt(j);
		}
	}
	
	//调整字体颜色的黑暗程度
	int dimColor(int color,int percentage){
		// Each channel is scaled by percentage/100 with integer division, so 0xFF8040 at 50
		// becomes 0x7F4020. Bits above the low 24 are dropped.
		int r=(color & 0xFF0000)>>16;
		int g=(color & 0x00FF00)>>8;
		int b=(color & 0x0000FF);
		
		r=r*percentage/100;
		g=g*percentage/100;
		b=b*percentage/100;

		return (r<<16) + (g<<8) + b;
	}
	
	/**
	 * Example with 20 lines and 9 per page: topLine 0 can only go forward, 9 can go both ways, and
	 * 18 can only go back.
	 */
	public boolean canPageBack(){
		if(lines==null){
			return false;
		}
		if(topLine>=linesPerPage){
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean canPageForward(){
		if(lines==null){
			return false;
		}
		if(lines.length-topLine>linesPerPage){
			return true;
		}else{
			return false;
		}
	}
	
	boolean pageBack(){
		if(canPageBack()==false){
			return false;
		}
		topLine-=linesPerPage;
		return true;
	}
	
	boolean pageForward(){
		if(canPageForward()==false){
			return false;
		}
		topLine+=linesPerPage;
		return true;
	}
	
	//判断字体是否分行完成
	synchronized void tick(){		
		if(fastScroll){
			charOffset+=this.speed*10;
		}else{
			charOffset+=this.speed;
		}
		switch(this.mode){
			case ScrollText.MODE_TYPEWRITER:{
				if((lines!=null)&&(stopped==false)&&(this.lineIndex<lines.length)){
					// Once the current line is fully shown, move to the next one, and scroll up a
					// line once the shown lines and the one being typed would not fit the box.
					if(charOffset>=lines[lineIndex].length()){
						this.lineIndex++;
						this.charOffset=0;
						if((lineIndex<lines.length)&&((lineIndex-topLine)>=(this.height/this.font.getHeight()))){
							this.topLine++;
						}
					}
				}else{
					// After the last line, this waits until charOffset reaches twice the speed,
					// about two ticks, so the finished text stays on screen. With fastScroll set
					// the wait is a single tick, and stopped ends the run at once.
					if((this.stopped==false)&&(this.charOffset<(this.speed*2))){
						return;
					}
					timer.cancel();//如果文本读完关闭
					if(this.listener!=null){
						this.listener.onEvent(0,this);
					}
				}
			}break;
			case ScrollText.MODE_SCROLL:
			case ScrollText.MODE_CENTER_SCROLL:{
				// Scrolling ends once charOffset reaches the whole text height plus the box
				// height, so the last line has passed the top. For example, 5 lines of 12 px in a
				// 60 px box end at 120.
				if((stopped==false)&&(lines!=null)&&(this.charOffset<((lines.length*this.font.getHeight())+this.height))){
					break;
				}
				timer.cancel();
				if(this.listener!=null){
					this.listener.onEvent(0,this);
				}
			}break;
			default:
				break;
		}
	}
	
	public void paint(Graphics g){
		if(stopped){
			return;
		}
		int drawX,drawY;//分别为绘图x坐标和y坐标
		int anchor=Graphics.TOP | Graphics.LEFT;
		g.setClip(this.x,this.y,this.width+20, this.height+20);
		
		drawX=this.x;
		drawY=this.y;
		switch(mode){	
			default:break;
			case 0:{//画静态文本
				if(text==null){
					return;
				}
				switch(align){
					case ScrollText.ALIGN_LEFT:
						// LEFT and CENTER centre the line vertically, so height 30 with a 12 px
						// font draws at y+9. RIGHT anchors the string's right edge at the box's
						// right side.
						drawY=this.y+(this.height-this.font.getHeight())/2;
						break;
					case ScrollText.ALIGN_CENTER:
						drawX=this.x+(this.width-this.font.stringWidth(text))/2;
						drawY=this.y+(this.height-this.font.getHeight())/2;
						break;
					case ScrollText.ALIGN_RIGHT:
						drawX=this.x+this.width;
						drawY=this.y+(this.height-this.font.getHeight())/2;
						anchor=Graphics.TOP | Graphics.RIGHT;
						break;
					default:
						break;
				}
				if(this.shadowEnabled){
					g.setColor(this.shadowColor);
					g.drawString(text, drawX+1, drawY+1, anchor);
				}
				g.setColor(this.textColor);
				g.drawString(text, drawX, drawY, anchor);
			}break;
			case ScrollText.MODE_PAGED:{//画分页
				if(lines==null){
					return;
				}
				this.visibleLines=0;
				// A line is drawn only if its bottom lies inside the box, so a page shows
				// linesPerPage lines; visibleLines counts the lines drawn.
				for(int i=topLine,s=this.y+this.height-this.font.getHeight();(i<lines.length)&&(drawY<=s);i++){
					//如果显示阴影
					if(this.shadowEnabled){
						g.setColor(this.shadowColor);
						g.drawString(lines[i], drawX+1, drawY+1, anchor);//画阴影
					}
					g.setColor(this.textColor);
					g.drawString(lines[i], drawX, drawY, anchor);
					drawY+=this.font.getHeight();
					this.visibleLines++;//可视文本行++
				}
			}break;
			case ScrollText.MODE_TYPEWRITER:{//画单行				
				int i;
				if(lines==null){
					return;
				}	
				// Full lines are drawn from topLine up to the line being typed, then the first
				// charOffset+1 characters of the current line, so charOffset 2 shows 3 characters.
				for(i=this.topLine;i<this.lineIndex;i++){
					if(this.shadowEnabled){
						g.setColor(this.shadowColor);
						g.drawString(lines[i], drawX+1, drawY+1, anchor);
					}
					g.setColor(this.textColor);
					g.drawString(lines[i], drawX, drawY, anchor);
					drawY+=this.font.getHeight();
				}
				if(i<lines.length){//文本行数小于一行
					String str=lines[i].substring(0, Math.min(this.charOffset+1, lines[i].length()));
					if(this.shadowEnabled){
						g.setColor(this.shadowColor);
						g.drawString(str, drawX+1, drawY+1, anchor);
					}
					g.setColor(this.textColor);
					g.drawString(str, drawX, drawY, anchor);
				}
				break;
			}
			case ScrollText.MODE_CENTER_SCROLL:
			case ScrollText.MODE_SCROLL: {//画多行
				int s,alpha,lineX,offset;
				if (lines == null) {
					return;
				}
				if (this.charOffset <= this.height) {
					this.lineIndex = 0;
					offset = this.height - this.charOffset;
				} else {
					this.lineIndex = (this.charOffset - this.height) / this.font.getHeight();
					offset = -(this.charOffset - this.height) % this.font.getHeight();
				}
				for (; (this.lineIndex < lines.length) && (offset < this.height); this.lineIndex++,offset +=this.font.getHeight()) {

					lineX = drawX + (this.mode == MODE_CENTER_SCROLL? (this.width - this.font.stringWidth(lines[this.lineIndex])) / 2: 0);

					// s is the line's distance from the box middle as a percentage of half the
					// height, capped at 100, and alpha = 100 - s³/10000. In a 60 px box, offset 15
					// gives s 50 and alpha 88, and offset 0 gives s 100 and alpha 0.
					s = Math.abs(offset-this.height/2)*200/this.height;
					s = s > 100? 100: s;
					alpha = 100-(s*s*s)/10000;
				
					if (this.shadowEnabled) {
						g.setColor(dimColor(this.shadowColor, alpha));
						g.drawString(lines[this.lineIndex], lineX + 1, this.y + offset + 1,anchor);
					}
					g.setColor(dimColor(this.textColor, alpha));
					g.drawString(lines[this.lineIndex], lineX, this.y + offset, anchor);
				}
			}
		}
	}
	
	//是否开启阴影
	public void setShadow(boolean enabled,int color){
		this.shadowEnabled=enabled;		//是否显示阴影
		this.shadowColor=color;			//阴影颜色
	}

	/**
	 * time is the timer delay and period in milliseconds. The text argument is split into lines but
	 * not stored in the text field.
	 * A timer from an earlier start is cancelled. Static and paged modes get no timer; paged mode
	 * is moved with pageForward and pageBack.
	 */
	public void start(String text,int time,int speed,int color,int mode){//调用载入方法，参数为文本信息
		
		splitLines(text);
	    this.speed=speed;
		textColor=color;
		// All progress is cleared, so the new text starts from its beginning.
		topLine=0;
		lineIndex=0;
		visibleLines=0;
		charOffset=0;
		fastScroll=false;
		stopped=false;
		this.mode=mode;
		if (timer!=null){
			timer.cancel();
		}
		// Any mode except 0 and paged gets a timer that first fires after time ms and then repeats
		// every time ms.
		if ((mode!=MODE_PAGED)&&(mode!=0)){
			timer=new Timer();
			timer.schedule(new TimerTask(){
				public void run() {
					tick();
				}
			}, time,time);
		}
	}
}
