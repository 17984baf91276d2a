/*
 * Runs the DSKPP client against a local HTTPS server that StandInServer starts once per class, and
 * checks some protocol pieces without the server. startServer writes a users file, loads the
 * PKCS12 trust store at the path handed to the server, and builds the shared TLS context from it.
 * Both post and provision use that context. provision runs the whole exchange and passes each
 * server reply after the hello through a function, so tests can alter replies. Refusals surface as
 * DSKPPException status codes, while GuiLogic reports plain int codes. The tests near the end call
 * the ciphers, the SHA-256 PRF and the Logger directly.
 */
package com.lanlenix.core.controller.dskpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanlenix.core.controller.dskpp.clientImplementation.ClientConfiguration;
import com.lanlenix.core.controller.dskpp.clientImplementation.DskppClient;
import com.lanlenix.core.controller.dskpp.clientImplementation.DskppProfile;
import com.lanlenix.core.controller.dskpp.clientImplementation.ExtentionSupport;
import com.lanlenix.core.controller.dskpp.clientImplementation.GuiLogic;
import com.lanlenix.core.controller.dskpp.clientImplementation.IConnection;
import com.lanlenix.core.controller.dskpp.clientImplementation.NonceGenerator;
import com.lanlenix.core.controller.dskpp.clientImplementation.User;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.DSKPPCiphers;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithmId;
import com.lanlenix.core.controller.dskpp.engine.Engine;
import com.lanlenix.core.controller.dskpp.logging.ILogPrinter;
import com.lanlenix.core.controller.dskpp.logging.LogLevel;
import com.lanlenix.core.controller.dskpp.logging.LogType;
import com.lanlenix.core.controller.dskpp.logging.Logger;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.dskpp.StandInServer;

/**
 * The DSKPP exchange of the client (DskppClient, GuiLogic) against the stand-in server over HTTPS.
 */
public class DskppExchangeTest {

	/**
	 * All tests share this server. They read its configuration to compare the seeds it holds with
	 * the seeds the client received.
	 */
	private static StandInServer server;
	/**
	 * Trusts the certificates in the store loaded by startServer, so post can connect to the
	 * server's HTTPS port.
	 */
	private static SSLContext tls;
	private static String dskppUrl;

