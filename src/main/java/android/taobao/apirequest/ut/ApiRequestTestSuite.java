/*
 * A JUnit TestSuite whose suite() adds an ApiRequestMgrTestCase to itself and returns itself.
 */
package android.taobao.apirequest.ut;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ApiRequestTestSuite extends TestSuite {
	private TestSuite test = this;

	public ApiRequestTestSuite() throws ClassNotFoundException {}

	/**
	 * Each call adds another ApiRequestMgrTestCase, so calling it twice runs the tests twice.
	 */
	public Test suite() throws ClassNotFoundException {
		// add test cases classes to this test suite
		test.addTest(new ApiRequestMgrTestCase());

		return test;
	}

	/**
	 * Ignores the name given and always names the suite after its runtime class.
	 */
	@Override
	public void setName(String name) {
		super.setName(getClass().getName());
	}
}
