/*
 * Default factory behind h_2: a and b wrap a Class in new objects, c returns its argument
 * unchanged, and e defers to d.
 */
package kotlin.jvm.internal;

public class i_2 {
   public i2.b_2 a(Class jClass) {
      return new b_2(jClass);
   }

   public i2.c_2 b(Class jClass, String moduleName) {
      return new g_2(jClass, moduleName);
   }

   public i2.d_2 c(PropertyReference0 p) {
      return p;
   }

   public String d(e_2 lambda) {
      // Reads the first generic interface, which must exist; for example,
      // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> becomes
      // Function1<java.lang.String, kotlin.Unit>.
      String supertypeString = lambda.getClass().getGenericInterfaces()[0].toString();
      String PREFIX = "kotlin.jvm.functions.";
      return supertypeString.startsWith(PREFIX) ? supertypeString.substring(PREFIX.length()) : supertypeString;
   }

   public String e(Lambda lambda) {
      return this.d(lambda);
   }
}
