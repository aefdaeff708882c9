package com.cyviren.cloud.sdk.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketFactoryBuilder {

	/**
	 * Create SSLSocketFactory that trusts the given CA certificate
	 * 
	 * @param ins 证书数据
	 */
	public static SSLSocketFactory createSslSocketFactory(InputStream ins)
			throws Exception {

		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		// Only the first certificate in the stream is read. An empty or non-X.509 stream throws to
		// the caller.
		X509Certificate ca = (X509Certificate) cf.generateCertificate(ins);

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// load(null, null) initialises an empty keystore. setCertificateEntry throws on a keystore
		// that was never loaded.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca-certificate", ca);

		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		// Trust comes only from this one CA, so the platform's default CAs are not accepted.
		tmf.init(keyStore);

		// Create an empty client KeyStore
		KeyStore keyStoreClient = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStoreClient.load(null, null);

		// Create a KeyManager from the empty client KeyStore
		String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(kmfAlgorithm);
		// No client certificate is presented. The empty password matches the empty store.
		kmf.init(keyStoreClient, "".toCharArray());

		// Create a SSLContext that uses our TrustManager and KeyManager
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

		return context.getSocketFactory();
	}

}
