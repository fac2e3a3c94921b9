/*
 * Renders a contact form as the content of one lazy list item. The form has name, mobile, email,
 * an optional subject dropdown and a message field, followed by a submit button. Every field value
 * lives in a MutableState owned by the caller, so typing writes straight into that state and the
 * resulting recomposition redraws the form. The button passes the current values and the token
 * state's value to the view model's submitContact. The isSubmitting flag both disables the button
 * and swaps its label for a progress row.
 */
package com.welrenia.sahandafzar.ui.aboutus

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * subjects and isSubmitting are plain values fixed at construction, so the caller must create a
 * new instance to show a changed list or submit status.
 */
internal class ContactTabContentItem(
    private val subjects: List<String>,
    private val isSubmitting: Boolean,
    private val nameState: MutableState<String>,
    private val mobileState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val subjectExpandedState: MutableState<Boolean>,
    private val subjectState: MutableState<String>,
    private val messageState: MutableState<String>,
    private val viewModel: AboutUsViewModel,
    private val tokenState: MutableState<String>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // remember with no keys keeps one function across recompositions, so the callback passed
        // to the field stays stable. It keeps writing to the nameState captured by the first
        // composition at this call site.
        val nameLambda = remember {
            fun(it: String) {
                nameState.value = it
            }
        }

        OutlinedTextField(value = nameState.value, onValueChange = nameLambda, modifier = Modifier.fillMaxWidth(), label = { Text("نام") })
        Spacer(modifier = Modifier.height(10.dp))
        val mobileLambda = remember {
            fun(it: String) {
                mobileState.value = it
            }
        }

        // The Phone keyboard type only changes the on-screen keyboard and does not filter input,
        // so any text can still be entered.
        OutlinedTextField(value = mobileState.value, onValueChange = mobileLambda, modifier = Modifier.fillMaxWidth(), label = { Text("شماره موبایل") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
        Spacer(modifier = Modifier.height(10.dp))
        val emailLambda = remember {
            fun(it: String) {
                emailState.value = it
            }
        }

        OutlinedTextField(value = emailState.value, onValueChange = emailLambda, modifier = Modifier.fillMaxWidth(), label = { Text("ایمیل") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        Spacer(modifier = Modifier.height(10.dp))
        // The subject picker is only shown when subjects are available
        run {
            // return@run leaves only this block, so an empty list skips the dropdown and its
            // spacer. subjectState then keeps whatever value it holds, and that value is still
            // sent on submit.
            if (subjects.isEmpty()) return@run

            val expandedLambda = remember {
                fun(it: Boolean) {
                    subjectExpandedState.value = it
                }
            }
            ExposedDropdownMenuBox(expanded = subjectExpandedState.value, onExpandedChange = expandedLambda) {
                // The field is read only and ignores edits, so the subject changes only through a
                // menu item click. menuAnchor places the menu against this field.
                OutlinedTextField(value = subjectState.value, onValueChange = {}, modifier = Modifier.menuAnchor().fillMaxWidth(), label = { Text("موضوع") }, singleLine = true, shape = RoundedCornerShape(14.dp), readOnly = true, trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = subjectExpandedState.value)
                })
                // Dismissing the menu, for example by tapping outside it, closes it and leaves the
                // chosen subject unchanged.
                ExposedDropdownMenu(expanded = subjectExpandedState.value, onDismissRequest = {
                    subjectExpandedState.value = false
                }) {
                    subjects.forEach {
                        // Clicking an item both stores it as the subject and closes the menu.
                        DropdownMenuItem(text = {
                            Text(text = it, maxLines = 1)
                        }, onClick = {
                            subjectState.value = it
                            subjectExpandedState.value = false
                        }, modifier = Modifier.fillMaxWidth())
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
        val messageLambda = remember {
            fun(it: String) {
                messageState.value = it
            }
        }

        OutlinedTextField(value = messageState.value, onValueChange = messageLambda, modifier = Modifier.fillMaxWidth(), label = { Text("متن پیام") }, minLines = 5)
        Spacer(modifier = Modifier.height(16.dp))
        // Message length is counted after trimming, and at least one contact channel is required.
        // For example, name "A", message " hi there " (8 chars after trimming) and only a mobile
        // entered enables the button. Message "abcd " (4 after trimming) keeps it disabled. The
        // email format is not checked.
        val canSubmit = !isSubmitting && nameState.value.isNotBlank() && messageState.value.trim().length >= 5 && (mobileState.value.isNotBlank() || emailState.value.isNotBlank())
        val shapeB = RoundedCornerShape(14.dp)
        // This handler sends the values and does not clear the fields.
        Button(onClick = {
            viewModel.submitContact(tokenState.value, nameState.value, mobileState.value, emailState.value, subjectState.value, messageState.value)
        }, modifier = Modifier.fillMaxWidth(), enabled = canSubmit, shape = shapeB) {
            // The button is disabled while this flag is true, so the progress label also means
            // taps do nothing until the caller passes false.
            if (isSubmitting) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = MaterialTheme.colorScheme.onPrimary)
                Spacer(modifier = Modifier.width(8.dp))
                Text("در حال ارسال…", fontWeight = FontWeight.SemiBold)
            } else {
                Text("ارسال پیام", fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}
