/*
 * Builds a small vertical sheet in code with the title and one Share button, and moves it to the
 * bottom of the window when it starts. Tapping Share records on QuizActivity which reveal is
 * pending and starts the system chooser through the activity's resultLauncher, so
 * QuizResultCallback handles the return. The sheet dismisses itself straight away.
 */
package helpers

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welvilia.quiz.gk.QuizActivity

/**
 * A bottom sheet asking to share the quiz; position 1 unlocks the hint, 2 the solution. Share
 * launches a share chooser through the quiz's result launcher; onClosed runs however it closes.
 */
class ShareSheetFragment(
    private val application: Application,
    private val title: String,
    private val position: Int,
    private val onClosed: () -> Unit
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val sheet = LinearLayout(requireContext())
        sheet.orientation = LinearLayout.VERTICAL
        // The padding is in raw pixels, not dp.
        sheet.setPadding(PADDING, PADDING, PADDING, PADDING)
        val heading = TextView(requireContext())
        heading.text = title
        sheet.addView(heading)
        val shareButton = Button(requireContext())
        shareButton.text = "Share"
        shareButton.setOnClickListener { share() }
        sheet.addView(shareButton)
        return sheet
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists only once the dialog is started, hence this runs in onStart
        // with null-safe calls.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    private fun share() {
        // The host must be a QuizActivity, or this cast throws ClassCastException.
        val activity = requireActivity() as QuizActivity
        // Any position other than 1, such as 2 or 0, is treated as the solution.
        activity.pendingDialog = if (position == 1) QuizDialog.HINT else QuizDialog.SOLUTION
        val send = Intent(Intent.ACTION_SEND)
        send.type = "text/plain"
        send.putExtra(Intent.EXTRA_TEXT, "Can you solve this level? market://details?id=" + application.packageName)
        // pendingDialog is set before launching so that QuizResultCallback knows which reveal to
        // unlock when the chooser returns.
        activity.resultLauncher.launch(Intent.createChooser(send, title))
        // Dismissing triggers onDismiss and onClosed; the chooser's result still goes to the
        // activity's launcher.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including after Share and when the sheet is cancelled.
        onClosed()
    }

    companion object {
        const val PADDING = 48
    }
}
