/*
 * Holds one integer view resource identifier as a static constant.
 */
package app.owners;

public abstract class ViewIds {
  public static final int viewResId = 0x7f0800cf;
}
