/* Stand-in for Google Play services' GoogleSignInAccount: an account name and its granted scopes. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String name;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String name, Set<Scope> grantedScopes) {
        this.name = name;
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
    }

    /**
     * Always gives the account name, while the real getEmail() gives null unless the email was
     * requested.
     */
    public String getEmail() {
        return name;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
