/**
 * Holds protocol and mode constants and a static server name; the constructor throws, so only
 * static members are used.
 */
public class Settings2 {
  static final byte DEFAULT_FLAG = 0;

  public static String serverName;

  public static final int PROTOCOL_VERSION = 2;

  public static final int MODE_NONE = 0;

  public static final int MODE_FULL = 8;

  static final int BUFFER_SIZE = 28;

  Settings2() throws Throwable {
    throw new Error();
  }
}
