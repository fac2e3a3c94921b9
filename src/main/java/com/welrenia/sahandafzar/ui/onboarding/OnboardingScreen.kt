/*
 * Runs the first-run introduction: the fixed pages list feeds a HorizontalPager through
 * pagerState. The indicator dots, the bottom button's label and its action all read
 * pagerState.currentPage. The button scrolls one page forward, or calls onFinished on the last
 * page, while the skip button calls onFinished from any page. OnboardingPageContent lays out a
 * single page's icon, title and description.
 */
package com.welrenia.sahandafzar.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.welrenia.sahandafzar.ui.common.Text
import com.welrenia.sahandafzar.ui.theme.brandGold
import com.welrenia.sahandafzar.ui.theme.brandNavy
import com.welrenia.sahandafzar.ui.theme.gradientNavyEnd
import com.welrenia.sahandafzar.ui.theme.gradientNavyStart
import kotlinx.coroutines.launch

// The pages of the first-run introduction, in pager order.
internal val pages = listOf(
    OnboardingPage(Icons.Filled.Home, "به ملک۳۶۵ خوش آمدید", "خرید، فروش و اجاره‌ی ملک در سراسر کشور، در یک اپلیکیشن."),
    OnboardingPage(Icons.Filled.Search, "جست‌وجوی دقیق", "بر اساس استان، شهر، محله، نوع ملک و قیمت، آگهی مناسب خود را پیدا کنید."),
    OnboardingPage(Icons.Filled.Map, "ملک‌ها روی نقشه", "آگهی‌های اطراف خود را روی نقشه ببینید و با مالک گفت‌وگو کنید."),
    OnboardingPage(Icons.Filled.Build, "ابزارهای کاربردی", "کروکی ملک، عکس هوایی و محاسبه‌ی رهن و اجاره را همین‌جا انجام دهید.")
)

/**
 * Centres a gold icon inside a 120dp circle tinted gold at 18% alpha, followed by a white title
 * and a description at 80% white, all horizontally centred.
 */
@Composable
internal fun OnboardingPageContent(page: OnboardingPage) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Box(
            modifier = Modifier.size(120.dp).background(brandGold.copy(alpha = 0.18f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Icon(page.icon, contentDescription = null, tint = brandGold, modifier = Modifier.size(56.dp))
        }
        Spacer(Modifier.height(32.dp))
        Text(page.title, color = Color.White, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Text(page.description, color = Color.White.copy(alpha = 0.8f), style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center)
    }
}

// First-run introduction: swipe through the pages; skip or the last page's button finishes it.
@Composable
fun OnboardingScreen(onFinished: () -> Unit) {
    // The page count is read through a lambda from pages, giving 4 pages with indices 0 to 3.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    // animateScrollToPage suspends, and onClick cannot, so the button launches it in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    // Recomputed on each recomposition. With 4 pages it becomes true only when currentPage reaches
    // 3, which switches both the label and the action.
    val isLast = pagerState.currentPage == pages.lastIndex
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(gradientNavyStart, gradientNavyEnd)))
    ) {
        Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onFinished) { OnboardingSkipLabel() }
        }
        // weight(1f) gives the pager all height left over after the skip row, the dots and the
        // button. The lambda receives the page index.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            OnboardingPagerItem(page)
        }
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.Center) {
            // One dot per page. The current page's dot is 10dp and gold, and the others are 8dp
            // and white at 40% alpha.
            pages.indices.forEach { i ->
                Box(
                    Modifier.padding(4.dp).size(if (i == pagerState.currentPage) 10.dp else 8.dp)
                        .background(if (i == pagerState.currentPage) brandGold else Color.White.copy(alpha = 0.4f), CircleShape)
                )
            }
        }
        Button(
            onClick = { if (isLast) onFinished() else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) } },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = brandGold, contentColor = brandNavy)
        ) {
            Text(if (isLast) "شروع کنید" else "بعدی", fontWeight = FontWeight.Bold)
        }
    }
}
