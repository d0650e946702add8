// Stand-in for the ad service's request: it carries nothing, as no ad service is reached.
package com.google.android.gms.ads;

/**
 * Created with new here; the SDK builds it through AdRequest.Builder.
 */
public class AdRequest {
}
