/*
 * Runs the system ping binary four times against a host and emits the average round-trip time in
 * whole milliseconds as an RxJava Single, working on the io scheduler and delivering on the
 * Android main thread.
 */
package app.ping

import com.evnolix.speedtest.presentation.c.StreamUtilsKt
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PingTester(private val host: String) {

    fun pingAverage(): Single<Int> {
        return Single.create<Int> {
            val runtime = Runtime.getRuntime()
            val cmd = "/system/bin/ping -c 4 -w 8 $host"
            try {
                val proc = runtime.exec(cmd)
                // waitFor blocks until ping exits, which is why the Single subscribes on io.
                proc.waitFor()
                if (proc.exitValue() == 0) {
                    val pingRes = StreamUtilsKt.readTextAndClose(proc.inputStream)
                    val times = pingRes.split('\n')

                    // Lines 1..4 hold the four replies; average their "time=... ms" values
                    if (times.size > 4) {
                        // A reply line lacking "time=" or " ms" throws here, and the catch reports
                        // it.
                        val firstTime = times[1].substring(times[1].indexOf("time=") + 5, times[1].indexOf(" ms")).toFloat()
                        val secondTime = times[2].substring(times[2].indexOf("time=") + 5, times[2].indexOf(" ms")).toFloat()
                        val thirdTime = times[3].substring(times[3].indexOf("time=") + 5, times[3].indexOf(" ms")).toFloat()
                        val fourthTime = times[4].substring(times[4].indexOf("time=") + 5, times[4].indexOf(" ms")).toFloat()

                        // Example: 10.5, 11.5, 12.0 and 14.0 sum to 48.0, and dividing by 4 gives
                        // 12; toInt truncates, so 12.9 would also give 12.
                        it.onSuccess(((firstTime + secondTime + thirdTime + fourthTime) / 4).toInt())
                    } else {
                        reportError(it)
                    }
                } else {
                    reportError(it)
                }
            } catch (e: Exception) {
                reportError(it)
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun reportError(emitter: SingleEmitter<Int>) {
        // onError is skipped once the subscriber has disposed.
        if (!emitter.isDisposed) emitter.onError(Throwable("Error during waiting ping"))
    }
}
