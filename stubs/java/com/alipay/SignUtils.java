/*
 * Stand-in for the Alipay demo's SignUtils (RSA signing of the order info with the merchant's
 * private key). No key is held here, so nothing is signed: the signature is empty.
 */
package com.alipay;

public class SignUtils {

    public static String sign(String content, String privateKey) {
        return "";
    }
}
