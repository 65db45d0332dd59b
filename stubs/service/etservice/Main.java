// Stand-in replacement of the company web service, for running and testing the Employee Tracker app.
// This file: the entry point and the SOAP 1.1 layer. It listens on 127.0.0.1, takes POSTs on
// /ETWebService and /WS_GPS_Attendance, reads the method (local name of the Body's first element)
// and its string properties, and answers <METHODResponse><return>TEXT</return></METHODResponse>,
// or HTTP 500 with a SOAP Fault for an unknown method or a malformed request.
//
// Usage: java -cp <gson jar>:<classes> etservice.Main [port (8089)] [seed file (stubs/service/seed.json)]
package etservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String APP_NS = "http://webservicepackage/";

    /** A request the SOAP layer cannot serve: answered with a SOAP Fault. */
    static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;
        Fault(String code, String message) { super(message); this.code = code; }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path seedFile = Path.of(args.length > 1 ? args[1] : "stubs/service/seed.json");
        Service service = new Service(Seed.load(seedFile));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        for (String path : new String[]{Service.ET_PATH, Service.GPS_PATH})
            server.createContext(path, exchange -> handle(exchange, path, service));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("etservice: listening on http://127.0.0.1:" + port + Service.ET_PATH
                + " and " + Service.GPS_PATH + ", seed " + seedFile.toAbsolutePath());
    }

    private static void handle(HttpExchange ex, String path, Service service) throws IOException {
        try (ex) {
            if (!ex.getRequestURI().getPath().equals(path)) {
                send(ex, 404, "text/plain;charset=utf-8", "no such endpoint: " + ex.getRequestURI().getPath());
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Allow", "POST");
                send(ex, 405, "text/plain;charset=utf-8", "SOAP 1.1 endpoint: POST a SOAP envelope");
                return;
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            String method = "";
            try {
                Element call = parseCall(body);
                method = call.getLocalName();
                if (!APP_NS.equals(call.getNamespaceURI()))
                    throw new Fault("Client", "method " + method + " is not in namespace " + APP_NS);
                Map<String, String> props = new LinkedHashMap<>();
                for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element e) props.putIfAbsent(e.getLocalName(), e.getTextContent());
                String text = service.call(path, method, props);
                send(ex, 200, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<S:Envelope xmlns:S=\"" + SOAP_NS + "\"><S:Body>"
                        + "<ns2:" + method + "Response xmlns:ns2=\"" + APP_NS + "\"><return>" + esc(text)
                        + "</return></ns2:" + method + "Response></S:Body></S:Envelope>");
            } catch (Fault f) {
                System.err.println("etservice: fault " + path + " " + method + ": " + f.getMessage());
                fault(ex, f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                fault(ex, "Server", "internal error in " + method + ": " + e);
            }
        }
    }

    private static void fault(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 500, "text/xml;charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"" + SOAP_NS + "\"><S:Body><S:Fault>"
                + "<faultcode>S:" + code + "</faultcode><faultstring>" + esc(message)
                + "</faultstring></S:Fault></S:Body></S:Envelope>");
    }

    /** Parses the envelope namespace-aware and returns the Body's first element child (the call). */
    private static Element parseCall(byte[] body) throws Fault {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());   // errors by exception, no printing
            doc = b.parse(new ByteArrayInputStream(body));
        } catch (Exception e) {
            throw new Fault("Client", "malformed SOAP request: " + e.getMessage());
        }
        Element env = doc.getDocumentElement();
        if (!SOAP_NS.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName()))
            throw new Fault("VersionMismatch", "not a SOAP 1.1 Envelope");
        Element soapBody = null;
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e && SOAP_NS.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName()))
                soapBody = e;
        if (soapBody == null) throw new Fault("Client", "SOAP Envelope has no Body");
        for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e) return e;
        throw new Fault("Client", "SOAP Body holds no method element");
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                default -> {
                    if (c < 0x20 && c != '\n' && c != '\r' && c != '\t') b.append(' ');
                    else b.append(c);
                }
            }
        }
        return b.toString();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
