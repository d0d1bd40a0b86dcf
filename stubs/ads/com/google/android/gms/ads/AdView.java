package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad view: the ad service is not rebuilt here, and the app only names this
 * type.
 */
public class AdView {
}
