/*
 * Builds a text with one or two tappable, coloured names in it. setAgreementTextStyle finds each
 * name in the message and hands the span work to linkSpan. The result goes into the TextView
 * together with the movement method that makes the spans respond.
 */
package com.mimerex.user.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimerex.user.R

object Util {

    /**
     * Shows msg in textView with the two names in it (the user agreement and the privacy policy)
     * as links in color: a tap on the first calls onClick(0), on the second onClick(1). A name
     * that msg does not contain stays plain text.
     */
    fun setAgreementTextStyle(
        msg: String,
        agreement: String,
        privacy: String,
        textView: TextView,
        color: Int = ContextCompat.getColor(textView.context, R.color.colorBaseBlue),
        onClick: (Int) -> Unit
    ) {
        val text = SpannableStringBuilder(msg)
        // indexOf finds only the first occurrence. For example, in "Agree to Terms and Privacy",
        // "Terms" starts at 9 and the span covers 9 to 14.
        linkSpan(text, msg.indexOf(agreement), agreement.length, color) { onClick(0) }
        linkSpan(text, msg.indexOf(privacy), privacy.length, color) { onClick(1) }
        textView.text = text
        // Without LinkMovementMethod the spans never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the background flash that a tapped link would otherwise
        // show.
        textView.highlightColor = Color.TRANSPARENT
    }

    private fun linkSpan(text: SpannableStringBuilder, start: Int, length: Int, color: Int, onClick: () -> Unit) {
        // A name that is not found (indexOf gives -1) or an empty name adds no span.
        if (start < 0 || length == 0) return
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // The link takes the given colour and has no underline.
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
