/*
 * Binds a season to a click handler as a no-argument callback that reports that season.
 */
package com.example.ui.screens

import com.example.data.model.Season

internal class SeasonClickCallback1(
  private val onSeasonClick: (Season) -> Unit,
  private val season: Season,
) : () -> Unit {
  public override fun invoke() {
    onSeasonClick(season)
  }
}
