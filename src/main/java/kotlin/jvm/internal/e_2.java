/*
 * Adds an int-returning c() to x1.c_2; j_2.b reads it as an arity.
 */
package kotlin.jvm.internal;

public interface e_2 extends x1.c_2 {
   int c();
}
