// Stand-in for the ad service's SDK (not rebuilt): the error handed to onError, never raised here.
package com.facebook.ads;

/**
 * Holds no error code or message, unlike the SDK's AdError.
 */
public class AdError {
}
