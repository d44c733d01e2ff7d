package com.calvatix.socialsecurity.xiajin.app.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Static formatting and decimal arithmetic helpers. Most of the arithmetic truncates toward zero
 * instead of rounding.
 */
public class DecimalUtils {
  /**
   * Default scale for division.<br>
   */
  private static final int DEF_DIV_SCALE = 10;

  /**
   * Format the float, if the decimal part is 0, keep the 0 <br>
   * 
   * @param value value for input to format<br>
   * @param digit the number of digit, after the decimal point<br>
   * @return Retured the float after formatting <br>
   */
  public static String formatDecimalWithZero(Object value , int digit) {
    // This overload uses the default locale and rounds half up. A value that is not a floating
    // type or BigDecimal throws IllegalFormatConversionException. For example, 3.14159 with digit
    // 2 gives "3.14".
    return String.format("%." + digit + "f" , value);

  }

  /**
   * Format the float, if the decimal part is 0, keep the 0 <br>
   * 
   * @param value input to format<br>
   * @param digit the number of digit, after the decimal point<br>
   * @return Retured the float after formatting <br>
   */
  public static String formatDecimalWithZero(double value , int digit) {
    // With digit 2 the pattern is "0.00", so 1.5 prints as "1.50". DecimalFormat rounds HALF_EVEN
    // here by default.
    String pattern = "0.";
    for (int i = 0; i < digit; i++) {
      pattern += "0";
    }
    return new DecimalFormat(pattern).format(value);

  }

  /**
   * Format the float, if the decimal part is 0, keep the 0 <br>
   * 
   * @param value input to format<br>
   * @param digit the number of digit, after the decimal point<br>
   * @return Retured the float after formatting <br>
   */
  public static String formatDecimalWithZero(String value , int digit) {
    String pattern = "0.";
    for (int i = 0; i < digit; i++) {
      pattern += "0";
    }
    // Throws NumberFormatException when the text is not a number.
    return new DecimalFormat(pattern).format(Double.valueOf(value));

  }

  /**
   * Format the float, ignore the decimal part if it is 0 <br>
   * 
   * @param value input to format<br>
   * @param digit the number of digit, after the decimal point<br>
   * @return returned the float after formatting <br>
   */
  public static String formatDecimal(double value , int digit) {
    // With digit 2 the pattern is "#.##", so 1.50 prints as "1.5" and 2.0 prints as "2".
    String pattern = "#.";
    for (int i = 0; i < digit; i++) {
      pattern += "#";
    }
    return new DecimalFormat(pattern).format(value);

  }

  /**
   * Format the float, ignore the decimal part if it is 0 <br>
   * 
   * @param value value for input to format <br>
   * @param digit the number of digit, after the decimal point <br>
   * @return Returned the float after formatting <br>
   */
  public static String formatDecimal(String value , int digit) {
    String pattern = "#.";
    for (int i = 0; i < digit; i++) {
      pattern += "#";
    }
    DecimalFormat decimalFormat =  new DecimalFormat(pattern);
    // Only this overload truncates. For example, "1.239" with digit 2 gives "1.23", while the
    // double overload gives "1.24".
    decimalFormat.setRoundingMode(RoundingMode.DOWN);
    return decimalFormat.format(Double.valueOf(value));

  }

  /**
   * Format the float, according to the rounding mode <br>
   * 
   * @param value value for input to format<br>
   * @param digit the number of  digit, after the decimal point<br>
   * @param mode rounding mode<br>
   * @return Retured the fix decimal place of the float <br>
   */
  public static double formatDecimal(double value , int digit, RoundingMode mode) {
    // Built from the short decimal form of the double, so 2.675 with HALF_UP at 2 digits gives
    // 2.68.
    BigDecimal decimal = new BigDecimal(String.valueOf(value));
    // RoundingMode.UNNECESSARY throws ArithmeticException if any digit would be dropped.
    decimal = decimal.setScale(digit , mode);
    return decimal.doubleValue();

  }

  /**
   * Format the float, according to the rounding mode <br>
   * 
   * @param value value for input to format<br>
   * @param digit the number of digit, after the decimal point<br>
   * @param mode rounding mode<br>
   * @return Retured the fix decimal place of the float <br>
   */
  public static double formatDecimal(String value , int digit, RoundingMode mode) {
    return formatDecimal(Double.valueOf(value).doubleValue() , digit, mode);
  }

