package cn.lantaria.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;

/** Vehicle search: typed pinyin initials find a plate or name (SearchAdapter's substring match). */
public class PinYin4jTest {

	/** As SearchAdapter compares: a lower-cased spelling containing the lower-cased input. */
	private static boolean found(String name, String typed) {
		Set<String> spellings = new PinYin4j().getPinyin(name);
		for (String s : spellings) {
			if (s.toLowerCase().contains(typed.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initialsOfPlatesAndNames() {
		assertTrue(found("京A12345", "ja1"));
		assertTrue(found("粤B88888", "yb8"));
		assertTrue(found("渣土车三号", "ztcsh"));
		assertFalse(found("渣土车三号", "ztcxh"));
	}

	@Test
	public void everyReadingOfAPolyphonicCharacterMatches() {
		// 长 reads chang or zhang
		assertTrue(found("长安客车", "cakc"));
		assertTrue(found("长安客车", "zakc"));
	}
}
