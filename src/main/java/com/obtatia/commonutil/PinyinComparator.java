package com.obtatia.commonutil;

import com.obtatia.entitiy.FriendListEntity;

import java.util.Comparator;

/**
 * Orders friends by sort letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<FriendListEntity> {

	@Override
	public int compare(FriendListEntity o1, FriendListEntity o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if ("#".equals(s1)) {
			return 1;
		}
		if ("#".equals(s2)) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
