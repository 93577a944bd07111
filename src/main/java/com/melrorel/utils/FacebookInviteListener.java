package com.melrorel.utils;

/** Result of a Facebook app invite: true when sent. */
public interface FacebookInviteListener {
    /**
     * false covers every outcome other than a sent invite.
     */
    void onInvite(boolean success);
}
