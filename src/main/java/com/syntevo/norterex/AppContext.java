/*
 * Holds the program's shared services behind ServiceContext: one settings root, a ConfigTree over
 * it for the sites, preferences read from its "preferences" map, one HTTP client, a concurrent GET
 * cache and a cached thread pool. Several getters return the same object under different names, so
 * every caller shares the same sites tree, preferences and client. Credentials and Platform are
 * built anew on each call.
 */
package com.syntevo.norterex;

import java.net.http.HttpClient;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import norterex.ConfigMap;
import norterex.ConfigTree;
import norterex.Credentials;
import norterex.Pair;
import norterex.Platform;
import norterex.Preferences;
import norterex.ProgressMonitor;
import norterex.Repository;
import norterex.ServiceContext;
import org.jetbrains.annotations.NotNull;

/** The program's services: the settings (sites, preferences), the network client and the background executor. */
public final class AppContext implements ServiceContext {
	private final ConfigMap root;
	private final ConfigTree sites;
	private final Preferences preferences;
	private final HttpClient http = HttpClient.newHttpClient();
	/**
	 * A concurrent map, because getCache hands it to any caller, including code running on
	 * executor threads.
	 */
	private final Map<String, Pair<String, String>> cache = new ConcurrentHashMap<>();
	/**
	 * The threads are daemons, so pending background work does not keep the JVM running once the
	 * UI exits.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
		final Thread thread = new Thread(runnable, "norterex-background");
		thread.setDaemon(true);
		return thread;
	});

	public AppContext(@NotNull ConfigMap root) {
		this.root = root;
		this.sites = new ConfigTree(root);
		this.preferences = new Preferences(root.getMap("preferences"));
	}

	@Override
	public @NotNull AppContext getAppContext() {
		return this;
	}

	/** The whole settings file. */
	public @NotNull ConfigMap getRoot() {
		return root;
	}

	public @NotNull ConfigTree getSiteConfig() {
		return sites;
	}

	public @NotNull ConfigTree getConfigTree() {
		return sites;
	}

	public @NotNull ConfigTree getDefaultSiteConfig() {
		return sites;
	}

	public @NotNull Preferences getPreferences() {
		return preferences;
	}

	public @NotNull Preferences getSettings() {
		return preferences;
	}

	public @NotNull HttpClient getNetworkSettings() {
		return http;
	}

	public @NotNull HttpClient getHttpSettings() {
		return http;
	}

	/** Answers of GET requests by URL: ETag and body. */
	public @NotNull Map<String, Pair<String, String>> getCache() {
		return cache;
	}

	/**
	 * A new Credentials over the same sites tree on each call.
	 */
	public @NotNull Credentials getCredentials() {
		return new Credentials(sites);
	}

	public @NotNull ExecutorService getExecutor() {
		return executor;
	}

	/** Access to the local repository (its refs and git identity). */
	public @NotNull Platform getPlatform(@NotNull Repository repository, int flags, boolean shared, @NotNull ProgressMonitor monitor) {
		return new Platform(repository);
	}
}
