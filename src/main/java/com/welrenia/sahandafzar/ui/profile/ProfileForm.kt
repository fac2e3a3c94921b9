/*
 * Adapts the screen's hoisted name and callback into a MutableState, so ProfileFieldsColumnContent
 * reads and writes the name as a single state.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import com.welrenia.sahandafzar.data.session.UserSession

/**
 * The edit form of EditProfileScreen: ProfileFieldsColumnContent, fed with the screen's name (edits
 * go back through onNameChange), session and state.
 */
@Composable
internal fun ColumnScope.ProfileForm(
    name: String,
    onNameChange: (String) -> Unit,
    session: UserSession?,
    state: EditProfileUiState,
    viewModel: EditProfileViewModel,
    token: String,
) {
    // Holds no value of its own: reads return this composition's name, and writes go to
    // onNameChange. The field therefore shows new text only after the caller recomposes with it.
    // Destructuring yields the same getter and callback.
    val nameState = object : MutableState<String> {
        override var value: String
            get() = name
            set(value) = onNameChange(value)
        override fun component1() = value
        override fun component2(): (String) -> Unit = onNameChange
    }
    // rememberUpdatedState lets the content read the latest session and state. The returned lambda
    // is invoked with this ColumnScope as its receiver.
    ProfileFieldsColumnContent(nameState, rememberUpdatedState(session), rememberUpdatedState(state), viewModel, token)(this)
}
