/*
 * Loads a monitoring web page for the module ID and starting voltage passed in by MainActivity,
 * then keeps pushing the live battery voltage to it. A battery receiver refreshes vActual, and a
 * main-looper handler sends that value to the page's JavaScript function every 2 seconds.
 * onDestroy stops the loop and unregisters the receiver.
 */
package com.example.sentinel

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

class MonitorActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    /**
     * Written by the receiver and read by the heartbeat. Both run on the main thread.
     */
    private var vActual: String = "0.0"
    private val handler = Handler(Looper.getMainLooper())

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
            vActual = (voltage / 1000.0).toString()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monitor)
        webView = findViewById(R.id.webViewSentinel)
        
        // JavaScript must be on for evaluateJavascript to reach the page's function.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()

        // Fallbacks apply when the activity starts without these extras.
        val idModulo = intent.getStringExtra("ID_MODULO") ?: "1"
        val vInicial = intent.getStringExtra("V_INICIAL") ?: "0.0"

        // Preparamos la URL.
        val urlFinal = "https://monitor.example/monitor_sentinel.php?id=${idModulo}&v=${vInicial}"
        
        webView.loadUrl(urlFinal)
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        iniciarLatido()
    }

    // Envía el voltaje actual a la página cada 2 segundos
    private fun iniciarLatido() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                webView.evaluateJavascript("javascript:actualizarDatosDesdeAPK('$vActual')", null)
                // Reposting itself makes the task repeat until onDestroy removes it. The first run
                // comes 2 seconds after onCreate.
                handler.postDelayed(this, 2000)
            }
        }, 2000)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        try { unregisterReceiver(batteryReceiver) } catch (e: Exception) { }
    }
}
