/*
 * Drops text inserted into an input field when that text is exactly one character from a fixed set
 * of emoji and symbol code points. The static block fills emojiCodes once, when the class loads,
 * through addRange and addCode, storing each code point as its own String. filter then compares
 * the whole inserted text against that set.
 */
package com.soldalin.puzzle.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public class EmojiFilter implements InputFilter
{
    /**
     * Holds one-code-point strings. A supplementary code point such as 0x1F601 is stored as its
     * two-char surrogate pair, the same form it takes in typed text. Overlapping ranges are
     * harmless because the set keeps one copy of each string.
     */
    static private Set<String> emojiCodes = null;
    static private Set<Object> reserved = null;

    static{
        emojiCodes = new HashSet<String>();
        reserved = new HashSet<Object>();
        addRange(emojiCodes, 0x1F601, 0x1F64F);
        addRange(emojiCodes, 0x2702, 0x27B0);
        addRange(emojiCodes, 0x1F680, 0x1F6C0);
        addCode(emojiCodes, 0x24C2);
        addRange(emojiCodes, 0x1F170, 0x1F251);
        addRange(emojiCodes, 0x1F600, 0x1F636);
        addRange(emojiCodes, 0x1F681, 0x1F6C5);
        addRange(emojiCodes, 0x1F30D, 0x1F567);
        addCode(emojiCodes, 0x1F004);
        addCode(emojiCodes, 0x1F0CF);
        addRange(emojiCodes, 0x1F300, 0x1F30D);
        addRange(emojiCodes, 0x1F4FB, 0x1F4FF);
        addCode(emojiCodes, 0xA9);              //©
        addCode(emojiCodes, 0xAE);              //®
        // With '#' in the set, a lone '#' inserted on its own is also dropped.
        addCode(emojiCodes, 0x23);              //#
        addCode(emojiCodes, 0x203C);            //‼
        addCode(emojiCodes, 0x2049);            //⁉
        addCode(emojiCodes, 0x20E3);            // keycap

        addCode(emojiCodes, 0x2122);            //™
        addCode(emojiCodes, 0x2139);         //ℹ
        addRange(emojiCodes, 0x2194, 0x2199);   //↔ ↕ ↖ ↗ ↘ ↙
        addRange(emojiCodes, 0x21A9, 0x21AA);   //↩ ↪
        addRange(emojiCodes, 0x231A, 0x231B);   // ⌚ ⌛
        addRange(emojiCodes, 0x23E9, 0x23EC);   //⏩ ⏪ ⏫ ⏬
        addCode(emojiCodes, 0x23F0);            // ⏰
        addCode(emojiCodes, 0x23F3);            // ⏳
        addRange(emojiCodes, 0x25AA, 0x25AB);   //▪ ▫
        addRange(emojiCodes, 0x25FB, 0x25FE);   //◻ ◼
        addRange(emojiCodes, 0x2600, 0x26FE);   // ☀ ☁ ☎ ...
        addRange(emojiCodes, 0x2934, 0x2935);   //⤴ ⤵
        addRange(emojiCodes, 0x2B05, 0x2B07);   //⬅ ⬆ ⬇
        addRange(emojiCodes, 0x2B1B, 0x2B1C);   //⬛ ⬜
        addCode(emojiCodes, 0x2B50);            // ⭐
        addCode(emojiCodes, 0x2B55);            // ⭕
        addCode(emojiCodes, 0x3030);            //〰
        addCode(emojiCodes, 0x303D);            //〽
        addCode(emojiCodes, 0x3297);            //㊗
        addCode(emojiCodes, 0x3299);
    }

    /**
     * Inclusive at both ends; a reversed range adds nothing. Both helpers write to emojiCodes
     * directly and use coll only for the null check.
     */
    private static void addRange(Set<String> coll, int startCode, int endCode)
    {
        if(coll == null || startCode > endCode) return;
        for(int i = startCode; i <= endCode; ++i)
        {
            emojiCodes.add(new String(new int[]{i}, 0, 1));
        }
    }

    private static void addCode(Set<String> coll, int code)
    {
        if(coll == null) return;
        emojiCodes.add(new String(new int[]{code}, 0, 1));
    }

    /**
     * Returning an empty string drops the insertion; returning source keeps it unchanged. The
     * whole inserted text is matched, so pasting "hi😀", or two emoji at once, is kept. Only a
     * single listed code point inserted alone is removed.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        String text = source.toString();
        if(emojiCodes.contains(text)) return "";
        return source;
    }
}
