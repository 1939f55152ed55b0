/*
 * Declares storing one speed test result and reading back all stored results.
 */
package com.evnolix.speedtest.data.repository.database.dao;

import java.util.List;

import speedtest.model.SpeedTestResult;

public interface HistoryDao {

    void insert(SpeedTestResult data);

    List<SpeedTestResult> getAll();

}
