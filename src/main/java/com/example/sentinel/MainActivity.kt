/*
 * Shows the phone's battery voltage and charging state, and opens the monitor screen when a known
 * module ID is entered. A receiver registered in onCreate updates both text views on each battery
 * broadcast and keeps the latest voltage as a string. The button handler passes that string and
 * the typed ID to MonitorActivity. The receiver is unregistered in onDestroy.
 */
package com.example.sentinel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    private lateinit var tvVoltaje: TextView
    private lateinit var tvEstadoCarga: TextView
    private lateinit var etSerial: EditText
    /**
     * Stays "0.0" until the first battery broadcast arrives, so that is the value sent if no
     * reading has come in yet.
     */
    private var voltajeActual: String = "0.0"

    private val batteryInfoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0
            val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            
            // EXTRA_VOLTAGE is in millivolts, so 4012 becomes 4.012; a missing extra gives 0.0.
            val volts = voltage / 1000.0
            voltajeActual = volts.toString() // Guardamos para enviarlo después

            tvVoltaje.text = "Voltaje: ${volts} V"
            
            // A full battery counts as connected too. The -1 fallback for a missing status shows
            // as unplugged.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            tvEstadoCarga.text = if (isCharging) "Estado: CONECTADO" else "Estado: DESENCHUFADO"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tvVoltaje = findViewById(R.id.tv_voltaje)
        tvEstadoCarga = findViewById(R.id.tv_estado_carga)
        etSerial = findViewById(R.id.et_serial)
        val btnConectar = findViewById<Button>(R.id.btn_conectar)

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current values
        // right away instead of waiting for the next change.
        registerReceiver(batteryInfoReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

        btnConectar.setOnClickListener {
            val serial = etSerial.text.toString()
            // Solo se reconoce el módulo '1'
            if (serial == "1") {
                val intent = Intent(this, MonitorActivity::class.java)
                intent.putExtra("ID_MODULO", serial)
                intent.putExtra("V_INICIAL", voltajeActual) // Enviamos el voltaje leído
                startActivity(intent)
            } else {
                Toast.makeText(this, "ID no reconocido", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try { unregisterReceiver(batteryInfoReceiver) } catch (e: Exception) { }
    }
}
