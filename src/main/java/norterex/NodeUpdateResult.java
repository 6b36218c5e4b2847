package norterex;

import java.math.BigInteger;

public final class NodeUpdateResult extends WalkResult {
	private final BigInteger weight;

	NodeUpdateResult(BigInteger weight, long loaded, long processed) {
		super(loaded, processed);
		this.weight = weight;
	}

	/** An order-free checksum of the graph's commits. */
	public BigInteger getWeight() {
		return weight;
	}
}
