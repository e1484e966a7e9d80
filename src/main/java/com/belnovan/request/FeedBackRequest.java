/*
 * Carries one feedback entry as three strings, each sent under its getter's name. Nothing here
 * checks them, so an unset field stays null, and the setters may be called in any order before
 * sending.
 */
package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of feedback.json. Sent as JSON; the keys are the getter names.
 */
public class FeedBackRequest extends CommRequest {

	private String feedbackType;
	private String feedbackTitle;
	private String feedbackContent;

	public String getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getFeedbackTitle() {
		return feedbackTitle;
	}

	public void setFeedbackTitle(String feedbackTitle) {
		this.feedbackTitle = feedbackTitle;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}
}
