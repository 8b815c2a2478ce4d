/*
 * Holds the three text columns of one WorldClock row, which the constructor sets once and the
 * getters only read back.
 */
package com.evribex.milleniumalarmplus;

/**
 * A row of the WorldClock table.
 */
class WorldClockCity {
	private String cityID;
	private String cityName;
	private String cityCountry;

	WorldClockCity(String cityID, String cityName, String cityCountry) {
		this.cityID = cityID;
		this.cityName = cityName;
		this.cityCountry = cityCountry;
	}
	String getCityID() { return cityID; }
	String getCityName() { return cityName; }
	String getCityCountry() { return cityCountry; }
}
