/*
 * Holds login settings built through a Builder that changes one instance in place; build returns
 * that same object, so setter calls made after build still change it.
 */
package com.calneza.bss.login.bean;

public class LoginOptions {

    public static class Builder {

        private LoginOptions options;

        public Builder() {
            options = new LoginOptions();
        }

        public LoginOptions build() {
            return options;
        }

        public Builder setEnabled(boolean enabled) {
            options.enabled = enabled;
            return this;
        }
    }

    public boolean enabled;
}
