package app.model;

/**
 * Plain pair holder; both fields are public and can change after construction.
 */
public class NameValue {

    public String name, value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
