// Stand-in for the SOAP web service DeviceWebService.asmx that GlobalClass calls (it cannot be had
// here): a small HTTP server on this machine answering SOAP 1.1 for GetLogInKey and UpdateToken.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort, so its addresses stay.
// Run by itself: java -cp target/classes devicewebservice.DeviceWebService PORT
package devicewebservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DeviceWebService {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    private DeviceWebService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static DeviceWebService start(int port) throws IOException {
        return new DeviceWebService(port);
    }

    public static void main(String[] args) throws IOException {
        DeviceWebService service = start(Integer.parseInt(args[0]));
        System.out.println("DeviceWebService stand-in listening on 127.0.0.1:" + service.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The key last issued to this user, or null. */
    public String keyOf(String userid) {
        return keys.get(userid);
    }

    /** The token stored for this user, or null. */
    public String tokenOf(String userid) {
        return tokens.get(userid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element request = firstElement(body);
            String method = request.getLocalName();
            Map<String, String> args = new HashMap<String, String>();
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    args.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result = answer(method, args);
            System.out.println("DeviceWebService " + method + " " + args + " -> " + result);
            answer = "<" + method + "Response xmlns=\"" + request.getNamespaceURI() + "\"><" + method + "Result>"
                    + escape(result) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception ex) {
            System.out.println("DeviceWebService fault: " + ex.getMessage());
            status = 500;
            answer = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(ex.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, Map<String, String> args) {
        String userid = args.get("userid");
        if (userid == null || userid.isEmpty()) {
            throw new IllegalArgumentException(method + ": userid is empty");
        }
        switch (method) {
            case "GetLogInKey":
                String key = UUID.randomUUID().toString().replace("-", "");
                keys.put(userid, key);
                return key;
            case "UpdateToken":
                tokens.put(userid, args.get("token"));
                return args.get("token");
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
