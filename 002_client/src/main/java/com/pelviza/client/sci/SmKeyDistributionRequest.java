/*
 * Holds the one XML element that a key distribution builder puts inside its SCI wrapper; the only
 * public factory makes an empty rotate_sm_encryption_key element.
 */
package com.pelviza.client.sci;

import nu.xom.Element;

public class SmKeyDistributionRequest {

    private Element element;


    protected SmKeyDistributionRequest(Element element) {
        this.element = element;
    }

    /**
     * Creates a request to rotate the SM encryption key.
     *
     * @return SmKeyDistributionRequest
     */
    public static SmKeyDistributionRequest smKeyDistributionRequest() {
        return createSmKeyDistributionRequest(
            new Element("rotate_sm_encryption_key"));
    }


    /**
     * Returns the held element as is. It is package-private, so only classes in this package read
     * it.
     */
    Element asElement() {
        return element;
    }

    private static SmKeyDistributionRequest createSmKeyDistributionRequest(
            Element elem) {
        return new SmKeyDistributionRequest(elem);
    }

}
