/* Stand-in for Google Play services' InitializationStatus: carries nothing. */
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the real interface, which offers getAdapterStatusMap().
 */
public interface InitializationStatus {
}
