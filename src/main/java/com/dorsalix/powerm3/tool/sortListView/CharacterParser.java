/*
 * Turns text into lowercase, toneless pinyin one char at a time. One shared instance holds the
 * pinyin4j output format, which the private constructor sets once.
 */
package com.dorsalix.powerm3.tool.sortListView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转换成拼音（小写、无声调），非汉字原样保留
 */
public class CharacterParser {
    private static final CharacterParser instance = new CharacterParser();
    /**
     * Set once in the constructor and only read afterwards, in getSelling.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so pinyin for Chinese input stays in plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /** 整句转拼音，例如 "张三" 得到 "zhangsan"；多音字取第一个读音 */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式在构造时固定，不会出现
            }
            // A null or empty array means the char has no pinyin reading, such as 'A' or '3', and
            // it is appended unchanged; "张A" gives "zhangA".
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
