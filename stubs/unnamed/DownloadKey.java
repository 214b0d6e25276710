// Stands in for the offer-wall / virtual-goods SDK's key of one bought good.
package unnamed;

public class DownloadKey {

	private final String id;
	final String name;
	/** URL of the good's file; null when the store gave none. */
	String source;

	public DownloadKey(String id, String name, String source) {
		this.id = id;
		this.name = name;
		this.source = source;
	}

	public String getId() {
		return id;
	}
}
