// Stand-in for the Verve SDK's com.vervewireless.advert.AdResponse: whether an ad came back.
package com.vervewireless.advert;

public class AdResponse {
    private final boolean empty;

    AdResponse(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
