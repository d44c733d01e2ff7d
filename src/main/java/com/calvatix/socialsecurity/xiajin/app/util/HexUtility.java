/*
 * Converts between byte arrays and uppercase hexadecimal text, turns a hex string into a decimal
 * long string, and renders bytes as a dump of 16 per row with a printable-character column.
 */
package com.calvatix.socialsecurity.xiajin.app.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * 用于进制之间的转换<br>
 */

public class HexUtility {
  private static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };

  public static String toHex(byte[] bytes) {
    return toHex(bytes, 0, bytes.length);
  }

  public static String toHex(byte[] bytes, int start, int length) {
    StringBuilder result = new StringBuilder(length * 2);
    for (int i = 0; i < length; i++) {
      // Each byte becomes two uppercase digits, high nibble first; for example byte -1 (0xFF)
      // gives "FF" and 10 gives "0A".
      result.append(HEX_DIGITS[(bytes[start + i] & 0xf0) >>> 4]).append(HEX_DIGITS[bytes[start + i] & 0x0f]);
    }
    return result.toString();
  }

  public static byte[] fromHex(String hexString) {
    return fromHex(hexString, 0, hexString.length());
  }

  public static byte[] fromHex(String hexString, int start, int length) {
    ByteArrayOutputStream btOut = new ByteArrayOutputStream();
    // Reads two characters per step while at least two remain, so an odd trailing character is
    // ignored; "0A1" yields the single byte 0x0A.
    for (int end = start + length; start < end - 1; start += 2) {
      String hex = hexString.substring(start, start + 2);
      // Values from 128 to 255 keep only their low 8 bits, so "FF" becomes byte -1.
      btOut.write(Integer.parseInt(hex, 16));
    }
    return btOut.toByteArray();
  }

  public static String toLong(String src){
    BigInteger bigInteger = new BigInteger(src,16);
    // longValue keeps only the low 64 bits, so input longer than 16 hex digits wraps; "FF" gives
    // "255".
    return String.valueOf(bigInteger.longValue());
  }

  public static String printHEX(byte[] b){
    StringBuilder tracSendBulider=new StringBuilder();
    int can = 0;
    for (can = 0; can < b.length; can++) {
      // Each row of 16 bytes starts on a new line, so the output begins with a newline.
      if (can % 16 == 0) {
        tracSendBulider.append("\n");
      }
      tracSendBulider.append(HEX_DIGITS[(b[can] & 0xf0) >>> 4]).append(HEX_DIGITS[b[can] & 0x0f]);
      // After the 16th byte of a row, that row's 16 bytes are echoed as characters.
      if(can%16==15){
        tracSendBulider.append("        ;       ");
        for (int j = 0; j < 16; j++) {
          appendChar(tracSendBulider, b[can + j - 15]);
        }
      }
    }

    // A short final row is padded with three spaces per missing byte and then echoes only its own
    // bytes; with 20 bytes, mod is 4 and bytes 16 to 19 are echoed.
    int mod = can % 16;
    if (mod > 0) {
      for (int i = mod; i < 16; i++) {
        tracSendBulider.append("   ");
      }

      tracSendBulider.append("        ;       ");
      for (int j = 0; j < mod; j++) {
        appendChar(tracSendBulider, b[can + j - mod]);
      }
    }

    return tracSendBulider.toString();
  }

  private static void appendChar(StringBuilder sb, int byteData) {
    // Only 0x21 to 0x7E print as themselves; space, control codes and negative bytes (0x80 and
    // above) print as a dot.
    if (byteData > 0x20 && byteData < 0x7f) {
      sb.append((char) byteData);
    } else {
      sb.append(".");
    }
  }
}
