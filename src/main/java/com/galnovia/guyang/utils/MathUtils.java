/*
 * Number helpers. f formats the string form of any object with a US-locale DecimalFormat, and ceil
 * rounds to two places before rounding up. parse converts a string into the type of its default
 * value. getShipNumber and setShipNumber reverse a string and Base64-decode or Base64-encode it,
 * and each undoes the other.
 */
package com.galnovia.guyang.utils;

import android.util.Base64;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MathUtils {

	//把double保留2位小数输出
	public static String f (Object d) {
        return MathUtils.f(d, "0.00");
	}

    public static String f(Object d, String fmt) {
        // Locale.US keeps '.' as the decimal separator whatever the device locale is.
        DecimalFormat nf = new DecimalFormat(fmt, new DecimalFormatSymbols(Locale.US));
    	double dou =0.0;
        try {
        	// A null or non-numeric input is printed and then formatted as 0, giving "0.00".
        	dou = Double.parseDouble(d.toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
        return nf.format(dou);
    }

	//保留2位小数
	public static String formatTwoDecimals(String amount) {
		return f(amount);
	}

	public static String formatTwoDecimals(double amount) {
		return f(amount);
	}

	//把double向上取整
	public static int ceil (double d) {
		int i = 0;
		// For example, 2.001 becomes 2.00 and then 2, while 2.011 becomes 2.01 and then 3.
		// Negative values round toward zero, so -2.5 gives -2.
		if(d != 0.0) {
			//先保留2位小数（同f），再向上取整
			i = new BigDecimal(d).setScale(2, RoundingMode.HALF_EVEN)
					.setScale(0, RoundingMode.CEILING).intValue();
		}
		return i;
	}
	
	public static String getShipNumber(String key){
		String s = null;
		StringBuffer sb = new StringBuffer(key);
		if(key!=null && key.length()>0){
			// The reversed text may start with the newline that Android's Base64.DEFAULT encoder
			// appends, so that newline is dropped before decoding. An empty key returns null.
			s = sb.reverse().toString();
			if(s.substring(0, 1).equalsIgnoreCase("\n"))
				s = s.substring(1);
			return new String(Base64.decode(s, Base64.DEFAULT ));
		}
		return s;
	}
	
	public static String setShipNumber(String key){
		String s = null;
		// For example, "ab" encodes to "YWI=\n", reverses to "\n=IWY", and loses its leading
		// newline to give "=IWY"; getShipNumber turns that back into "ab".
		String str = Base64.encodeToString(key.getBytes(),Base64.DEFAULT);
		StringBuffer sb = new StringBuffer(str);
		if(str!=null && str.length()>0){
			str = sb.reverse().toString();
			if(str.substring(0, 1).equalsIgnoreCase("\n"))
				s = str.substring(1);
			else
				s = str;
		}
		return s;
	}
	
	public static Double str2dou(String str) {
		return parse(0.0, str);
	}

	public static int str2int(String str) {
		// Only strings that ParamUtils.isMatched(str, 2) accepts are parsed. Otherwise, or when
		// parsing fails, the result is Integer.MIN_VALUE.
		return ParamUtils.isMatched(str, 2) ? parse(Integer.MIN_VALUE, str) : Integer.MIN_VALUE;
	}
	
	public static Float str2flo(String str) {
		// Empty, null or "null" input gives 0; any other non-numeric text makes Float.valueOf
		// throw.
		return str != null && !"".equals(str) && !"null".equals(str) ? Float.valueOf(str) : Float.valueOf(0.0f);
	}
	
	/**是否为0
	 * @param money
	 * @return
	 */
	public static boolean isZero(Object money) {
		// The comparison happens after rounding to two places, so 0.004 counts as zero.
		return MathUtils.str2dou(MathUtils.f(money)) == 0.0;
	}
	
	/**字符串转换为相应类型数据
	 * @param defult 类型对象(默认值)
	 * @param number 字符串
	 * @return
	 */
	public static <E> E parse(E defult, String number){
		try {
			String num = number.trim();
			// The runtime type of the default value picks the parser. A default of any other type,
			// or a null or unparseable string, comes back unchanged.
			if(defult instanceof Integer)
			{
				defult = (E) Integer.valueOf(num);   
			}
			else if(defult instanceof Boolean)
			{
				defult = (E) Boolean.valueOf(num);   
			}
			else if(defult instanceof Long)
			{
				defult = (E) Long.valueOf(num);   
			}
			else if(defult instanceof Double)
			{
				defult = (E) Double.valueOf(num);   
			}
		
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return  defult;
	}

}
