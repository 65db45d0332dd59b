// Small replacement of ksoap2's SoapEnvelope: the SOAP version constant and the body slots.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version written. */
    public static final int VER11 = 110;

    public int version;
    /** What is sent: a SoapObject naming the method and its properties. */
    public Object bodyOut;
    /** What came back: the response element as a SoapObject. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
