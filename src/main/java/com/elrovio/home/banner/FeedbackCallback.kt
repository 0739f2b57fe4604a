/*
 * Receives the outcome of a feedback request: a success result is ignored, and a failure code goes
 * to the private handleFailure.
 */
package com.elrovio.home.banner

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder
import com.elrovio.beautyplus.feedback.task.FeedbackRequest

internal class FeedbackCallback : TaskListenerHolder.ResultCallback<FeedbackRequest.FeedbackResult> {
    override fun onSuccess(feedbackResult: FeedbackRequest.FeedbackResult?) {}
    override fun onFailure(errorCode: Int) {
        handleFailure(errorCode)
    }

    private fun handleFailure(errorCode: Int) {}
}
