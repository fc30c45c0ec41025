/*
 * Holds a season and a handler, and invoking it passes the stored season to the handler.
 */
package com.example.ui.screens

import com.example.data.model.Season

internal class SeasonClickCallback2(
  private val onSeasonClick: (Season) -> Unit,
  private val season: Season,
) : () -> Unit {
  public override fun invoke() {
    onSeasonClick(season)
  }
}
