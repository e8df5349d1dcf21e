/*
 * Holds one shared Bus, created when the class loads, so every subscriber and poster reaches the
 * same bus.
 */
package com.cytanor.common;

import com.squareup.otto.Bus;

/**
 * The app's single Otto bus. It enforces the main thread, so register, unregister and post on it
 * from the main thread only.
 */
public class BusProvider {
	private static final Bus BUS = new Bus();

	public static Bus getInstance() {
		return BUS;
	}

	private BusProvider() {
	}
}
