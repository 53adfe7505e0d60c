/*
 * Integer trigonometry in whole degrees, with results scaled by 10000 and read from tables of sin
 * and tan for 0 to 89 degrees. cos and sin normalise any angle into 0..359 and fold it onto the
 * sine table. atanRatio inverts the tangent table by a linear scan, atan2 extends it to all four
 * quadrants, and hypot combines atanRatio with sin. sin's sign is flipped relative to cos,
 * matching atan2, where negative dy gives 0 to 180 degrees.
 */
package app.sprite;

public class Trig {
	//浮点数一万倍的正弦值（0~89度）
	public static int[] SINE_TABLE = {0, 175, 349, 523, 698, 872, 1045, 1219, 1392, 1564, 1736, 1908, 2079, 2250, 2419, 2588,
			2756, 2924, 3090, 3256, 3420, 3584, 3746, 3907, 4067, 4226, 4384, 4540, 4694, 4848, 5000, 5150, 5299, 5446,
			5592, 5736, 5878, 6018, 6157, 6293, 6428, 6560, 6691, 6820, 6947, 7071, 7193, 7314, 7431, 7547, 7660, 7771,
			7880, 7986, 8090, 8192, 8290, 8387, 8480, 8572, 8660, 8746, 8829, 8910, 8988, 9063, 9135, 9205, 9272, 9336,
			9397, 9455, 9511, 9563, 9613, 9659, 9703, 9744, 9781, 9816, 9848, 9877, 9903, 9925, 9945, 9961, 9976, 9986,
			9994, 9998};
	//浮点数一万倍的正切值（0~89度）
	public static int[] TANGENT_TABLE = {0, 175, 349, 524, 699, 875, 1051, 1228, 1405, 1584, 1763, 1944, 2126, 2309, 2493, 2679,
			2867, 3057, 3249, 3443, 3640, 3839, 4040, 4245, 4452, 4663, 4877, 5095, 5317, 5543, 5774, 6009, 6249, 6494,
			6745, 7002, 7265, 7536, 7813, 8098, 8391, 8693, 9004, 9325, 9657, 10000, 10355, 10723, 11106, 11504, 11918,
			12349, 12799, 13270, 13764, 14281, 14826, 15399, 16003, 16643, 17321, 18040, 18807, 19626, 20503, 21445,
			22460, 23559, 24751, 26051, 27475, 29042, 30777, 32709, 34874, 37321, 40108, 43315, 47046, 51446, 56713,
			63138, 71154, 81443, 95144, 114301, 143007, 190811, 286363, 572900};

	/**
	 * Returns atan(factor1/factor2) in degrees from 0 to 90, looking up 10000*factor1/factor2, so
	 * factors 1 and 1 give ratio 10000 and 45. Numerators above 100000 are divided down first,
	 * because 10000 times them can exceed the int range. A zero denominator or a ratio of 100 or
	 * more gives 90.
	 */
	public static int atanRatio(int factor2, int factor1){//求factor1/factor2的反正切角度
		int i1;//函数局部变量
		if (factor2 == 0) return 90;//如果分母为0 返回90
		int ratio;
		if (Math.abs(factor1)>100000) {//分子位数过长时
			if ((factor1/factor2)>100) {//比值大于100时按最大值处理
				ratio = 1000000;
			} else {
				ratio = 1000000000/(factor2/(factor1/100000));//先缩小分子再求一万倍的比值
			}
		} else {
			ratio = 10000*factor1/factor2;//直接求一万倍的比值
		}
		if (ratio>=1000000) {//比值过大时返回90
			return 90;
		}
		if (ratio == 0) {//比值为0时角度为0
			return 0;
		}
		// Finds the first angle from 1 to 88 whose tangent is at least ratio; ratios above tan 88°
		// fall through and return 89.
		for(i1 = 1; i1 < 89; i1++){//求ratio所在的两个正切值之间
			if (ratio <= TANGENT_TABLE[i1]){
				break;
			}
		}
		if (i1 >= 89) {
			return 89;
		}
		if (ratio == TANGENT_TABLE[i1]){//比值如果等于某个已知正切值角度返回正切角度
			return i1;
		} else if (TANGENT_TABLE[i1+1]-TANGENT_TABLE[i1] > TANGENT_TABLE[i1]-TANGENT_TABLE[i1-1]){//否则按相邻差值选择返回值
			return i1;
		} else {
			return i1+1;
		}
	}

