/*
 * Abstract factory that adds nothing to NewInstanceFactory, which builds view models through their
 * no-argument constructors.
 */
package com.ixnonix.egyptair.app.ui.base;

import androidx.lifecycle.ViewModelProvider;

public abstract class BaseViewModelFactory extends ViewModelProvider.NewInstanceFactory
{
}
