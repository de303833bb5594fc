/*
 * Drives the quiz app's home screen. onCreate inflates the layout, registers a daily reminder
 * alarm once, logs analytics, and chooses between the ad-removed layout and starting a billing
 * connection based on a saved preference. It also wires every button, most of them to listener
 * classes. A successful purchase comes back through onPurchasesUpdated, which saves the ad-removed
 * flag and swaps the same views that onCreate hides. isPlayCardShown ties together the play card's
 * zoom animations, the dark backdrop and back-press handling.
 */
package com.welvilia.quiz.gk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.welvilia.quiz.gk.alarm.AlarmStatus
import com.welvilia.quiz.gk.databinding.ActivityMainBinding
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Calendar
import java.util.Locale

class MainActivity : AppCompatActivity(), PurchasesUpdatedListener {

    /**
     * Counts back presses inside a two-second window; a second press within that window leaves to
     * the home screen.
     */
    var backPressCount = 0
    /**
     * Becomes true only when the zoom-in animation finishes and false when the zoom-out ends, so
     * it stays false while the card is still growing.
     */
    var isPlayCardShown = false
    lateinit var billingClient: BillingClient
    /**
     * Read with !! when the no-ads button is tapped, so it must be filled in before a purchase can
     * be launched.
     */
    var skuDetails: SkuDetails? = null
    var isBillingInitialized = false
    lateinit var binding: ActivityMainBinding


    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED.
     */
    val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            SignInResultCallback(this)
        )


    /**
     * The result callback is empty, so whatever the launched activity returns is ignored.
     */
    val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }


    /**
     * Hides the play card and backdrop only in onAnimationEnd, so they stay visible while the card
     * shrinks.
     */
    fun playZoomOutAnimation() {

        val zoomOut: Animation = AnimationUtils.loadAnimation(this, R.anim.zoomout)
        zoomOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                isPlayCardShown = false
                binding.darkBG.visibility = View.GONE
                binding.contactCard.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        binding.contactCard.startAnimation(zoomOut)
    }

    /**
     * If the last signed-in account already grants every Games scope, nothing happens; otherwise a
     * silent sign-in is tried, and a failure is simply not logged.
     */
    fun signInSilently() {


        val gso =
            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
        if (GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), *gso.scopeArray)) {
            Log.d(getString(R.string.log_tag), "Already Signed In")
        } else {
            val signInClient = GoogleSignIn.getClient(this, gso)
            signInClient.silentSignIn().addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.d(getString(R.string.log_tag), "Silently signed in.")
                }
            }
        }


    }


    /**
     * Runs on each purchase update, including a pending purchase, which lands in the failure toast
     * because only the PURCHASED state unlocks ad removal.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {

        Log.d(getString(R.string.log_tag), "${billingResult.responseCode} $purchases")

        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {

                for (purchase in purchases) {

                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val pref = this.getSharedPreferences(
                            getString(R.string.pref_file), Context.MODE_PRIVATE
                        )
                        val editor = pref.edit()
                        recordPurchase(this, "Ad")
                        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                        mFirebaseAnalytics.logEvent("purchase", null)

                        // Writes the same flag that onCreate checks, so later launches skip
                        // building the billing client and show the ad-free layout.
                        editor.putBoolean(getString(R.string.pref_ad_removed), true)
                        editor.apply()
                        binding.about.visibility = View.GONE
                        binding.removeAdText.visibility = View.GONE
                        binding.noads.visibility = View.GONE
                        binding.aboutText.visibility = View.VISIBLE
                        binding.about2.visibility = View.VISIBLE
                        showToast(
                            this, getString(R.string.set_purchase_success_toast)
                        )

                        // Play Billing refunds purchases that are not acknowledged within three
                        // days, so any unacknowledged purchase is acknowledged here.
                        if (!purchase.isAcknowledged) {
                            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            billingClient.acknowledgePurchase(acknowledgeParams, AcknowledgeListener(this))
                        }


                    } else {
                        showToast(
                            this, getString(R.string.set_purchase_failed_toast)
                        )
                    }


                }

            }

            // A cancelled purchase only logs, with no toast and no change to the UI.
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(getString(R.string.log_tag), "User Canceled")
            }
            else -> {
                Log.d(getString(R.string.log_tag), "Other Error" + billingResult.debugMessage)
            }
        }


    }

    /**
     * When the card is open, back closes it and does not count toward exiting.
     */
    override fun onBackPressed() {

        if (isPlayCardShown) {
            playZoomOutAnimation()


        } else {
            // Example: a press at 0 s sets the count to 1; a second press before 2 s makes it 2
            // and starts the home intent.
            backPressCount++
            if (backPressCount == 2) {
                val homeIntent = Intent(Intent.ACTION_MAIN)
                homeIntent.addCategory(Intent.CATEGORY_HOME)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(homeIntent)
            } else {

                showToast(this, "Press One More time to Exit!")
                // Each first press posts its own reset after 2000 ms, which returns the count to 0
                // so a slow second press shows the toast again.
                Looper.myLooper()?.let { Handler(it).postDelayed({ backPressCount = 0 }, 2000) }
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)



        // The start time is ten minutes behind the clock, so the check below adds a day. At 09:00
        // the first trigger falls at 08:50 the next day, then repeats roughly daily.
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, -10)

        if (calendar.timeInMillis < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1)

        // Skips registration while the flag is true, so a relaunch does not install the repeating
        // alarm again.
        if (!AlarmStatus.isAlarmSet) {
            val intent = Intent(this, AlarmReceiver::class.java)
            // FLAG_IMMUTABLE exists from API 23 and is added there; FLAG_UPDATE_CURRENT keeps one
            // PendingIntent for request code 0.
            val pendingIntent = PendingIntent.getBroadcast(
                this, 0, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Install the alarm!
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Inexact repeating with RTC lets the system batch the alarm and does not wake the
            // device from sleep.
            alarmManager.setInexactRepeating(
                AlarmManager.RTC,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
            AlarmStatus.isAlarmSet = true

        }


        n6.d_2.e(applicationContext)


        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)


        // Any extras count as a notification open. The type is "simple" only when fromNoti is
        // true, otherwise "none".
        if (intent.extras != null) {
            val extras: Bundle = intent.extras!!
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val params = Bundle()
            if (extras.getBoolean("fromNoti")) {
                params.putString("type", "simple")
            } else
                params.putString("type", "none")
            mFirebaseAnalytics.logEvent("open_from_noti", params)
        }

        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val pref = this.getSharedPreferences(
            getString(R.string.pref_file), Context.MODE_PRIVATE
        )

        val editor = pref.edit()


        // With ads already removed, the purchase views are hidden and billingClient is never
        // built; the no-ads button that uses it is hidden too.
        if (pref.getBoolean(getString(R.string.pref_ad_removed), false)) {


            binding.about.visibility = View.GONE
            binding.removeAdText.visibility = View.GONE
            binding.noads.visibility = View.GONE
            binding.aboutText.visibility = View.VISIBLE
            binding.about2.visibility = View.VISIBLE
        } else {


            // Pending purchases are enabled, and this activity is the listener, so purchase
            // results arrive in onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build()
                .apply {
                    startConnection(BillingConnectionListener(this@MainActivity))
                }

        }


        val levelCount = pref.getInt(getString(R.string.pref_level_count), 0)


        // Same threshold and text as in onResume, which runs right after onCreate and after
        // returning from other screens.
        if (levelCount >= 350) {

            binding.certText.text = "Congratulations! You have completed All 350 Questions!\nClick below button to get your Certificate!"
            binding.prizeClaimBtn.visibility = View.VISIBLE

        } else {

            val text = "Complete All 350 Levels before 30-10-2022 to get a Certificate. After that, All new incredible update will come & old version will discontinue."

            binding.certText.text = text

            binding.prizeClaimBtn.visibility = View.GONE

        }




        // The certificate opens only if every category's saved level is at least 50.
        binding.prizeClaimBtn.setOnClickListener {

            val categoryList = resources.getStringArray(R.array.category_array)


            var categorySolved = 0
            categoryList.forEach {
                // A name such as "World History" becomes the key world_history_level.
                val category = it.replace(" ", "_").lowercase(Locale.ROOT)

                // A category below 50 resets the running count to 0, so the final value is the
                // length of the last unbroken run. With levels 60, 40, 55 the count goes 1, 0, 1,
                // and 1 is below 3.
                categorySolved = if (pref.getInt("${category}_level", 0) >= 50) {

                    if (categorySolved == categoryList.size) {
                        categoryList.size
                    } else {
                        categorySolved + 1
                    }
                } else
                    0


            }


            if (categorySolved >= categoryList.size) {


                val iCertificate = Intent(this, CertificateActivity::class.java)

                activityLauncher.launch(iCertificate)


            } else {

                val s = "Oops! You Haven't completed All the Categories!. Please come after completing All the Categories!"

                showToast(this, s)


            }


        }

        // Tapping the dark backdrop closes the card only once the zoom-in has finished.
        binding.darkBG.setOnClickListener {

            if (isPlayCardShown) {
                playZoomOutAnimation()
            }

        }

        binding.ntCancelBtn.setOnClickListener(CancelButtonClickListener(this))


        // One editor instance is shared with the rating and save listeners and the sound toggle,
        // and each caller applies its own changes.
        binding.cSaveBtn.setOnClickListener(SaveButtonClickListener(this, editor))


        val tf = Typeface.createFromAsset(applicationContext.assets, "fonts/rubikl.otf")
        binding.playtext.typeface = tf
        binding.awardText.typeface = tf
        binding.soundText.typeface = tf
        binding.reviewText.typeface = tf
        binding.aboutText.typeface = tf

        // Sound is on by default when no value has been stored yet.
        val soundMode = pref.getBoolean(getString(R.string.pref_sound), true)

        if (soundMode) {
            binding.sound.setImageResource(R.drawable.sound_on)
            binding.soundText.text = getString(R.string.sound_on)
        } else {
            binding.sound.setImageResource(R.drawable.sound_off)
            binding.soundText.text = getString(R.string.sound_off)
        }

        // A tap during the zoom-in sees the flag still false and restarts the zoom-in, not a
        // zoom-out.
        binding.play.setOnClickListener {

            if (isPlayCardShown) {
                playZoomOutAnimation()


            } else {
                binding.contactCard.visibility = View.VISIBLE
                binding.darkBG.visibility = View.VISIBLE
                val zoomIn: Animation = AnimationUtils.loadAnimation(this, R.anim.zoomin)
                zoomIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        isPlayCardShown = true
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                binding.contactCard.startAnimation(zoomIn)

            }

        }

        binding.drill.setOnClickListener(DrillClickListener(this))

        binding.about.setOnClickListener(AboutClickListener(this))

        binding.about2.setOnClickListener(About2ClickListener(this))

        // Requires billingClient to be built and skuDetails to be set. This button is visible only
        // in the branch that builds the client.
        binding.noads.setOnClickListener {


            billingClient.launchBillingFlow(
                this,
                BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails!!)
                    .build()
            )


        }


        // Decides by the stored value rather than the shown icon, then flips both the UI and the
        // stored value together.
        binding.sound.setOnClickListener {


            if (pref.getBoolean(getString(R.string.pref_sound), true)) {
                binding.soundText.text = getString(R.string.sound_off)
                binding.sound.setImageResource(R.drawable.sound_off)
                editor.putBoolean(getString(R.string.pref_sound), false)
                editor.apply()


            } else {
                binding.soundText.text = getString(R.string.sound_on)
                binding.sound.setImageResource(R.drawable.sound_on)
                editor.putBoolean(getString(R.string.pref_sound), true)
                editor.apply()


            }

        }


        // Gets the shared editor and the analytics instance along with the activity.
        binding.rating.setOnClickListener(RatingClickListener(mFirebaseAnalytics, this, editor))

        binding.achievement.setOnClickListener(AchievementClickListener(this))


        // Runs last, after every listener has been set.
        signInSilently()


    }


    /**
     * Refreshes the certificate text so that levels finished on other screens show up when the
     * user comes back here.
     */
    override fun onResume() {

        val pref = this.getSharedPreferences(
            getString(R.string.pref_file), Context.MODE_PRIVATE
        )
        val levelCount = pref.getInt(getString(R.string.pref_level_count), 0)


        if (levelCount >= 350) {

            binding.certText.text = "Congratulations! You have completed All 350 Questions!\nClick below button to get your Certificate!"
            binding.prizeClaimBtn.visibility = View.VISIBLE

        } else {

            val text = "Complete All 350 Levels before 30-10-2022 to get a Certificate. After that, All new incredible update will come & old version will discontinue."

            binding.certText.text = text

            binding.prizeClaimBtn.visibility = View.GONE

        }

        super.onResume()
    }


}
