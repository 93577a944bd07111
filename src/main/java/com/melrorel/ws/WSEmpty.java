package com.melrorel.ws;

import android.content.Context;

/**
 * A no-op round trip; its reply tells the caller that requests sent before it (e.g. a removal) are done.
 */
public class WSEmpty extends WSBaseNew {
    private final EmptyResponse listener;

    public interface EmptyResponse {
        void emptyResponse();
    }

    public WSEmpty(Context context, EmptyResponse listener) {
        super(context, "empty", getCompainAndGroup());
        this.listener = listener;
    }

    @Override
    protected void deserializeResponse() {
        // Both outcomes call the same method, so a failed round trip still tells the caller that
        // the earlier requests are done.
        if (listener != null) listener.emptyResponse();
    }

    @Override
    protected void deserializeError() {
        if (listener != null) listener.emptyResponse();
    }
}
