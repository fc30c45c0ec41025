/*
 * Forwards a movie link to MainActivity and then closes itself. It takes the first identifier it
 * finds among several extras and sends it as a movie-type target.
 */
package com.example.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.example.MainActivity

class MovieDetailActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first non-null extra wins, in this order. An empty string still counts as present.
        val slug = intent.getStringExtra("slug") ?: intent.getStringExtra("target_slug") ?: intent.getStringExtra("fcm_target_slug") ?: intent.getStringExtra("target_id") ?: intent.getStringExtra("fcm_target_id")
        // A missing id reads as -1, and zero or negative ids become null.
        val movieId = intent.getIntExtra("movie_id", -1).takeIf { it > 0 }?.toString()

        val mainIntent = Intent(this, MainActivity::class.java).apply {
            putExtra("fcm_type", "movie")
            // The slug beats the numeric id. If both are absent, null is sent.
            putExtra("fcm_target_slug", slug ?: movieId)
            // Reuses an existing MainActivity and drops any activities above it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(mainIntent)
        // Finishing keeps this pass-through screen off the back stack.
        finish()
    }
}
