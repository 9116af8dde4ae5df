package app.constants;

/**
 * Public, static and not final: one shared value for the whole process, 0 until assigned.
 */
public class VersionHolder {

    public static int version;

}
