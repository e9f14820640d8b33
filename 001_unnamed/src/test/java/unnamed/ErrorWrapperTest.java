/*
 * Wrapping an ErrorWrapper again returns that same object with the new method id appended after a
 * space, while the first cause stays its cause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ErrorWrapperTest {
	@Test
	public void keepsTheCauseAndCollectsEachMethodId() {
		IllegalStateException cause = new IllegalStateException();
		ErrorWrapper first = ErrorWrapper.wrap(cause, "wt.ek(");
		ErrorWrapper outer = ErrorWrapper.wrap(first, "bb.az(");
		assertSame(first, outer);
		assertSame(cause, outer.getCause());
		assertEquals("wt.ek( bb.az(", outer.getMessage());
	}
}
