/*
 * Pairs an SMS body with its originating address. The address must be non-null, while the body may
 * be null.
 */
package com.pelviza.client.sms;

public class SmsMessage {
    
    private SmsAddress originatingAddress;
    private String message;

    public SmsMessage(SmsAddress originatingAddress, String message) {
        if (originatingAddress == null) {
            throw new IllegalArgumentException("Must provide valid originatingAddress");
        }
        this.originatingAddress = originatingAddress;
        this.message = message;
    }

    public SmsAddress getOriginatingAddress() {
        return originatingAddress;
    }
    
    public String getMessage() {
        return message;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces the address, a colon, then the body, with the address written through
        // SmsAddress's own toString.
        sb.append(this.originatingAddress).append(":").append(this.message);
        return sb.toString();
    }

}
