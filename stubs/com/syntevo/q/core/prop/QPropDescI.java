// Stand-in for the maker's property library (com.syntevo.q.core.prop): describes an integer system property.
package com.syntevo.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.TYPE_USE})
public @interface QPropDescI {
	String key();

	int def();

	boolean needsRestart() default true;

	String desc();
}
