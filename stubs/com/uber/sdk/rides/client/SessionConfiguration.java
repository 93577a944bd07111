// Stand-in for the Uber SDK (SessionConfiguration): the app's Uber client settings; written for this project.
package com.uber.sdk.rides.client;

import com.uber.sdk.core.auth.Scope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SessionConfiguration {
    public enum Environment {
        PRODUCTION, SANDBOX
    }

    private final String clientId;
    private final Environment environment;
    private final List<Scope> scopes;

    private SessionConfiguration(Builder b) {
        clientId = b.clientId;
        environment = b.environment;
        scopes = b.scopes;
    }

    public String getClientId() { return clientId; }
    public Environment getEnvironment() { return environment; }
    public List<Scope> getScopes() { return scopes; }

    public static class Builder {
        private String clientId;
        private Environment environment = Environment.PRODUCTION;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder setClientId(String clientId) { this.clientId = clientId; return this; }
        // the ride link needs no server token or redirect
        public Builder setServerToken(String serverToken) { return this; }
        public Builder setRedirectUri(String redirectUri) { return this; }
        public Builder setEnvironment(Environment environment) { this.environment = environment; return this; }

        public Builder setScopes(Collection<Scope> scopes) {
            this.scopes.clear();
            this.scopes.addAll(scopes);
            return this;
        }

        public SessionConfiguration build() {
            if (clientId == null) throw new NullPointerException("Client must be set");
            return new SessionConfiguration(this);
        }
    }
}
