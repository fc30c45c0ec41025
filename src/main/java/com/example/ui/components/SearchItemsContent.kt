package com.example.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.data.repository.SearchCardItem

class SearchItemsContent(
    private val items: List<SearchCardItem>,
    private val onCardClick: (SearchCardItem) -> Unit,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Scope is compared here only when the caller's flags leave its bits unset.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Neither the scope nor the index changed: reuse the previous composition.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -632812321, dirty, -1,
                "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
            )
        }
        // Throws if index is past the end of items, so the item count must come from this same
        // list.
        val item = items[index]
        composer.startReplaceGroup(1499757927)
        sourceInformation(composer, "C*318@12805L21,316@12682L182:SearchModal.kt#qonjpd")
        sourceInformationMarkerStart(composer, 186930395, "CC(remember):SearchModal.kt#9igjgp")
        // The click action is rebuilt when either the callback or the item instance changes, so a
        // card never reports a stale item.
        val invalid = composer.changed(onCardClick) or composer.changedInstance(item)
        var remembered = composer.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
            remembered = SearchTrendingClickAction(
                onCardClick = onCardClick,
                item = item,
            )
            composer.updateRememberedValue(remembered)
        }
        @Suppress("UNCHECKED_CAST")
        val onClick = remembered as () -> Unit
        sourceInformationMarkerEnd(composer)
        SearchTrendingCard(item, onClick, null, composer, 0, 4)
        // Closes the group opened above, on every path that gets past the skip.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
