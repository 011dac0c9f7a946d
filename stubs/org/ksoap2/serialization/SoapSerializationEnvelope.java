// Stand-in for the ksoap2-android client: writes the request as SOAP 1.1 XML and reads the answer
// back, a result value or a soap:Fault.
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services expect the parameters qualified with the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The answer's result value; a fault answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    /** The request, bodyOut, as a SOAP 1.1 document. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String prefix = dotNet ? "" : "n0:";
        xml.append('<').append(prefix).append(request.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        // Property types are ignored here: each parameter is written as bare text with no i:type
        // attribute, whereas ksoap2 adds one unless implicitTypes is set.
        for (PropertyInfo property : request.properties) {
            xml.append('<').append(property.name).append('>')
                    .append(escape(String.valueOf(property.value)))
                    .append("</").append(property.name).append('>');
        }
        xml.append("</").append(prefix).append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /** Reads an answer into bodyIn: the first child of the response element, or a SoapFault. */
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(in)
                .getElementsByTagNameNS(ENV, "Body").item(0);
        Element response = firstElement(body);
        if (response == null) {
            throw new SoapFault("soap:Client", "The answer has no body");
        }
        if (ENV.equals(response.getNamespaceURI()) && "Fault".equals(response.getLocalName())) {
            bodyIn = new SoapFault(text(response, "faultcode"), text(response, "faultstring"));
            return;
        }
        Element result = firstElement(response);
        bodyIn = result == null ? null
                : new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (localName.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
