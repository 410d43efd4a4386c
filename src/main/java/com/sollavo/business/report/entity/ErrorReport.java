package com.sollavo.business.report.entity;

/** elvemex.ErrorReport under the name that this package's callers import. */
public class ErrorReport extends elvemex.ErrorReport {
}
