// Stands in for the Google Mobile Ads SDK's RequestConfiguration and its builder (child-directed, rating, under-age settings).
package com.google.android.gms.ads;

public class RequestConfiguration {
	public Builder f () {
		return new Builder();
	}

	public static class Builder {
		public Builder c (int tagForChildDirectedTreatment) {
			return this;
		}

		public Builder b (String maxAdContentRating) {
			return this;
		}

		public Builder d (int tagForUnderAgeOfConsent) {
			return this;
		}

		public RequestConfiguration a () {
			return new RequestConfiguration();
		}
	}
}
