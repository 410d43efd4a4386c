package com.garvavan;

import elvemex.FeedbackActivity;

/**
 * Adds no behaviour; all logic is inherited.
 */
public class WoWoActFeedback extends FeedbackActivity {
}
