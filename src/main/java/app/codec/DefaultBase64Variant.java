package app.codec;

public class DefaultBase64Variant extends Base64Variant {

  /**
   * Builds the parent with the given name and null as its second argument.
   */
  public DefaultBase64Variant(String name, Base64Config defaults) {
    super(name, null);
  }
}
