/*
 * Global, mutable debug flag and test scenario; off and NONE by default.
 */
package com.dorvino.base.utils;

public class Test
{
	public static boolean DEBUG_MODE = false;
	public static TestCase CASE = TestCase.NONE;

	public enum TestCase
	{
		NONE,
		TEST_ANIMATION,
		TEST_WAITING,
		NO_CONNECTION,
		ADD_MONEY,
		NO_MORE_ADS
	}
}
