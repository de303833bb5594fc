/*
 * Runs one numbered quiz level. It reads the level number from the launching intent, loads the
 * matching question from a bundled JSON asset, shows its image and lets the player type digits
 * into up to four answer slots. Digit listeners call enterDigit, which fills the slots in order;
 * once the entered length equals the answer's digit count, it stops input and posts an answer
 * check 300 ms later. The answering flag gates input while a question loads and while an answer is
 * checked, and resetViews turns it back on. ShareHolder is cleared on create and then refilled
 * with the loaded question's hint and solution paths.
 */
package com.welvilia.quiz.gk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.welvilia.quiz.gk.databinding.ActivityQuizBinding
import helpers.AdLoader
import helpers.AnswerCheckRunnable
import helpers.CardCloseListener
import helpers.ClearClickListener
import helpers.CloseClickListener
import helpers.HintClickListener
import helpers.NextClickListener
import helpers.Num0ClickListener
import helpers.Num1ClickListener
import helpers.Num2ClickListener
import helpers.Num3ClickListener
import helpers.Num4ClickListener
import helpers.Num5ClickListener
import helpers.Num6ClickListener
import helpers.Num7ClickListener
import helpers.Num8ClickListener
import helpers.Num9ClickListener
import helpers.QuizDialog
import helpers.QuizResultCallback
import helpers.SendClickListener
import helpers.ShareClickListener
import helpers.ShareContent
import helpers.ShareHolder
import helpers.ShareSheetFragment

/**
 * QuizActivity is the activity of the quiz game.
 */
class QuizActivity : AppCompatActivity() {

    lateinit var binding: ActivityQuizBinding
    var adRemoved = false
    /**
     * Stays at DEFAULT_INDEX unless the intent carries a "questionID" extra.
     */
    var questionId = DEFAULT_INDEX

    var currentQuestion: QuestionData? = null
    var answer: Int? = null
    /**
     * Replaced by loadQuestion with the decimal digit count of the answer, for example 305 gives
     * 3.
     */
    var answerLength = 5
    /**
     * Digits typed so far; its length picks the slot that the next digit fills.
     */
    var entered = ""
    var attempts = 0

    var answering = true   // prevent double taps
    var finalScreenShown = false
    var overlayShown = false
    var pendingDialog: QuizDialog? = null
    /**
     * Stops showShareSheet from opening a second sheet; the fragment's dismiss callback clears it.
     */
    var shareSheetOpen = false

    lateinit var prefs: SharedPreferences
    lateinit var prefsEditor: SharedPreferences.Editor

