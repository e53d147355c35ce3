/*
 * Orders city rows by group letter, with "@" first and "#" last, and rows that share a letter by
 * the full pinyin of their names.
 */
package com.dralaza.myhouse.pinyin;

import java.util.Comparator;

/**
 * 
 * @ClassName: PinyinComparator 
 * @Description: 按拼音首字母排序，"@" 排在最前，"#" 排在最后，同一字母内按全拼排序
 */
public class PinyinComparator implements Comparator<PhoneModel> {

	@Override
	public int compare(PhoneModel o1, PhoneModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			// Example: "@" against "A" gives -1, and "B" against "#" gives -1. Other letters
			// compare as strings.
			if (l1.equals("@") || l2.equals("#")) {
				return -1;
			}
			if (l1.equals("#") || l2.equals("@")) {
				return 1;
			}
			return l1.compareTo(l2);
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
	}

}
