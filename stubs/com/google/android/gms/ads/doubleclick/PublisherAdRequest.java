// Stand-in for the Google Mobile Ads SDK's ad request, which no registry here serves. An ad
// service is not rebuilt: this request carries nothing and reaches no network.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