    /**
     * Registered as a property initializer so the launcher exists before the activity reaches
     * STARTED, as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), QuizResultCallback(this))

    /**
     * Back presses close things one layer at a time: an open overlay first, then the final card
     * with a zoom-out animation, and only then the activity itself.
     */
    override fun onBackPressed() {
        when {
            overlayShown -> hideOverlay()
            finalScreenShown -> {
                val anim = AnimationUtils.loadAnimation(this, R.anim.zoomout)
                anim.setAnimationListener(CardCloseListener(this))
                binding.contactCard.startAnimation(anim)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * @param savedInstanceState Bundle? object
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityQuizBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val myCustomFont: Typeface = Typeface.createFromAsset(applicationContext.assets, "fonts/rubikl.otf")

        prefs = getSharedPreferences(getString(R.string.pref_file), Context.MODE_PRIVATE)
        prefsEditor = prefs.edit()
        // The ad-removed flag persists in private preferences and decides below whether any ads
        // are loaded.
        adRemoved = prefs.getBoolean(getString(R.string.pref_ad_removed), false)

        // Clears share state left by a previous level so it cannot carry into this one before
        // loadQuestion fills it.
        ShareHolder.data.hintUrl = ""
        ShareHolder.data.solutionUrl = ""
        ShareHolder.data.hintShared = false
        ShareHolder.data.solutionShared = false

        val bundleExtras = intent.extras
        if (bundleExtras != null) {

            questionId = bundleExtras.getInt("questionID")

            // Rewarded ads in slots 1 and 2 load only from level 9 upward and only when ads are
            // not removed.
            if (questionId > 8 && !adRemoved) {
                AdLoader.loadRewardedAd(1, this)
                AdLoader.loadRewardedAd(2, this)
            }
            if (!adRemoved) {
                AdLoader.loadInterstitialAd(this)
            }

            var title = getString(R.string.level_title)
            // The level_title resource is a format string that takes the level number.
            title = String.format(title, questionId)
            binding.leveltitle.setText(title)

            // This can be null when no entry matches; answer then stays null and enterDigit
            // ignores every digit.
            currentQuestion = loadQuestion(questionId)

            binding.num0text.setTypeface(myCustomFont)
            binding.num1text.setTypeface(myCustomFont)
            binding.num2text.setTypeface(myCustomFont)
            binding.num3text.setTypeface(myCustomFont)
            binding.num4text.setTypeface(myCustomFont)
            binding.num5text.setTypeface(myCustomFont)
            binding.num6text.setTypeface(myCustomFont)
            binding.num7text.setTypeface(myCustomFont)
            binding.num8text.setTypeface(myCustomFont)
            binding.num9text.setTypeface(myCustomFont)
            binding.ans1.setTypeface(myCustomFont)
            binding.ans2.setTypeface(myCustomFont)
            binding.ans3.setTypeface(myCustomFont)
            binding.ans4.setTypeface(myCustomFont)
            binding.resulttext.setTypeface(myCustomFont)
            binding.resulttext.setTextColor(ContextCompat.getColor(this, R.color.gray0))

            binding.leveltitle.setTypeface(myCustomFont)
            binding.sharetext.setTypeface(myCustomFont)
            binding.nexttext.setTypeface(myCustomFont)

            // Called after loadQuestion, so answering is true again even when loadQuestion
            // returned early and left it false.
            resetViews()

            binding.num0.setOnClickListener(Num0ClickListener(this))
            binding.num1.setOnClickListener(Num1ClickListener(this))
            binding.num2.setOnClickListener(Num2ClickListener(this))
            binding.num3.setOnClickListener(Num3ClickListener(this))
            binding.num4.setOnClickListener(Num4ClickListener(this))
            binding.num5.setOnClickListener(Num5ClickListener(this))
            binding.num6.setOnClickListener(Num6ClickListener(this))
            binding.num7.setOnClickListener(Num7ClickListener(this))
            binding.num8.setOnClickListener(Num8ClickListener(this))
            binding.num9.setOnClickListener(Num9ClickListener(this))
            binding.next.setOnClickListener(NextClickListener(this))
            binding.quizCloseBtn.setOnClickListener(CloseClickListener(this))
            binding.share.setOnClickListener(ShareClickListener(this))
            binding.sendBtn.setOnClickListener(SendClickListener(this))
            binding.clearBtn.setOnClickListener(ClearClickListener(this))
            binding.hintBtn.setOnClickListener(HintClickListener(this))

        } else {
            // Without extras, no question is loaded and no click listeners are attached.
            Log.d(getString(R.string.log_tag), "Failed to Load Intent Extras")
        }
    }

    /**
     * Clears typed input, hides the clear button and sets all four slots back to a gray "0",
     * whatever the answer length is.
     */
    fun resetViews() {
        entered = ""
        answering = true
        binding.clearBtn.setVisibility(View.GONE)
        binding.ans1.setText("0")
        binding.ans2.setText("0")
        binding.ans3.setText("0")
        binding.ans4.setText("0")
        binding.ans1.setTextColor(ContextCompat.getColor(this, R.color.gray3))
        binding.ans2.setTextColor(ContextCompat.getColor(this, R.color.gray3))
        binding.ans3.setTextColor(ContextCompat.getColor(this, R.color.gray3))
        binding.ans4.setTextColor(ContextCompat.getColor(this, R.color.gray3))
    }

    //Function to load question according to its position
    fun loadQuestion(questionIndex: Int): QuestionData? {
        // The whole question file is read and parsed on every call.
        val inputStream = application.assets.open("data.json")
        val json = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        // Blocks digit entry while the question and its views are being replaced.
        answering = false
        var question: QuestionData? = null

        val gson = Gson()
        val questionsList = gson.fromJson(json, Array<QuestionData>::class.java)

        // Linear search; if several entries share an index, the first one wins.
        if (questionsList != null && questionsList.isNotEmpty()) {
            for (q in questionsList) {
                if (q.index == questionIndex) {
                    question = q
                    break
                }
            }
        } else {
            return null
        }

        if (question == null) {
            return null
        }

        answer = question.answer
        // The digit count comes from the answer's string form and decides how many slots show.
        answerLength = question.answer.toString().length

        // Extra slots are hidden first, so slots from a longer earlier answer do not stay visible;
        // slot one always shows.
        binding.digit2.visibility = View.GONE
        binding.digit3.visibility = View.GONE
        binding.digit4.visibility = View.GONE

        if (answerLength > 1) {
            binding.digit2.visibility = View.VISIBLE
        }

        if (answerLength > 2) {
            binding.digit3.visibility = View.VISIBLE
        }

        if (answerLength > 3) {
            binding.digit4.visibility = View.VISIBLE
        }

        // The question field is put into the question_url format to build an asset path, and the
        // decoded bitmap fills the image view.
        var questionUrl = getString(R.string.question_url)
        questionUrl = String.format(questionUrl, question.question)
        val imageStream = application.assets.open(questionUrl)
        val questionImage = BitmapFactory.decodeStream(imageStream)
        imageStream.close()
        binding.questionImageView.setImageBitmap(questionImage)

        var hintUrl = getString(R.string.hint_url)
        hintUrl = String.format(hintUrl, question.hint)

        var solutionUrl = getString(R.string.solution_url)
        solutionUrl = String.format(solutionUrl, question.solution)


        // Replaces the shared object as a whole, so the hint and solution paths always belong to
        // the question that was loaded last.
        ShareHolder.data = ShareContent(hintUrl, solutionUrl)

        // Input is allowed again only after every view has been updated.
        answering = true
        return question
    }

    //Function to hide overlay screen
    fun hideOverlay() {
        // The overlay flag and visibility are cleared only when the zoom-out ends, so a back press
        // during the animation starts it again.
        val anim = AnimationUtils.loadAnimation(this, R.anim.zoomout)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                overlayShown = false
                binding.darkBG2.visibility = View.GONE
                binding.certiCard.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        binding.certiCard.startAnimation(anim)
    }

    //Function to enter each digit of the solution
    fun enterDigit(digit: String, cardView: CardView) {
        // Ignores taps while loading or checking, or when no answer was loaded.
        if (!answering || answer == null) {
            Log.d(getString(R.string.log_tag), "Something went wrong!")
            return
        }

        cardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.press))

        binding.clearBtn.visibility = View.VISIBLE

        // The slot is chosen by how many digits are already entered; a length of 4 or more matches
        // no branch.
        when (entered.length) {
            0 -> {
                binding.ans1.text = digit
                binding.ans1.setTextColor(ContextCompat.getColor(this, R.color.gray0))
            }
            1 -> {
                binding.ans2.text = digit
                binding.ans2.setTextColor(ContextCompat.getColor(this, R.color.gray0))
            }
            2 -> {
                binding.ans3.text = digit
                binding.ans3.setTextColor(ContextCompat.getColor(this, R.color.gray0))
            }
            3 -> {
                binding.ans4.text = digit
                binding.ans4.setTextColor(ContextCompat.getColor(this, R.color.gray0))
            }
        }

        entered += digit

        // For example, with answerLength 2 the second digit disables input and AnswerCheckRunnable
        // runs 300 ms later on the main thread.
        if (entered.length == answerLength) {
            answering = false
            Handler(Looper.getMainLooper()).postDelayed(AnswerCheckRunnable(this), 300)
        }
    }

    //Function to open Share Sheet
    fun showShareSheet(title: String, position: Int) {
        // Opens a sheet only if none is showing.
        if (!shareSheetOpen) {
            val shareBottomSheetDialogFragment = ShareSheetFragment(application, title, position) {
                shareSheetOpen = false
            }

            // Set before show, so a quick second tap is ignored.
            shareSheetOpen = true

            shareBottomSheetDialogFragment.show(supportFragmentManager, "ShareBottomSheet")
        }
    }

    companion object {
        /**
         * Used when the intent supplies no level number.
         */
        const val DEFAULT_INDEX = 0
    }
}
