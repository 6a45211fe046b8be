// Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the request object as a SOAP 1.1
// body (with dotNet, the parameters are unqualified children in the method's namespace) and reads
// the response body back into SoapObjects.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    Object bodyOut;
    SoapObject bodyIn;
    String fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The single result of the call: the first property of the response element. */
    public Object getResponse() throws IOException {
        if (fault != null) throw new IOException(fault);
        if (bodyIn == null || bodyIn.getPropertyCount() == 0) return null;
        return bodyIn.getProperty(0);
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>");
        xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            xml.append('<').append(name);
            if (!dotNet) xml.append(" i:type=\"d:string\"");
            xml.append('>').append(escape(String.valueOf(request.values.get(i)))).append("</").append(name).append('>');
        }
        xml.append("</").append(request.name).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    public void parseBody(Element body) {
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            if ("Fault".equals(n.getLocalName())) {
                fault = n.getTextContent().trim();
            } else {
                bodyIn = (SoapObject) read((Element) n, 0);
            }
            return;
        }
    }

    /** The response element and an empty result are SoapObjects; an element with text only is its text. */
    private static Object read(Element element, int depth) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        boolean children = false;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children = true;
                object.addProperty(n.getLocalName(), read((Element) n, depth + 1));
            }
        }
        return children || depth == 0 || depth == 1 && element.getTextContent().isEmpty()
                ? object : element.getTextContent();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
