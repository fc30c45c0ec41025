/*
 * Forwards a season link to MainActivity and then closes itself. It resolves a series slug and a
 * season number from several possible extras.
 */
package com.example.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.example.MainActivity

class SeasonDetailActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Series-specific keys are checked before the generic ones, and the first non-null value
        // wins. The slug may end up null.
        val slug = intent.getStringExtra("series_slug") ?: intent.getStringExtra("target_slug") ?: intent.getStringExtra("slug") ?: intent.getStringExtra("fcm_target_slug") ?: intent.getStringExtra("target_id") ?: intent.getStringExtra("fcm_target_id")
        // Tries string extras first, then integer ones. The integer fcm value counts only if it is
        // above zero, and the last resort defaults to 1. For example, season_number "abc" with
        // nothing else set gives 1.
        val seasonNumber = intent.getStringExtra("season_number")?.toIntOrNull()
            ?: intent.getStringExtra("fcm_season_number")?.toIntOrNull()
            ?: intent.getIntExtra("fcm_season_number", -1).takeIf { it > 0 }
            ?: intent.getIntExtra("season_number", 1)

        val mainIntent = Intent(this, MainActivity::class.java).apply {
            putExtra("fcm_type", "season")
            putExtra("fcm_target_slug", slug)
            // Always sent as an Int, whatever type it arrived as.
            putExtra("fcm_season_number", seasonNumber)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(mainIntent)
        finish()
    }
}
