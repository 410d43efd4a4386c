package com.sollavo.business.app.lifecycle;

/** elvemex.ActivityStack under the name that this package's callers import. */
public class ActivityStack extends elvemex.ActivityStack {
}
