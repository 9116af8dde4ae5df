/*
 * Builds the shared Base64 alphabets once, at class load. MIME has the standard 64 characters, '='
 * padding and line length 76; MIME_NO_LINEFEEDS takes MIME's settings with its own name and line
 * length, and the static block adds PEM at 64 and a URL alphabet.
 */
package app.codec;

public final class Base64Alphabets {

  public static final Base64Alphabet MIME = new Base64Alphabet("MIME",
          "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", true, '=', 76);

  /**
   * Shares MIME's alphabet and padding; an Integer.MAX_VALUE line length means lines are never
   * split in practice.
   */
  public static final Base64Alphabet MIME_NO_LINEFEEDS = new Base64Alphabet(MIME,
          "MIME-NO-LINEFEEDS", Integer.MAX_VALUE);

  public static Base64Alphabet getMimeNoLinefeeds() {
    return MIME_NO_LINEFEEDS;
  }

  static {
    // these variants are built but not kept
    new Base64Alphabet(MIME, "PEM", true, '=', 64);

    // Both '+' and '/' occur once here, so indexOf below never returns -1.
    StringBuilder buffer =
            new StringBuilder("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");
    // Only the two symbol characters change, giving "-" and "_"; the other 62 stay in place.
    buffer.setCharAt(buffer.indexOf("+"), '-');
    buffer.setCharAt(buffer.indexOf("/"), '_');
    String base64Url = buffer.toString();

    new Base64Alphabet("MODIFIED-FOR-URL", base64Url, false, '\0',
            Integer.MAX_VALUE);
  }

}
