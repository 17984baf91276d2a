/*
 * Mutable per-session state for a provisioning exchange: the id set at construction, the
 * negotiated algorithms and protocol variant, nonces, raw and derived keys, the key derivation
 * salt, iteration count and PRF, the user, and collected messages and echo extensions. Fields
 * start null (the counter at 0) and are filled by setters as the protocol advances, so each getter
 * returns null until its setter has run. The authentication helper reads the user, MAC algorithm,
 * raw key, PRF and protocol variant from here. It rejects a missing raw key, user, variant or MAC
 * algorithm when creating authentication data.
 */
package com.lanlenix.core.controller.dskpp;

import com.lanlenix.core.controller.dskpp.authentication.IUser;
import com.lanlenix.core.controller.dskpp.encryption.EncryptionAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.KeyType;
import com.lanlenix.core.controller.dskpp.encryption.MacAlgorithm;
import com.lanlenix.core.controller.dskpp.encryption.Prf;
import com.lanlenix.core.controller.provisioning.beans.dskpp.extensions.ClientInfoType;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;

import java.security.Key;
import java.util.Vector;

/**
 * Contains all the data for a session
 */
public class Session	{

	public static final String CLIENT_SESSION_ID_PREFIX = "ClientSession:";
	private String sessionId;
	/**
	 * Raw key bytes kept as given; the authentication helper uses them as the key for K_AC
	 * derivation and sizes the authentication nonce to their length.
	 */
	private byte[] rawKey = null;
	private Key encryptionKey;
	private Key decryptionKey = null;
	private EncryptionAlgorithm encryptionAlgorithm = null;
	private KeyPackage keyPackage = null;
	private KeyType keyType = null;
	private MacAlgorithm macAlgorithm = null;
	private IUser user = null;
	private byte[] serverNonce = null;
	private byte[] clientNonce = null;
	private byte[] k_mac;  // Derived key K_MAC
	private String keyId;
	private ClientInfoType cSessionId;  // The session ID chosen by the client
	private String serverSessionId;  // The session ID chosen by server
	private Prf prf;  // The PRF algorithm to use for the key derivation
	private DeviceInfoType deviceId;
	private byte[] kSalt;  // The Salt for the key derivation
	/**
	 * Boxed, so it stays null until set, unlike synchronizedCounter, which starts at 0.
	 */
	private Integer KIterCount; // The Iteration count for the key derivation
	private int synchronizedCounter;
	private ProtocolVariant protocolVariant = null;
	private final Vector messages = new Vector(); // Messages collected during the session
	/**
	 * Filled by callers through getEchoExtensions; it is final, so the same Vector lives for the
	 * whole session.
	 */
	private final Vector echoExtensions = new Vector();
	
	public Session(String sessionId)	{
		// Only the constructor checks for null; setSessionId assigns whatever it is given.
		if (sessionId==null) throw new RuntimeException("session is unassigned!");
		this.sessionId = sessionId;
	}
	public byte[] getRawKey()	{
		return this.rawKey;
	}
	/**
	 * Stores the array reference itself, so later changes to the caller's array show through
	 * getRawKey.
	 */
	public void setRawKey(byte[] encryptionKey)	{
		this.rawKey = encryptionKey;
	}
	public Key getDecryptionKey() {
		return this.decryptionKey;
	}
	public void setDecryptionKey(Key key)	{
		this.decryptionKey = key;
	}
	public Key getEncryptionKey()	{
		return this.encryptionKey;
	}
	public void setEncryptionKey(Key key)	{
		this.encryptionKey = key;
	}
	public String getSessionId()	{
		return this.sessionId;
	}
	public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm)	{
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
	public EncryptionAlgorithm getEncryptionAlgorithm() {
		return this.encryptionAlgorithm;
	}
	public void setKeyPackage(KeyPackage keyPackage)	{
		this.keyPackage = keyPackage;
	}
	public KeyPackage getKeyPackage() {
		return this.keyPackage;
	}
	public void setKeyType(KeyType keyType)	{
		this.keyType = keyType;
	}
	public KeyType getKeyType() {
		return this.keyType;
	}
	public void setMacAlgorithm(MacAlgorithm macAlgorithm) {
		this.macAlgorithm = macAlgorithm;
	}
	public MacAlgorithm getMacAlgorithm()	{
		return this.macAlgorithm;
	}
	public void addMessage(String message)	{
		messages.addElement(message);
	}
	/**
	 * Returns the live Vector, so callers can read or add to it directly, and addMessage and the
	 * caller see the same contents.
	 */
	public Vector getMessages()	{
		return this.messages;
	}
	public IUser getUser() {
		return this.user;
	}
	public void setUser(IUser user)	{
		this.user = user;
	}
	public void setProtocolVariant(ProtocolVariant protocolVariant)	{
		this.protocolVariant = protocolVariant;
	}
	public ProtocolVariant getProtocolVariant() {
		return this.protocolVariant;
	}
	public void setServerNonce(byte[] nonce)	{
		this.serverNonce = nonce;
	}
	public byte[] getServerNonce()	{
		return this.serverNonce;
	}
	public void setClientNonce(byte[] clientNonce)	{
		this.clientNonce = clientNonce;
	}
	public byte[] getClientNonce()	{
		return this.clientNonce;
	}
	/**
	 * Derived K_MAC bytes, returned as the same array that was stored.
	 */
	public byte[] getK_MAC() {
		return k_mac;
	}
	public void setK_MAC(byte[] k_mac) {
		this.k_mac = k_mac;
	}
	public String getKeyId() {
		return keyId;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public ClientInfoType getCSessionId() {
		return cSessionId;
	}
	public void setCSessionId(ClientInfoType cSessionId) {
		this.cSessionId = cSessionId;
	}
	public DeviceInfoType getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(DeviceInfoType deviceId) {
		this.deviceId = deviceId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	// Extensions can be added to this vector to be added to the ECHO
	public Vector getEchoExtensions() {
		return echoExtensions;
	}
	public void setServerSessionId(String serverSessionId) {
		this.serverSessionId = serverSessionId;
	}
	public String getServerSessionId() {
		return serverSessionId;
	}
	/**
	 * Stores the PRF for K_AC derivation; the authentication helper passes it for both creation
	 * and verification, and passes null if it was never set.
	 */
	public void setPbkdf2Prf(Prf prf) {
		this.prf = prf;
	}
	public Prf getPbkdf2Prf() {
		return prf;
	}
	public void setKSalt(byte[] salt) {
		this.kSalt = salt;
	}
	public void setKIterationCount(Integer iterCount) {
		this.KIterCount = iterCount;
	}
	public Integer getKIterationCount() {
		return KIterCount;
	}
	public byte[] getKSalt() {
		return kSalt;
	}
	public int getSynchronizedCounter()	{
		return this.synchronizedCounter;
	}
	public void setSynchronizedCounter(int synchronizedCounter)	{
		this.synchronizedCounter = synchronizedCounter;
	}
	/**
	 * Prints only the two ids, with the client id rendered by ClientInfoType's own toString; no
	 * key or nonce material appears.
	 */
	public String toString()	{
		return "Session: SessionId("+this.getSessionId()+"), ClientSessionId: ("+this.getCSessionId()+")";
	}
}
