/*
 * Turns lightweight markup in text into Android spans: spanText makes text between asterisks bold,
 * and spanEMText gives text inside em tags a background colour, each removing the markers. Both
 * walk a regex matcher, copy the text before each match and the inner text into a
 * SpannableStringBuilder, then span the just-appended inner text with a fresh copy of one template
 * span made by clone.
 */
package com.lordedex.lib;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.text.style.UpdateAppearance;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class TextAppearanceUtils {

    public static final String SIGN = "*";
    public static final String POST_LINK = "<href>";
    /**
     * Matches an asterisk pair whose content starts and ends with a non-space, lazily, so "*a*
     * *b*" gives two matches and "* a*" gives none.
     */
    public static final Pattern REGEX_BOLD = Pattern.compile("\\*(\\S(.*?\\S)?)\\*");
    /**
     * Same shape as the bold pattern, with the text held between two "<href>" markers.
     */
    public static final Pattern REGEX_POST_LINK = Pattern.compile("<href>(\\S(.*?\\S)?)<href>");
    /**
     * Inner text must begin and end with a non-space, so "<em> x</em>" is left as is.
     */
    public static final Pattern REGEX_MARK = Pattern.compile("<em>(\\S(.*?\\S)?)<\\/em>");

    /**
     * Text without any asterisk is returned as the same object; otherwise a new builder is
     * returned even if nothing matched, with unpaired asterisks kept.
     */
    public static CharSequence spanText(@Nullable CharSequence seq) {
        if (seq != null && seq.toString().contains(SIGN)) {
            StyleSpan style = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            StringBuffer append = new StringBuffer();
            Matcher m = REGEX_BOLD.matcher(seq);
            while (m.find()) {
                String group = m.group();
                // Strips one marker from each end; "*hi there*" yields "hi there".
                String value = group.substring(SIGN.length(), (group.length() - SIGN.length()));
                append.setLength(0);
                // quoteReplacement stops a "$" or "\" in the inner text from being read as a group
                // reference; append is cleared first so only this step's text is copied.
                m.appendReplacement(append, Matcher.quoteReplacement(value));
                builder.append(append);
                // The inner text was appended last, so its span runs from length minus its size to
                // the end; a cloned span is needed because setting the same span object again
                // would move it rather than add another.
                builder.setSpan(
                        clone(style),
                        builder.length() - value.length(),
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Copies whatever follows the last match, or the whole text if there was none.
            append.setLength(0);
            m.appendTail(append);
            builder.append(append);
            return builder;
        }
        return seq;
    }

    /**
     * Unlike spanText there is no quick check, so any non-null input comes back as a new builder.
     */
    public static CharSequence spanEMText (@Nullable CharSequence seq, int color) {
        if (seq == null) {
            return seq;
        } else {
            BackgroundColorSpan spanable = new BackgroundColorSpan(color);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            StringBuffer append = new StringBuffer();
            Matcher m = REGEX_MARK.matcher(seq);
            while (m.find()) {
                String group = m.group();
                // Drops the 4-character "<em>" and the 5-character "</em>"; "<em>hi</em>" becomes
                // "hi".
                String value = group.substring(4, (group.length() - 5));
                append.setLength(0);
                m.appendReplacement(append, Matcher.quoteReplacement(value));
                builder.append(append);
                builder.setSpan(
                        clone(spanable),
                        builder.length() - value.length(),
                        builder.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            append.setLength(0);
            m.appendTail(append);
            builder.append(append);
            return builder;
        }
    }

    /**
     * Makes a new span of the same type and settings so each range gets its own object.
     */
    private static UpdateAppearance clone(UpdateAppearance span) {
        if (span instanceof ForegroundColorSpan) {
            return new ForegroundColorSpan(((ForegroundColorSpan) span).getForegroundColor());
        } else if (span instanceof BackgroundColorSpan) {
            return new BackgroundColorSpan(((BackgroundColorSpan) span).getBackgroundColor());
        } else if (span instanceof UnderlineSpan) {
            return new UnderlineSpan();
        } else if (span instanceof RelativeSizeSpan) {
            return new RelativeSizeSpan(((RelativeSizeSpan) span).getSizeChange());
        } else if (span instanceof StyleSpan) {
            return new StyleSpan(((StyleSpan) span).getStyle());
        } else if (span instanceof CustomTypefaceSpan) {
            return new CustomTypefaceSpan(((CustomTypefaceSpan) span).getTypeface());
        } else {
            // Any span type not listed above fails at runtime and must be added here to be usable
            // as a template.
            throw new IllegalArgumentException("please add " + span.getClass() + " to clone function");
        }
    }
}
