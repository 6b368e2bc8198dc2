// Stand-in for Google Mobile Ads' InitializationStatus: it holds no adapter states.
package com.google.android.gms.ads.initialization;

/**
 * The library's interface declares getAdapterStatusMap, but this one declares no methods.
 */
public interface InitializationStatus {
}
