/*
 * Default onEditProperty for MyPropertiesScreen; ignores the id.
 */
package com.welrenia.sahandafzar.ui.myproperties

/**
 * No-op callback taking an Int; the argument is ignored.
 */
internal object NoOpEditPropertyAction : Function1<Int, Unit> {
    override fun invoke(it: Int) = Unit
}
