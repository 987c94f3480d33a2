/*
 * Runs What.main with standard output redirected into a buffer, then checks that the printed text
 * starts with "@(#)" and contains "motools jvm".
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * W1: What prints the build identification string.
 */
class WhatTest {

	@Test
	void printsIdentificationString() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			What.main(new String[0]);
		} finally {
			// Restored in finally, so that later tests print to the real output even when main
			// throws.
			System.setOut(old);
		}
		String text = out.toString();
		assertTrue(text.startsWith("@(#)"), text);
		assertTrue(text.contains("motools jvm"), text);
	}
}
