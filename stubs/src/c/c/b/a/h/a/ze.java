package c.c.b.a.h.a;

/**
 * Stand-in for Google Mobile Ads' RewardItem, handed to the rewarded listener.
 */
public class ze {
}
