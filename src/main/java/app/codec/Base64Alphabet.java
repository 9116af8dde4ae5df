package app.codec;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Encode and decode tables for one Base64 variant; equality is by identity, and the hash code is
 * the name's.
 */
public final class Base64Alphabet implements Serializable {

    final String name;

    /**
     * Indexed by char code: -1 marks an invalid char, -2 the padding char. Chars of 128 or above
     * throw ArrayIndexOutOfBoundsException during construction.
     */
    private final transient int[] decodeTable = new int[128];

    private final transient char[] encodeChars = new char[64];

    /**
     * The byte cast is exact only for chars below 128, which the decode table already requires.
     */
    final private transient byte[] encodeBytes = new byte[64];

    /**
     * Whether this variant uses padding or not.
     */
    private final transient boolean paddingEnabled;

    /**
     * Symbol used as padding in this variant.
     */
    private final transient char paddingChar;

    /**
     * Maximum line length (in encoded characters).
     */
    private final transient int maxLineLength;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public Base64Alphabet(String name, String base64Alphabet, boolean usesPadding,
                          char paddingChar, int maxLineLength) {
        this.name = name;
        paddingEnabled = usesPadding;
        this.paddingChar = paddingChar;
        this.maxLineLength = maxLineLength;
        // Create reverse lookup table (char -> 6-bit index)
        int alphaLen = base64Alphabet.length();
        if (alphaLen != 64) {
            throw new IllegalArgumentException("Base64Alphabet length must be exactly 64 (was " + alphaLen + ")");
        }

        // Populate encoding array and the reverse lookup table
        base64Alphabet.getChars(0, alphaLen, encodeChars, 0);
        Arrays.fill(decodeTable, -1);

        for (int i = 0; i < alphaLen; ++i) {
            char alpha = encodeChars[i];
            encodeBytes[i] = (byte) alpha;
            // A repeated alphabet char keeps its later index.
            decodeTable[alpha] = i;
        }

        if (usesPadding) {
            // Set after the loop, so padding wins if paddingChar also appears in the alphabet.
            decodeTable[paddingChar] = -2;
        }
    }

    /*
    /**********************************************************
    /* Accessors
    /**********************************************************
     */

    public int getMaxLineLength() {
        return maxLineLength;
    }

    /*
    /**********************************************************
    /* Standard method overrides
    /**********************************************************
     */

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /*
    /**********************************************************
    /* Encoding support
    /**********************************************************
     */

    public int encodeBlock(int data24bit, char[] output, int outputPtr) {
        // Input bytes sit in bits 23..0, first byte highest; with MIME, 0x4D616E gives indices 19,
        // 22, 5, 46, i.e. "TWFu".
        output[outputPtr++] = encodeChars[(data24bit >> 18) & 0x3F];
        output[outputPtr++] = encodeChars[(data24bit >> 12) & 0x3F];
        output[outputPtr++] = encodeChars[(data24bit >> 6) & 0x3F];
        output[outputPtr++] = encodeChars[data24bit & 0x3F];
        return outputPtr;
    }

    // encodes a final partial block, padding it when enabled
    public int encodeBlockPadded(int data24bit, int inputLength, char[] output, int outputPtr) {
        output[outputPtr++] = encodeChars[(data24bit >> 18) & 0x3F];
        output[outputPtr++] = encodeChars[(data24bit >> 12) & 0x3F];
        if (paddingEnabled) {
            output[outputPtr++] = (inputLength == 2) ? encodeChars[(data24bit >> 6) & 0x3F] : paddingChar;
            output[outputPtr++] = paddingChar;
        } else if (inputLength == 2) {
            output[outputPtr++] = encodeChars[(data24bit >> 6) & 0x3F];
        }
        return outputPtr;
    }

    public int encodeBlockBytes(int data24bit, byte[] output, int outputPtr) {
        output[outputPtr++] = encodeBytes[(data24bit >> 18) & 0x3F];
        output[outputPtr++] = encodeBytes[(data24bit >> 12) & 0x3F];
        output[outputPtr++] = encodeBytes[(data24bit >> 6) & 0x3F];
        output[outputPtr++] = encodeBytes[data24bit & 0x3F];
        return outputPtr;
    }

    // encodes a final partial block, padding it when enabled
    public int encodeBlockBytesPadded(int data24bit, int inputLength, byte[] output, int outputPtr) {
        output[outputPtr++] = encodeBytes[(data24bit >> 18) & 0x3F];
        output[outputPtr++] = encodeBytes[(data24bit >> 12) & 0x3F];
        if (paddingEnabled) {
            byte paddingByte = (byte) paddingChar;
            output[outputPtr++] = (inputLength == 2) ? encodeBytes[(data24bit >> 6) & 0x3F] : paddingByte;
            output[outputPtr++] = paddingByte;
        } else if (inputLength == 2) {
            output[outputPtr++] = encodeBytes[(data24bit >> 6) & 0x3F];
        }
        return outputPtr;
    }

    /*
    /**********************************************************
    /* Copy constructors
    /**********************************************************
     */

    /**
     * Copies the tables and padding settings of the given variant.
     *
     * @param baseVariant   Base variant to use as the base for the copy
     * @param name          Name of new variant
     * @param maxLineLength Limit of line length to set
     */
    public Base64Alphabet(Base64Alphabet baseVariant, String name, int maxLineLength) {
        this(baseVariant, name, baseVariant.paddingEnabled, baseVariant.paddingChar, maxLineLength);
    }

    /**
     * Copies the tables of the given variant with new padding settings.
     *
     * @param baseVariant   Base variant to use as the base for the copy
     * @param name          Name of new variant
     * @param usesPadding   Whether the new variant uses padding
     * @param paddingChar   Padding character
     * @param maxLineLength Limit of line length to set
     */
    public Base64Alphabet(Base64Alphabet baseVariant,
                          String name, boolean usesPadding, char paddingChar, int maxLineLength) {
        this.name = name;
        // The arrays are copied, so later changes to either variant's tables do not affect the
        // other.
        System.arraycopy(baseVariant.encodeBytes, 0, this.encodeBytes, 0, this.encodeBytes.length);
        System.arraycopy(baseVariant.encodeChars, 0, this.encodeChars, 0, this.encodeChars.length);
        System.arraycopy(baseVariant.decodeTable, 0, this.decodeTable, 0, this.decodeTable.length);
        paddingEnabled = usesPadding;
        this.paddingChar = paddingChar;
        this.maxLineLength = maxLineLength;
    }

    /**
     * Two variants with the same name are still unequal, although they share a hash code.
     */
    @Override
    public boolean equals(Object o) {
        // identity comparison enough
        return (o == this);
    }
}
