/*
 * Declares one method, a(), returning a Class, on top of i2.c_2.
 */
package kotlin.jvm.internal;

public interface a_2 extends i2.c_2 {
   Class a();
}
