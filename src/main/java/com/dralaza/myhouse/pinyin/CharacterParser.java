/*
 * Turns Chinese text into lowercase pinyin without tones through pinyin4j, one char at a time,
 * keeping other chars as they are. One shared instance is built eagerly and holds a single output
 * format that every call to getSelling reuses.
 */
package com.dralaza.myhouse.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 
 * @ClassName: CharacterParser 
 * @Description: 汉字转换为拼音（小写、不带声调），非汉字原样保留
 */
public class CharacterParser {

	/**
	 * Created when the class loads, so getInstance never returns null and all callers share one
	 * format object.
	 */
	private static CharacterParser characterParser = new CharacterParser();

	private HanyuPinyinOutputFormat format;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as "v", e.g. 绿 comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 多音字取第一个读音，例如 "杭州" 得到 "hangzhou"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// chs must not be null. Each UTF-16 unit is handled alone, so a char outside the basic
		// plane is appended unchanged as two units.
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for chars that are not Chinese, which sends them to the
				// else branch below.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// On a format error pinyins stays null and the char is kept as it is.
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
