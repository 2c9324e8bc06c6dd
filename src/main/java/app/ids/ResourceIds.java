/*
 * Holds three integer resource identifier constants as static fields.
 */
package app.ids;

public abstract class ResourceIds {
  public static final int firstResId = 0x7f03002c;
  public static final int secondResId = 0x7f0300a6;
  public static final int thirdResId = 0x7f0300c8;
}
