/*
 * Form POST request built on the agent's FormStringRequest that only changes one thing: it answers
 * true to useFrameworkEncryption.
 */
package com.common.common.statistic;

import com.android.volley.Response;

import java.util.HashMap;

class EncryptedFormRequest extends StatisticsAgent.FormStringRequest {
    EncryptedFormRequest(StatisticsAgent agent,
                         int method, String url, HashMap<String, String> params,
                         Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        // FormStringRequest is a non-static inner class, so its constructor needs an enclosing
        // agent, which is given through agent.super.
        agent.super(method, url, params, listener, errorListener);
    }

    @Override
    protected boolean useFrameworkEncryption() {
        return true;
    }
}
