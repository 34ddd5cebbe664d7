/*
 * Lists the outcome states that Result stores and tests against.
 */
package com.ixnonix.egyptair.app.models.dto;

public enum  StatusCode {
    SUCCESS,

    ERROR,

    SERVER_ERROR,

    NOT_AUTHORIZED,

    NO_DATA,

    NO_NETWORK,

    VALID,

    IDLE,

    INVALID,
}
