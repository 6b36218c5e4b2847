/*
 * Checks that each property class yields its annotation default until the system property of its
 * key is set, covering one key on the class and one on its extends clause.
 */
package norterex;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PropertiesTest {
	@Test
	void propertiesReadTheirDefaultOrTheSystemPropertyFromEitherAnnotationPlace() {
		final String onClass = "repositories.sortFavoritesFirst";
		final String onExtends = "standard.pullRequests.autoFetch";
		try {
			// Defaults are read first, before any key is set: true, true and 0.
			assertEquals(true, new SortFavoritesFirstProp().getValue());
			assertEquals(true, new AutoFetchPullRequestsProp().getValue());
			assertEquals(0, new PeriodicalRefreshDelayProp().getValue());
			System.setProperty(onClass, "false");
			System.setProperty(onExtends, "false");
			// The value is a string; "7" must come back as the int 7.
			System.setProperty("background.periodicalRefresh.delay", "7");
			assertEquals(false, new SortFavoritesFirstProp().getValue());
			assertEquals(false, new AutoFetchPullRequestsProp().getValue());
			assertEquals(7, new PeriodicalRefreshDelayProp().getValue());
		}
		finally {
			// All three keys are cleared even when an assertion fails, so later tests in the same
			// JVM see the defaults again.
			System.clearProperty(onClass);
			System.clearProperty(onExtends);
			System.clearProperty("background.periodicalRefresh.delay");
		}
	}
}
