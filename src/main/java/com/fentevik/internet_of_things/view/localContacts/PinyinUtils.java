package com.fentevik.internet_of_things.view.localContacts;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** The pinyin of a name, through pinyin4j. */
public class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as v, e.g. 女 gives "nv".
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Each Chinese character becomes its (first) pinyin without tone, in lower case, e.g. 张三 gives
     * "zhangsan"; any other character stays as it is.
     */
    public static String getPingYin(String text) {
        StringBuilder out = new StringBuilder();
        // text must not be null.
        for (char ch : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns every reading of a character with several; only the first is kept.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(ch, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // This exception concerns only the format combination, which is fixed above, so it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            // Returns null for characters that are not Chinese; those are copied through
            // unchanged.
            if (pinyin != null && pinyin.length > 0) {
                out.append(pinyin[0]);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
