package app.ui.actions

/** The paint screen's tools: BRUSH paints the layer, BASE recolours the photo, ERASE clears layer pixels. */
enum class Tool { BRUSH, BASE, ERASE }