	/**
	 * Returns 90 minus asin(factor1/factor2), i.e. the arccosine in degrees: factors 1 and 2 give
	 * ratio 5000, which is SINE_TABLE[30], so the result is 60. Ratios of 1 or more, or above sin
	 * 88°, give 0.
	 */
	public static int atanRatioInverse(int factor1, int factor2){//查正弦表，返回90减去对应角度
		int i1;
		if (factor1 == 0) return 90;//被除数0 返回90度	
		int ratio;//比值
		if (Math.abs(factor1)>100000) {//factor1位数大于10万时
			ratio = 10000*(factor1/100)/(factor2/100);//先将两个参数缩小100倍再求一万倍的比值
		} else {
			ratio = 10000*factor1/factor2;//直接求一万倍的比值
		}
		if (ratio>=10000) {
			return 0;
		}
		for(i1=1;i1<89;i1++){
			if (ratio <= SINE_TABLE[i1]){
				break;
			}
		}
		if (i1 >= 89) {
			return 0;
		}
		if (ratio == SINE_TABLE[i1]){
			return 90-i1;
		} else if ((ratio-SINE_TABLE[i1-1]) > (SINE_TABLE[i1]-ratio)){
			return 90-i1;
		} else {
			return 90-(i1-1);
		}
	}

	/**
	 * Reducing the angle first makes -90 into 270, which gives 0.
	 */
	public static int cos(int angle){		
		int i1=angle % 360;//角度取余360
		int i2=(i1 < 0)?360:0;//负数时加上360
		int i3 = i1+i2;
		if (i3 == 0) {
			return 10000;//返回值一万之cos值
		}
		else if(i3<=90){
			return SINE_TABLE[90-i3];
		}
		else if(i3<180){//小于180
			return -SINE_TABLE[i3-90];
		}
		else if(i3==180){
			return -10000;
		}
		else if(i3<270){
			return -SINE_TABLE[270-i3];
		}
		else return SINE_TABLE[i3-270];
	}

	/**
	 * Divides the longer leg by the sine of the angle it faces, rounded, with Math.abs undoing
	 * sin's flipped sign. For legs 3 and 4, atanRatio gives 54 and the sine magnitude is 8090, so
	 * (40000+4045)/8090 = 5. A zero leg returns the other leg unchanged.
	 */
	public static int hypot(int i1,int i2){
		if (i1==0){
			return i2;
		}
		else if (i2==0){
			return i1;
		}
		else if (i1>i2){
			int i3 = sin(atanRatio(i2,i1));
			int i4 = Math.abs(i3);
			return (10000*i1+i4/2)/i4;
		} else {
			int i5 = sin(atanRatio(i1,i2));
			int i6 = Math.abs(i5);
			return (10000*i2+i6/2)/i6;
		}
	}

	/**
	 * (-1,-1) gives 180-45 = 135, (1,1) gives 315, and (0,0) returns 0.
	 */
	public static int atan2(int dx,int dy){
		int val=atanRatio(Math.abs(dx),Math.abs(dy));
		if (dx == 0){
			if (dy <=0 ){
				return (dy < 0) ? 90 : 0;//dy<0 返回90，dy=0 返回0
			}else{
				return 270;//dy>0 返回270
			}
		}
		if (dx > 0){
			if (dy <= 0){
				return val;
			}else {
				return 360-val;
			}
		}
		else {
			if (dy < 0) {
				return 180-val;

			}else if(dy == 0) {
				return 180;//dx<0且dy=0
			}else {
				return 180+val;

			}
		}
	}

	/**
	 * Returns the sine scaled by 10000 with its sign flipped, so sin(30) is -5000 and sin(270) is
	 * 10000.
	 */
	public static int sin(int angle){//方向取余
		int i1=angle % 360;//取余
		int i2=(i1 < 0) ? 360:0;//负数时加上360
		int i3=i1+i2;
		if (i3<90) {
			return -SINE_TABLE[i3];
		}
		else if (i3==90) {
			return -10000;
		}
		else if (i3<=180) {
			return -SINE_TABLE[180-i3];
		}
		else if (i3<270) {
			return SINE_TABLE[i3-180];
		}
		else if (i3==270){
			return 10000;
		}
		return SINE_TABLE[360-i3];
	}

}
