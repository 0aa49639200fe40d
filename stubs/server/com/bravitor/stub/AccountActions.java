/*
 * The account actions of the server stand-in (see YdServer). Filled by the account work.
 */
package com.bravitor.stub;

import org.json.JSONObject;

public class AccountActions {
    private final YdServer server;

    AccountActions(YdServer server) {
        this.server = server;
    }

    /** The answer to an account action, or null when the action is not an account action. */
    JSONObject handle(String action, JSONObject body) throws Exception {
        return null;
    }
}
