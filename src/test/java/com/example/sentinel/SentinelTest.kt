/*
 * Robolectric tests drive the app's launcher screen and MonitorActivity with sticky battery
 * broadcasts. They then check the shown text, the toast, the started intent, and the WebView's
 * loaded URL and evaluated JavaScript. Helpers send a battery state and drain the main looper,
 * start the manifest's launcher activity, and type a serial and click connect. Battery state is
 * sent before launch when the screen must read it at creation, or after launch when a test checks
 * live updates. Heartbeat tests advance the main looper's clock by fixed durations.
 */
package com.example.sentinel

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SentinelTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A sticky broadcast stays available, so a receiver registered later still gets the latest
     * state. Idling the main looper delivers it to receivers that are already registered before
     * this method returns.
     */
    private fun battery(millivolts: Int, status: Int) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts).putExtra(BatteryManager.EXTRA_STATUS, status))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the manifest's launcher activity, as the device would. */
    private fun launch(): Activity {
        // The launcher is looked up rather than named, so the tests follow whatever the manifest
        // declares. The non-null assertion fails the test if no launch intent exists.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the next activity the screen started, or null when the click started none, as for an
     * unrecognized serial.
     */
    private fun connect(main: Activity, serial: String): Intent? {
        main.findViewById<EditText>(R.id.et_serial).setText(serial)
        main.findViewById<Button>(R.id.btn_conectar).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun batteryScreenShowsVoltageAndChargingState() {
        battery(4123, BatteryManager.BATTERY_STATUS_CHARGING)
        val main = launch()
        // 4123 millivolts is shown as volts with three decimals, 4.123.
        assertEquals("Voltaje: 4.123 V", main.text(R.id.tv_voltaje))
        assertEquals("Estado: CONECTADO", main.text(R.id.tv_estado_carga))
    }

    @Test
    fun onlyChargingOrFullCountsAsConnected() {
        val main = launch()
        battery(3900, BatteryManager.BATTERY_STATUS_DISCHARGING)
        assertEquals("Estado: DESENCHUFADO", main.text(R.id.tv_estado_carga))
        battery(4200, BatteryManager.BATTERY_STATUS_FULL)
        assertEquals("Estado: CONECTADO", main.text(R.id.tv_estado_carga))
    }

    @Test
    fun serialOneOpensMonitorWithLastVoltage() {
        battery(4123, BatteryManager.BATTERY_STATUS_CHARGING)
        val started = connect(launch(), "1")!!
        assertEquals(MonitorActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("ID_MODULO"))
        // The initial voltage travels as a string in the same three-decimal form shown on screen.
        assertEquals("4.123", started.getStringExtra("V_INICIAL"))
    }

    @Test
    fun unknownSerialShowsToastAndStartsNothing() {
        assertNull(connect(launch(), ""))
        assertEquals("ID no reconocido", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun monitorLoadsPageAndSendsLatestVoltageEveryTwoSeconds() {
        battery(4123, BatteryManager.BATTERY_STATUS_CHARGING)
        // The intent captured from the launcher is passed on, so the monitor receives ID_MODULO 1
        // and V_INICIAL 4.123 as extras.
        val monitor = Robolectric.buildActivity(MonitorActivity::class.java, connect(launch(), "1")).setup()
        val web = shadowOf(monitor.get().findViewById<WebView>(R.id.webViewSentinel))
        assertEquals("https://monitor.example/monitor_sentinel.php?id=1&v=4.123", web.lastLoadedUrl)
        val looper = shadowOf(Looper.getMainLooper())
        // After two seconds of looper time, one heartbeat has run and pushed the current voltage
        // into the page.
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("javascript:actualizarDatosDesdeAPK('4.123')", web.lastEvaluatedJavascript)
        // A new broadcast changes the value the next heartbeat sends: 3987 mV becomes '3.987'.
        battery(3987, BatteryManager.BATTERY_STATUS_CHARGING)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("javascript:actualizarDatosDesdeAPK('3.987')", web.lastEvaluatedJavascript)
    }

    @Test
    fun heartbeatStopsWhenMonitorIsDestroyed() {
        // Built without an intent, so the monitor gets no id or initial voltage extras.
        val monitor = Robolectric.buildActivity(MonitorActivity::class.java).setup()
        val web = shadowOf(monitor.get().findViewById<WebView>(R.id.webViewSentinel))
        battery(3700, BatteryManager.BATTERY_STATUS_DISCHARGING)
        monitor.destroy()
        // Four seconds would cover two heartbeats at the two-second interval. No JavaScript being
        // evaluated shows that destroying the activity dropped the pending callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(web.lastEvaluatedJavascript)
    }
}