	@BeforeClass
	public static void startServer() throws Exception {
		File dir = Files.createTempDirectory("dskpp").toFile();
		File users = new File(dir, "users.txt");
		// Each line is split on ';'. The tests rely on the first, second and fourth fields as user
		// name, activation code and profile name; for example, alice with 12345678 gets the
		// profile name Alice Bank.
		Files.write(users.toPath(), Arrays.asList("alice;12345678;0;Alice Bank;1", "bob;pw-bob;1;Bob Work;0"));
		File trustStore = new File(dir, "trust.p12");
		// The server is given port 0, and the URL below uses the port that getPort reports.
		server = new StandInServer(0, users.getPath(), trustStore.getPath());
		dskppUrl = "https://localhost:" + server.getPort() + "/dskpp/post";

		// Read only after the server has been constructed, from the path handed to it, using the
		// password the server class publishes.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(trustStore)) {
			store.load(in, StandInServer.TRUST_STORE_PASSWORD.toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		tls = SSLContext.getInstance("TLS");
		// post installs this context's socket factory on each connection it opens, in place of the
		// JVM default.
		tls.init(null, trust.getTrustManagers(), null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** POSTs a message over HTTPS and gives back the body exactly as sent, or fails on a non-200. */
	private static String post(String url, String message) throws Exception {
		HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
		connection.setSSLSocketFactory(tls.getSocketFactory());
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(message.getBytes(StandardCharsets.UTF_8));
		}
		// The status is checked before reading, because getInputStream throws an IOException on an
		// error status. The assertion gives the clearer failure.
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the exchange as DSKPPService does; the server's replies pass through the tamper step. */
	private static User provision(DskppClient client, String name, String code, java.util.function.UnaryOperator<String> tamper)
			throws Exception {
		User user = new User();
		// The server hello is posted without the tamper function, so any alteration reaches only
		// the later replies. getInitializedMessage needs the hello's parsed form.
		AbstractDSKPP hello = client.processIncomingMessage(post(dskppUrl, client.createClientHello("device-1", user)));
		// The credentials are set only after the hello is processed, into the same User object the
		// hello was built with.
		user.setUserName(name);
		user.setPassword(code);
		String message = client.getInitializedMessage(hello);
		// getNextMessage returns null when the exchange is finished. A refusal leaves the loop as
		// a DSKPPException thrown out of provision.
		while (message != null) {
			message = client.getNextMessage(tamper.apply(post(dskppUrl, message)));
		}
		return user;
	}

	@Test
	public void fourPassExchangeDeliversTheServersSeed() throws Exception {
		DskppClient client = new DskppClient();
		User user = provision(client, "alice", "12345678", s -> s);

		// The seed must be 20 bytes with counter 0, equal byte for byte to the seed the server
		// holds for alice.
		assertEquals(20, user.getUserSeed().getSeed().length);
		assertEquals(0, user.getUserSeed().getCounter());
		assertArrayEquals(server.getConfiguration().getUser("alice").getSeed().getSeed(), user.getUserSeed().getSeed());
		// After the run, the extensions are read back from the client by their ExtentionSupport
		// keys. The profile name comes from alice's users line.
		assertEquals(PasswordType.OTP,
				((PasswordType) client.getExtention(ExtentionSupport.PASSWORD_TYPE_EXTENSION)).getPasswordType());
		ProfileNameType profile = (ProfileNameType) client.getExtention(ExtentionSupport.PROFILE_NAME_TYPE_EXTENSION);
		assertEquals("Alice Bank", profile.getProfileName());
		assertEquals(ProfileNameType.SYNCHRONIZED, profile.getMethod());
	}

	@Test
	public void wrongActivationCodeOrUnknownUserIsInvalidAuthenticationData() throws Exception {
		// A wrong code for a known user and an unknown user must give the same status. fail throws
		// an AssertionError, which the DSKPPException catch does not swallow; its message names
		// the user.
		for (String[] credentials : new String[][] { { "alice", "00000000" }, { "mallory", "12345678" } }) {
			try {
				provision(new DskppClient(), credentials[0], credentials[1], s -> s);
				fail(credentials[0]);
			} catch (DSKPPException e) {
				assertEquals(StatusCode.AUTHENTICATION_DATA_INVALID, e.getStatusCode());
			}
		}
	}

	@Test
	public void alteredServerMacIsRefused() throws Exception {
		DskppClient client = new DskppClient();
		try {
			// The regex keeps each dskpp:Mac start tag and end tag and replaces only the text
			// between them. The message stays well formed, so only the MAC check can refuse it.
			provision(client, "bob", "pw-bob",
					s -> s.replaceAll("(<dskpp:Mac [^>]*>)[^<]+(</dskpp:Mac>)", "$1AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=$2"));
			fail("altered MAC accepted");
		} catch (DSKPPException e) {
			// The client aborts with this exact message rather than reporting a malformed message.
			assertEquals(StatusCode.ABORT, e.getStatusCode());
			assertEquals("MAC did not match", e.getMessage());
		}
	}

	@Test
	public void guiLogicFillsTheProfileAndPrefersUrlCredentials() throws Exception {
		final List<String> sent = new ArrayList<String>();
		// An Exception from post becomes return code 4. A non-200 status fails inside post with an
		// AssertionError, which is not an Exception and so escapes transmit.
		IConnection connection = new IConnection() {
			public int transmit(String url, String postData, StringBuffer response) {
				try {
					// Each body sent is recorded, so the last one can be searched for the
					// ClientID.
					sent.add(postData);
					response.append(post(url, postData));
					return 0;
				} catch (Exception e) {
					return 4;
				}
			}
		};
		// GuiLogic receives the provider root, not dskppUrl.
		String provider = "https://localhost:" + server.getPort() + "/";

		GuiLogic logic = new GuiLogic();
		DskppProfile profile = new DskppProfile();
		// firstPass returns 0 and fills in the password type before any credentials are given.
		assertEquals(0, logic.firstPass(profile, connection, provider, "device-2"));
		assertEquals(PasswordType.OTP, profile.getPasswordType());
		// secondPass completes the exchange and fills the seed, account name, account type and
		// counter into the profile given to firstPass.
		assertEquals(0, logic.secondPass("bob", "pw-bob"));
		assertArrayEquals(server.getConfiguration().getUser("bob").getSeed().getSeed(), profile.getSeed());
		assertEquals("Bob Work", profile.getAccountName());
		assertEquals(ProfileNameType.CHALLENGE, profile.getAccountType());
		assertEquals(0, profile.getCounter());

		// u and ac in the URL win over the credentials given to secondPass.
		GuiLogic fromUrl = new GuiLogic();
		DskppProfile urlProfile = new DskppProfile();
		// u and ac are query parameters, each ending with ';'. With them present, the wrong
		// password later passed to secondPass is ignored and alice's seed arrives.
		assertEquals(0, fromUrl.firstPass(urlProfile, connection, provider + "?u=alice;ac=12345678;", "device-3"));
		assertEquals(0, fromUrl.secondPass("bob", "wrong"));
		assertArrayEquals(server.getConfiguration().getUser("alice").getSeed().getSeed(), urlProfile.getSeed());
		// The last message sent carries alice as its ClientID, which shows that the user from the
		// URL reached the server.
		assertTrue(sent.get(sent.size() - 1).contains("<dskpp:ClientID>alice</dskpp:ClientID>"));

		GuiLogic wrongPassword = new GuiLogic();
		// firstPass accepts a null profile. The test then expects secondPass to return 9 for the
		// refused password.
		assertEquals(0, wrongPassword.firstPass(null, connection, provider, "device-4"));
		assertEquals(9, wrongPassword.secondPass("bob", "wrong"));
	}

	@Test
	public void serverRefusesHelloWithoutCommonMacAlgorithm() throws Exception {
		DskppClient client = new DskppClient();
		// Both MAC algorithm URIs the client offers are replaced with URIs the server does not
		// know, which leaves no MAC algorithm in common.
		String hello = client.createClientHello("device-5", new User())
				.replace("urn:ietf:params:xml:ns:keyprov:dskpp:prf-aes-128", "urn:example:mac-a")
				.replace("urn:ietf:params:xml:ns:keyprov:dskpp:prf-sha256", "urn:example:mac-b");
		try {
			client.processIncomingMessage(post(dskppUrl, hello));
			fail("no common MAC algorithm accepted");
		} catch (DSKPPException e) {
			assertEquals(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, e.getStatusCode());
		}

		// Processed without init, the status reply is initialised and sent by a later continue.
		Engine engine = new Engine(server.getConfiguration());
		// The Engine built on the server's configuration handles the same hello in process,
		// without HTTP.
		AbstractDSKPP reply = engine.continueProcessMesssage(engine.processIncommingMessage(hello));
		assertEquals(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, reply.getStatus());
	}

	@Test
	public void serverHelloWithoutNonceIsMalformed() throws Exception {
		DskppClient client = new DskppClient();
		String serverHello = post(dskppUrl, client.createClientHello("device-6", new User()));
		try {
			// Removes the whole Payload element, which contains the nonce. '.' does not match line
			// breaks, so the removal only works if the element sits on one line.
			client.processIncomingMessage(serverHello.replaceAll("<dskpp:Payload>.*</dskpp:Payload>", ""));
			fail("missing nonce accepted");
		} catch (DSKPPException e) {
			assertEquals(StatusCode.MALFORMED_REQUEST, e.getStatusCode());
			assertEquals("Server nonce is missing", e.getMessage());
		}
	}

	@Test
	public void rsaDecryptKeepsTrailingZeroBytes() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		EncryptionAlgorithm rsa = new EncryptionAlgorithm(EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri());
		// Built with no users, the generated key pair and a null third argument. The cipher
		// receives it as a parameter of encrypt and decrypt.
		IConfiguration config = new standin.dskpp.ServerConfiguration(new java.util.LinkedHashMap<>(), keys, null);
		byte[] nonce = new byte[16];
		new NonceGenerator().generateNonce(nonce);
		// The last two bytes are zeroed so that the plain value ends in zeros. decrypt must return
		// all 16 bytes, not an array shortened by the trailing zeros.
		nonce[15] = 0;
		nonce[14] = 0;

		byte[] encrypted = rsa.encrypt(keys.getPublic(), nonce, config);

		assertArrayEquals(nonce, rsa.decrypt(keys.getPrivate(), encrypted, config));
	}

	@Test
	public void symmetricCiphersGiveExactlyTheCipherOutput() throws Exception {
		IConfiguration config = new ClientConfiguration();
		byte[] plain = new byte[32], aesKey = new byte[32], desKey = new byte[24];
		new NonceGenerator().generateNonce(plain);
		new NonceGenerator().generateNonce(aesKey);
		new NonceGenerator().generateNonce(desKey);

		EncryptionAlgorihtmId aesId = EncryptionAlgorihtmId.AES_256_CBC_INSTANCE;
		EncryptionAlgorithm aes = new EncryptionAlgorithm(aesId.getAlgorithmUri());
		byte[] encrypted = aes.encrypt(aesId.getKey(aesKey), plain, config);
		// The length is 64 = 16 + 48. The 32 plain bytes are padded with a full extra 16-byte
		// block to 48, and 16 bytes come before them.
		assertEquals(16 + 48, encrypted.length);
		assertArrayEquals(plain, aes.decrypt(aesId.getKey(aesKey), encrypted, config));

		EncryptionAlgorihtmId desId = EncryptionAlgorihtmId.DES3_CBC_INSTANCE;
		byte[] des = new EncryptionAlgorithm(desId.getAlgorithmUri()).encrypt(desId.getKey(desKey), plain, config);
		Cipher desede = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// The first 8 bytes of the output serve as the IV. The remaining bytes must equal what the
		// platform's DESede/CBC/PKCS5Padding produces under that IV.
		desede.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DESede"), new IvParameterSpec(des, 0, 8));
		assertArrayEquals(desede.doFinal(plain), Arrays.copyOfRange(des, 8, des.length));
	}

	@Test
	public void sha256PrfJoinsWholeHmacBlocks() throws Exception {
		// 40 output bytes need two 32-byte HMAC-SHA256 blocks, and the second block is cut to 8
		// bytes (32 + 8 = 40).
		byte[] k = new byte[16], s = "salt".getBytes(StandardCharsets.UTF_8);
		Mac hmac = Mac.getInstance("HmacSHA256");
		hmac.init(new SecretKeySpec(k, "HmacSHA256"));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// Each block is the HMAC of a 4-byte big-endian counter followed by the salt. The counter
		// starts at 0.
		expected.write(hmac.doFinal(("\0\0\0\0salt").getBytes(StandardCharsets.UTF_8)));
		expected.write(hmac.doFinal(("\0\0\0\1salt").getBytes(StandardCharsets.UTF_8)), 0, 8);

		assertArrayEquals(expected.toByteArray(),
				DSKPPCiphers.DSKPP_PRF(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), k, s, 40));
	}

	@Test
	public void loggerWritesToItsPrinterElseToStandardOutput() {
		final List<String> printed = new ArrayList<String>();
		Logger logger = Logger.getInstance();
		logger.setPrinter(new ILogPrinter() {
			public void log(LogType logType, LogLevel logLevel, String message, String sessionId) {
				printed.add(logType + " " + logLevel + " " + message + " " + sessionId);
			}
		});
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(console, true));
			// While a printer is set, the printer receives the type, level, message and session
			// id, and nothing goes to the console.
			logger.audit.warning("seen by the printer", "s1");
			logger.setPrinter(null);
			// With the printer removed, the line goes to System.out as type:level: message,
			// without the session id.
			logger.debug.fatal("seen on the console", "s2");
		} finally {
			// Puts the real System.out back even if logging throws.
			System.setOut(out);
		}
		assertEquals(Arrays.asList("AUDIT WARNING seen by the printer s1"), printed);
		assertEquals("DEBUG:FATAL: seen on the console" + System.lineSeparator(), console.toString());
	}
}
