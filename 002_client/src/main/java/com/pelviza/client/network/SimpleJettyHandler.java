package com.pelviza.client.network;

import org.eclipse.jetty.server.handler.AbstractHandler;

/**
 * Base of the Jetty handlers given to a SimpleHttpServer: subclasses implement
 * handle(target, baseRequest, request, response).
 */
public abstract class SimpleJettyHandler extends AbstractHandler {
}
