/*
 * Checks that an object has a given arity and throws a ClassCastException naming the expected
 * function type when it does not. b derives the arity, c adds an x1.c_2 type test, and a returns
 * its argument unchanged after the check, letting null through. f and g build the message and
 * throw through e.
 */
package kotlin.jvm.internal;

import e2.l_2;
import e2.p_2;

public abstract class j_2 {
   public static Object a(Object arg, int arity) {
      if (arg != null && !c(arg, arity)) {
         // For example, asking for arity 2 from an l_2 instance yields a message ending in cannot
         // be cast to kotlin.jvm.functions.Function2.
         f(arg, "kotlin.jvm.functions.Function" + arity);
      }

      return arg;
   }

   /**
    * e_2 is tested first, so an object that also implements e2.a_2, l_2 or p_2 reports c(); -1
    * means no known arity.
    */
   public static int b(Object obj) {
      if (obj instanceof e_2) {
         return ((e_2)obj).c();
      } else if (obj instanceof e2.a_2) {
         return 0;
      } else if (obj instanceof l_2) {
         return 1;
      } else {
         return obj instanceof p_2 ? 2 : -1;
      }
   }

   public static boolean c(Object instance, int arity) {
      return instance instanceof x1.c_2 && b(instance) == arity;
   }

   private static Throwable d(Throwable throwable) {
      return f_2.i(throwable, j_2.class.getName());
   }

   /**
    * Declared to return the exception so callers can write throw e(...), but it always throws the
    * result of d itself.
    */
   public static ClassCastException e(ClassCastException e) {
      throw (ClassCastException)d(e);
   }

   public static void f(Object obj, String className) {
      String name;
      if (obj == null) {
         name = "null";
      } else {
         name = obj.getClass().getName();
      }

      g(name + " cannot be cast to " + className);
   }

   public static void g(String message) {
      throw e(new ClassCastException(message));
   }
}
