/*
 * Checks only that BlankActivity gets through create, start and resume under Robolectric without
 * finishing itself.
 */
package com.lannozo.nmg.equity;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlankActivityTest {

	@Test
	public void blankScreenStarts() {
		assertFalse(Robolectric.buildActivity(BlankActivity.class).setup().get().isFinishing());
	}
}
