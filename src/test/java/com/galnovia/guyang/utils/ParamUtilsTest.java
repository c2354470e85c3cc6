/*
 * Exercises ParamUtils' static checks, each by one input that passes and one that fails. It covers
 * the mobile, password and code patterns, the Luhn digit required on bank card numbers, phone
 * masking, and the grouping of ticket numbers and its undoing.
 */
package com.galnovia.guyang.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules that registration, login and card binding check before they call the server. */
public class ParamUtilsTest {

	@Test
	public void registrationFieldsAreChecked() {
		assertTrue(ParamUtils.isMatched("13012345678", ParamUtils.MOBILE));
		// The same eleven digits with a leading 2 instead of 1 are rejected.
		assertFalse(ParamUtils.isMatched("23012345678", ParamUtils.MOBILE));
		assertTrue(ParamUtils.isMatched("abc123", ParamUtils.LOGIN_PASSWORD));
		// A login password of digits only fails, while PASSWORD on the next line accepts the same
		// six digits.
		assertFalse(ParamUtils.isMatched("123456", ParamUtils.LOGIN_PASSWORD));
		assertTrue(ParamUtils.isMatched("123456", ParamUtils.PASSWORD));
		// A null input returns false instead of throwing.
		assertFalse(ParamUtils.isMatched(null, ParamUtils.CODE));
	}

	@Test
	public void bankCardNeedsLuhnCheckDigit() {
		// Luhn check on 79927398713: from the right, every second digit is doubled (1→2, 8→16→7,
		// 3→6, 2→4, 9→18→9). With the undoubled digits, the sum is 70, a multiple of 10. Changing
		// the last digit to 4 gives 71, which is rejected.
		assertTrue(ParamUtils.isMatched("79927398713", ParamUtils.BANK_CARD));
		assertFalse(ParamUtils.isMatched("79927398714", ParamUtils.BANK_CARD));
	}

	@Test
	public void phoneAndTicketAreMaskedAndGrouped() {
		// The first three and last four digits stay; the middle four become asterisks.
		assertEquals("130****5678", ParamUtils.maskPhone("13012345678"));
		// Digits are grouped by four, separated by spaces; a short last group of one digit is kept
		// as it is.
		assertEquals("1234 5678 9", ParamUtils.formatTicket("123456789"));
		assertEquals("123456789", ParamUtils.desFormatTicket("1234 5678 9"));
	}
}
