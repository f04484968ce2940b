/*
 * Builds text with a foreground color on occurrences of a search term. The public highLightText
 * returns a new Spannable, optionally comparing in lower case. The private setAndHighlight applies
 * spans directly to a TextView's text, re-wrapping that text for each match.
 */
package com.aw.AppWererabbit.activity.installedApps;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class SpannableStringUtil {

  private SpannableStringUtil() {
  }

  public static Spannable highLightText(String string, String text, int color, boolean ignoreCase) {

    // Empty input yields an empty Spannable rather than null.
    Spannable Span = new SpannableString("");

    if (TextUtils.isEmpty(string)) return Span;

    Span = new SpannableString(string);

    // An empty search term returns the text with no spans.
    if (TextUtils.isEmpty(text)) return Span;

    if (ignoreCase == true) {
      // Both strings are lower-cased with the default locale, so the Spannable built from string
      // below holds the lower-cased text.
      string = string.toLowerCase();
      text = text.toLowerCase();
    }

    int offset = 0;

    while (true) {
      // Each pass searches from offset and ends when nothing is found. For "abab" and "ab": a
      // match at 0 sets offset to 2; a match at 2 sets offset to 6 and builds a new
      // SpannableString with a span at 2..4; then there is no match at 6 and that Span is
      // returned.
      int iPosition = string.indexOf(text, offset);

      if (iPosition >= 0 && offset < string.length()) {
        Span = new SpannableString(string);
        Span.setSpan(new ForegroundColorSpan(color), iPosition, iPosition + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offset += iPosition + text.length();
      } else {
        return Span;
      }
    }
  }

  /**
   * Only the displayed text is lower-cased, so the pattern must already be lower case to match.
   * Each match copies the TextView's current text with its spans and adds one more span.
   */
  private void setAndHighlight(TextView textView, String originalString, String pattern, int color) {
    textView.setText(originalString);

    if (TextUtils.isEmpty(pattern)) return;

    String originalStringLowercase = originalString.toLowerCase();

    int offset = 0;

    while (true) {
      int iPosition = originalStringLowercase.indexOf(pattern, offset);

      if (iPosition >= 0 && offset < originalStringLowercase.length()) {
        Spannable myStr = new SpannableString(textView.getText());
        myStr.setSpan(new ForegroundColorSpan(color), iPosition, iPosition + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(myStr);
        // The offset grows by the match position plus the pattern length, the same step as in
        // highLightText.
        offset += iPosition + pattern.length();
      } else {
        break;
      }
    }
  }
}
