/*
 * Picks the Random implementation by Android API level: a DefaultRandom when the level is 34 or
 * higher or cannot be read, otherwise whatever the base class creates.
 */
package app.random;

import app.random.base.RandomSourceBase;
import app.random.impl.DefaultRandom;
import kotlin.random.Random;

public class RandomSource extends RandomSourceBase {

	private boolean isSdkAtLeast(int level) {

		Integer sdkInt = SdkVersion.sdkInt;
		// A null level means no readable Android build, and it counts as new enough.
		return sdkInt == null || sdkInt.intValue() >= level;
	}

	@Override
	public Random createRandom() {

		if (isSdkAtLeast(34)) {
			return new DefaultRandom();
		}
		return super.createRandom();
	}

	private static final class SdkVersion {

		public static final SdkVersion instance = new SdkVersion();
		public static final Integer sdkInt;

		static {

			Integer version = null;
			try {
				Class<?> versionClass = Class.forName("android.os.Build$VERSION");
				Object value = versionClass.getField("SDK_INT").get(null);
				if (value instanceof Integer) {
					version = (Integer) value;
				}
			} catch (Throwable ignored) {
			}
			// A missing field, a non-Integer value or a value of zero or below all end up as null.
			sdkInt = (version != null && version.intValue() > 0) ? version : null;
		}
	}
}
