// Small replacement of ksoap2's MarshalBase64: registering it is a no-op here, since the
// envelope writer always sends byte[] values as Base64 text.
package org.ksoap2.serialization;

public class MarshalBase64 {
    public void register(SoapSerializationEnvelope envelope) {
        // byte[] values are Base64-encoded by HttpTransportSE in any case.
    }
}
