/*
 * Loads the bundled iqtest1.pgz asset through LoaddateUtil and checks its header values, every
 * question's resources, answer and score, then decodes one option image. LoaddateUtil's getters
 * return what init stored, so init must run first.
 */
package com.beldelin.puzzle.puzzlebox.pgz.decoder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.beldelin.puzzle.puzzlebox.pgz.decoder.beans.QuestinBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaddateUtilTest {

	@Test
	public void readsTheShippedAsset() {
		Context context = RuntimeEnvironment.getApplication();
		// Returns true only on success; everything read below was filled in by this call.
		assertTrue(LoaddateUtil.init(context, "iqtest1.pgz"));
		int count = LoaddateUtil.getPgzinfo().getmQuestionCount();
		assertEquals(30, count);
		assertEquals(1800, LoaddateUtil.getPgzinfo().getmLimitTime());
		assertEquals(count, LoaddateUtil.getQuestionlist().size());
		for (int i = 0; i < count; i++) {
			QuestinBean q = LoaddateUtil.getQuestionlist().get(i);
			assertEquals(1, q.getQuestionresource().size());
			assertEquals(8, q.getOptionresource().size());
			// The answer is an index into the question's 8 options.
			int option = LoaddateUtil.getAnswerarray().get(i).getOptionindex();
			assertTrue(option >= 0 && option < 8);
			assertTrue(LoaddateUtil.getAnswerrulearray().get(i).getScore() > 0);
		}
		// The eighth option of the first question holds a resource id, which getrealresourcebyid
		// resolves to bytes from the same asset.
		int image = LoaddateUtil.getQuestionlist().get(0).getOptionresource().get(7).getDisplay();
		byte[] bytes = LoaddateUtil.getrealresourcebyid(context, "iqtest1.pgz", image).getRes();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds, only the image header is read: no bitmap is returned, but
		// outWidth is filled in.
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
		assertEquals(80, bounds.outWidth);
	}

	@Test
	public void fourBytesJoinUnsigned() {
		// As the header's u32 fields are read: a first byte with its high bit set stays positive.
		assertEquals(0x80000001L, OffsetUtil.toUnsigned((byte) 0x80, 0, 0, 1));
	}
}
