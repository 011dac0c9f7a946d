// Stand-in for the ksoap2-android client (not served by any registry here): the part of
// org.ksoap2.SoapEnvelope that the app uses, written from its callers.
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request to send, bodyIn the answer read back.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
