// Stand-in for the ad service's AdMob mediation adapter: only its class is used, as the key of
// the network extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
