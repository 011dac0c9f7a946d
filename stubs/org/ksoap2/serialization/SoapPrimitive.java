// Stand-in for the ksoap2-android client: a simple value read from a SOAP answer.
package org.ksoap2.serialization;

public class SoapPrimitive {
    public final String namespace;
    public final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
