// Stand-in for the maker's property library (com.syntevo.q.core.prop): the system property named by the
// subclass's @QPropDescI key (on the class or on its extends clause), else the annotation's default.
package com.syntevo.q.core.prop;

public abstract class IntProperty {
	public int getValue() {
		final QPropDescI desc = BooleanProperty.describe(getClass(), QPropDescI.class);
		final String value = System.getProperty(desc.key());
		return value == null ? desc.def() : Integer.parseInt(value.trim());
	}

	/** The value read as a set of bit flags. */
	public int getFlags() {
		return getValue();
	}
}
