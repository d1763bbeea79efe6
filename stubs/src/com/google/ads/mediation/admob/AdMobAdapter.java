package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob mediation adapter: the class that a request's network
 * extras are given for.
 */
public class AdMobAdapter {
}
