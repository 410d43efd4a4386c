package com.sollavo.business.errorlog.model;

/** elvemex.ErrorReport under the name that this package's callers import. */
public class ErrorReport extends elvemex.ErrorReport {
}
