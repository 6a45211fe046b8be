// Stand-in for ksoap2-android's SoapEnvelope (not served by any registry here): the SOAP version
// constant and the envelope namespaces that the serialization envelope writes and reads.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
