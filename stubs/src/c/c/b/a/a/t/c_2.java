package c.c.b.a.a.t;

import c.c.b.a.h.a.ze;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener. The stand-in ad calls p() (started),
 * a(ze) (rewarded) and F() (closed); the others are there for the listener's own overrides.
 */
public interface c_2 {

    void p();

    void q();

    void H();

    void F();

    void a(ze reward);

    void I();

    void M();

    void b(int errorCode);
}
