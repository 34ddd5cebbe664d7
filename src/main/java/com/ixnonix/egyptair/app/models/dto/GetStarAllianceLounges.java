/*
 * Declares an empty class with no fields or methods.
 */
package com.ixnonix.egyptair.app.models.dto;

public class GetStarAllianceLounges {
}
