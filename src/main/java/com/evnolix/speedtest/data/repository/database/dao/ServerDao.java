/*
 * Declares bulk storage of speed test servers and lookup by country code.
 */
package com.evnolix.speedtest.data.repository.database.dao;

import java.util.List;

import speedtest.model.SpeedTestServer;

public interface ServerDao {

    void insertAll(List<SpeedTestServer> list);

    List<SpeedTestServer> findByCountryCode(String country);

}
