/*
 * Defines the app palette as top-level Compose Color constants in 0xAARRGGBB form, grouped into
 * green accents, backgrounds, borders and text. JvmName makes Java callers see them as static
 * members of ColorKt. ThemeKt maps them into the Material color scheme.
 */
@file:JvmName("ColorKt")

package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// ─── Primary Green Family ────────────────────────────────────────────────────
val CinelixGreen         = Color(0xFF00D651)
val CinelixGreenDark     = Color(0xFF00B845)
val CinelixGreenBright   = Color(0xFF00E858)
/**
 * Same RGB as CinelixGreen with alpha 0x26, which is 38 of 255, about 15% opacity.
 */
val CinelixGreenSubtle   = Color(0x2600D651)

// ─── Backgrounds ─────────────────────────────────────────────────────────────
val CinelixBackground    = Color(0xFF060709)
val CinelixHeaderBg      = Color(0xFF090A0F)
val CinelixSurface       = Color(0xFF0C0E15)
val CinelixCardBg        = Color(0xFF10131C)
val CinelixCardDark      = Color(0xFF12151E)
val CinelixCardHover     = Color(0xFF121624)

// ─── Borders ─────────────────────────────────────────────────────────────────
val CinelixBorder        = Color(0x1AFFFFFF)       // rgba white 10%
/**
 * Alpha 0x80 is 128 of 255, about 50% opacity.
 */
val CinelixBorderGreen   = Color(0x8000D651)       // green with opacity

// ─── Text ────────────────────────────────────────────────────────────────────
val CinelixTextWhite     = Color(0xFFFFFFFF)
val CinelixTextMuted     = Color(0xFF9CA3AF)
val CinelixTextDim       = Color(0xFF6B7280)
