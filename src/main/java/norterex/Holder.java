package norterex;

/** A mutable slot for a value computed inside a lambda. */
public final class Holder<T> {
	private T value;

	public Holder() {
	}

	public Holder(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}

	public T getNotNull() {
		return Assertions.notNull(value);
	}

	public void set(T value) {
		this.value = value;
	}
}
