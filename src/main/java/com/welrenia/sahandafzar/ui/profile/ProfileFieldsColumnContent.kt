/*
 * Lays out the edit-profile form: an editable name field, a disabled phone field with an
 * explanatory note, and a save button. The caller owns the name state. NameChangeAction writes
 * edits into it, and SaveProfileAction reads it only when clicked, sending it with the token to
 * viewModel.save. The phone is taken from the session and shows as empty while the session is
 * null. Both the button's enabled state and its content follow uiState.isSaving.
 */
package com.welrenia.sahandafzar.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.data.session.UserSession
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.textSecondary

internal class ProfileFieldsColumnContent(
    private val name: MutableState<String>,
    private val session: State<UserSession?>,
    private val uiState: State<EditProfileUiState>,
    private val viewModel: EditProfileViewModel,
    private val token: String,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            val nameText = name.value
            // Keyed on the name state, so the same callback object is kept across recompositions
            // and is rebuilt only if a different state object is passed in.
            val onNameChange = remember(name) {
                NameChangeAction(name)
            }
            OutlinedTextField(
                value = nameText,
                onValueChange = onNameChange,
                label = { Text("نام") },
                leadingIcon = { Icon(Icons.Outlined.Person, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(14.dp))

            // Read-only: the phone number is the login identity.
            OutlinedTextField(
                value = session.value?.phone ?: "",
                onValueChange = IgnorePhoneChangeAction,
                enabled = false,
                label = { Text("شماره موبایل") },
                leadingIcon = { Icon(Icons.Outlined.Phone, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            Text(
                "شماره موبایل همان شناسه‌ی ورود شماست و از این صفحه قابل تغییر نیست.",
                style = MaterialTheme.typography.labelSmall,
                color = textSecondary,
                modifier = Modifier.padding(start = 4.dp, top = 6.dp, end = 4.dp),
            )

            Spacer(Modifier.height(20.dp))

            // Disabled during a save and when the name is empty or all whitespace. For example,
            // three spaces disable it, while " x " enables it and is saved with its spaces.
            val enabled = !uiState.value.isSaving && !nameText.isBlank()
            val saveModifier = Modifier.fillMaxWidth()
            val onSave = SaveProfileAction(viewModel, token, name)
            // Its content hands the button's RowScope to a SaveButtonContent over the same
            // uiState, which switches between the label and the spinner.
            Button(
                onClick = onSave,
                enabled = enabled,
                modifier = saveModifier,
                colors = ButtonDefaults.buttonColors(containerColor = brandNavy),
                content = { SaveButtonContent(uiState)(this) },
            )
        }
    }
}
