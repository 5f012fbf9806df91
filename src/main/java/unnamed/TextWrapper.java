/*
 * Breaks a string into lines that fit a pixel width in a given font and returns them in order in a
 * Vector.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {
   // Splits text into lines no wider than maxWidth; a non-empty separator also forces a break and is dropped.
   public static Vector wrap(String text, Font font, int maxWidth, String separator) {
      Vector lines = new Vector();
      String remaining = text;
      int end = 0;
      boolean brokenAtSeparator = false;

      // Each pass cuts one line from the front of remaining, with end counting that line's
      // characters.
      while(!remaining.equals("")) {
         while(font.substringWidth(remaining, 0, end + 1) <= maxWidth) {
            if (!separator.equals("")) {
               // The separator is compared one character at a time, so only a one-character
               // separator can match.
               if (remaining.substring(end, end + 1).equals(separator)) {
                  // Stepping past the separator lets the next line start after it, and
                  // substring(0, end - 1) drops it. For "ab~cd" with "~", the lines are "ab" and
                  // "cd".
                  ++end;
                  brokenAtSeparator = true;
                  break;
               }

               brokenAtSeparator = false;
            }

            ++end;
            if (end >= remaining.length()) {
               break;
            }
         }

         if (brokenAtSeparator) {
            lines.addElement(remaining.substring(0, end - 1));
         } else {
            lines.addElement(remaining.substring(0, end));
         }

         if (end >= remaining.length()) {
            remaining = "";
         } else {
            remaining = remaining.substring(end);
         }

         end = 0;
      }

      return lines;
   }
}
