/*
 * Stand-in provisioning server (not part of the app; no real DSKPP server can be had here): an
 * HTTPS server on localhost that answers POST /dskpp/post by running the project's own DSKPP
 * Engine with ServerConfiguration. At start it makes an RSA key pair and a self-signed
 * certificate for localhost, and writes the certificate into a PKCS12 trust store (password
 * "changeit") for clients to name in javax.net.ssl.trustStore.
 *
 * Usage: StandInServer <port, 0 for any free one> <users file> <trust store file>
 * Users file: one user a line, "name;activation code or password;password type (0 OTP, 1
 * password);profile name;method (0 challenge, 1 synchronized)"; lines starting with # are skipped.
 */
package standin.dskpp;

import com.lanlenix.core.controller.dskpp.AbstractDSKPP;
import com.lanlenix.core.controller.dskpp.CertificateWrapper;
import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.LinkedHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class StandInServer {

	public static final String TRUST_STORE_PASSWORD = "changeit";

	private final HttpsServer mServer;
	private final ServerConfiguration mConfiguration;

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: StandInServer <port> <users file> <trust store file>");
			System.exit(2);
		}
		StandInServer server = new StandInServer(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Stand-in DSKPP server on https://localhost:" + server.getPort() + "/ , trust store " + args[2]);
	}

	public StandInServer(int port, String usersFile, String trustStoreFile) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keyPair = generator.generateKeyPair();
		X509Certificate certificate = selfSignedCertificate(keyPair);

		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("localhost", certificate);
		try (OutputStream out = new FileOutputStream(trustStoreFile)) {
			trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(null, null);
		keyStore.setKeyEntry("localhost", keyPair.getPrivate(), TRUST_STORE_PASSWORD.toCharArray(),
				new Certificate[] { certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, TRUST_STORE_PASSWORD.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);

		mConfiguration = new ServerConfiguration(readUsers(usersFile), keyPair, CertificateWrapper.convert(certificate));
		final Engine engine = new Engine(mConfiguration);

		mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		mServer.createContext("/dskpp/post", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
				int status = 200;
				String response;
				if (!"POST".equals(exchange.getRequestMethod())) {
					status = 405;
					response = "POST only";
				} else {
					try {
						AbstractDSKPP answer;
						// The Engine is not thread safe.
						synchronized (engine) {
							answer = engine.processMessage(request);
						}
						response = answer == null ? "" : answer.encode();
						System.out.println("DSKPP exchange: answered with " + answer + " (" + (answer == null ? "-" : answer.getStatus().getName()) + ")");
					} catch (DSKPPException e) {
						status = 400;
						response = e.getStatusCode() + ": " + e.getMessage();
						System.out.println("DSKPP exchange failed: " + response);
					}
				}
				byte[] body = response.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				exchange.sendResponseHeaders(status, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public ServerConfiguration getConfiguration() {
		return mConfiguration;
	}

	public void stop() {
		mServer.stop(0);
	}

	private static LinkedHashMap<String, ServerConfiguration.ServerUser> readUsers(String usersFile) throws IOException {
		LinkedHashMap<String, ServerConfiguration.ServerUser> users = new LinkedHashMap<String, ServerConfiguration.ServerUser>();
		for (String line : Files.readAllLines(Paths.get(usersFile), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			if (f.length != 5) {
				throw new IOException("users file: expected 5 fields separated by ';': " + line);
			}
			users.put(f[0], new ServerConfiguration.ServerUser(f[0], f[1], Integer.parseInt(f[2].trim()), f[3],
					Integer.parseInt(f[4].trim())));
		}
		return users;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static X509Certificate selfSignedCertificate(KeyPair keyPair) throws Exception {
		X500Principal name = new X500Principal("CN=localhost");
		X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
		generator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		generator.setIssuerDN(name);
		generator.setSubjectDN(name);
		generator.setNotBefore(new Date(System.currentTimeMillis() - 60000L));
		generator.setNotAfter(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
		generator.setPublicKey(keyPair.getPublic());
		generator.setSignatureAlgorithm("SHA256withRSA");
		generator.addExtension(X509Extensions.SubjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1") }));
		// Read back through the JDK's own certificate factory, whose objects its TLS key manager takes.
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(generator.generate(keyPair.getPrivate()).getEncoded()));
	}
}
