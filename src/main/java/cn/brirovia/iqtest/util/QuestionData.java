/*
 * Turns question and option numbers into drawable ids by building field names and reading them by
 * reflection. Each call returns a fresh list.
 */
package cn.brirovia.iqtest.util;

import java.util.ArrayList;
import java.util.List;

import cn.brirovia.iqtest.R;

/**
 * IQTest's pictures: for question n (1 to 39) the drawable testN, and the options A to H as aN to
 * hN. One set ships; item (IQTest's "question_item", 1 by default) names it.
 */
public class QuestionData {
	static final int COUNT = 39;

	/** The question drawables, 0-based: question n is at n-1. */
	public static List<Integer> getImages(int item) {
		List<Integer> images = new ArrayList<Integer>();
		// Produces ids for test1 through test39 in order.
		for (int n = 1; n <= COUNT; n++) {
			images.add(drawable("test" + n));
		}
		return images;
	}

	/** The 8 option drawables of question n (1-based), A first. */
	public static List<Integer> getChoices(int item, int n) {
		List<Integer> choices = new ArrayList<Integer>();
		for (char letter = 'a'; letter <= 'h'; letter++) {
			// Concatenating with "" makes a string rather than adding to the char: question 7
			// gives a7, b7 ... h7.
			choices.add(drawable(letter + "" + n));
		}
		return choices;
	}

	private static int drawable(String name) {
		try {
			// getInt(null) reads a static int field of that name. A missing name throws, and the
			// catch rewraps it with the name as the message.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException(name, e);
		}
	}
}
