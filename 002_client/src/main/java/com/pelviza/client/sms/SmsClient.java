package com.pelviza.client.sms;

import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.ws.SmsWsClient;

public class SmsClient 
{

    private final SmsWsClient smsWsClient;
    /**
     * Starts as null and is only stored and returned here; sendSms does not use it.
     */
    private SmsAddress deviceCloudSmsAddress;

    /**
     * @param smsWsClient The SmsWsClient to use for SMS requests
     */
    public SmsClient(SmsWsClient smsWsClient) {
        this.smsWsClient = smsWsClient;
        this.deviceCloudSmsAddress = null;
    }
    
    /** 
     * @return Returns the current Device Cloud SMS address.
     */
    public SmsAddress getTargetAddress() {
        return this.deviceCloudSmsAddress;
    }
    
    /**
     * Sets the Device Cloud SMS address.
     * 
     * @param deviceCloudSmsAddress
     */
    public void setTargetAddress(SmsAddress deviceCloudSmsAddress) {
        this.deviceCloudSmsAddress = deviceCloudSmsAddress;
    }
    
    /**
     * Sends from the message's own originating address to the destination. A null destination
     * throws a NullPointerException before any request is made.
     */
    public SimpleHttpResponse sendSms(SmsMessage message, SmsAddress destination) {
        SmsAddress originatingAddress = message.getOriginatingAddress();
        return smsWsClient.sendSms(originatingAddress.getNumber(), originatingAddress.getNickName(), message.getMessage(), destination.getNumber(), destination.getNickName());
    }

}
