// Stand-in for the maker's property library (com.syntevo.q.core.prop): describes a boolean system property.
package com.syntevo.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescB {
	String key();

	boolean def();

	boolean experimental() default false;

	boolean needsRestart() default true;

	String desc();
}
