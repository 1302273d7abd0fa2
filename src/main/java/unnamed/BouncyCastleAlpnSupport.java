/*
 * Lets TLS code read the ALPN protocol negotiated on a Bouncy Castle JSSE socket, and reports
 * whether that provider is present. The presence check runs once, when the class loads.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLSocket;

import org.bouncycastle.jsse.BCSSLParameters;
import org.bouncycastle.jsse.BCSSLSocket;

public final class BouncyCastleAlpnSupport
	implements AlpnSupport
{
	static {
		boolean hasBcJsse;
		try {
			// Passing false looks the class up without initialising it, so only its presence is
			// tested.
			Class.forName(
				"org.bouncycastle.jsse.provider.BouncyCastleJsseProvider",
				false, FileUtils.class.getClassLoader());
			hasBcJsse = true;
		} catch (ClassNotFoundException e) {
			hasBcJsse = false;
		}
		available = hasBcJsse;
	}

	/**
	 * This is fixed at class load, and isSupported returns it unchanged.
	 */
	public static final boolean available;

	@Override
	public final boolean isSupported() { return available; }

	@Override
	public final boolean supportsSocket(SSLSocket sslSocket) { return false; }

	@Override
	public final String getSelectedProtocol(SSLSocket sslSocket) {
		final String alpnResult =
			((BCSSLSocket)sslSocket).getApplicationProtocol();
		// A null or an empty negotiated protocol both become null, which means none was selected.
		return ((alpnResult == null) || alpnResult.equals(""))
			? null : alpnResult;
	}

	@Override
	public final void setProtocols(SSLSocket sslSocket,
		String hostname, List protocols, ByteString extra)
	{
		if (supportsSocket(sslSocket)) {
			final BCSSLSocket bcSocket = (BCSSLSocket)sslSocket;
			final BCSSLParameters sslParameters = bcSocket.getParameters();
			sslParameters.setApplicationProtocols((String[]) ProtocolLists
				.toNames(protocols)
				.toArray(new String[0]));
			bcSocket.setParameters(sslParameters);
		}
	}

	public static final DefaultProvider defaultProvider = new DefaultProvider();
}
