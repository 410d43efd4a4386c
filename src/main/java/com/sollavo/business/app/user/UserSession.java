package com.sollavo.business.app.user;

/** elvemex.UserSession under the name that this package's callers import. */
public class UserSession extends elvemex.UserSession {
}
