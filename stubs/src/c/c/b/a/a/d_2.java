package c.c.b.a.a;

import android.os.Bundle;

/**
 * Stand-in for Google Mobile Ads' AdRequest and its Builder (a_2). The request keeps the network
 * extras it was built with, e.g. "npa" = "1" for non-personalized ads.
 */
public class d_2 {

    /** The network extras given to the builder; an empty bundle when none were given. */
    public final Bundle extras;

    d_2(Bundle extras) {
        this.extras = extras;
    }

    public static class a_2 {

        private Bundle extras = new Bundle();

        /**
         * addNetworkExtrasBundle. The stand-in serves the one network, AdMob, so it keeps the
         * bundle for whichever adapter is named.
         */
        public a_2 a(Class<?> adapterClass, Bundle networkExtras) {
            extras = networkExtras;
            return this;
        }

        /** build. */
        public d_2 a() {
            return new d_2(extras);
        }
    }
}
