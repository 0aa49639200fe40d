/*
 * The pay actions of the server stand-in (see YdServer). Filled by the pay work.
 */
package com.bravitor.stub;

import org.json.JSONObject;

public class PayActions {
    private final YdServer server;

    PayActions(YdServer server) {
        this.server = server;
    }

    /** The answer to a pay action, or null when the action is not a pay action. */
    JSONObject handle(String action, JSONObject body) throws Exception {
        return null;
    }
}
