// Stand-in for the ad service: a request for an ad, holding the extras given for each ad network.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    final Bundle networkExtras = new Bundle();

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }
}
