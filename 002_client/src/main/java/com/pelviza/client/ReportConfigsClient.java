package com.pelviza.client;

import com.pelviza.client.ws.ReportConfigWsClient;
import com.google.common.annotations.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client implementation for Digi device cloud Report Configs API.
 */
public class ReportConfigsClient {
    /**
     * Each instance gets its own logger field; this class never writes to it.
     */
    Logger log = LoggerFactory.getLogger(ReportConfigsClient.class);

    private ReportConfigWsClient api;

    /**
     * Constructor.
     * @param wsClient
     *   API impl to use
     */
    public ReportConfigsClient(ReportConfigWsClient wsClient) {
        // The client is stored as given and is not checked for null, so a null here only fails
        // once getAPI's result is used.
        this.api = wsClient;
    }

    /**
     * Provides direct access to the underlying web service client, so that callers can use capabilities
     * not offered in an easier way by this API.
     *
     * @return the underlying web service client.
     */
    @VisibleForTesting
    public ReportConfigWsClient getAPI() {
        return api;
    }
}
