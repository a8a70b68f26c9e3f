/*
 * Gson-filled ad entry; state is its only field that changes, set by BaseActivity's listener
 * callbacks.
 */
package com.solmeren.aperture.addon.mcpe.pojos;

/**
 * One ad of the config: its network (an AdNetwork name) and that network's ad unit id.
 */
public class Publicidad {
	/**
	 * The number that adGroups entries refer to.
	 */
	private int id;
	private String network;
	private String adUnitId;
	/**
	 * Not in the config JSON; every ad starts as INIT.
	 */
	private transient EstadoPublicidad state = EstadoPublicidad.INIT;

	public int getId() {
		return id;
	}

	public String getNetwork() {
		return network;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public EstadoPublicidad getState() {
		return state;
	}

	public void setState(EstadoPublicidad state) {
		this.state = state;
	}
}
