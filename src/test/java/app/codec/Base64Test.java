/*
 * Tests Base64Alphabet by encoding one 24-bit block at a time into chars and into ASCII bytes,
 * with and without padding. Further tests check the MIME line length, the no-linefeeds variant,
 * the refusal of a short alphabet, and that DefaultBase64Variant ignores its config.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

    /**
     * data packs up to three input bytes into 24 bits, high byte first, and length says how many
     * of them are real. A full block goes through encodeBlock and a partial one through
     * encodeBlockPadded. The returned end index trims the output, for example 0x4D6100 with length
     * 2 gives "TWE=".
     */
    private static String chars(Base64Alphabet alphabet, int data, int length) {
        char[] out = new char[4];
        int end = length == 3 ? alphabet.encodeBlock(data, out, 0)
                : alphabet.encodeBlockPadded(data, length, out, 0);
        return new String(out, 0, end);
    }

    /**
     * Does the same as chars but through the byte encoders, decoding the output as US-ASCII so
     * both paths compare against the same strings.
     */
    private static String bytes(Base64Alphabet alphabet, int data, int length) {
        byte[] out = new byte[4];
        int end = length == 3 ? alphabet.encodeBlockBytes(data, out, 0)
                : alphabet.encodeBlockBytesPadded(data, length, out, 0);
        return new String(out, 0, end, StandardCharsets.US_ASCII);
    }

    @Test
    public void mimeEncodesFullAndPartialBlocksAsCharsAndBytes() {
        // "Man", "Ma", "M"
        assertEquals("TWFu", chars(Base64Alphabets.MIME, 0x4D616E, 3));
        assertEquals("TWE=", chars(Base64Alphabets.MIME, 0x4D6100, 2));
        assertEquals("TQ==", chars(Base64Alphabets.MIME, 0x4D0000, 1));
        assertEquals("TWFu", bytes(Base64Alphabets.MIME, 0x4D616E, 3));
        assertEquals("TWE=", bytes(Base64Alphabets.MIME, 0x4D6100, 2));
        assertEquals("TQ==", bytes(Base64Alphabets.MIME, 0x4D0000, 1));
        assertEquals(76, Base64Alphabets.MIME.getMaxLineLength());
    }

    @Test
    public void unpaddedVariantLeavesThePaddingOut() {
        // The arguments are the base alphabet, a new name, padding off, pad char '\0' and line
        // length 64. With padding off, a two-byte block yields three characters and a one-byte
        // block yields two.
        Base64Alphabet unpadded = new Base64Alphabet(Base64Alphabets.MIME, "NO-PAD", false, '\0', 64);
        assertEquals("TWE", chars(unpadded, 0x4D6100, 2));
        assertEquals("TQ", chars(unpadded, 0x4D0000, 1));
        assertEquals("TQ", bytes(unpadded, 0x4D0000, 1));
    }

    @Test
    public void mimeNoLinefeedsSharesTheAlphabetWithEndlessLines() {
        Base64Alphabet noLinefeeds = Base64Alphabets.getMimeNoLinefeeds();
        assertEquals("MIME-NO-LINEFEEDS", noLinefeeds.toString());
        assertEquals(Integer.MAX_VALUE, noLinefeeds.getMaxLineLength());
        assertEquals("TWE=", chars(noLinefeeds, 0x4D6100, 2));
        // A copy that has the same name and line length as MIME still does not compare equal to
        // MIME.
        assertNotEquals(Base64Alphabets.MIME, new Base64Alphabet(Base64Alphabets.MIME, "MIME", 76));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anAlphabetOtherThanSixtyFourCharsIsRefused() {
        // "ABC" has 3 characters instead of 64, so the constructor throws.
        new Base64Alphabet("SHORT", "ABC", true, '=', 76);
    }

    @Test
    public void defaultVariantKeepsItsNameAndIgnoresTheDefaults() {
        DefaultBase64Variant variant = new DefaultBase64Variant("default", new Base64Config());
        assertEquals("default", variant.name);
        // The Base64Config passed in is not kept; only the name is.
        assertNull(variant.config);
    }
}
