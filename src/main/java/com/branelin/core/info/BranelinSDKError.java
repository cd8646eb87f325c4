/*
 * Errors are made through newBuilder, which sets the client code. The builder's setters fill in
 * the other fields on a single instance, and build returns that instance.
 */
package com.branelin.core.info;

import com.base.IPublic;

/**
 * An SDK failure: the client's code and message, and for a server's refusal its domain, code and
 * reply.
 */
public class BranelinSDKError implements IPublic {
    /**
     * Fields left unset stay 0 or null; for example, domainCode is 0 for errors raised on the
     * client.
     */
    private int clientCode;
    private String clientMessage;
    private String errorDomain;
    private int domainCode;
    private String domainMessage;
    private Throwable exception;

    public static Builder newBuilder(int clientCode) {
        Builder builder = new Builder();
        builder.error.clientCode = clientCode;
        return builder;
    }

    public static class Builder {
        /**
         * Each builder has one instance, and build returns it rather than a copy, so setting
         * fields after build changes the error already returned.
         */
        private final BranelinSDKError error = new BranelinSDKError();

        public Builder clientMessage(String clientMessage) {
            error.clientMessage = clientMessage;
            return this;
        }

        public Builder domainMessage(String domainMessage) {
            error.domainMessage = domainMessage;
            return this;
        }

        public Builder domainCode(int domainCode) {
            error.domainCode = domainCode;
            return this;
        }

        public Builder errorDomain(String errorDomain) {
            error.errorDomain = errorDomain;
            return this;
        }

        public Builder exception(Throwable exception) {
            error.exception = exception;
            return this;
        }

        public BranelinSDKError build() {
            return error;
        }
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Lists every field, so logged errors, such as those from onRoleLoaded, show the codes and
        // the cause.
        return "BranelinSDKError{clientCode=" + clientCode + ", clientMessage=" + clientMessage + ", errorDomain=" + errorDomain
                + ", domainCode=" + domainCode + ", domainMessage=" + domainMessage + ", exception=" + exception + "}";
    }
}
