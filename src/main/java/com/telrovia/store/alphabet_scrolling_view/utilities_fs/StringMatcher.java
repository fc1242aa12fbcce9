package com.telrovia.store.alphabet_scrolling_view.utilities_fs;

public class StringMatcher {
	/**
	 * True when smallerString appears contiguously from the first spot matching its first
	 * character, e.g. match("banana", "nan"); a null argument gives false, an empty smallerString true.
	 */
	public static boolean match( String largeString, String smallerString ) {

		boolean isMatching = false;

		int largeStringIndex = 0;

		if (largeString == null || smallerString == null) {
			return isMatching;
		}
		if (smallerString.length() > largeString.length()) {
			return false;
		}
		if (smallerString.length() == 0) {
			return true;
		}

		int smallerStringIndex = 0;

		while (true) {
			if (smallerString.charAt( smallerStringIndex ) == largeString.charAt( largeStringIndex )) {
				largeStringIndex++;
				smallerStringIndex++;
			} else if (smallerStringIndex > 0) {
				// once a partial match breaks, the search stops
				break;
			} else {
				largeStringIndex++;
			}
			if (largeStringIndex >= largeString.length() || smallerStringIndex >= smallerString.length()) {
				break;
			}
		}
		if (smallerStringIndex == smallerString.length()) {
			isMatching = true;
		}

		return isMatching;

	}
}
