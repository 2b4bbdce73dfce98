package com.java.homerosoftware;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unpacks a script wrapped by the eval(function(p,a,c,k,e,d){...}('payload',radix,count,'w1|w2'.split('|')...))
 * packer: each word of the payload, read in the given radix, is replaced by its entry of the list.
 */
public class JsUnpacker {
    public static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public final String packedJS;

    public JsUnpacker(String packedJS) {
        this.packedJS = packedJS;
    }

    /** Returns the unpacked script, or null when the text is no packed script. */
    public final String unpack() {
        Matcher args = Pattern.compile("\\}\\s*\\(\\s*'((?:[^'\\\\]|\\\\.)*+)'\\s*,\\s*(\\d+)\\s*,\\s*\\d+\\s*,\\s*'([^']*)'\\.split\\('\\|'\\)",
                Pattern.DOTALL).matcher(packedJS);
        if (!args.find()) return null;
        String payload = args.group(1).replaceAll("\\\\(.)", "$1");
        int radix = Integer.parseInt(args.group(2));
        String[] words = args.group(3).split("\\|", -1);
        Matcher word = Pattern.compile("\\b\\w+\\b").matcher(payload);
        StringBuffer out = new StringBuffer();
        while (word.find()) {
            int index = decode(word.group(), radix);
            String replacement = index >= 0 && index < words.length && !words[index].isEmpty() ? words[index] : word.group();
            word.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        word.appendTail(out);
        return out.toString();
    }

    /** The word's value in the radix (digits 0-9, a-z, A-Z), or -1 when it is no number there. */
    public static int decode(String word, int radix) {
        int value = 0;
        for (char c : word.toCharArray()) {
            int digit = DIGITS.indexOf(c);
            if (digit < 0 || digit >= radix) return -1;
            value = value * radix + digit;
        }
        return value;
    }
}
