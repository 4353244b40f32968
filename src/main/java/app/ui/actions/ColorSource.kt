package app.ui.actions

/** Where the paint colour comes from: a colour grid cell, or the hue and shade sliders. */
enum class ColorSource { PALETTE, SLIDERS }
