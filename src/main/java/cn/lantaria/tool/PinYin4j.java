/*
 * getPinyin builds all combinations one character at a time. It starts from one empty string, and
 * for each character it appends each of that character's possible initials to every string built
 * so far. Order follows the input and the library's reading order, and duplicates collapse in the
 * sets.
 */
package cn.lantaria.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Pinyin initials of a text for the search box (SearchAdapter matches what the user types as a
 * substring of these). Each Chinese character becomes the first letter of its pinyin (lower
 * case); any other character stays as it is. A character with several readings of different
 * initials gives one string per combination, e.g. "长安" gives "ca" and "za", "京A12345" gives
 * "jA12345".
 */
public class PinYin4j {

	/**
	 * One format is shared by every call: lower case, no tone marks, and ü written as v.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinYin4j() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public Set<String> getPinyin(String src) {
		Set<String> result = new LinkedHashSet<String>();
		// The seed makes the first character's initials the first strings; null or empty input
		// returns a set holding only this seed.
		result.add("");
		if (src == null) {
			return result;
		}
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			Set<Character> initials = new LinkedHashSet<Character>();
			try {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (readings != null) {
					for (String reading : readings) {
						if (reading.length() > 0) {
							initials.add(reading.charAt(0));
						}
					}
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			// Non-Chinese characters get no readings, so the character itself is used, keeping
			// letters and digits in their original case.
			if (initials.isEmpty()) {
				initials.add(c);
			}
			// The result size is the product of each character's initial count, e.g. two
			// characters with two initials each give four strings.
			Set<String> next = new LinkedHashSet<String>();
			for (String head : result) {
				for (Character initial : initials) {
					next.add(head + initial);
				}
			}
			result = next;
		}
		return result;
	}
}
