package com.example.ui.theme

// The names the UI files import, for the colours ColorKt.kt defines (a file of its own, because
// both spellings would get the same JVM getter name in one file class).
val cinelixGreen = CinelixGreen
val cinelixGreenSubtle = CinelixGreenSubtle
val cinelixBackground = CinelixBackground
val cinelixHeaderBg = CinelixHeaderBg
val cinelixSurface = CinelixSurface
val cinelixCardBg = CinelixCardBg
val cinelixCardDark = CinelixCardDark
val cinelixBorder = CinelixBorder
val cinelixBorderGreen = CinelixBorderGreen
val cinelixTextMuted = CinelixTextMuted
val cinelixTextDim = CinelixTextDim
