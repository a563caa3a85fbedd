/*
 * Checks which awards Awards.getallawards gives for a round described by an AwardsBean. plain()
 * builds a round that earns nothing, and each case changes one field and compares the exact list,
 * so order and duplicates count. check passes an empty SaveawardsBean, so nothing counts as
 * already held except in the last test, which feeds the first result back as held. Table rows hold
 * the input value first and the expected awards after it; box drops that first value.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import static org.junit.Assert.assertEquals;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.AwardsBean;
import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.SaveawardsBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardsTest {

	/** A round that earns nothing: 10 of 30 right, no streak, IQ 100, paused, 300 s left. */
	private static AwardsBean plain() {
		AwardsBean b = new AwardsBean();
		b.setRightnum(10);
		b.setTotalquestion(30);
		b.setIqscore(100);
		b.setIspause(true);
		b.setAvailabletime(300);
		b.setStyles(1);
		return b;
	}

	private static void check(AwardsBean b, Integer... expected) {
		assertEquals(Arrays.asList(expected), Awards.getallawards(b, new SaveawardsBean()));
	}

	@Test
	public void rightAnswersAndStreaksPickTheirAwards() {
		// Values sit on both sides of each boundary: 0 right gives FEN and OVER, 1 gives FEN and
		// ONE, 4 gives FEN alone, 5 and 14 give nothing, 15 gives AWARDS, and 30 of 30 adds
		// ALLRIGHT.
		int[][] right = { { 0, Constans.FEN, Constans.OVER }, { 1, Constans.FEN, Constans.ONE },
				{ 4, Constans.FEN }, { 5 }, { 14 }, { 15, Constans.AWARDS },
				{ 30, Constans.AWARDS, Constans.ALLRIGHT } };
		for (int[] r : right) {
			AwardsBean b = plain();
			b.setRightnum(r[0]);
			check(b, box(r));
		}
		// A streak of 15 gives FIFTEEN alone, not FIVE as well.
		int[][] streak = { { 4 }, { 5, Constans.FIVE }, { 14, Constans.FIVE }, { 15, Constans.FIFTEEN } };
		for (int[] s : streak) {
			AwardsBean b = plain();
			b.setSuccessive(s[0]);
			check(b, box(s));
		}
	}

	@Test
	public void iqMedalsAreSeparateRanges() {
		// At most one medal is given: 130–149 copper, 150–179 silver, from 180 gold.
		int[][] iq = { { 129 }, { 130, Constans.COPPER }, { 149, Constans.COPPER }, { 150, Constans.SILVER },
				{ 179, Constans.SILVER }, { 180, Constans.GOLD } };
		for (int[] q : iq) {
			AwardsBean b = plain();
			b.setIqscore(q[0]);
			check(b, box(q));
		}
	}

	@Test
	public void roundConditions() {
		AwardsBean b = plain();
		b.setIspause(false);
		check(b, Constans.NOSTOP);
		b = plain();
		// The same bean is reused for the next check; 599 s left earns nothing, and 600 s earns
		// RATE.
		b.setAvailabletime(599);
		check(b);
		b.setAvailabletime(600);
		check(b, Constans.RATE);
		b = plain();
		b.setStyles(3);
		check(b);
		// Only when every style has been used does the round earn DILIGENT; 3 styles are not
		// enough.
		b.setStyles(Constans.totalstyles);
		check(b, Constans.DILIGENT);
		// A resumed round counts only when it beats the last score.
		b = plain();
		b.setIsrestart(true);
		b.setScore(Constans.lastscore);
		check(b);
		b.setScore(Constans.lastscore + 1);
		check(b, Constans.COMEON);
	}

	@Test
	public void heldAwardsAreNotGivenAgain() {
		AwardsBean b = plain();
		// Every flag is set together with IQ 180 and 0 right, so one call exercises many checks at
		// once.
		b.setFirst(true);
		b.setIslogin(true);
		b.setFiveday(true);
		b.setFiverate(true);
		b.setIqscore(180);
		b.setRightnum(0);
		List<Integer> first = Awards.getallawards(b, new SaveawardsBean());
		// The list follows the order of the checks.
		assertEquals(Arrays.asList(Constans.GOODLUCK, Constans.LOGIN, Constans.FEN, Constans.FIVEDAYS,
				Constans.OVER, Constans.GOLD, Constans.FIVERATE), first);
		SaveawardsBean saved = new SaveawardsBean();
		saved.getAwards().addAll(first);
		// With all seven already held, nothing is given again.
		assertEquals(Arrays.asList(), Awards.getallawards(b, saved));
	}

	/**
	 * Drops the input value in row[0], leaving the expected awards as the varargs for check.
	 */
	private static Integer[] box(int[] row) {
		Integer[] out = new Integer[row.length - 1];
		for (int i = 1; i < row.length; i++)
			out[i - 1] = row[i];
		return out;
	}
}