  /**
   * Provide accurate addition operations, truncated to two decimal places. <br>
   * 
   * @param v1 Added numbers<br>
   * @param v2 Addend<br>
   * @return Two param sum<br>
   */
  public static double add(String v1 , String v2) {
    BigDecimal b1 = new BigDecimal(v1);
    BigDecimal b2 = new BigDecimal(v2);
    // Truncates toward zero at 2 places. For example, "1.239" plus "0" gives 1.23, and "-1.239"
    // plus "0" gives -1.23.
    return b1.add(b2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * Provide accurate addition operations, truncated to two decimal places. <br>
   * 
   * @param v1 Added numbers<br>
   * @param v2 Addend<br>
   * @return Two param sum<br>
   */
  public static double add(double v1 , double v2) {
    // String.valueOf uses the short decimal form of each double, so 0.1 plus 0.2 becomes exactly
    // 0.3 before scaling.
    BigDecimal b1 = new BigDecimal(String.valueOf(v1));
    BigDecimal b2 = new BigDecimal(String.valueOf(v2));
    return b1.add(b2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * Provide accurate substraction operations, truncated to two decimal places. <br>
   * 
   * @param v1 Minuend<br>
   * @param v2 Subtrahend<br>
   * @return Subtrahend and minuend difference<br>
   */
  public static double sub(String v1 , String v2) {
    BigDecimal b1 = new BigDecimal(v1);
    BigDecimal b2 = new BigDecimal(v2);
    return b1.subtract(b2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * 小数点保留六位 Provide accurate substraction operations. <br>
   * 
   * @param v1 Minuend<br>
   * @param v2 Subtrahend<br>
   * @return Subtrahend and minuend difference<br>
   */
  public static double subScale6(String v1 , String v2) {
    BigDecimal b1 = new BigDecimal(v1);
    BigDecimal b2 = new BigDecimal(v2);
    // Truncates at 6 places. For example, "1" minus "0.0000005" gives 0.999999.
    return b1.subtract(b2).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * Provide accurate substraction operations, truncated to two decimal places. <br>
   * 
   * @param v1 Minuend<br>
   * @param v2 Subtrahend<br>
   * @return Subtrahend and minuend difference<br>
   */
  public static double sub(double v1 , double v2) {
    BigDecimal b1 = new BigDecimal(String.valueOf(v1));
    BigDecimal b2 = new BigDecimal(String.valueOf(v2));
    return b1.subtract(b2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * Provide accurate multiplication, truncated to two decimal places. <br>
   * 
   * @param v1 Multiplier<br>
   * @param v2 Multiplicand<br>
   * @return Two param products <br>
   */
  public static double mul(String v1 , String v2) {
    BigDecimal b1 = new BigDecimal(v1);
    BigDecimal b2 = new BigDecimal(v2);
    return b1.multiply(b2).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
  * 小数点保留六位 Provide accurate multiplication. <br>
  * 
  * @param v1 Multiplier<br>
  * @param v2 Multiplicand<br>
  * @return Two param products <br>
  */
  public static double mulScale6(double v1 , double v2) {
    // Built from the short decimal form of each double, like add and sub.
    BigDecimal b1 = new BigDecimal(String.valueOf(v1));
    BigDecimal b2 = new BigDecimal(String.valueOf(v2));
    return b1.multiply(b2).setScale(6, BigDecimal.ROUND_DOWN).doubleValue();
  }
  /**
   * Provide accurate multiplication. <br>
   * 
   * @param v1 Multiplier<br>
   * @param v2 Multiplicand<br>
   * @return Two param products <br>
   */
  public static double mul(double v1 , double v2) {
    BigDecimal b1 = new BigDecimal(v1);
    BigDecimal b2 = new BigDecimal(v2);
    // No scale is applied, so the full product is converted straight back to double.
    return b1.multiply(b2).doubleValue();
  }

  /**
   * Provide (relatively) accurate multiplication. <br>
   * 
   * @param v1 Multiplier<br>
   * @param v2 Multiplicand<br>
   * @param scale precision of the multiplicand and decimal places of the result<br>
   * @return Two param products <br>
   */
  public static double mul(double v1 , double v2, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException(
                "The scale must be a positive integer or zero");
    }
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    // MathContext(scale) rounds v2 to scale significant digits, HALF_UP, not to decimal places.
    // Scale 2 turns 1.234 into 1.2, and scale 0 leaves v2 unrounded.
    BigDecimal b2 = new BigDecimal(v2 , new MathContext(scale));
    return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_DOWN).doubleValue();
  }

  /**
   * Provide (relatively) accurate division operations, using the default scale of
   * DEF_DIV_SCALE decimal places<br>
   * 
   * @param v1 Dividend<br>
   * @param v2 Divisor<br>
   * @return Two param quotient, 0 if the divisor is 0 <br>
   */
  public static double div(double v1 , double v2) {
    return div(v1, v2, DEF_DIV_SCALE);
  }

  /**
   * Provide (relatively) accurate division operations, truncated to the given scale
   * <br>
   * 
   * @param v1 Dividend<br>
   * @param v2 Divisor<br>
   * @param scale decimal place<br>
   * @return Two param quotient, 0 if the divisor is 0 <br>
   */
  public static double div(double v1 , double v2, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException(
                "The scale must be a positive integer or zero");
    }
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    // A zero divisor returns 0 instead of throwing. The test is on the double, so -0.0 also counts
    // as zero.
    if (v2 != 0)
      return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
    else {
      return 0;
    }
  }


  /**
   * Provide (relatively) precise decimal quantization operation.
   * 
   * @param v need quatizing number<br>
   *          digits beyond the scale are truncated
   * @param scale small number <br>
   * @return After quantization result <br>
   */
  public static double round(double v, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException(
          "The scale must be a positive integer or zero");
    }
    // Accurate decimal calculation
    BigDecimal b = new BigDecimal(Double.toString(v));
    BigDecimal one = new BigDecimal("1");
    // Dividing by one with ROUND_DOWN truncates. For example, round(2.567, 2) gives 2.56, not
    // 2.57.
    return b.divide(one, scale, BigDecimal.ROUND_DOWN).doubleValue();
  }


  /**
   * The combinatorial number<br>
   * 
   * @param n Total<br>
   * @param m Cyclic number<br>
   * @return The combinatorial number<br>
   */
  public static int C(int n, int m) {
    // Running product where step i leaves C(n, i+1), so every division is exact. For C(5,2) the
    // steps are 1*5/1 = 5, then 5*4/2 = 10.
    BigInteger down = new BigInteger("0");
    BigInteger up1 = new BigInteger("1");
    for (int i = 0; i < m; i++) {
      up1 = up1.multiply(new BigInteger(n + "").subtract(down)).divide(
          down.add(new BigInteger("1")));
      down = down.add(new BigInteger("1"));
    }
    // An m of 0 or less returns 1. Results outside int range keep only their low 32 bits.
    return up1.intValue();
  }
}
