package lol.onevone;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lol.onevone";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.715";
  public static final int VERSION_CODE = 14244;
}
