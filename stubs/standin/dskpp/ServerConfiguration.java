/*
 * Stand-in provisioning server (not part of the app): the server side of the DSKPP exchange for
 * StandInServer. It offers what ClientConfiguration offers (four-pass with key transport and
 * RSA1_5, its MAC algorithms, HOTP keys in PSKC packages) and adds the server's parts: users from
 * the users file, sessions by id, the RSA key and certificate, and the PasswordType and
 * ProfileNameType extensions.
 */
package standin.dskpp;

import com.lanlenix.core.controller.dskpp.IExtensionSupport;
import com.lanlenix.core.controller.dskpp.ISessionManager;
import com.lanlenix.core.controller.dskpp.KeyPairWrapper;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.authentication.IAuthentication;
import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.clientImplementation.ClientConfiguration;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorihtmId;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.IKeyPair;
import com.lanlenix.core.controller.dskpp.identifier.IdentifierSet;
import com.lanlenix.core.controller.dskpp.identifier.KeyProtectionType;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationDataType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.AbstractExtensionType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.PasswordType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ProfileNameType;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class ServerConfiguration extends ClientConfiguration {

	/** A user of the users file. */
	public static class ServerUser implements IUser {
		private final String mName;
		private final String mCode;
		private final int mPasswordType;
		private final String mProfileName;
		private final int mMethod;
		private ISeed mSeed;

		public ServerUser(String name, String code, int passwordType, String profileName, int method) {
			mName = name;
			mCode = code;
			mPasswordType = passwordType;
			mProfileName = profileName;
			mMethod = method;
		}

		public String getUserName() {
			return mName;
		}

		public String[] getPassword() {
			return new String[] { mCode };
		}

		/**
		 * Ignores which password authenticated the user, though IUser says it is told of it;
		 * getPassword offers only this user's one code.
		 */
		public void correctPassword(String password) {
		}

		public X509CertificateStructure getCertificate() {
			return null;
		}

		public synchronized void store(ISeed seed) {
			mSeed = seed;
		}

		/** The seed last provisioned for this user, null before the first. */
		public synchronized ISeed getSeed() {
			return mSeed;
		}
	}

	private final Map<String, ServerUser> mUsers;
	private final IKeyPair mKeyPair;
	private final X509CertificateStructure mCertificate;
	private final Hashtable mSessions = new Hashtable();

	public ServerConfiguration(LinkedHashMap<String, ServerUser> users, KeyPair keyPair, X509CertificateStructure certificate) {
		mUsers = users;
		mKeyPair = new KeyPairWrapper(keyPair);
		mCertificate = certificate;
	}

	public ServerUser getUser(String name) {
		return mUsers.get(name);
	}

	public boolean isClient() {
		return false;
	}

	public String getServerId() {
		return "localhost";
	}

	public X509CertificateStructure getServerCertificate() {
		return mCertificate;
	}

	public IKeyPair getKeyPair() {
		return mKeyPair;
	}

	public int getMaxKeyDerivationTime() {
		// Fixed at 0, which IConfiguration defines as no limit on the seconds the K_AC derivation
		// may take.
		return 0;
	}

	public IdentifierSet getKeyProtectionMethodEncryptionAlgorithm(KeyProtectionType keyProtectionType) {
		IdentifierSet algorithms = new IdentifierSet();
		if (keyProtectionType != null && keyProtectionType.getType() == KeyProtectionType.KEY_TRANSPORT) {
			algorithms.addIdentifier(new EncryptionAlgorithm(EncryptionAlgorihtmId.RSA1_5_INSTANCE.getAlgorithmUri()));
		}
		return algorithms;
	}

	private final IAuthentication mServerAuthentication = new IAuthentication() {
		public IUser lookup(AuthenticationDataType authenticationData) {
			return mUsers.get(authenticationData.getClientID().getIdentifier());
		}
	};

	private final ISessionManager mServerSessionManager = new ISessionManager() {
		public Session createSession() {
			Session session = new Session(new BigInteger(64, new SecureRandom()).toString(16));
			mSessions.put(session.getSessionId(), session);
			return session;
		}

		public Session getSession(String sessionId) {
			return (Session) mSessions.get(sessionId);
		}
	};

	/**
	 * ServerHello carries the PasswordType of the user that the hello's device names, or else of the
	 * first user of the file; a ServerFinished that delivers a key carries the user's ProfileNameType.
	 */
	private final IExtensionSupport mServerExtensionSupport = new IExtensionSupport() {
		public int handleIncomingExtension(AbstractExtensionType extension, Session session) {
			// Every incoming extension gets 1, which IExtensionSupport defines as unknown, so none
			// is handled or rejected here.
			return 1;
		}

		public Vector getOutgoingExtensions(Session session) {
			Vector extensions = new Vector();
			if (session.getK_MAC() != null && session.getUser() instanceof ServerUser) {
				ServerUser user = (ServerUser) session.getUser();
				ProfileNameType profileName = new ProfileNameType("Extension");
				profileName.setProfileName(user.mProfileName);
				profileName.setMethod(user.mMethod);
				extensions.addElement(profileName);
			} else if (session.getClientNonce() == null && !mUsers.isEmpty()) {
				ServerUser user = null;
				if (session.getDeviceId() != null) {
					user = mUsers.get(session.getDeviceId().getUserId().getString());
				}
				if (user == null) {
					user = mUsers.values().iterator().next();
				}
				PasswordType passwordType = new PasswordType("Extension");
				passwordType.setPasswordType(user.mPasswordType);
				extensions.addElement(passwordType);
			}
			return extensions;
		}
	};

	public IAuthentication getAuthentication() {
		return mServerAuthentication;
	}

	public ISessionManager getSessionManager() {
		return mServerSessionManager;
	}

	public IExtensionSupport getExtensionSupport() {
		return mServerExtensionSupport;
	}
}
