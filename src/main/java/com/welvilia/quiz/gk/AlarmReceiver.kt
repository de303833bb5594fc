/*
 * Builds and posts the reminder each time the broadcast arrives: the channel is registered first
 * on Android 8 and later, then a pending intent back to MainActivity becomes the tap action. The
 * notification id is fixed, so a new reminder replaces one still showing instead of adding a
 * second.
 */
package com.welvilia.quiz.gk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Receives the daily alarm that MainActivity installs and posts the reminder notification; a tap
 * opens MainActivity with "fromNoti" set.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating the channel again on every alarm
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val open = Intent(context, MainActivity::class.java).putExtra("fromNoti", true)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent and
        // refresh its extras, so "fromNoti" is always present.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setAutoCancel removes the notification as soon as it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.starfull)
            .setContentTitle(context.getString(R.string.notification_title))
            .setContentText(context.getString(R.string.notification_text))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Must stay the same in createNotificationChannel and in the builder, or the notification
         * is not shown on API 26 and later.
         */
        const val CHANNEL_ID = "daily"
        const val NOTIFICATION_ID = 1
    }
}
