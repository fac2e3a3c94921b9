/*
 * Runs the app as a user meets it and prints each screen's text, for reading rather than for
 * assertions. start first brings up the backend replacement, then launches MainActivity with the
 * compose clock held. It steps past the splash and onboarding and calls show after each stage.
 * show waits for idle and passes every root of the composition, unmerged, to printTexts, which
 * walks the tree depth first.
 */
package com.welrenia.sahandafzar

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The start command of README: the backend replacement (stubs/) in-process, then the app as its
// users get it, Melk365App and MainActivity from the manifest, under Robolectric. It prints the
// text on the screen (the semantics tree's text, in order) at each step. It is no test: its name
// keeps it out of the suite, and `-Dtest=AppStart` runs it.
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * An empty compose rule launches no activity of its own; it attaches to the one
     * ActivityScenario starts from the manifest.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // Reading url starts the replacement and sets the host property before the activity's
        // first network call can read it.
        TestBackend.url
        // With the clock held, time moves only by the 1500 ms stepped by hand, so the screen
        // printed is whatever shows at that point. Auto-advance is then restored so the waits
        // below run real frames.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java)
        rule.mainClock.advanceTimeBy(1_500)
        show(rule, "intro splash")
        rule.mainClock.autoAdvance = true
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("رد کردن")).fetchSemanticsNodes().isNotEmpty() }
        show(rule, "onboarding (fresh install)")
        rule.onNodeWithText("رد کردن").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("آگهی‌ها")).fetchSemanticsNodes().isNotEmpty() }
        show(rule, "main screen")
    }

    private fun hasText(text: String) = androidx.compose.ui.test.hasText(text)
}

/** Prints the text of every window of the composition (dialogs too), in tree order. */
internal fun show(rule: ComposeTestRule, step: String) {
    rule.waitForIdle()
    println("===== $step =====")
    rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
}

private fun printTexts(node: SemanticsNode) {
    // An editable field's value is taken instead of its Text entries, so a text field prints what
    // it holds; a node with neither yields an empty list.
    val texts = node.config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it) }
        ?: node.config.getOrNull(SemanticsProperties.Text).orEmpty()
    // Blank strings are dropped, so empty texts print no lines.
    texts.map { it.text }.filter { it.isNotBlank() }.forEach { println(it) }
    node.children.forEach { printTexts(it) }
}
