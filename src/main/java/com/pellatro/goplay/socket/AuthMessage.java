package com.pellatro.goplay.socket;

/**
 * The result of CONNECT: whether the token was accepted.
 */
public class AuthMessage {
    private boolean passAuth;

    public boolean isPassAuth() {
        return passAuth;
    }
}
