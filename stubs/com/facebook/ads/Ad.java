// Stand-in for the ad service's SDK (not rebuilt): an ad that its listener's callbacks name.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares destroy.
 */
public interface Ad {
}
