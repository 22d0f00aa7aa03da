/*
 * Version levels carrying an integer value; the only one holds 0.
 */
package unnamed;

public enum VersionLevel {
	SLIGHT_VERSION_V1(0);

	public int value;
	private VersionLevel(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
