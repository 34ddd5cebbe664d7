/*
 * Empty base class that declares no fields or methods.
 */
package com.ixnonix.egyptair.app.ui.base;

public class BaseRepository {
}
