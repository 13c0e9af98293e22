/*
 * An SMS endpoint holding a phone number and an optional nickname, with toString giving the form
 * used to show it.
 */
package com.pelviza.client.sms;

/**
 * An SMS address: a phone number and an optional nickname.
 */
public class SmsAddress {

    private final String number;
    private final String nickName;

    public SmsAddress(String number, String nickName) {
        this.number = number;
        this.nickName = nickName;
    }

    public String getNumber() {
        return number;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        // With a nickname, ("+15551234", "me") prints as me<+15551234>; a null nickname prints
        // only the number.
        return nickName == null ? number : nickName + "<" + number + ">";
    }
}
