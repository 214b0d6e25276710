package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * What a licence-key request to the licensing server needs, and where its
 * answer goes.
 */
public final class BillingManager {
	public String applicationKey;
	public String deviceId;
	/** Receives the licence result */
	public DirectLicenseCallbackHandler resultHandler;
	/** Receives the server's response */
	public LicenseResultHandler responseSource;
	/** Set when a request can be made: the application key is known */
	public String session;

	public BillingManager(String applicationKey, String deviceId,
			DirectLicenseCallbackHandler resultHandler) {
		this.applicationKey = applicationKey;
		this.deviceId = deviceId;
		this.resultHandler = resultHandler;
		// Created after the other fields are set, since it receives this.
		responseSource = new LicenseResultHandler(this);
		session = applicationKey;
	}

	/** Text of the first node, or null if there is none */
	public static String getNodeText(NodeList nodes) {
		// item(0) returns null for an empty list, so no node yields null.
		Node node = nodes.item(0);
		return node == null ? null : node.getTextContent();
	}
}
