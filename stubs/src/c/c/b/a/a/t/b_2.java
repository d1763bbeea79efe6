package c.c.b.a.a.t;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd; the ad itself is c.c.b.a.h.a.cf.
 */
public interface b_2 {
}
