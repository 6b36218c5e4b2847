// Stand-in for the maker's property library (com.syntevo.q.core.prop): the system property named by the
// subclass's @QPropDescB key (on the class or on its extends clause), else the annotation's default.
package com.syntevo.q.core.prop;

import java.lang.annotation.Annotation;

public abstract class BooleanProperty {
	public boolean getValue() {
		final QPropDescB desc = describe(getClass(), QPropDescB.class);
		final String value = System.getProperty(desc.key());
		return value == null ? desc.def() : Boolean.parseBoolean(value.trim());
	}

	public boolean isEnabled() {
		return getValue();
	}

	static <A extends Annotation> A describe(Class<?> type, Class<A> annotation) {
		final A onClass = type.getAnnotation(annotation);
		return onClass != null ? onClass : type.getAnnotatedSuperclass().getAnnotation(annotation);
	}
}
