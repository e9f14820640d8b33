/*
 * Declares an authentication contract: long-valued accessors for account, session and token
 * timing, boolean state checks, and methods that take requester objects to set, submit, retry or
 * cancel refresh and OTL token requests.
 */
package com.allabex.oldscape.pub;

public interface OAuthApi {
    void cancelRefreshRequest(RefreshAccessTokenRequester refreshAccessTokenRequester);

    long getAccountHash();

    long getLastAuthTime();

    /**
     * Like the other timing getters, this returns a plain long whose unit and epoch the interface
     * leaves open.
     */
    long getRefreshDeadline();

    long getSessionId();

    long getTokenExpiry();

    long getTokenIssueTime();

    boolean isAuthenticated();

    boolean isOnLoginScreen();

    void retryRefreshRequest(RefreshAccessTokenRequester refreshAccessTokenRequester);

    void setAuthStage(int stage);

    void setClient(int client);

    void setOtlTokenRequester(OtlTokenRequester otlTokenRequester);

    void setRefreshTokenRequester(RefreshAccessTokenRequester refreshAccessTokenRequester);

    void submitOtlRequest(OtlTokenRequester otlTokenRequester);

    void submitRefreshRequest(RefreshAccessTokenRequester refreshAccessTokenRequester);

    boolean isTokenValid();

    boolean isRefreshPending();
}
