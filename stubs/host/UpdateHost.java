/*
 * Stand-in for the update host samplevendor.example, a server this project cannot reach: a small
 * HTTPS server on port 443 of this machine that answers every GET with the latest-version JSON in
 * the file it is given, read again for each request. When it starts it makes a certificate for
 * samplevendor.example with keytool and a trust store holding it, so that clients started with
 * -Djavax.net.ssl.trustStore=<folder>/truststore.p12 and a hosts file that maps the name to
 * 127.0.0.1 reach it. Run it as root:
 *   java stubs/host/UpdateHost.java <folder for the certificates> <latest-version JSON file>
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateHost {
    private static final String PASSWORD = "changeit";

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        File json = new File(args[1]);
        folder.mkdirs();
        File keyStore = new File(folder, "host.p12");
        File certificate = new File(folder, "host.cer");
        File trustStore = new File(folder, "truststore.p12");
        keyStore.delete();
        certificate.delete();
        trustStore.delete();
        keytool("-genkeypair", "-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=samplevendor.example", "-ext", "SAN=dns:samplevendor.example",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "host", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", certificate.getPath());
        keytool("-importcert", "-noprompt", "-alias", "host", "-file", certificate.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(json.toPath());
            System.out.println("update host: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + new String(body, "UTF-8").trim());
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("update host: listening on https://samplevendor.example/, serving " + json);
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IllegalStateException("keytool failed: " + String.join(" ", args));
    }
}
