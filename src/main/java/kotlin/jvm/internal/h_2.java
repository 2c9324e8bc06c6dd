/*
 * Static front that forwards each call to one shared i_2, chosen once when the class loads. The
 * static block tries to create the named reflection factory class reflectively. If that class is
 * absent, cannot be instantiated or is not an i_2, a plain i_2 is used instead.
 */
package kotlin.jvm.internal;

public abstract class h_2 {
   private static final i_2 a;
   private static final i2.b_2[] b = new i2.b_2[0];

   public static i2.b_2 a(Class jClass) {
      return a.a(jClass);
   }

   public static i2.c_2 b(Class jClass) {
      return a.b(jClass, "");
   }

   public static i2.d_2 c(PropertyReference0 p) {
      return a.c(p);
   }

   public static String d(e_2 lambda) {
      return a.d(lambda);
   }

   public static String e(Lambda lambda) {
      return a.e(lambda);
   }

   static {
      i_2 factory = null;

      try {
         Object instance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
         factory = (i_2)instance;
      }
      catch (ClassCastException e) {
      }
      catch (ClassNotFoundException e) {
      }
      catch (InstantiationException e) {
      }
      catch (IllegalAccessException e) {
      }

      if (factory == null) {
         factory = new i_2();
      }

      a = factory;
   }
}
