/*
 * Runs a speed test as a chain of Rx stages: IP lookup, nearest server, ping, download, upload,
 * then result submission. Each stage starts from the success or completion callback of the one
 * before, so an error at any stage ends the chain after telling the view. currentTest is created
 * anew by startTest and filled stage by stage, and later stages read the server stored earlier.
 * Every subscription goes into one CompositeDisposable that is disposed in onDestroy.
 */
package com.evnolix.speedtest.presentation.features.speedtest

import android.location.Location
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import moxy.InjectViewState
import moxy.MvpPresenter
import speedtest.repository.SpeedTestRepository
import app.ping.DownloadSpeedProbe
import app.ping.NearestServerFinder
import app.ping.PingTester
import speedtest.app.core.domain.interactor.SpeedProbe
import app.ping.SpeedTestRunner

@InjectViewState
class SpeedTestPresenter : MvpPresenter<SpeedTestView>() {
    /**
     * When set, the next resume starts a new test instead of showing the default state; resume
     * clears it so the restart happens once.
     */
    private var restartPending = false
    private val disposables = CompositeDisposable()
    /**
     * Assigned only in startTest, which is the only entry into the stage chain that reads and
     * fills it.
     */
    private lateinit var currentTest: SpeedTestSettings

    fun resume() {
        if (restartPending) {
            restartPending = false
            startTest()
        } else {
            viewState.showDefaultState()
        }
    }

    fun setRestartPending(pending: Boolean) {
        restartPending = pending
    }

    fun startTest() {
        viewState.showTestStarted()
        currentTest = SpeedTestSettings()
        fetchServerInfo()
    }

    private fun fetchServerInfo() {
        viewState.checkLocation()
        disposables.add(SpeedTestRepository.instance.fetchIpInfo().subscribe(
            { ipInfo ->
                viewState.showLocation(ipInfo.city)

                // Only latitude and longitude from the IP lookup are set; the Location just
                // carries coordinates to the server finder.
                val location = Location("").apply {
                    latitude = ipInfo.lat
                    longitude = ipInfo.lon
                }

                startServerTest(ipInfo.cc, ipInfo.city, ipInfo.region, location)
            },
            {
                // An IP lookup failure uses the server error display, and no later stage starts.
                viewState.showServerError()
            }
        ))
    }

    private fun startServerTest(
        countryCode: String,
        city: String,
        region: String,
        location: Location
    ) {
        viewState.checkServer()
        disposables.add(NearestServerFinder(countryCode, city, region, location)
            .resolveServer()
            .subscribe(
                { server ->
                    currentTest.server = server

                    var host = currentTest.server.host
                    // Drop the port, if any
                    if (host.contains(':')) {
                        // The host is cut at the first colon, so "host:8080" becomes "host".
                        host = host.substring(0, host.indexOf(':'))
                    }
                    viewState.showServerReady(host, currentTest.server.ip)
                    viewState.startCheckingPing()
                    measurePing(host)
                },
                {
                    viewState.showServerError()
                }
            ))
    }

    private fun measurePing(host: String) {
        disposables.add(PingTester(host).pingAverage().subscribe(
            { pingResult ->
                currentTest.setPing(pingResult)
                viewState.showPing(pingResult)
                runDownloadTest()
            },
            {
                // A ping failure ends the test here, and the download never starts.
                viewState.showPingError()
            }
        ))
    }

    private fun runDownloadTest() {
        viewState.startDownload()

        // Each emitted reading is stored and shown as progress; only completion moves on to
        // upload.
        disposables.add(SpeedProbe(currentTest.server.url)
            .measureSpeed()
            .subscribe(
                { speed ->
                    currentTest.setDownloadSpeed(speed)
                    viewState.showDownloadProgress(speed)
                },
                DownloadErrorHandler(),
                {
                    viewState.showDownloadComplete()
                    runUploadTest()
                }
            ))
    }

    private fun runUploadTest() {
        viewState.startUpload()

        // Same pattern as download: each reading is stored and shown, and completion submits the
        // results.
        disposables.add(DownloadSpeedProbe(currentTest.server.url)
            .measureUploadSpeed()
            .subscribe(
                { speed ->
                    currentTest.setUploadSpeed(speed)
                    viewState.showUploadProgress(speed)
                },
                UploadErrorHandler(),
                {
                    viewState.showUploadComplete()
                    submitResults()
                }
            ))
    }

    private fun submitResults() {
        // Runs only after upload completes, with the server, ping and speeds stored in currentTest
        // by the earlier stages.
        SpeedTestRunner(currentTest).start()
    }

    // A failed stage stops its pulse and shows the server error; Start is enabled again.
    private inner class DownloadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            viewState.showDownloadComplete()
            viewState.showServerError()
        }
    }

    /**
     * Upload counterpart of DownloadErrorHandler; the Throwable itself is not used.
     */
    private inner class UploadErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            viewState.showUploadComplete()
            viewState.showServerError()
        }
    }

    override fun onDestroy() {
        // Disposing cancels whatever stage is still running, so its callbacks no longer reach the
        // view state.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        super.onDestroy()
    }
}
